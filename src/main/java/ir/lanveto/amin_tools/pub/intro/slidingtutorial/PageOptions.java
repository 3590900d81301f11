/*
 * Bundles a page's layout id, position and TransformItems for TutorialFragment. The fragment
 * inflates the layout and uses the items to move the page's views while it scrolls.
 */
package ir.lanveto.amin_tools.pub.intro.slidingtutorial;

/**
 * One tutorial page: its layout, its position and the views that move while it scrolls.
 */
public final class PageOptions {

    private final int layoutResId;
    private final int position;
    private final TransformItem[] transformItems;

    private PageOptions(int layoutResId, int position, TransformItem[] transformItems) {
        this.layoutResId = layoutResId;
        this.position = position;
        // The array is copied, so later changes to the caller's array do not reach the page. Null
        // becomes an empty array, so the page transformer's loop needs no null check.
        this.transformItems = transformItems != null ? transformItems.clone() : new TransformItem[0];
    }

    public static PageOptions create(int layoutResId, int position, TransformItem[] transformItems) {
        return new PageOptions(layoutResId, position, transformItems);
    }

    int getLayoutResId() {
        return layoutResId;
    }

    int getPosition() {
        return position;
    }

    TransformItem[] getTransformItems() {
        return transformItems;
    }
}
