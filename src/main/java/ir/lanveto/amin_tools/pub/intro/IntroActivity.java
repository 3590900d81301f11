/*
 * Runs a six-page sliding tutorial with a background color per page and moving images, then leaves
 * it. When opened with the is_come_from_setting extra it finishes back to the caller; otherwise it
 * starts the main activity. onCreate reads the intent and fills the color table, then installs a
 * TutorialFragment once. The fragment asks TutorialPagesProvider for each page; provide calls one
 * slideN method to fill the shared fields pageLayoutResId and tutorialItems, then reads them at
 * once. The page listener recolors the status bar, and the position -1 report, the skip button and
 * the two buttons all reach endIntro.
 */
package ir.lanveto.amin_tools.pub.intro;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.intro.slidingtutorial.Direction;
import ir.lanveto.amin_tools.pub.intro.slidingtutorial.IndicatorOptions;
import ir.lanveto.amin_tools.pub.intro.slidingtutorial.OnTutorialPageChangeListener;
import ir.lanveto.amin_tools.pub.intro.slidingtutorial.PageOptions;
import ir.lanveto.amin_tools.pub.intro.slidingtutorial.TransformItem;
import ir.lanveto.amin_tools.pub.intro.slidingtutorial.TutorialFragment;
import ir.lanveto.amin_tools.pub.intro.slidingtutorial.TutorialPageOptionsProvider;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

