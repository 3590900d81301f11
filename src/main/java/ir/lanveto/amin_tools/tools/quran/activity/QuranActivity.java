/*
 * Hosts the Quran tool in one content container, swapping fragments into it and keeping earlier
 * ones through pushFragmentToBackStack and popFragmentFromBackStack, keyed by a tab id. New
 * fragments go through showFragment, which stacks the current fragment under curTabId before
 * replaceFragment swaps the new one in and updates curFragment. Back presses pop a stored entry
 * and show it through backTo; with nothing stored, they fall back to the list fragment's own back
 * handling. Every tab root is an AllQuranFragment, and curTabId is the only value saved across
 * recreation.
 */
package ir.lanveto.amin_tools.tools.quran.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolsIntroductionFragment;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.interfaces.AddFragmentToBackStak;
import ir.lanveto.amin_tools.pub.interfaces.onToolIntroduction;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.tools.quran.frags.AllQuranFragment;

public class QuranActivity extends BaseActivity implements AddFragmentToBackStak, onToolIntroduction, BottomNavigationBar.OnTabSelectedListener {


    DataBase mDataBase;
    /**
     * Bundle key under which curTabId survives recreation; written in onSaveInstanceState and read
     * back in onRestoreInstanceState.
     */
    private final String STATE_CURRENT_TAB_ID = "current_tab_id";
    private int MAIN_TAB_ID = 0;
    /**
     * The fragment last committed to the container; set by replaceFragment before the transaction
     * runs, and recovered from the container after recreation.
     */
    private Fragment curFragment;
    private int curTabId;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mafatih_simple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataBase = DataBase.getInstance(QuranActivity.this);

        // On recreation the fragment manager restores the shown fragment itself, so the root is
        // added only on a fresh start; curFragment is still null here, so nothing is pushed.
        if (savedInstanceState == null)
            showFragment(rootTabFragment(MAIN_TAB_ID));
    }

    /**
     * tabId is ignored: every tab's root is a new AllQuranFragment, so isRootTabFragment is true
     * whenever an AllQuranFragment is shown.
     */
    private Fragment rootTabFragment(int tabId) {
        return AllQuranFragment.newInstance();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        curFragment = fragmentManager.findFragmentById(R.id.main_bottem_navigation_content);
        curTabId = savedInstanceState.getInt(STATE_CURRENT_TAB_ID);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB_ID, curTabId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        Pair<Integer, Fragment> pair = popFragmentFromBackStack();
        // A non-null pair carries the tab id and fragment to return to; with nothing stored the
        // press goes to the list fragment, so curFragment must be an AllQuranFragment here or the
        // cast throws ClassCastException.
        if (pair != null) {
            backTo(pair.first, pair.second);
        } else {
            ((AllQuranFragment) curFragment).onBackPress();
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
        }
        replaceFragment(toFragment);
        // Runs the replace at once, so the container holds toFragment before the next back press
        // or tab change reads it.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void backToRoot() {
        // Already on the root, so nothing is popped or replaced.
        if (isRootTabFragment(curFragment, curTabId)) return;
        resetBackStackToRoot(curTabId);
        Fragment rootFragment = popFragmentFromBackStack(curTabId);
        backTo(curTabId, rootFragment);
    }


    private boolean isRootTabFragment(Fragment fragment, int tabId) {
        return fragment.getClass() == (rootTabFragment(tabId)).getClass();
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_bottem_navigation_content, fragment);
        // commitAllowingStateLoss lets a swap made after onSaveInstanceState go through instead of
        // throwing; curFragment is updated right away although the transaction runs later.
        transaction.commitAllowingStateLoss();
        curFragment = fragment;
    }


    @Override
    public void AddFragmentToBackStak(Fragment mFragment) {
        showFragment(mFragment);
    }

    @Override
    public void onOpenToolIntroduction(Tools mTool) {

        if (mTool.getIsNew()) {
            mTool.setIsNew(false);
            DataBase.getInstance(QuranActivity.this).updateTools(mTool);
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

        if (!UiUtils.isRTLLang()) {

            // Outside RTL the positions count from the other end: 0 becomes tab 2, 1 stays 1 and 2
            // becomes 0; an unknown position keeps the previous tab id.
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

        // A tab's last stored fragment is shown again if there is one; otherwise a new root is
        // created.
        Fragment fragment = popFragmentFromBackStack(curTabId);
        replaceFragment(fragment != null ? fragment : rootTabFragment(curTabId));
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {
        backToRoot();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 sends the current tab back to its root when the launched activity
        // returns.
        if (requestCode == 2) {
            backToRoot();
        }
    }

}
