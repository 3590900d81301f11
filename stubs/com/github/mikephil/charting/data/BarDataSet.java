/*
 * Stand-in for BarDataSet (com.github.mikephil.charting.data, MPAndroidChart), written for this app:
 * a list of bars with the colours of their segments. Values are never drawn on the bars here, so
 * setDrawValues only keeps its flag.
 */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Sets the segment colours from colour resource ids. */
    public void setColors(int[] colorResourceIds, Context context) {
        int[] resolved = new int[colorResourceIds.length];
        for (int i = 0; i < colorResourceIds.length; i++) {
            resolved[i] = ContextCompat.getColor(context, colorResourceIds[i]);
        }
        if (resolved.length > 0) {
            colors = resolved;
        }
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
