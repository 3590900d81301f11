/*
 * Hosts a ViewPager of category pages with a tab strip above it. Categories come from the
 * mafatih_category_items string array, and each gets its array index as its id. setupViewPager
 * builds one MafatihCategoryListFragment per category through ViewPagerAdapter, which passes the
 * id on as the page's argument. createView does the whole setup and runs from onViewCreated and
 * again whenever setUserVisibleHint reports the fragment visible, each time rebuilding the pager
 * and restyling the tabs. In right-to-left languages the pages are reversed and the pager starts
 * at position 4.
 */
package ir.lanveto.amin_tools.tools.mafatih.frags;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Category;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MafatihCategoryToolsFragment extends Fragment {

    DataBase mDataBase;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabLayout;
    View view;


    public static MafatihCategoryToolsFragment newInstance() {
        return new MafatihCategoryToolsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Saved state is cleared and null is passed to the superclass, so no earlier state is
        // restored, child fragments included; the pages are rebuilt in createView instead.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (UiUtils.isRTLLang())
            return inflater.inflate(R.layout.fragment_mafatih_category_rtl, container, false);
        else
            return inflater.inflate(R.layout.fragment_mafatih_category_rtl, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_MafatihCategoryToolsFragment");
        this.view = view;
        UiUtils.setStatusBar(getActivity(), getResources().getColor(R.color.mafatih_gradient_color2));
        createView();
    }

    public void createView() {

        // setUserVisibleHint can call this before onViewCreated has stored the root view, and the
        // null check makes that call do nothing.
        if (view == null)
            return;

        mDataBase = DataBase.getInstance(getActivity());

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        PrefManager prefManager = new PrefManager(getContext());
        LanguegeType languageType = prefManager.getLanguageType();
        // The tab font is loaded from the asset path stored for the chosen language; a language
        // other than Fa, Ar or En keeps the strip's default font.
        if (languageType == LanguegeType.Fa) {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyFa());
            tabLayout.setTypeface(font, 0);
        } else if (languageType == LanguegeType.Ar) {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyAr());
            tabLayout.setTypeface(font, 0);
        } else if (languageType == LanguegeType.En) {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyEn());
            tabLayout.setTypeface(font, 0);
        }
        // The strip is attached after the pager has its adapter, so it can read the page titles.
        tabLayout.setViewPager(viewPager);

        tabLayout.setShouldExpand(true);
        tabLayout.setDividerColor(getActivity().getResources().getColor(R.color.mafatih_gradient_color1));
        tabLayout.setTextColor(getActivity().getResources().getColor(R.color.white));
        tabLayout.setTextSize((int) getResources().getDimension(R.dimen.text_size_medium));
        tabLayout.setIndicatorColor(getActivity().getResources().getColor(R.color.white));

        tabLayout.setIndicatorHeight((int) MyApplication.dpTopx(3));

        // Each child of the strip's first child is cast to TextView, given weight 1 so the tabs
        // share the width, and given 8-pixel horizontal padding.
        LinearLayout mTabsLinearLayout = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); ++i) {
            TextView tab = ((TextView) mTabsLinearLayout.getChildAt(i));

            tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            tab.setPadding(8, 0, 8, 0);
        }

        // With the reversed order, position 4 holds category id 0 when the array has five entries,
        // so both directions open on the first category.
        if (UiUtils.isRTLLang())
            viewPager.setCurrentItem(4);
        else
            viewPager.setCurrentItem(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            createView();

        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses this fragment's child fragment manager and first removes any category pages already
        // in it. The removal commit runs immediately.
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof MafatihCategoryListFragment) {
                manager.beginTransaction().remove(fragment).commitNow();
            }
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(manager);

        ArrayList<Category> cats = getCategorys();
        // Ids are set before the reversal, so each page keeps its own category id; with five
        // entries, positions 0 to 4 hold ids 4 down to 0.
        if (UiUtils.isRTLLang()) {
            Collections.reverse(cats);
        }

        for (Category cat : cats) {
            adapter.addFragment(MafatihCategoryListFragment.newInstance(), cat);
        }

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages and their categories in two parallel lists that addFragment always extends
     * together, so one position indexes both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<Category> mFragmentTitleList = new ArrayList<>();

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

        public void addFragment(Fragment fragment, Category cat) {
            // The category id travels as the id argument that MafatihCategoryListFragment reads to
            // pick its type.
            Bundle bun = new Bundle();
            bun.putInt("id", cat.getId());
            fragment.setArguments(bun);
            mFragmentList.add(fragment);
            mFragmentTitleList.add(cat);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position).getTitle();
        }


    }

    /**
     * Builds one Category per string in the array, in array order, using the string as the title
     * and its index as the id.
     */
    public ArrayList<Category> getCategorys() {
        String[] items = getResources().getStringArray(R.array.mafatih_category_items);

        ArrayList<Category> cat = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            String title = items[i];
            Category category = new Category();
            category.setTitle(title);
            category.setId(i);
            cat.add(category);
        }

        return cat;
    }
}
