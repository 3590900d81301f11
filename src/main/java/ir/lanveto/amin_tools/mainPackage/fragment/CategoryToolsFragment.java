/*
 * Shows the tool categories as swipeable tabs, one CategoryListFragment page per category read
 * from DataBase. onViewCreated stores the root view and calls createView, which builds the pager
 * through setupViewPager, then styles the PagerSlidingTabStrip and binds it to that pager.
 * setupViewPager first removes CategoryListFragment instances from the activity's fragment
 * manager, then fills a ViewPagerAdapter whose pages and titles come from the same category list,
 * reversed for right-to-left languages.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class CategoryToolsFragment extends Fragment {

    /**
     * Root view stored by onViewCreated; createView returns early while this is still null.
     */
    View view;
    DataBase mDataBase;

    public static CategoryToolsFragment newInstance() {
        return new CategoryToolsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fragment.onCreate restores child fragment state from the bundle it receives. Passing
        // null, with the bundle also emptied, means no earlier state is restored, so createView
        // always builds the pages from the database.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(null); // DO NOT set argument to savedInstanceState
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (UiUtils.isRTLLang())
            return inflater.inflate(R.layout.fragment_tools_category_rtl, container, false);
        return inflater.inflate(R.layout.fragment_tools_category_rtl, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_CategoryToolsFragment");
        this.view = view;

        UiUtils.setStatusBar(getActivity(), getResources().getColor(R.color.colorPrimary));

        createView();
    }

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabLayout;

    /**
     * Returns early until onViewCreated has stored the view, because setUserVisibleHint can call
     * this before any view exists. Becoming visible again only runs it while no pager has been
     * set up yet, so an existing adapter is kept.
     */
    public void createView() {
        if (view == null) return;

        // Must be fetched before setupViewPager, which reads mDataBase to list the categories.
        mDataBase = DataBase.getInstance(getActivity());

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);


        final PrefManager mPrefManager = new PrefManager(getContext());
        final LanguegeType languageType = mPrefManager.getLanguageType();
        // Picks the tab font asset for the stored language. Any other language type leaves the
        // strip's typeface unchanged.
        if (languageType == LanguegeType.Fa) {
            tabLayout.setTypeface(Typeface.createFromAsset(getContext().getAssets(), mPrefManager.getDefaultFontKeyFa()), Typeface.NORMAL);
        } else if (languageType == LanguegeType.Ar) {
            tabLayout.setTypeface(Typeface.createFromAsset(getContext().getAssets(), mPrefManager.getDefaultFontKeyAr()), Typeface.NORMAL);
        } else if (languageType == LanguegeType.En) {
            tabLayout.setTypeface(Typeface.createFromAsset(getContext().getAssets(), mPrefManager.getDefaultFontKeyEn()), Typeface.NORMAL);
        }

        // Attached after setupViewPager has given the pager its adapter, whose getPageTitle
        // supplies each tab's category title.
        tabLayout.setViewPager(viewPager);
        tabLayout.setShouldExpand(true);
        tabLayout.setDividerColor(getActivity().getResources().getColor(R.color.colorPrimary));
        tabLayout.setTextColor(getActivity().getResources().getColor(R.color.white));
        // getDimension returns pixels as a float, and the int cast drops any fraction. The
        // indicator height below likewise truncates the pixel value of 3 dp.
        tabLayout.setTextSize((int) getResources().getDimension(R.dimen.text_size_medium));
        tabLayout.setIndicatorColor(getActivity().getResources().getColor(R.color.white));
        tabLayout.setIndicatorHeight((int) MyApplication.dpTopx(3));

        if (UiUtils.isRTLLang()) {
            viewPager.setCurrentItem(3);
        } else {
            viewPager.setCurrentItem(0);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && viewPager == null) {
            createView();
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        // remove old fragments from other view
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Looks in the activity's fragment manager rather than a child one, committing a separate
        // removal transaction for each CategoryListFragment it finds.
        for (Fragment fragment : fragmentManager.getFragments())
            if (fragment instanceof CategoryListFragment)
                fragmentManager.beginTransaction().remove(fragment).commit();


        // The adapter uses that same activity-level manager, so its pages live there too and are
        // what the loop above clears on the next build.
        ViewPagerAdapter adapter = new ViewPagerAdapter(fragmentManager);

        ArrayList<Category> mCategoryFiveArrayList = mDataBase.getAllCategory();
        // Reversed in place so the pages run right to left: categories A, B, C become pages C, B,
        // A, and the titles follow the same order.
        if (UiUtils.isRTLLang())
            Collections.reverse(mCategoryFiveArrayList);
        for (final Category mCategoryFiveIndividual : mCategoryFiveArrayList) {
            adapter.addFragment(CategoryListFragment.newInstance(), mCategoryFiveIndividual);
        }

        viewPager.setAdapter(adapter);
    }


    /**
     * Holds two parallel lists: index i in mFragmentList is page i, and index i in
     * mFragmentTitleList is its category. The two stay the same length because both are filled
     * only through addFragment.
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

        /**
         * Gives the fragment a new arguments bundle holding the category id under "id", replacing
         * any arguments it had. It then appends the fragment and its category at the same index.
         */
        public void addFragment(Fragment fragment, Category category) {
            Bundle arguments = new Bundle();
            arguments.putInt("id", category.getId());
            fragment.setArguments(arguments);
            mFragmentList.add(fragment);
            mFragmentTitleList.add(category);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title of the category stored at the same index as the page. A position
            // outside the lists throws IndexOutOfBoundsException.
            return mFragmentTitleList.get(position).getTitle();
        }
    }
}
