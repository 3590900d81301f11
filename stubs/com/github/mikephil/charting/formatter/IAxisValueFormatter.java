/*
 * Stand-in for IAxisValueFormatter (com.github.mikephil.charting.formatter, MPAndroidChart), written
 * for this app: turns an axis value into the label BarChart draws for it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
