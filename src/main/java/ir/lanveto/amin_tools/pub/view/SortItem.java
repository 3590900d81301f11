/*
 * Holds one sort menu entry: a display name, the sort kind it selects and whether the order is
 * ascending. SortView turns each item into a row.
 */
package ir.lanveto.amin_tools.pub.view;

public class SortItem {
    String name;
    SortView.sortType mSortType;
    boolean isAsc;

    public SortItem(String name, SortView.sortType sortType, boolean isAsc) {
        this.name = name;
        this.mSortType = sortType;
        this.isAsc = isAsc;
    }

    public void setAsc(boolean asc) {
        isAsc = asc;
    }

    public void setSortType(SortView.sortType sortType) {
        this.mSortType = sortType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SortView.sortType getSortType() {
        return mSortType;
    }

    public String getName() {
        return name;
    }

    public boolean isAsc() {
        return isAsc;
    }
}
