/*
 * Shows the Quran tool as two bottom-bar tabs, tab 0 with AllQuranFragment and tab 1 with
 * QuranFavToolsFragment, sharing one content container. Fragments opened inside a tab go through
 * showFragment, which stacks the current fragment under curTabId before replaceFragment swaps in
 * the new one; back presses and tab switches pop those stacks. Outside RTL, bar positions run
 * opposite to tab ids, so code that moves the bar converts with 1 - tabId. setUpBottomNavBar must
 * run before the first fragment is shown because it sets MAIN_TAB_ID, and curTabId is the only
 * state saved across recreation.
 */
package ir.lanveto.amin_tools.tools.quran.activity;

import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolsIntroductionFragment;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.interfaces.AddFragmentToBackStak;
import ir.lanveto.amin_tools.pub.interfaces.onToolIntroduction;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.tools.quran.frags.AllQuranFragment;
import ir.lanveto.amin_tools.tools.quran.frags.QuranFavToolsFragment;

public class QuranActivity2 extends BaseActivity implements AddFragmentToBackStak, onToolIntroduction, BottomNavigationBar.OnTabSelectedListener {


    /**
     * Built in setUpBottomNavBar; backTo and onRestoreInstanceState move its selection without
     * firing onTabSelected.
     */
    private BottomNavigationBar bottomNavBar;
    DataBase mDataBase;
    private final String STATE_CURRENT_TAB_ID = "current_tab_id";
    /**
     * Tab shown on a fresh start; setUpBottomNavBar overwrites the default 0 with 1 in both
     * layouts, so QuranFavToolsFragment opens first.
     */
    private int MAIN_TAB_ID = 0;
    private Fragment curFragment;
    private int curTabId;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mafatih_bottem_navigation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataBase = DataBase.getInstance(QuranActivity2.this);

        // Runs before showFragment reads MAIN_TAB_ID, and before onRestoreInstanceState moves the
        // bar.
        setUpBottomNavBar();

