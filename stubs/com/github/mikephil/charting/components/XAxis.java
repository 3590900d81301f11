/*
 * Stand-in for XAxis (com.github.mikephil.charting.components, MPAndroidChart), written for this
 * app: BarChart's horizontal axis, drawn along the bottom with one label under each bar.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
