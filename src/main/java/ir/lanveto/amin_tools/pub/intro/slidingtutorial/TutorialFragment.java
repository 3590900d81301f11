/*
 * Runs a paged tutorial from TutorialOptions. onCreateView builds one indicator dot per page and
 * sets an adapter that asks the page provider for each real page and tags the view with its
 * PageOptions. A page transformer reads that tag to shift the TransformItem views. A page-change
 * listener blends the background between page colours, fades the root as the blank end page slides
 * in, moves the selected dot and notifies the listeners. The options exist only in a field set by
 * newInstance, so a fragment re-created without them shows an empty layout and removes itself in
 * onStart.
 */
package ir.lanveto.amin_tools.pub.intro.slidingtutorial;

import android.animation.ArgbEvaluator;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ir.lanveto.amin_tools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A swiped tutorial (framework Fragment): a ViewPager of the pages the provider gives, on the
 * page colours, with a dot indicator and a skip button. The views of each page's TransformItems
 * drift against the page while it scrolls. Without infinite scroll an empty page follows the last
 * one: swiping to it fades the tutorial out, tells the listeners -1 and, with auto remove, removes
 * the fragment. With infinite scroll the pages repeat and the end is never reached.
 */
public class TutorialFragment extends Fragment {

    /** Repeats of the pages with infinite scroll; the pager starts in the middle. */
    private static final int INFINITE_REPEATS = 1000;

    /**
     * Set only by newInstance, so it is null after re-creation by the system; onCreateView and
     * onStart both check for this.
     */
    private TutorialOptions mOptions;
    private final List<OnTutorialPageChangeListener> mPageChangeListeners = new ArrayList<>();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private View mRoot;
    private ViewPager mViewPager;
    private LinearLayout mIndicator;

    public static TutorialFragment newInstance(TutorialOptions options) {
        TutorialFragment fragment = new TutorialFragment();
        fragment.mOptions = options;
        return fragment;
    }

    public static TutorialOptions.Builder newTutorialOptionsBuilder(Context context) {
        // The context is not used. The builder starts with every option unset: no pages, no
        // colours, no indicator options, and both flags false.
        return new TutorialOptions.Builder();
    }

