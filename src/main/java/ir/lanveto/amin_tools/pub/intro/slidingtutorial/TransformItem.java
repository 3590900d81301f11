package ir.lanveto.amin_tools.pub.intro.slidingtutorial;

/**
 * A view of a page that moves by shiftCoefficient of the page width, per page scrolled, in its
 * direction, so that it drifts against the page for a parallax effect.
 */
public final class TransformItem {

    private final int viewResId;
    private final Direction direction;
    private final float shiftCoefficient;

    private TransformItem(int viewResId, Direction direction, float shiftCoefficient) {
        this.viewResId = viewResId;
        this.direction = direction;
        this.shiftCoefficient = shiftCoefficient;
    }

    public static TransformItem create(int viewResId, Direction direction, float shiftCoefficient) {
        return new TransformItem(viewResId, direction, shiftCoefficient);
    }

    int getViewResId() {
        return viewResId;
    }

    Direction getDirection() {
        return direction;
    }

    float getShiftCoefficient() {
        return shiftCoefficient;
    }
}
