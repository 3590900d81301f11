/*
 * Shows the Mafatih section as a three-tab bottom bar, where each tab keeps its own chain of
 * fragments inside one content container. Tab ids 0, 1 and 2 open the all-items, categories and
 * favorites root fragments. In right-to-left layouts a bar position equals its tab id; in other
 * layouts positions are mirrored, so position = 2 - id. showFragment, backTo and onTabSelected all
 * finish in replaceFragment, which tracks curFragment. Before a fragment is left, it is pushed
 * with its tab id onto the base activity's back stack, and Back or a tab switch pops it again.
 */
package ir.lanveto.amin_tools.tools.mafatih.activity;

import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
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
import ir.lanveto.amin_tools.tools.mafatih.frags.AllMafatihFragment;
import ir.lanveto.amin_tools.tools.mafatih.frags.MafatihCategoryToolsFragment;
import ir.lanveto.amin_tools.tools.mafatih.frags.MafatihFavToolsFragment;

public class MafatihActivity extends BaseActivity implements AddFragmentToBackStak, onToolIntroduction, BottomNavigationBar.OnTabSelectedListener {

    DataBase mDataBase;
    private BottomNavigationBar bottomNavBarMafatih;

    private Fragment curFragment;
    /**
     * Id of the tab whose chain is showing (0 all, 1 categories, 2 favorites), not its bar
     * position; it is saved and restored across recreation.
     */
    private int curTabId;

