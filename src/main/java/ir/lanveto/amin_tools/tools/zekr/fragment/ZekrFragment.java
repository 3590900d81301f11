/*
 * Shows one Zekr in a two-tab pager: a counting page (ZekrSayFragment) and a description page
 * (IntroductionFragment), ordered by text direction. The Zekr comes in as a parcelable argument.
 * onViewCreated reads it, then calls createView and initToolbar. createView saves an increased
 * open count while count is 0, rebuilds the pager and styles the tabs. initToolbar adds a help
 * button and a brightness button that steps a dimming overlay through four levels. createView runs
 * again each time the fragment becomes visible, and it first removes the older page fragments from
 * the activity's fragment manager.
 */
package ir.lanveto.amin_tools.tools.zekr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.IntroductionFragment;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.model.TextModel;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZekrFragment extends Fragment {

    private ViewPager viewPager;
    ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private FrameLayout flNightMode;
    public Zekr mZekr;
    View view;
    DataBase mDataBase;
    /**
     * Click counter for the dimming overlay. Clicks take it to 1, 2 and 3, then it is reset to -1,
     * so the next click lands on 0 and clears the dimming.
     */
    private int nightModeCounter;
    /**
     * While this is 0, each createView call adds one to the Zekr's open count and writes it to the
     * database. A non-zero value skips that step.
     */
    private int count = 0;
    /**
     * Icon for the brightness button. Each click changes it before the button is registered again.
     */
    private int nightModeIcon = R.mipmap.ic_zekr_brightnes_100;
    ToolbarView toolbarView;

    /**
     * Only "zekr" is stored here, so count stays 0 unless a "count" argument is present or
     * setCount is called.
     */
    public static ZekrFragment newInstance(Zekr zekr) {
        ZekrFragment fragment = new ZekrFragment();
        Bundle args = new Bundle();
        args.putParcelable("zekr", zekr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (UiUtils.isRTLLang())
            return inflater.inflate(R.layout.fragment_zekr_viewpager_rtl, container, false);
        else return inflater.inflate(R.layout.fragment_zekr_viewpager_ltr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("ToolsZekr_ZekrFragment");
        try {
            // count is read only when the key exists. Any exception is printed and leaves count
            // unchanged.
            if (getArguments() != null && getArguments().get("count") != null)
                count = getArguments().getInt("count", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDataBase = DataBase.getInstance(getActivity());
        this.view = view;
        toolbarView = (ToolbarView) view.findViewById(R.id.toolbarView);
        // The pager and toolbar are built only when a non-null Zekr parcel is present. Otherwise
        // the inflated layout stays empty.
        if (getArguments() != null && getArguments().get("zekr") != null) {
            mZekr = getArguments().getParcelable("zekr");
            if (mZekr != null) {
                createView();
                initToolbar();
            }
        }
    }


    public void createView() {
        // setUserVisibleHint can call this before onViewCreated has stored the view. The guard
        // makes those early calls do nothing.
        if (view == null) return;
        mDataBase = DataBase.getInstance(getActivity());
        // This also runs on every visibility change, so each time the fragment becomes visible
        // with count 0, the open count goes up and the Zekr is written again.
        if (count == 0) {
            mZekr.setOpenCount(mZekr.getOpenCount() + 1);
            mDataBase.insertNewZekr(mZekr);
        }
        flNightMode = (FrameLayout) view.findViewById(R.id.flNightMode);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setViewTypeFace();
        tabLayout.setTabTextColors(getResources().getColor(R.color.tools_zekr_tab_text_color), getResources().getColor(R.color.tools_zekr_tab_text_selected_color));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        // Converts a 2dp indicator height to pixels. For example, density 3.0 gives 6 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        // In RTL the tab list was reversed, so the last tab is the counting page. Selecting it
        // makes RTL open on the same page that LTR shows at index 0.
        if (UiUtils.isRTLLang())
            tabLayout.getTabAt(tabLayout.getTabCount() - 1).select();
    }

    private void initToolbar() {
        UiUtils.handleDisplayKeepScreenOn(getActivity(), true, false);
        toolbarView.setToolbarCenterTitle(mZekr.getName(), R.color.tools_zekr_toolbar_text_color, null);
        toolbarView.setToolbarBackgroundResource(R.color.tools_zekr_toolbar_color);

        toolbarView.setToolbarItemLeft1(UiUtils.isRTLLang() ? R.mipmap.ic_zekr_question_rtl : R.mipmap.ic_zekr_question_ltr, getString(R.string.tools_raqat_number_message_ic_question), new View.OnClickListener() {
            public void onClick(View v) {
                TextModel textModel = new TextModel();
                textModel.setTitle(getString(R.string.help));
                textModel.setBody(UiUtils.readTextFromAssets(getActivity(), "text/zekr_user_help.txt"));
                UiUtils.showItroductonDialog(getActivity(), textModel);
            }
        });

        initToolbarIconBrightness();
    }

    /**
     * The right button is registered again after every click, which is how the updated icon gets
     * shown.
     */
    private void initToolbarIconBrightness() {
        toolbarView.setToolbarItemRight1(nightModeIcon, getString(R.string.tools_raqat_number_hint_ic_night_mode),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Trace from 0: the first click gives 1 (75% icon), then 2 (50%), then 3
                        // (25%, counter reset to -1). The fourth click gives 0, which clears the
                        // overlay and shows the 100% icon.
                        nightModeCounter++;
                        if (nightModeCounter == 0) {
                            flNightMode.setBackgroundResource(R.color.noneColor);
                            nightModeIcon = R.mipmap.ic_zekr_brightnes_100;
                        } else if (nightModeCounter == 1) {
                            flNightMode.setBackgroundResource(R.color.raqat_number_night_mode1);
                            nightModeIcon = R.mipmap.ic_zekr_brightnes_75;
                        } else if (nightModeCounter == 2) {
                            flNightMode.setBackgroundResource(R.color.raqat_number_night_mode2);
                            nightModeIcon = R.mipmap.ic_zekr_brightnes_50;
                        } else if (nightModeCounter == 3) {
                            flNightMode.setBackgroundResource(R.color.raqat_number_night_mode3);
                            nightModeIcon = R.mipmap.ic_zekr_brightnes_25;
                            nightModeCounter = -1;
                        }
                        initToolbarIconBrightness();
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible, the pager is rebuilt from mZekr.
        if (isVisibleToUser)
            createView();
    }

    private void setupViewPager(ViewPager viewPager) {
        // The adapter uses the activity's fragment manager. FragmentPagerAdapter reuses fragments
        // it finds already added under its own tags, so old page instances are removed first to
        // make it use the new ones.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ZekrSayFragment || fragment instanceof IntroductionFragment)
                fragmentManager.beginTransaction().remove(fragment).commit();
        }
        adapter = new ViewPagerAdapter(fragmentManager);

        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.zekr_say));
        list.add(getString(R.string.zekr_about));
        // Reversing the list puts the counting tab on the right for right-to-left languages.
        if (UiUtils.isRTLLang())
            Collections.reverse(list);
        for (String s : list) {
            Fragment fragment;
            // Pages are told apart by comparing titles. The second argument is the progress within
            // the current round: a total of 105 with a round of 33 gives 6. A round size of 0
            // throws ArithmeticException.
            if (s.equalsIgnoreCase(getString(R.string.zekr_say)))
                fragment = ZekrSayFragment.newInstance(mZekr, mZekr.getTotalCount() % mZekr.getCountNumber());
            else {
                TextModel textModel = new TextModel();
                textModel.setBody(mZekr.getDescription());
                textModel.setTitle(mZekr.getName());
                textModel.setImageTitleDrawableName(mZekr.getImage());
                fragment = IntroductionFragment.newInstance(textModel);
            }
            adapter.addFragment(fragment, s);
        }
        viewPager.setAdapter(adapter);
    }

    public void setViewTypeFace() {
        // Each tab gets an inflated TextView with the same text as its custom view. Every tab view
        // starts in the selected-text color.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout_text, null);
            tabOne.setText(tabLayout.getTabAt(i).getText());
            tabOne.setTextColor(getResources().getColor(R.color.tools_zekr_tab_text_selected_color));
            tabLayout.getTabAt(i).setCustomView(tabOne);
        }
    }

    /**
     * Setting a non-zero value stops later createView calls from increasing the open count.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only after createView has run, so a fragment destroyed without a Zekr
        // skips this.
        if (adapter != null)
            adapter.removeAll();
    }

    /**
     * Keeps two parallel lists, where index i holds a page and its tab title. addFragment appends
     * to both so they stay aligned.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void removeAll() {
            try {
                // Empties the lists from the front, calling onDestroy directly on each page rather
                // than going through a fragment manager. The title at the same index is removed
                // each time.
                while (mFragmentList != null && mFragmentList.size() > 0) {
                    Fragment fragment = mFragmentList.remove(0);
                    if (fragment != null)
                        fragment.onDestroy();
                    if (mFragmentTitleList != null)
                        mFragmentTitleList.remove(0);
                }
                // Tells the pager the page count is now 0. Any exception during the drain is
                // printed and swallowed.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
