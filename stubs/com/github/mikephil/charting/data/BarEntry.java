/*
 * Stand-in for BarEntry (com.github.mikephil.charting.data, MPAndroidChart), written for this app:
 * one bar at x, made of stacked segments of the given heights from the bottom up.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float x;
    private final float[] yVals;

    public BarEntry(float x, float[] yVals) {
        this.x = x;
        this.yVals = yVals;
    }

    public float getX() {
        return x;
    }

    public float[] getYVals() {
        return yVals;
    }
}
