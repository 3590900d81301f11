/*
 * Stand-in for Easing (com.github.mikephil.charting.animation, MPAndroidChart), written for this
 * app: the easing curve BarChart.animateY is given.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /** Runs a little past the end, then settles back on it. */
        EaseOutBack;

        @Override
        public float getInterpolation(float input) {
            final float overshoot = 1.70158f;
            float t = input - 1f;
            return t * t * ((overshoot + 1f) * t + overshoot) + 1f;
        }
    }
}
