package ir.lanveto.amin_tools.pub.intro.slidingtutorial;

/**
 * Told the page that became current; -1 when the user swiped past the last page.
 */
public interface OnTutorialPageChangeListener {
    void onPageChanged(int position);
}