    private final String STATE_CURRENT_TAB_ID = "current_tab_id";
    /**
     * Tab whose root fragment onCreate shows first. setUpBottomNavBar sets it to 2 (favorites) in
     * both layouts.
     */
    private int MAIN_TAB_ID = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mafatih_bottem_navigation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataBase = DataBase.getInstance(this);
        // Must run before the first showFragment, because it sets MAIN_TAB_ID. Otherwise
        // MAIN_TAB_ID would still be 0 and the all-items list would open instead of favorites.
        setUpBottomNavBar();
        // On recreation the fragment manager restores the shown fragment, so only a fresh start
        // creates one. curFragment is still null here, so nothing is pushed.
        if (savedInstanceState == null)
            showFragment(rootTabFragment(MAIN_TAB_ID));
    }

    private void setUpBottomNavBar() {
        String[] BottomNavigationItems = getResources().getStringArray(R.array.mafatih_navigation_items);
        bottomNavBarMafatih = findViewById(R.id.main_bottom_navigation_mafatih);

        // Left-to-right: favorites is at position 0 and search at position 2, the mirror of the
        // right-to-left order, so position = 2 - tab id. Selecting position 0 highlights
        // favorites, which is id 2 and matches curTabId.
        if (!UiUtils.isRTLLang()) {
            MAIN_TAB_ID = 2;
            bottomNavBarMafatih
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_favorite, BottomNavigationItems[0]))
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_categories, BottomNavigationItems[1]))
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_search, BottomNavigationItems[2]))
                    .setActiveColor(R.color.mafatih_gradient_color2)
                    .setInActiveColor(R.color.bottom_navigation_in_active_color)
                    .setBarBackgroundColor(R.color.bottom_navigation_bar_background_color)
                    .setFirstSelectedPosition(0)
                    .initialise();

            curTabId = 2;

        } else {
            // Right-to-left: positions equal tab ids, so position 2 is favorites, as selected
            // below.
            MAIN_TAB_ID = 2;
            bottomNavBarMafatih
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_search, BottomNavigationItems[2]))
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_categories, BottomNavigationItems[1]))
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_favorite, BottomNavigationItems[0]))
                    .setActiveColor(R.color.mafatih_gradient_color2)
                    .setInActiveColor(R.color.bottom_navigation_in_active_color)
                    .setBarBackgroundColor(R.color.bottom_navigation_bar_background_color)
                    .setFirstSelectedPosition(2)
                    .initialise();

            curTabId = 2;
        }
        // The listener is attached after initialise, so the first fragment comes from onCreate and
        // not from onTabSelected.
        bottomNavBarMafatih.setTabSelectedListener(this);
        bottomNavBarMafatih.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavBarMafatih.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
    }

    /**
     * Builds a fresh root fragment for a tab id. Ids outside 0–2 throw, so callers must convert
     * bar positions to ids first.
     */
    private Fragment rootTabFragment(int tabId) {
        switch (tabId) {
            case 0:
                return AllMafatihFragment.newInstance();
            case 1:
                return MafatihCategoryToolsFragment.newInstance();
            case 2:
                return MafatihFavToolsFragment.newInstance();
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Takes the fragment that the fragment manager restored into the container, so the next
        // push stores the instance that is actually shown.
        curFragment = getSupportFragmentManager().findFragmentById(R.id.main_bottem_navigation_content);
        curTabId = savedInstanceState.getInt(STATE_CURRENT_TAB_ID);
        // Converts the saved id back to a bar position; for example, id 2 in left-to-right gives
        // position 0. Passing false moves the highlight without running onTabSelected, which would
        // push and replace fragments again.
        bottomNavBarMafatih.selectTab(UiUtils.isRTLLang() ? curTabId : 2 - curTabId, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB_ID, curTabId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // A null result sends Back to the default handling. Otherwise the pair's first value is
        // the tab id the fragment was pushed under.
        Pair<Integer, Fragment> stackItemTool = popFragmentFromBackStack();

        if (stackItemTool != null) {
            backTo(stackItemTool.first, stackItemTool.second);
        } else {
            super.onBackPressed();
        }
    }

    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    public void showFragment(Fragment fragment, boolean addToBackStak) {
        // The current fragment is stacked under its own tab before it is replaced. On the first
        // call curFragment is null, and addToBackStak false drops the current fragment entirely.
        if (curFragment != null && addToBackStak) {
            pushFragmentToBackStack(curTabId, curFragment);
        }
        replaceFragment(fragment);
    }

    /**
     * Shows a fragment taken off the back stack without stacking the current one again. If that
     * fragment came from another tab, the bar highlight is switched first.
     */
    private void backTo(int tabId, Fragment fragment) {
        if (tabId != curTabId) {
            curTabId = tabId;
            // false keeps onTabSelected from running; it would otherwise push the fragment being
            // left and swap in a different one.
            bottomNavBarMafatih.selectTab(UiUtils.isRTLLang() ? curTabId : 2 - curTabId, false);
        }

        replaceFragment(fragment);
        // recreate the fragment states
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Runs when the active tab is reselected and unwinds that tab's chain to its root fragment. It
     * does nothing when the root is already shown.
     */
    private void backToRoot() {
        if (isRootTabFragment(curFragment, curTabId)) return;
        resetBackStackToRoot(curTabId);
        // After the reset, popping this tab yields its root fragment, which backTo then shows.
        Fragment rootFragment = popFragmentFromBackStack(curTabId);
        backTo(curTabId, rootFragment);
    }

    private boolean isRootTabFragment(Fragment fragment, int tabId) {
        // Compares classes only, building a throwaway root instance just to get the expected
        // class.
        return fragment.getClass() == rootTabFragment(tabId).getClass();
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_bottem_navigation_content, fragment);
        // Lets the replace happen even after state has been saved, without an exception.
        // curFragment is updated immediately, although the transaction itself runs later.
        transaction.commitAllowingStateLoss();
        curFragment = fragment;
    }

    @Override
    public void onTabSelected(int position) {
        // The outgoing fragment is pushed under the old curTabId, so this step must come before
        // curTabId is changed below.
        if (curFragment != null) {
            pushFragmentToBackStack(curTabId, curFragment);
        }

        if (!UiUtils.isRTLLang()) {

            // tab positions are mirrored relative to tab ids in left-to-right layouts
            switch (position) {
                case 0:
                    curTabId = 2;
                    break;
                case 1:
                    curTabId = 1;
                    break;
                case 2:
                    curTabId = 0;
                    break;
                default:
                    break;
            }

        } else {
            curTabId = position;
        }
        // Resumes the tab where it was left: its top stacked fragment if there is one, otherwise a
        // new root. Example: left-to-right position 1 gives id 1, the categories chain.
        Fragment nextFragment = popFragmentFromBackStack(curTabId);
        if (nextFragment == null) {
            nextFragment = rootTabFragment(curTabId);
        }

        replaceFragment(nextFragment);
    }

    /**
     * Nothing to do here, because onTabSelected already stacks the outgoing fragment.
     */
    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {
        backToRoot();
    }

    @Override
    public void AddFragmentToBackStak(Fragment toolFragment) {
        showFragment(toolFragment);
    }

    @Override
    public void onOpenToolIntroduction(Tools tool) {
        // Opening a tool clears its new flag and stores the record once, so later openings skip
        // the update.
        if (tool.getIsNew()) {
            tool.setIsNew(false);
            DataBase.getInstance(MafatihActivity.this).updateTools(tool);
        }

        Bundle args = new Bundle();
        // The id is passed to the introduction fragment as a string under tool_id.
        args.putString("tool_id", tool.getID() + "");
        Fragment toolsIntroductionFragment = ToolsIntroductionFragment.newInstance();
        toolsIntroductionFragment.setArguments(args);
        showFragment(toolsIntroductionFragment);
    }
}
