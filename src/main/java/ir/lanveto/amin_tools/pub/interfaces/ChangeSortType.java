/*
 * Callback contract that reports the sort item the user selected.
 */
package ir.lanveto.amin_tools.pub.interfaces;

import ir.lanveto.amin_tools.pub.view.SortItem;

public interface ChangeSortType {
    void sortChange(SortItem selectedItem);

}
