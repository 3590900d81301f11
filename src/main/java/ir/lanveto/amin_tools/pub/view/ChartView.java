/*
 * Shows ChartItem values as stacked bars in an MPAndroidChart BarChart, one bar per item, with the
 * item's value in a done colour and the rest up to its maximum in a not-done colour. Callers pass
 * items through setFrontChartItems or update, and Load then styles the chart, builds one data set
 * per item, and either hides the view or animates the data in. The allZero flag is shared by Load
 * and update: it starts true, Load clears it once any item has a nonzero value or maximum, and it
 * decides both visibility and whether update stores new items. Touch and clicks are turned off, so
 * the chart only displays data.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.model.ChartItem;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartView extends RelativeLayout {

    BarChart frontChart;

    /**
     * Items drawn by Load in bar order; index i becomes the bar's x position and the index of its
     * label.
     */
    ArrayList<ChartItem> mFrontChartItems = new ArrayList<>();

    private Context mContext;

    /**
     * Text size shared by both axes and the bar values.
     */
    private float textSize = 16f;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    boolean allZero = true;

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.chart_view_rtl, this);
        } else {
            inflate(context, R.layout.chart_view_rtl, this);
        }
        mContext = getContext();
        // The view takes no input itself; Load also turns off touch on the chart.
        setEnabled(false);
        setClickable(false);
        initView();
    }

    private void initView() {
        frontChart = (BarChart) findViewById(R.id.front_chart);
    }

    /**
     * Copies the list's contents rather than keeping the caller's list, so later changes to that
     * list do not reach the chart; a null argument makes addAll throw.
     */
    public void setFrontChartItems(ArrayList<ChartItem> chartItems) {
        if (mFrontChartItems == null) {
            mFrontChartItems = new ArrayList<>();
        }
        mFrontChartItems.clear();
        mFrontChartItems.addAll(chartItems);
    }

    /**
     * Expects items to be set first; with an empty list only the chart styling runs and visibility
     * is left as it was.
     */
    public void Load() {

        frontChart.setDrawBarShadow(false);
        frontChart.setDrawValueAboveBar(false);
        frontChart.setDrawValueAboveBar(false);
        frontChart.getDescription().setEnabled(false);
        // scaling can now only be done on x- and y-axis separately
        frontChart.setPinchZoom(false);
        frontChart.setDrawGridBackground(false);
        frontChart.getAxisLeft().setDrawGridLines(false);
        frontChart.getXAxis().setDrawGridLines(false);
        frontChart.getAxisRight().setDrawGridLines(false);
        frontChart.getAxisRight().setDrawAxisLine(false);
        frontChart.getAxisRight().setDrawLabels(false);
        frontChart.getLegend().setEnabled(false);

        frontChart.setTouchEnabled(false);
        frontChart.setDoubleTapToZoomEnabled(false);

        frontChart.setClickable(false);
        frontChart.setOnClickListener(null);
        frontChart.setOnTouchListener(null);

        ArrayList<String> xLabels = new ArrayList<>();


        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        if (mFrontChartItems.size() > 0) {
            for (int i = 0; i < mFrontChartItems.size(); i++) {
                List<BarEntry> barEntrys = new ArrayList<>();

                // stacked bar: done part and remaining part up to the maximum
                float val1 = mFrontChartItems.get(i).getValue();
                // The second segment is what remains below the maximum: value 3 and maximum 10
                // give segments 3 and 7, so the whole bar reaches the maximum.
                float val2 = (mFrontChartItems.get(i).getMaxValue() - mFrontChartItems.get(i).getValue());
                barEntrys.add(new BarEntry(i, new float[] {
                        val1,
                        val2
                }));

                // One data set per item lets getColors give each bar its own colour pair.
                BarDataSet set = new BarDataSet(barEntrys, "");
                set.setColors(getColors(i), mContext);
                set.setDrawValues(false);
                barDataSets.add(set);
                xLabels.add(mFrontChartItems.get(i).getName());
                // Any item with a nonzero value or maximum makes the chart visible below.
                if (mFrontChartItems.get(i).getValue() != 0 || mFrontChartItems.get(i).getMaxValue() != 0)
                    allZero = false;
            }

            // The left axis is shown only when some maximum exceeds 2: maxima 1 and 2 hide it,
            // while a maximum of 3 shows it.
            boolean hasYAxis = false;
            for (int i=0;i<mFrontChartItems.size();i++)
            if (mFrontChartItems.get(i).getMaxValue() > 2)
                hasYAxis = true;
            if (hasYAxis){
                frontChart.getAxisLeft().setDrawAxisLine(true);
                frontChart.getAxisLeft().setDrawLabels(true);
            }else {
                frontChart.getAxisLeft().setDrawAxisLine(false);
                frontChart.getAxisLeft().setDrawLabels(false);
            }
            YAxis y_left = frontChart.getAxisLeft();
            y_left.setTypeface(UiUtils.getDefaultTypeface());
            y_left.setTextSize(textSize);
            // Three labels, not forced to exact positions, rounded up to whole numbers by
            // NumberValueFormatter.
            y_left.setLabelCount(3, false);
            y_left.setValueFormatter(new NumberValueFormatter());
            y_left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            y_left.setAxisMinimum(0f);

            XAxis x = frontChart.getXAxis();
            x.setPosition(XAxis.XAxisPosition.BOTTOM);
            x.setTextSize(textSize);
            x.setTypeface(UiUtils.getDefaultTypeface());
            x.setDrawGridLines(false);
            // Granularity 1 keeps x labels on whole bar indices, which the formatter below casts
            // to int to index xLabels.
            x.setGranularity(1f);
            x.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return xLabels.get((int) value);
                }
            });
            x.setLabelCount(mFrontChartItems.size());


        // Hidden when every item's value and maximum are zero.
        if (allZero) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            BarData data = new BarData(barDataSets);
            data.setValueTextSize(textSize);
            data.setValueTypeface(UiUtils.getDefaultTypeface());
            frontChart.setExtraOffsets(10, 10, 10, 10);
            frontChart.setData(data);
            // Bars rise over 2000 ms with an ease-out-back curve.
            frontChart.animateY(2000, Easing.EasingOption.EaseOutBack);

            frontChart.notifyDataSetChanged();

            frontChart.invalidate();
        }
        }
    }

    /**
     * New items are taken only while allZero is true; Load then redraws from the stored items
     * either way.
     */
    public void update(ArrayList<ChartItem> chartItems) {
        if (allZero) {
            setFrontChartItems(chartItems);
        }
        Load();
    }

    /**
     * Returns colour resource ids, not colour values, looked up by name in this app's package;
     * setColors(int[], Context) resolves them. Positions above 6 share the last pair, so position
     * 9 uses done_color6 and not_done_color6; a name that is not found gives id 0.
     */
    public int[] getColors(int position) {
        int[] colors = new int[2];
        if (position > 6) position = 6;
        colors[1] = mContext.getResources().getIdentifier("not_done_color" + position, "color", mContext.getPackageName());
        colors[0] = mContext.getResources().getIdentifier("done_color" + position, "color", mContext.getPackageName());
        return colors;
    }



    /**
     * Formats left-axis labels as whole numbers rounded up: 2.3 shows as 3 and 5.0 as 5.
     */
    class NumberValueFormatter implements IAxisValueFormatter {

        private DecimalFormat mFormat;

        public NumberValueFormatter() {
            mFormat = new DecimalFormat();
            mFormat.setRoundingMode(RoundingMode.CEILING);
            mFormat.setMaximumFractionDigits(0);
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mFormat.format(value);
        }
    }

}
