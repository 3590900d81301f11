/*
 * Hosts the app's three-tab bottom navigation (all tools, my tools, home) and swaps each tab's
 * fragments in one content container. Tab ids fixed by rootTabFragment are turned into bar
 * positions by tabPosition, and onTabSelected does the reverse, so the bar order can flip for
 * right-to-left languages while ids stay the same. Fragments left behind are pushed with their tab
 * id and popped again by back, back press, tab switch and reselect, all through replaceFragment,
 * which keeps curFragment in step. The activity also registers a ten-minute periodic job that
 * checks for updates, and runs a one-off location fix with a progress dialog.
 */
package ir.lanveto.amin_tools.mainPackage.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.google.android.gms.location.LocationListener;

import io.hypertrack.smart_scheduler.Job;
import io.hypertrack.smart_scheduler.SmartScheduler;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.fragment.AllToolsFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.HomeFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.MyToolsFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolsIntroductionFragment;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.interfaces.AddFragmentToBackStak;
import ir.lanveto.amin_tools.pub.interfaces.onToolIntroduction;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.services.SyncService;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.AppMarketIntentManager;
import ir.lanveto.amin_tools.pub.utils.IntentManager;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.SetTypeFaceForSpannableString;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.utils.UpdateManager;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.service.FusedLocationService;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.LocationChangedHandler;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.Validations;

