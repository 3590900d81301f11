/*
 * Stand-in for YAxis (com.github.mikephil.charting.components, MPAndroidChart), written for this
 * app: a vertical axis of BarChart; the left one has its labels outside the chart area.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
