/*
 * Hosts fragments in the zekr_content container and keeps a back stack per tab through the
 * multibackstack base class. showFragment pushes the current fragment with its tab id before
 * replacing it. onBackPressed pops the latest entry and shows it again, and falls back to the
 * default back behaviour when nothing is stacked. curTabId is kept in the saved state, and
 * curFragment is recovered from the container after recreation.
 */
package ir.lanveto.amin_tools.pub.app;

import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jetradar.multibackstack.BackStackActivity;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.interfaces.AddFragmentToBackStak;
import ir.lanveto.amin_tools.tools.zekr.fragment.ZekrFragment;

public class backStackActivity extends BackStackActivity implements AddFragmentToBackStak {

    private static final String STATE_CURRENT_TAB_ID = "current_tab_id";
    private int MAIN_TAB_ID = 0;

    private Fragment curFragment;
    private int curTabId;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The field itself isn't saved, so after recreation the shown fragment is found again in
        // the container.
        curFragment = getSupportFragmentManager().findFragmentById(R.id.zekr_content);
        curTabId = savedInstanceState.getInt(STATE_CURRENT_TAB_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB_ID, curTabId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The pair holds the tab id first and the fragment second, as pushed in showFragment.
        Pair backStackState = popFragmentFromBackStack();
        if (backStackState != null) {
            backTo((int) backStackState.first, (Fragment) backStackState.second);
        } else {
            super.onBackPressed();
        }
    }

    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        if (curFragment != null) {
            if (addToBackStack) {
                // A ZekrFragment's current count is written into its own arguments before it is
                // stacked, so the count travels with it when it is popped back.
                if (curFragment instanceof ZekrFragment) {
                    curFragment.getArguments().putInt("count", ((ZekrFragment) curFragment).getCount());
                }
                pushFragmentToBackStack(curTabId, curFragment);
            }
        }

        replaceFragment(fragment);
    }

    private void backTo(int tabId, Fragment fragment) {
        if (tabId != curTabId) {
            curTabId = tabId;
        }
        replaceFragment(fragment);
        // Runs the replace at once, so the restored fragment is in place before back handling
        // returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.zekr_content, fragment);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, but
        // such a change can be lost if the activity is then recreated.
        ft.commitAllowingStateLoss();
        curFragment = fragment;
    }

    @Override
    public void AddFragmentToBackStak(Fragment fragment) {
        showFragment(fragment);
    }
}
