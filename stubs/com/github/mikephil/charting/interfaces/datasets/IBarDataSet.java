/*
 * Stand-in for IBarDataSet (com.github.mikephil.charting.interfaces.datasets, MPAndroidChart),
 * written for this app: the bars of one data set and the colours of their stacked segments.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of stack segment index; the colours repeat when there are fewer of them. */
    int getColor(int index);
}
