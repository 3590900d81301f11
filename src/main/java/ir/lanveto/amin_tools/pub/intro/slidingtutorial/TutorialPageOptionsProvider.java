package ir.lanveto.amin_tools.pub.intro.slidingtutorial;

/**
 * Gives the layout and moving views of the page at a position, when the page is built.
 */
public interface TutorialPageOptionsProvider {
    PageOptions provide(int position);
}
