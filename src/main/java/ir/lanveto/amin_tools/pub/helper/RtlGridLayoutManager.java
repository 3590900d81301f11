/*
 * A GridLayoutManager that always lays out right to left, whatever the layout direction of its
 * view, because isLayoutRTL is overridden to return true. Each constructor passes its arguments
 * straight to the matching parent constructor.
 */
package ir.lanveto.amin_tools.pub.helper;

import android.content.Context;
import android.util.AttributeSet;

public class RtlGridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {


    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }

}