public class IntroActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Page count given to the fragment; it must match the six entries of mPagesColors and the
     * cases 0 to 5 in TutorialPagesProvider.provide.
     */
    public static final int TOTAL_PAGES = 6;
    /**
     * Scratch state: a slideN method writes this and tutorialItems, and provide reads both right
     * after, so the pair always describes the page just requested.
     */
    private int pageLayoutResId;
    private TransformItem[] tutorialItems;
    private int[] mPagesColors;
    /**
     * Set only by handleGetIntent; it picks infinite scroll and decides whether endIntro finishes
     * or opens the main activity.
     */
    private boolean isComeFromSetting;

    /**
     * Starts the tutorial with no extras, so isComeFromSetting stays false and the intro ends by
     * opening the main activity.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, IntroActivity.class));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.my_intro_activity;
    }

    @Override
    protected void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        // The intent must be read before replaceTutorialFragment, which passes isComeFromSetting
        // to the builder as the infinite scroll setting.
        handleGetIntent();
        // Both views end the intro at once through onClick.
        findViewById(R.id.bRetry).setOnClickListener(this);
        findViewById(R.id.imgMain).setOnClickListener(this);
        UiUtils.setStatusBar(this, getResources().getColor(R.color.intro_back_1));
        // Filled before the fragment is built because the builder takes this array and the page
        // listener indexes it; index i is the color of page i, so entry 0 matches the status bar
        // color set just above.
        mPagesColors = new int[]{
                ContextCompat.getColor(this, R.color.intro_back_1),
                ContextCompat.getColor(this, R.color.intro_back_2),
                ContextCompat.getColor(this, R.color.intro_back_3),
                ContextCompat.getColor(this, R.color.intro_back_4),
                ContextCompat.getColor(this, R.color.intro_back_5),
                ContextCompat.getColor(this, R.color.intro_back_6),};
        // Only on first creation; on recreation the framework restores the fragment already added,
        // and replacing it again would throw away its page state.
        if (savedinstancestate == null) {
            replaceTutorialFragment();
        }
    }

    private void handleGetIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the key's presence counts; its value is never read.
            if (bundle.containsKey("is_come_from_setting"))
                isComeFromSetting = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bRetry:
            case R.id.imgMain:
                endIntro();
                break;

            default:
                break;
        }
    }

    public void replaceTutorialFragment() {
        try {
            final IndicatorOptions indicatorOptions = IndicatorOptions.newBuilder(this)
                    .build();
            // Auto-remove drops the fragment after end or skip, and infinite scroll is on only
            // when the intro was opened from settings.
            final TutorialFragment tutorialFragment = TutorialFragment.newInstance(
                    TutorialFragment.newTutorialOptionsBuilder(this)
                            .setUseAutoRemoveTutorialFragment(true)//remove tutorial fragment after user click end or skip
                            .setUseInfiniteScroll(isComeFromSetting)
                            .setPagesColors(mPagesColors)
                            .setPagesCount(TOTAL_PAGES)
                            .setIndicatorOptions(indicatorOptions)
                            .setTutorialPageProvider(new TutorialPagesProvider())
                            .setOnSkipClickListener(new OnSkipClickListener(this))
                            .build()
            );
            tutorialFragment.addOnTutorialPageChangeListener(new OnTutorialPageChangeListener() {
                @Override
                public void onPageChanged(int position) {
                    UiUtils.freeRom();
                    try {
                        // The range check keeps positions outside 0 to 5 from indexing past the
                        // color array; for example, position 2 sets the third color.
                        if ((position >= 0) && (position <= mPagesColors.length - 1)) {
                            UiUtils.setStatusBar(IntroActivity.this, mPagesColors[position]);
                        }
                        // On a -1 report the status bar switches to the gradient color and
                        // endIntro runs 1.5 s later on the main thread.
                        if (position == -1) {
                            UiUtils.setStatusBar(IntroActivity.this, getResources().getColor(R.color.my_tools_gradient_color1));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    endIntro();
                                }
                            }, 1500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UiUtils.freeRom();
                }
            });

            // This is the platform fragment manager from getFragmentManager, not the androidx one,
            // so TutorialFragment is attached through android.app transactions.
            final FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, tutorialFragment)
                    .commit();
        } catch (Exception e) {
            // Any failure while building or adding the fragment is only printed, and the activity
            // stays open without a tutorial.
            e.printStackTrace();
        }

    }

    /**
     * Page 6 layout; every item here slides right to left, each with its own factor.
     */
    private void slide6() {
        pageLayoutResId = R.layout.fragment_intro_6;

        // Each TransformItem ties a view id in this page's layout to a direction and a factor; ids
        // must exist in fragment_intro_6.
        tutorialItems = new TransformItem[]{
                TransformItem.create(R.id.imgSlide6_1, Direction.RIGHT_TO_LEFT, 0.11f),
                TransformItem.create(R.id.imgSlide6_2, Direction.RIGHT_TO_LEFT, 0.14f),
                TransformItem.create(R.id.imgSlide6_3, Direction.RIGHT_TO_LEFT, 0.17f),
                TransformItem.create(R.id.imgSlide6_4, Direction.RIGHT_TO_LEFT, 0.10f),
                TransformItem.create(R.id.imgSlide6_5, Direction.RIGHT_TO_LEFT, 0.13f),
                TransformItem.create(R.id.imgSlide6_6, Direction.RIGHT_TO_LEFT, 0.16f)

        };
    }

    /**
     * Page 5 layout: two items slide right to left and one left to right.
     */
    private void slide5() {
        pageLayoutResId = R.layout.fragment_intro_5;

        tutorialItems = new TransformItem[]{
                TransformItem.create(R.id.imgSlide5_1, Direction.RIGHT_TO_LEFT, 0.20f),
                TransformItem.create(R.id.imgSlide5_2, Direction.RIGHT_TO_LEFT, 0.36f),
                TransformItem.create(R.id.imgSlide5_3, Direction.LEFT_TO_RIGHT, 0.38f)

        };


    }

    /**
     * Page 4 layout, with the same directions and factors as page 5 but its own view ids.
     */
    private void slide4() {
        pageLayoutResId = R.layout.fragment_intro_4;

        tutorialItems = new TransformItem[]{
                TransformItem.create(R.id.imgSlide4_1, Direction.RIGHT_TO_LEFT, 0.20f),
                TransformItem.create(R.id.imgSlide4_2, Direction.RIGHT_TO_LEFT, 0.36f),
                TransformItem.create(R.id.imgSlide4_3, Direction.LEFT_TO_RIGHT, 0.38f)

        };


    }


    /**
     * Page 3 layout; all three items slide left to right with rising factors.
     */
    private void slide3() {
        pageLayoutResId = R.layout.fragment_intro_3;

        tutorialItems = new TransformItem[]{
                TransformItem.create(R.id.imgSlide3_1, Direction.LEFT_TO_RIGHT, 0.12f),
                TransformItem.create(R.id.imgSlide3_2, Direction.LEFT_TO_RIGHT, 0.24f),
                TransformItem.create(R.id.imgSlide3_3, Direction.LEFT_TO_RIGHT, 0.30f)

        };
    }

    /**
     * Page 2 layout: the first three items slide left to right and the last three right to left,
     * the two groups using the same factors 0.24, 0.22 and 0.18.
     */
    private void slide2() {
        pageLayoutResId = R.layout.fragment_intro_2;
        tutorialItems = new TransformItem[]{
                TransformItem.create(R.id.imgSlide2_1, Direction.LEFT_TO_RIGHT, 0.24f),
                TransformItem.create(R.id.imgSlide2_2, Direction.LEFT_TO_RIGHT, 0.22f),
                TransformItem.create(R.id.imgSlide2_3, Direction.LEFT_TO_RIGHT, 0.18f),

                TransformItem.create(R.id.imgSlide2_4, Direction.RIGHT_TO_LEFT, 0.24f),
                TransformItem.create(R.id.imgSlide2_5, Direction.RIGHT_TO_LEFT, 0.22f),
                TransformItem.create(R.id.imgSlide2_6, Direction.RIGHT_TO_LEFT, 0.18f),

        };
    }

    /**
     * Page 1 layout: four images slide right to left and four left to right; it is also the
     * fallback page for unknown positions.
     */
    private void slide1() {
        pageLayoutResId = R.layout.fragment_intro_1;

        tutorialItems = new TransformItem[]{
                TransformItem.create(R.id.ivSecondImage7, Direction.RIGHT_TO_LEFT, 0.24f),
                TransformItem.create(R.id.ivSecondImage5, Direction.RIGHT_TO_LEFT, 0.23f),
                TransformItem.create(R.id.ivSecondImage1, Direction.RIGHT_TO_LEFT, 0.20f),
                TransformItem.create(R.id.ivSecondImage3, Direction.RIGHT_TO_LEFT, 0.28f),

                TransformItem.create(R.id.ivSecondImage2, Direction.LEFT_TO_RIGHT, 0.26f),
                TransformItem.create(R.id.ivSecondImage4, Direction.LEFT_TO_RIGHT, 0.21f),
                TransformItem.create(R.id.ivSecondImage6, Direction.LEFT_TO_RIGHT, 0.29f),
                TransformItem.create(R.id.ivSecondImage8, Direction.LEFT_TO_RIGHT, 0.29f)
        };
    }

    /**
     * Shared exit path for the buttons, skip, and the delayed -1 page report: from settings it
     * only finishes and returns to the caller, otherwise it starts the main activity with flag
     * true.
     */
    private void endIntro() {
        if (isComeFromSetting)
            finish();
        else
            ActivityLoader.startMainActivity(this, true);
    }

    /**
     * Skip behaves like the other exits and ends the intro through endIntro.
     */
    private final class OnSkipClickListener implements View.OnClickListener {
        private final Context mContext;

        OnSkipClickListener(final Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public void onClick(final View v) {
            endIntro();
        }
    }

    /**
     * Maps a page position to its layout and items by calling the matching slideN method, which
     * writes the activity fields read on the return line.
     */
    private final class TutorialPagesProvider implements TutorialPageOptionsProvider {
        @Override
        public PageOptions provide(final int position) {
            switch (position) {
                case 0:
                    slide1();
                    break;
                case 1:
                    slide2();
                    break;
                case 2:
                    slide3();
                    break;
                case 3:
                    slide4();
                    break;
                case 4:
                    slide5();
                    break;
                case 5:
                    slide6();
                    break;
                // Positions beyond 5 reuse page 1's layout and items, but PageOptions still gets
                // the requested position.
                default:
                    slide1();
            }


            return PageOptions.create(pageLayoutResId, position, tutorialItems);
        }
    }

}
