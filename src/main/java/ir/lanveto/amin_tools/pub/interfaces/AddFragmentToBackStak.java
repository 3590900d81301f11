/*
 * Callback contract for handing a fragment to whoever manages the back stack.
 */
package ir.lanveto.amin_tools.pub.interfaces;

import androidx.fragment.app.Fragment;

public interface AddFragmentToBackStak {
    void AddFragmentToBackStak(Fragment mFragment);
}
