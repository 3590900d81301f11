/*
 * Inflates the chart layout into itself, choosing by UiUtils.isRTLLang, and has no fields or
 * methods of its own, so all chart content comes from the inflated views.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

public class ChartViewBar extends RelativeLayout {
    public ChartViewBar(Context context) {
        this(context, null);
    }

    public ChartViewBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.chart_view_rtl, this);
        } else {
            inflate(context, R.layout.chart_view_rtl, this);
        }
    }

}
