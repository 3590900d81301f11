/*
 * Stand-in for BarChart (com.github.mikephil.charting.charts, MPAndroidChart), written for this app:
 * a View that draws each entry of its BarData as a bar of stacked segments in the data set's
 * colours, scaled from the left axis minimum (or 0) to the highest bar, with the left axis labels
 * and line and one x label under each bar, from the axes' formatters. animateY grows the bars with
 * the given easing. The right axis, description, legend, grid, zoom and touch settings are kept
 * but not drawn or acted on: this chart draws none of them and takes no touches.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {

    private static final float BAR_WIDTH = 0.85f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private float phaseY = 1f;
    private float[] extraOffsets = new float[4];
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean doubleTapToZoomEnabled = true;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        labelPaint.setColor(Color.BLACK);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    /**
     * The flag is only stored and nothing reads it; MPAndroidChart, when it is on, draws a shaded
     * bar behind each bar up to the top of the axis, but this chart never draws one.
     */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /**
     * The flag is only stored; MPAndroidChart uses it to place the value labels above the bar ends
     * instead of inside them, but this chart draws no values at all.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    /** Extra space, in dp, around the chart inside the padding. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[]{left, top, right, bottom};
    }

    /**
     * The new data is drawn only when it is shaped like this chart expects, with one entry per
     * whole x and no negative stack segments, since onDraw lays bars out in whole-x slots and
     * stacks every segment upward from the previous one.
     */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Grows the bars from the bottom to their heights over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;

        // The range of values and of bar positions.
        float yMax = 0f;
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float sum = 0f;
                for (float value : entry.getYVals()) {
                    sum += value;
                }
                yMax = Math.max(yMax, sum);
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
            }
        }
        if (xMin > xMax) {
            return;
        }
        float yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? 0f : axisLeft.getAxisMinimum();
        // The axis top is exactly the tallest stack, so the highest bar touches the top edge;
        // MPAndroidChart's YAxis adds space above the data (10% by default), which this chart
        // leaves out.
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        float left = getPaddingLeft() + extraOffsets[0] * density;
        float top = getPaddingTop() + extraOffsets[1] * density;
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density;
        float gap = 4 * density;

        // Left axis labels: labelCount values spread evenly from yMin to yMax.
        boolean drawYLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        int yLabelCount = Math.max(2, axisLeft.getLabelCount());
        String[] yLabels = new String[yLabelCount];
        if (drawYLabels) {
            usePaint(axisLeft, density);
            float widest = 0f;
            for (int i = 0; i < yLabelCount; i++) {
                // Labels are evenly spaced raw values from yMin to yMax, whether or not
                // setLabelCount forced them; MPAndroidChart instead rounds the step to a readable
                // interval unless the count is forced. For example, yMin 0, yMax 7 and 6 labels
                // give 0, 1.4, 2.8 and so on, rounded by the default formatter to 0, 1, 3, 4, 6
                // and 7.
                yLabels[i] = axisLeft.getFormattedLabel(yMin + i * (yMax - yMin) / (yLabelCount - 1));
                widest = Math.max(widest, labelPaint.measureText(yLabels[i]));
            }
            left += widest + gap;
            top += labelPaint.getTextSize() / 2;
        }
        boolean drawXLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        if (drawXLabels) {
            usePaint(xAxis, density);
            bottom -= labelPaint.getTextSize() + gap;
        }
        if (right <= left || bottom <= top) {
            return;
        }
        float slot = (right - left) / ((int) (xMax - xMin) + 1);
        float scale = (bottom - top) / (yMax - yMin);

        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float center = left + (entry.getX() - xMin + 0.5f) * slot;
                float base = 0f;
                float[] values = entry.getYVals();
                for (int k = 0; k < values.length; k++) {
                    float from = Math.max(base, yMin) - yMin;
                    float to = Math.max(base + values[k], yMin) - yMin;
                    barPaint.setColor(set.getColor(k));
                    canvas.drawRect(center - slot * BAR_WIDTH / 2, bottom - to * scale * phaseY,
                            center + slot * BAR_WIDTH / 2, bottom - from * scale * phaseY, barPaint);
                    base += values[k];
                }
                if (drawXLabels) {
                    usePaint(xAxis, density);
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(xAxis.getFormattedLabel(entry.getX()), center,
                            bottom + gap + labelPaint.getTextSize(), labelPaint);
                }
            }
        }

        if (drawYLabels) {
            usePaint(axisLeft, density);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < yLabelCount; i++) {
                float y = bottom - i * (bottom - top) / (yLabelCount - 1);
                canvas.drawText(yLabels[i], left - gap, y + labelPaint.getTextSize() / 3, labelPaint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, linePaint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }
    }

    private void usePaint(AxisBase axis, float density) {
        labelPaint.setTextSize(axis.getTextSize() * density);
        labelPaint.setTypeface(axis.getTypeface());
    }
}
