package ir.lanveto.amin_tools.pub.helper;

import android.graphics.drawable.Drawable;

public class DrawableUtils {

    private static final int[] EMPTY_STATE = new int[]{};

    /**
     * Resets a drawable to its default state (not pressed, focused or selected). Null is ignored.
     */
    public static void clearState(Drawable drawable) {
        if (drawable != null)
            drawable.setState(EMPTY_STATE);
    }
}