        if (savedInstanceState == null)
            showFragment(rootTabFragment(MAIN_TAB_ID));
    }

    private void setUpBottomNavBar() {

        // Only entries 0 and 2 of the array are read, so it needs at least three items.
        String arrayString[] = getResources().getStringArray(R.array.mafatih_navigation_items);

        bottomNavBar = (BottomNavigationBar) findViewById(R.id.main_bottom_navigation_mafatih);

        // Outside RTL the favourite item sits at position 0 and the all-tools item at position 1;
        // each layout preselects the favourite position and sets curTabId to 1 to match it.
        if (!UiUtils.isRTLLang()) {
            MAIN_TAB_ID = 1;
            bottomNavBar
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_favorite, arrayString[0]))
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_all_tools, arrayString[2]))
                    .setActiveColor(R.color.bottom_navigation_active_color)
                    .setInActiveColor(R.color.bottom_navigation_in_active_color)
                    .setBarBackgroundColor(R.color.bottom_navigation_bar_background_color)
                    .setFirstSelectedPosition(0)
                    .initialise();

            curTabId = 1;
        } else {
            MAIN_TAB_ID = 1;
            bottomNavBar
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_all_tools, arrayString[2]))
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_favorite, arrayString[0]))
                    .setActiveColor(R.color.bottom_navigation_active_color)
                    .setInActiveColor(R.color.bottom_navigation_in_active_color)
                    .setBarBackgroundColor(R.color.bottom_navigation_bar_background_color)
                    .setFirstSelectedPosition(1)
                    .initialise();


            curTabId = 1;
        }

        // Tab taps reach onTabSelected from here on.
        bottomNavBar.setTabSelectedListener(this);
        bottomNavBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
    }

    private Fragment rootTabFragment(int tabId) {
        // Tab ids other than 0 and 1 throw IllegalArgumentException, so callers must pass only 0
        // or 1.
        switch (tabId) {
            case 0:
                return AllQuranFragment.newInstance();
            case 1:
                return QuranFavToolsFragment.newInstance();
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        curFragment = fragmentManager.findFragmentById(R.id.main_bottem_navigation_content);
        curTabId = savedInstanceState.getInt(STATE_CURRENT_TAB_ID);
        // Restoring the bar selection must not fire onTabSelected, because curFragment is already
        // shown. Outside RTL the bar lists the tabs in reverse, as in onTabSelected.
        bottomNavBar.selectTab(UiUtils.isRTLLang() ? curTabId : 1 - curTabId, false);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB_ID, curTabId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        // A non-null pair carries the tab id and fragment to return to; with nothing stored, the
        // press falls through to the activity's default handling.
        Pair<Integer, Fragment> pair = popFragmentFromBackStack();
        if (pair != null) {
            backTo(pair.first, pair.second);
        } else {
            super.onBackPressed();
        }
    }

    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    public void showFragment(Fragment fragment, boolean shouldAdd) {
        if (curFragment != null && shouldAdd)
            pushFragmentToBackStack(curTabId, curFragment);

        replaceFragment(fragment);
    }

    private void backTo(@IntRange(from = 0, to = 2) int tabId, Fragment toFragment) {
        if (tabId != curTabId) {
            curTabId = tabId;
            // For example, outside RTL, returning to tab 0 selects position 1; the false flag
            // keeps onTabSelected from pushing and replacing a second time.
            bottomNavBar.selectTab(UiUtils.isRTLLang() ? tabId : 1 - tabId, false);
        }
        replaceFragment(toFragment);
        // Runs the replace at once, so the container holds toFragment before the next back press
        // reads it.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void backToRoot() {
        // Classes are compared, not instances: on tab 1 any QuranFavToolsFragment counts as the
        // root, and a new root is built only to read its class.
        if (isRootTabFragment(curFragment, curTabId)) return;
        resetBackStackToRoot(curTabId);
        // Shows what resetBackStackToRoot left on this tab's stack.
        Fragment rootFragment = popFragmentFromBackStack(curTabId);
        backTo(curTabId, rootFragment);
    }


    private boolean isRootTabFragment(Fragment fragment, int tabId) {
        return fragment.getClass() == (rootTabFragment(tabId)).getClass();
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_bottem_navigation_content, fragment);
        // Allows the swap after onSaveInstanceState without throwing; curFragment is set at once
        // although the transaction runs later.
        transaction.commitAllowingStateLoss();
        curFragment = fragment;
    }


    @Override
    public void AddFragmentToBackStak(Fragment mFragment) {
        showFragment(mFragment);
    }

    @Override
    public void onOpenToolIntroduction(Tools mTool) {

        // The new flag is cleared and stored before the introduction opens, so the tool is no
        // longer marked as new afterwards.
        if (mTool.getIsNew()) {
            mTool.setIsNew(false);
            DataBase.getInstance(QuranActivity2.this).updateTools(mTool);
        }

        Bundle bundle = new Bundle();
        // The id travels as a string; for example, 7 becomes "7".
        bundle.putString("tool_id", mTool.getID() + "");

        Fragment mToolsIntroductionFragment = ToolsIntroductionFragment.newInstance();
        mToolsIntroductionFragment.setArguments(bundle);

        showFragment(mToolsIntroductionFragment);
    }


    @Override
    public void onTabSelected(int position) {

        // The outgoing fragment is stacked under the old tab id before curTabId changes.
        if (curFragment != null)
            pushFragmentToBackStack(curTabId, curFragment);

        // Left-to-right positions map 0 to tab 1 (favourites) and 1 to tab 0 (all suras);
        // right-to-left uses the position as the tab id.
        if (!UiUtils.isRTLLang()) {

            switch (position) {
                case 0:
                    curTabId = 1;
                    break;
                case 1:
                    curTabId = 0;
                    break;
                // Position 2 also maps to tab 0; any other position keeps the previous tab id.
                case 2:
                    curTabId = 0;
                    break;
                default:
                    break;
            }
        } else {
            curTabId = position;
        }

        // Switching to a tab brings back its last stored fragment; a new root is created only when
        // nothing is stored.
        Fragment fragment = popFragmentFromBackStack(curTabId);
        replaceFragment(fragment != null ? fragment : rootTabFragment(curTabId));
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {
        // Tapping the active tab again returns it to its root fragment.
        backToRoot();
    }

}