    public void addOnTutorialPageChangeListener(OnTutorialPageChangeListener listener) {
        // Listeners are kept in a plain list, so one added twice hears every change twice.
        mPageChangeListeners.add(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.tutorial_fragment, container, false);
        if (mOptions == null) {
            // Re-made by the system without its options and listeners: nothing to show.
            return mRoot;
        }
        mViewPager = mRoot.findViewById(R.id.tutorial_pager);
        mIndicator = mRoot.findViewById(R.id.tutorial_indicator);
        View skip = mRoot.findViewById(R.id.tutorial_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptions.onSkipClickListener != null)
                    mOptions.onSkipClickListener.onClick(v);
            }
        });

        // Makes one dot per real page; the blank end page gets none. When pagesCount is above 0,
        // indicatorOptions must be set.
        for (int i = 0; i < mOptions.pagesCount; i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mOptions.indicatorOptions.elementSize, mOptions.indicatorOptions.elementSize);
            // Half the spacing goes on each side, so neighbouring dots end up a full spacing
            // apart. A spacing of 22px gives 11px on each side and 22px between dots.
            params.leftMargin = mOptions.indicatorOptions.elementSpacing / 2;
            params.rightMargin = mOptions.indicatorOptions.elementSpacing / 2;
            // Each dot gets its own drawable, because selectDot recolours the dots one at a time.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            mIndicator.addView(dot, params);
        }

        mViewPager.setAdapter(new TutorialAdapter());
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The blank end page has no tag and is left unchanged.
                if (!(page.getTag() instanceof PageOptions))
                    return;
                for (TransformItem item : ((PageOptions) page.getTag()).getTransformItems()) {
                    View view = page.findViewById(item.getViewResId());
                    if (view == null)
                        continue;
                    // position is 0 for the centred page and -1 or 1 one page away. With a
                    // coefficient of 0.5 on a 1080px page, a view moves 540px over a full page of
                    // scroll, and the sign follows the item's direction.
                    float shift = position * page.getWidth() * item.getShiftCoefficient();
                    view.setTranslationX(item.getDirection() == Direction.RIGHT_TO_LEFT ? shift : -shift);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling from the last real page toward the blank end page, the
                // background keeps the last page's colour and the whole fragment fades. Alpha is 1
                // - offset, so an offset of 0.4 gives 0.6, and the fragment is fully transparent
                // when the end page arrives.
                if (isEndPage(position + 1)) {
                    mViewPager.setBackgroundColor(pageColor(position));
                    mRoot.setAlpha(1 - positionOffset);
                } else if (!isEndPage(position)) {
                    mViewPager.setBackgroundColor((Integer) mArgbEvaluator.evaluate(positionOffset,
                            pageColor(position), pageColor(position + 1)));
                    mRoot.setAlpha(1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the blank page ends the tutorial: listeners get -1, and with auto
                // remove the fragment removes itself. commitAllowingStateLoss lets the removal run
                // even after the activity's state has been saved.
                if (isEndPage(position)) {
                    notifyPageChanged(-1);
                    if (mOptions.useAutoRemoveTutorialFragment && getFragmentManager() != null) {
                        getFragmentManager().beginTransaction().remove(TutorialFragment.this)
                                .commitAllowingStateLoss();
                    }
                    return;
                }
                // With infinite scroll the position runs into the thousands, so it is reduced
                // modulo pagesCount. Position 3003 with 3 pages is page 0.
                selectDot(position % mOptions.pagesCount);
                notifyPageChanged(position % mOptions.pagesCount);
            }
        });

        // Infinite scroll starts at pagesCount * 500, a multiple of pagesCount, so the start is
        // page 0 with 500 repeats available in each direction. With 4 pages the start is item 2000
        // of 4000.
        int first = mOptions.useInfiniteScroll ? mOptions.pagesCount * (INFINITE_REPEATS / 2) : 0;
        mViewPager.setCurrentItem(first, false);
        mViewPager.setBackgroundColor(pageColor(first));
        // Dot 0 is right for the first item in both modes, since first is always a multiple of
        // pagesCount.
        selectDot(0);
        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mOptions == null && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private boolean isEndPage(int position) {
        // Only the non-infinite mode has an end page, at index pagesCount, just past the last real
        // page.
        return !mOptions.useInfiniteScroll && position == mOptions.pagesCount;
    }

    private int pageColor(int position) {
        int[] colors = mOptions.pagesColors;
        // Without colours the result is 0, which is fully transparent.
        if (colors == null || colors.length == 0)
            return 0;
        // Colours repeat when there are fewer of them than pages. For example, 5 pages with 2
        // colours use colours 0, 1, 0, 1, 0.
        return colors[(position % mOptions.pagesCount) % colors.length];
    }

    private void selectDot(int page) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((GradientDrawable) mIndicator.getChildAt(i).getBackground()).setColor(i == page
                    ? mOptions.indicatorOptions.selectedElementColor
                    : mOptions.indicatorOptions.elementColor);
        }
    }

    private void notifyPageChanged(int position) {
        // A copy of the list is iterated, so a listener that adds another listener while being
        // notified does not break the loop. The new listener hears only later changes.
        for (OnTutorialPageChangeListener listener : new ArrayList<>(mPageChangeListeners)) {
            listener.onPageChanged(position);
        }
    }

    private final class TutorialAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Infinite scroll repeats the pages 1000 times; otherwise there are the pages plus one
            // blank end page. With 3 pages that is 3000 or 4 items.
            return mOptions.useInfiniteScroll ? mOptions.pagesCount * INFINITE_REPEATS
                    : mOptions.pagesCount + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (isEndPage(position)) {
                // The end page is made here rather than by the provider, and it has nothing on it.
                page = new View(container.getContext());
            } else {
                // The provider is asked again each time the pager creates or re-creates a page,
                // always with a position from 0 to pagesCount - 1.
                PageOptions pageOptions = mOptions.tutorialPageProvider.provide(position % mOptions.pagesCount);
                page = LayoutInflater.from(container.getContext())
                        .inflate(pageOptions.getLayoutResId(), container, false);
                // The transformer reads this tag to find the page's TransformItems.
                page.setTag(pageOptions);
            }
            // The page has to be added to the container here. destroyItem removes it again, and
            // isViewFromObject matches the returned view against itself.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * What the tutorial shows and how it ends, made by the builder from newTutorialOptionsBuilder.
     */
    public static final class TutorialOptions {
        final boolean useAutoRemoveTutorialFragment;
        final boolean useInfiniteScroll;
        /**
         * Indexed by page modulo its length, so it may be shorter than the page count, or null.
         */
        final int[] pagesColors;
        /**
         * This must equal the number of pages the provider can give. It sets the dot count, the
         * item count and every modulo.
         */
        final int pagesCount;
        final IndicatorOptions indicatorOptions;
        final TutorialPageOptionsProvider tutorialPageProvider;
        final View.OnClickListener onSkipClickListener;

        private TutorialOptions(Builder builder) {
            useAutoRemoveTutorialFragment = builder.useAutoRemoveTutorialFragment;
            useInfiniteScroll = builder.useInfiniteScroll;
            pagesColors = builder.pagesColors;
            pagesCount = builder.pagesCount;
            indicatorOptions = builder.indicatorOptions;
            tutorialPageProvider = builder.tutorialPageProvider;
            onSkipClickListener = builder.onSkipClickListener;
        }

        public static final class Builder {
            private boolean useAutoRemoveTutorialFragment;
            private boolean useInfiniteScroll;
            private int[] pagesColors;
            private int pagesCount;
            private IndicatorOptions indicatorOptions;
            private TutorialPageOptionsProvider tutorialPageProvider;
            private View.OnClickListener onSkipClickListener;

            private Builder() {
            }

            /**
             * Each setter stores one value and returns the builder. Nothing is checked until the
             * fragment uses the options.
             */
            public Builder setUseAutoRemoveTutorialFragment(boolean useAutoRemoveTutorialFragment) {
                this.useAutoRemoveTutorialFragment = useAutoRemoveTutorialFragment;
                return this;
            }

            public Builder setUseInfiniteScroll(boolean useInfiniteScroll) {
                this.useInfiniteScroll = useInfiniteScroll;
                return this;
            }

            public Builder setPagesColors(int[] pagesColors) {
                this.pagesColors = pagesColors;
                return this;
            }

            public Builder setPagesCount(int pagesCount) {
                this.pagesCount = pagesCount;
                return this;
            }

            public Builder setIndicatorOptions(IndicatorOptions indicatorOptions) {
                this.indicatorOptions = indicatorOptions;
                return this;
            }

            public Builder setTutorialPageProvider(TutorialPageOptionsProvider tutorialPageProvider) {
                this.tutorialPageProvider = tutorialPageProvider;
                return this;
            }

            public Builder setOnSkipClickListener(View.OnClickListener onSkipClickListener) {
                this.onSkipClickListener = onSkipClickListener;
                return this;
            }

            public TutorialOptions build() {
                // Copies the builder's current values into a new options object. Arrays and
                // listeners are shared, not copied.
                return new TutorialOptions(this);
            }
        }
    }
}