public class MainAppActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, onToolIntroduction,
        AddFragmentToBackStak, LocationListener, SmartScheduler.JobScheduledCallback {
    /**
     * Tag passed to the scheduler's job builder; the job is found again by JOB_ID, not by this
     * tag.
     */
    private static final String JOB_PERIODIC_TASK_TAG = "JobPeriodicTask";

    /**
     * Request code that onActivityResult answers by calling back(), returning from the
     * introduction screen to the previous fragment.
     */
    public static final int REQUEST_BACK_FROM_INTRO = 2;


    /**
     * Static reference set in onCreate; the ranking dialog and its button handlers use it as their
     * context.
     */
    public static Activity mActivity;

    /**
     * Id of the tab shown first; it starts at 0 (all tools) and becomes 2 (home) only inside
     * setUpBottomNavBar, so that method must run before onCreate builds the first fragment.
     */
    private int MAIN_TAB_ID = 0;
    private static final int REQUEST_WRITE_SETTING = 0x72;
    private static final int REQUEST_GPS_LOCATION = 0x71;

    private static final String STATE_CURRENT_TAB_ID = "current_tab_id";
    private BottomNavigationBar bottomNavBar;

    /**
     * Tab id (0 all tools, 1 my tools, 2 home), not a bar position; convert with tabPosition
     * before handing it to bottomNavBar.
     */
    private int curTabId;
    /**
     * Fragment last handed to replaceFragment, set at once even though the transaction commits
     * later.
     */
    private Fragment curFragment;

    /**
     * Time of the last back press that only showed the exit toast; 0 means no such press yet.
     */
    private long backPressTime = 0;

    FusedLocationService gps;
    ProgressDialog progressDialog;
    private PrefManager prefManager;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main_bottem_navigation;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (bottomNavBar != null) {
                // Re-initialising rebuilds the bar, so the selected position is set again from
                // curTabId, or the bar would drop back to its first selected position.
                bottomNavBar.setActiveColor(R.color.bottom_navigation_active_color).initialise();
                bottomNavBar.setFirstSelectedPosition(tabPosition(curTabId)).initialise();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.stopPlayAzan(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the window draws its own system bar background and the status bar
        // is set fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
        }
        mActivity = this;
        prefManager = new PrefManager(this);

        // Opens the location selection screen when no location is stored.
        initLocale();
        checkAppUpdate();
        startService(new Intent(this, SyncService.class));
        UiUtils.initDroid(this);
        setUpBottomNavBar();

        // With a saved state the fragment manager brings back the old fragment itself, so a new
        // root fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            showFragment(rootTabFragment(MAIN_TAB_ID));
        }

    }

    private static final int JOB_ID = 1;

    private void checkAppUpdate() {
        // Runs one update check at start-up; onJobScheduled repeats it with a different third
        // flag.
        UpdateManager.checkUpdate(this, false, false, false,false);

        SmartScheduler jobScheduler = SmartScheduler.getInstance(this);
        // An existing job is kept, so the periodic job is registered only once.
        if (!jobScheduler.contains(JOB_ID)) {
            Job job = createJob();
            if (job == null) return;
            jobScheduler.addJob(job);
        }
    }

    private Job createJob() {
        // 1000 * 60 * 10 = 600,000 ms; the long suffix makes the product a long before boxing to
        // Long.
        Long interval = 1000 * 60 * 10L; // 10 min
        // job type 3, no network type requirement (0)
        Job.Builder builder = new Job.Builder(JOB_ID, this, 3, JOB_PERIODIC_TASK_TAG)
                .setRequiredNetworkType(0)
                .setRequiresCharging(false)
                .setIntervalMillis(interval);
        // The same 600,000 ms is set both as interval and as period of the periodic job.
        builder.setPeriodic(interval);
        return builder.build();
    }

    /**
     * Takes the job out of the scheduler when present, so a later checkAppUpdate would add it
     * afresh.
     */
    private void removePeriodicJob() {
        SmartScheduler jobScheduler = SmartScheduler.getInstance(this);
        if (jobScheduler.contains(JOB_ID)) {
            jobScheduler.removeJob(JOB_ID);
        }
    }

    @Override
    public void onJobScheduled(Context context, final Job job) {
        if (MyApplication.isLog)
            Log.e("LOG", "onJobScheduled !!!!!");

        Utils.startApplicationService(context);
        if (job != null) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        UpdateManager.checkUpdate(MainAppActivity.this, false, false, true,false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setUpBottomNavBar() {
        String[] places = getResources().getStringArray(R.array.main_bottem_navigation_items);

        bottomNavBar = (BottomNavigationBar) findViewById(R.id.main_bottom_navigation);
        // The branches add the items in opposite orders and start on the home tab (id 2): outside
        // RTL position 0 maps to id 2, in RTL position 2 is id 2.
        if (!UiUtils.isRTLLang()) {
            MAIN_TAB_ID = 2;
            bottomNavBar.addItem(new BottomNavigationItem(R.drawable.ic_home, places[0]))
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_my_tools, places[1]))
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_all_tools, places[2]))
                    .setActiveColor(R.color.bottom_navigation_active_color)
                    .setInActiveColor(R.color.bottom_navigation_in_active_color)
                    .setBarBackgroundColor(R.color.bottom_navigation_bar_background_color)
                    .setFirstSelectedPosition(0)
                    .initialise();
            curTabId = 2;
        } else {
            MAIN_TAB_ID = 2;
            bottomNavBar.addItem(new BottomNavigationItem(R.mipmap.ic_main_all_tools, places[2]))
                    .addItem(new BottomNavigationItem(R.mipmap.ic_main_my_tools, places[1]))
                    .addItem(new BottomNavigationItem(R.drawable.ic_home, places[0]))
                    .setActiveColor(R.color.bottom_navigation_active_color)
                    .setInActiveColor(R.color.bottom_navigation_in_active_color)
                    .setBarBackgroundColor(R.color.bottom_navigation_bar_background_color)
                    .setFirstSelectedPosition(2)
                    .initialise();
            curTabId = 2;
        }


        // The listener is attached only after initialise, so setting up the first selection does
        // not call onTabSelected.
        bottomNavBar.setTabSelectedListener(this);
        bottomNavBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
    }

    /*
    * Create a new Fragment to be placed in the activity layout
    */
    private Fragment rootTabFragment(int tabId) {
        // The switch fixes the tab ids used everywhere: 0 all tools, 1 my tools, 2 home; any other
        // id throws IllegalArgumentException.
        switch (tabId) {
            case 0:
                return AllToolsFragment.newInstance();
            case 1:
                return MyToolsFragment.newInstance();
            case 2:
                return HomeFragment.newInstance();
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
        bottomNavBar.selectTab(tabPosition(curTabId), false);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The tab id is written before super so it is part of the state that
        // onRestoreInstanceState reads.
        savedInstanceState.putInt(STATE_CURRENT_TAB_ID, curTabId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (gps != null) {
            gps.stopFusedLocation();
        }
        Pair<Integer, Fragment> pair = popFragmentFromBackStack();
        if (pair != null) {
            backTo(pair.first, pair.second);
        } else {
            if (prefManager.isNeedShowRanking()) {
                showRankingDialog();
            } else {
                Toast backToExitToast = MessageShower.makeShortToast(this, R.string.back_pressed);
                // Exit needs two presses within 2000 ms: a press at 10,000 ms stores that time, a
                // second at 11,500 ms gives 10,000 >= 9,500 and exits, while one at 12,500 ms
                // gives 10,000 >= 10,500, false, so the toast shows again and the time is reset.
                if (backPressTime >= (System.currentTimeMillis() - 2000)) {
                    if (backToExitToast != null) {
                        backToExitToast.cancel();
                    }
                    // The database is closed before super.onBackPressed finishes the activity.
                    DataBase.getInstance(this).closeDatabase();
                    super.onBackPressed();
                } else {
                    backToExitToast.show();
                    backPressTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Shown in place of the exit flow while the ranking preference is set.
     */
    private void showRankingDialog() {
        View.OnClickListener yesClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageShower.DialogMessageWithActionButtonHide();
                // The rating and decline buttons clear the preference for good, while the neutral
                // button only finishes, so the dialog appears again on the next exit.
                prefManager.setIsNeedShowRanking(false);
                AppMarketIntentManager.commentAndScoring(mActivity);
            }
        };

        View.OnClickListener noClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageShower.DialogMessageWithActionButtonHide();
                prefManager.setIsNeedShowRanking(false);
                finish();
            }
        };

        View.OnClickListener neutralClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageShower.DialogMessageWithActionButtonHide();
                finish();
            }
        };

        MessageShower.DialogMessageWithActionButton(mActivity, true, getString(R.string.ranking_title), getString(R.string.ranking_messege),
                Gravity.CENTER, getString(R.string.ranking_button_positive), yesClick, getString(R.string.ranking_button_negative),
                noClick,
                getString(R.string.ranking_button_neutral),
                neutralClick);
        MessageShower.DialogMessageWithActionButtonShow();

    }

    /*
    * go back to the previous fragment on the back stack, if there is one
    */
    public void back() {
        Pair<Integer, Fragment> pair = popFragmentFromBackStack();
        if (pair != null) {
            backTo(pair.first, pair.second);
        }
    }

    @Override
    public void onTabSelected(int position) {
        /**
         * push curFragment on backStack
         */
        if (curFragment != null) {
            pushFragmentToBackStack(curTabId, curFragment);
        }

        if (!UiUtils.isRTLLang()) {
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
            }
        } else {
            curTabId = position;
        }
        Fragment fragment = popFragmentFromBackStack(curTabId);
        /**
         * if fragment is null create new Fragment By curTabId
         */
        if (fragment == null) {
            fragment = rootTabFragment(curTabId);
        }
        replaceFragment(fragment);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {
        // Tapping the selected tab again returns that tab to its root fragment.
        backToRoot();
    }

    /*
    * Pushes the current fragment to stack, tells the FragmentManager to
    * to replace the contents of the Activity's FrameLayout,
    * and assigns the fragment to curFragment
    */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    /*
    * if addToBackStack is true Pushes the current fragment to stack,
    * tells the FragmentManager to to replace the contents of the Activity's FrameLayout,
    * and assigns the fragment to curFragment
    */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        // With addToBackStack false the current fragment is replaced without being saved, so back
        // cannot return to it.
        if (curFragment != null && addToBackStack) {
            pushFragmentToBackStack(curTabId, curFragment);
        }
        replaceFragment(fragment);
    }

    /*
     * check current tab is not selected set bottomNavBar to tabId
     * replace currentFragment with fragment
     * execute pendingTransaction it's commit currentFragment and show that fragment
     */
    private void backTo(int tabId, Fragment fragment) {

        // Switching the bar passes false so onTabSelected is not called, which would push the
        // current fragment and undo the step back.
        if (tabId != curTabId) {
            curTabId = tabId;
            bottomNavBar.selectTab(tabPosition(curTabId), false);
        }
        replaceFragment(fragment);
        // Runs the replacement at once, so the container already holds the fragment when backTo
        // returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * if current fragment is not root fragment then remove all fragments
     * and back to root fragment
     */
    private void backToRoot() {
        // Already at the tab's root, so there is nothing to drop.
        if (isRootTabFragment(curFragment, curTabId)) {
            return;
        }
        // Clears the tab's saved fragments back to its root, then pops that root and shows it.
        resetBackStackToRoot(curTabId);
        Fragment fragment = popFragmentFromBackStack(curTabId);
        backTo(curTabId, fragment);
    }

    private int tabPosition(int tabId) {
        // Left-to-right order is reversed: tab id 2 (home) is position 0 and id 0 (all tools) is
        // position 2; in right-to-left order id and position match.
        return UiUtils.isRTLLang() ? tabId : 2 - tabId;
    }

    private boolean isRootTabFragment(Fragment fragment, int tabId) {
        // Builds a throwaway root fragment only to compare classes; fragment must be non-null.
        return fragment.getClass() == rootTabFragment(tabId).getClass();
    }

    /*
    * replace currentFragment and commit it
    */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_bottem_navigation_content, fragment);
        // commitAllowingStateLoss lets the swap go ahead even after the activity state was saved,
        // where commit would throw.
        transaction.commitAllowingStateLoss();
        curFragment = fragment;
    }

    @Override
    public void onOpenToolIntroduction(Tools tool) {
        // A tool opened once loses its new flag, and the change is written to the database.
        if (tool.getIsNew()) {
            tool.setIsNew(false);
            DataBase.getInstance(this).updateTools(tool);
        }
        // Tools with a description open the introduction fragment, which gets the tool id as a
        // string; tools without one start their activity directly.
        if (tool.getDescription().length() > 0) {
            Bundle args = new Bundle();
            args.putString("tool_id", tool.getID() + "");

            Fragment fragment = ToolsIntroductionFragment.newInstance();
            fragment.setArguments(args);
            showFragment(fragment);
        } else {
            IntentManager.startActivityWithBundle(this, tool.getActivityName(), tool.getActivityBundle(), false);
        }

    }

    @Override
    public void AddFragmentToBackStak(Fragment fragment) {
        showFragment(fragment);
    }

    private void initLocale() {
        LocationInfo locale = ConfigPreferences.getLocationConfig(this);
        if (locale == null) {
            ActivityLoader.startSelectLocationTabsActivity(this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int $requestCode, final String[] $permissions, final int[] $grantResults) {
        // When location permission is refused, the user picks a location by hand instead.
        super.onRequestPermissionsResult($requestCode, $permissions, $grantResults);
        switch ($requestCode) {

            case REQUEST_GPS_LOCATION:
                if ($grantResults.length > 0
                        && $grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    ActivityLoader.startSelectLocationTabsActivity(this);
                }
                break;
            case REQUEST_WRITE_SETTING:
                break;
        }
    }

    @Override
    protected void onActivityResult(int $requestCode, int $resultCode, Intent $data) {
        super.onActivityResult($requestCode, $resultCode, $data);
        // request code 1: location settings request
        if ($requestCode == 1) {
            if ($resultCode == Activity.RESULT_CANCELED) {
                getLocation();
            }
            return;
        }
        if ($requestCode == REQUEST_BACK_FROM_INTRO) {
            back();
            return;
        }
    }


    public void getLocation() {
        try {
            // The dialog and location service are created only when the validation call passes.
            if (Validations.gpsEnabledInLocation(this, true, true)) {

                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);

                progressDialog.setMessage(SetTypeFaceForSpannableString.setTypeface(this,
                        this.getString(R.string.detecting_location)));
                progressDialog.show();
                gps = new FusedLocationService(this, this);


                // Dismissing the dialog, by the user or by a found location, stops location
                // updates.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        gps.stopFusedLocation();
                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Hands the fix to the shared handler, stops updates and closes the dialog; cancelling the
        // dialog calls the dismiss listener, which stops updates a second time.
        try {
            LocationChangedHandler.handle(this, location);
            gps.stopFusedLocation();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
