package ir.lanveto.amin_tools.pub.intro.slidingtutorial;

/**
 * The way a TransformItem's view drifts, relative to its page, while the page is swiped forward.
 */
public enum Direction {
    LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
