/*
 * Holds the indicator's dot size, spacing and two colours, which TutorialFragment reads through
 * package-level fields. The builder fixes all four values. Only size and spacing depend on the
 * context, through screen density.
 */
package ir.lanveto.amin_tools.pub.intro.slidingtutorial;

import android.content.Context;
import android.graphics.Color;

/**
 * Look of the page indicator: one dot per page, the current one in the selected colour.
 */
public final class IndicatorOptions {

    final int elementSize;
    final int elementSpacing;
    final int elementColor;
    final int selectedElementColor;

    private IndicatorOptions(Builder builder) {
        elementSize = builder.elementSize;
        elementSpacing = builder.elementSpacing;
        elementColor = builder.elementColor;
        selectedElementColor = builder.selectedElementColor;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final int elementSize;
        private final int elementSpacing;
        /**
         * Unselected dots are white at half opacity (alpha 128 of 255), and the current dot is
         * opaque white.
         */
        private final int elementColor = Color.argb(128, 255, 255, 255);
        private final int selectedElementColor = Color.WHITE;

        private Builder(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            // This is 8dp rounded to pixels; at a density of 2.75 it comes to 22 pixels.
            elementSize = Math.round(8 * density);
            elementSpacing = Math.round(8 * density);
        }

        public IndicatorOptions build() {
            return new IndicatorOptions(this);
        }
    }
}
