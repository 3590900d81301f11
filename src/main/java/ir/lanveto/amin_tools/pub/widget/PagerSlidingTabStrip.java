/*
 * Puts one TextView tab per adapter page title into a horizontal LinearLayout that scrolls inside
 * this view; setViewPager builds those tabs and registers a listener on the pager. The
 * PageListener copies the pager's position and swipe fraction into currentPosition and
 * currentPositionOffset, scrolls the strip to keep the active tab in view, and invalidates. onDraw
 * reads those two fields to place the indicator under the tabs and then draws dividers between
 * neighbours. The style setters either change a Paint and redraw, or restyle the tabs that already
 * exist.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one TextView per page title in a horizontal LinearLayout (child 0),
 * an indicator line under the current tab that follows the scroll, and dividers between tabs. A
 * tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One listener instance, so that setViewPager can remove it from a previous pager before
     * adding it to the new one.
     */
    private final PageListener pageListener = new PageListener();

    private ViewPager pager;
    /**
     * Index of the page on the left side of an ongoing swipe; currentPositionOffset is the
     * fraction, from 0 up to 1, of the way toward the next page.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    private boolean shouldExpand = false;
    private int indicatorHeight;
    private int dividerPadding;
    private int tabPadding;
    /**
     * Pixels left visible before the target tab when scrolling, so the tab before it stays partly
     * in view.
     */
    private int scrollOffset;
    /**
     * Kept in pixels; 12sp is converted here and later set with COMPLEX_UNIT_PX so it is not
     * scaled twice.
     */
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport stretches the tab container to at least this view's width, which lets
        // weighted tabs share it; setWillNotDraw(false) is needed because the indicator and
        // dividers are drawn in onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        scrollOffset = dp(52);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());

        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(0xFF666666);
        dividerPaint.setStrokeWidth(dp(1));
        dividerPaint.setColor(0x1A000000);
    }

    /**
     * Converts dp to pixels and truncates, e.g. 3dp at density 2 gives 6px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pager must already have its adapter; one tab is made per page. Calling it again
     * rebuilds the tabs.
     */
    public void setViewPager(ViewPager pager) {
        // Without this the old pager would keep moving this strip's indicator too.
        if (this.pager != null)
            this.pager.removeOnPageChangeListener(pageListener);
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter gives no tabs, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Final copy of the loop index so each click listener keeps its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the field, so the tab drives whatever pager is set when it is
                    // tapped.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, tabLayoutParams());
        }
        // Places the indicator under the pager's current page before any scroll callback arrives.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // With shouldExpand each tab gets width 0 and weight 1, so all tabs split the container's
        // width equally; otherwise each tab is as wide as its text plus padding.
        return shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            // Padding goes on every child; text size, typeface and colour only on TextViews.
            child.setPadding(tabPadding, 0, tabPadding, 0);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                tab.setTextColor(tabTextColor);
            }
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Tabs already made get the new params here; tabs made later read the flag through
        // tabLayoutParams.
        for (int i = 0; i < tabsContainer.getChildCount(); i++)
            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
        requestLayout();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        indicatorHeight = heightPx;
        invalidate();
    }

    public void setTextColor(int color) {
        tabTextColor = color;
        updateTabStyles();
    }

    /**
     * textSizePx is in pixels.
     */
    public void setTextSize(int textSizePx) {
        tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        updateTabStyles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Guards getChildAt: nothing is drawn without tabs, or when the pager reports a position
        // that has no tab.
        if (isInEditMode() || count == 0 || currentPosition >= count)
            return;
        int height = getHeight();

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // During a swipe the indicator moves between the current tab and the next one.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend of the two tabs' edges; e.g. offset 0.25 with the current tab's left at
            // 0 and the next one's at 200 gives left 50.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        // The indicator fills the bottom indicatorHeight pixels of this view.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);

        // count - 1 dividers, one between each pair of neighbouring tabs and none after the last.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // The edge shared with the next tab: its right edge left to right, its left edge in RTL.
            float x = tabsContainer.getChildAt(i + 1).getLeft() >= tab.getRight() ? tab.getRight() : tab.getLeft();
            canvas.drawLine(x, dividerPadding, x, height - dividerPadding, dividerPaint);
        }
    }

    /**
     * offset is pixels into the tab. Except at the very start (position 0, offset 0), scrollOffset
     * is subtracted; e.g. a tab at left 300 with scrollOffset 52 scrolls to 248, and
     * HorizontalScrollView clamps the result to its scroll range.
     */
    private void scrollToChild(int position, int offset) {
        if (position < 0 || position >= tabsContainer.getChildCount())
            return;
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0)
            newScrollX -= scrollOffset;
        scrollTo(newScrollX, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount())
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // While a swipe is under way onPageScrolled already keeps position and offset in step;
            // updating only at offset 0 avoids a jump of the indicator.
            if (currentPositionOffset == 0f) {
                currentPosition = position;
                invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager stops, the strip realigns on the selected tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE)
                scrollToChild(pager.getCurrentItem(), 0);
        }
    }
}
