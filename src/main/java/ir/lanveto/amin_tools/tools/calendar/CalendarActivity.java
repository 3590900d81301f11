/*
 * Hosts the calendar screen: it shows a CalendarFragment in R.id.content and, on creation, checks
 * for app updates, calls Utils.stopPlayAzan and fetches the location when none is stored.
 * Navigation uses showFragment, which pushes the current fragment with curTabId onto the inherited
 * back stack, and onBackPressed, which pops it through backTo. If the stack is empty and the
 * activity was opened with the "CalendarFromNotif" extra set, Back starts the main app activity
 * instead of the default handling. Location flows from initLocale to a permission request or
 * getLocation, then to onLocationChanged, which feeds LocationChangedHandler. An EventBus
 * subscriber, live between onStart and onStop, can force a new lookup.
 */
package ir.lanveto.amin_tools.tools.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.LocationListener;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.interfaces.AddFragmentToBackStak;
import ir.lanveto.amin_tools.pub.interfaces.onToolIntroduction;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.SetTypeFaceForSpannableString;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.utils.UpdateManager;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.service.FusedLocationService;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.LocationChangedHandler;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.Validations;

import java.util.List;

public class CalendarActivity extends BaseActivity implements AddFragmentToBackStak, onToolIntroduction, LocationListener {
    /**
     * Request code that onRequestPermissionsResult matches to know the result is for this
     * activity.
     */
    private static final int REQUEST_GPS_LOCATION = 113;
    private final static String STATE_CURRENT_TAB_ID = "current_tab_id";
    private Activity context;
    private ProgressDialog progressDialog;
    /**
     * Null until the first replaceFragment, so the first showFragment pushes nothing.
     */
    private Fragment curFragment;
    private FusedLocationService gps;
    /**
     * Stays 0 unless backTo or a restored bundle sets it; it is stored with every pushed entry.
     */
    private int curTabId;
    /**
     * Changes only what Back does once the fragment stack is empty.
     */
    private boolean isComeFromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.freeRom();
        context = this;
        Bundle bundle = getIntent().getExtras();
        // If the extra is missing, the flag stays false and Back behaves normally.
        if (bundle != null && bundle.containsKey("CalendarFromNotif")) {
            isComeFromNotification = bundle.getBoolean("CalendarFromNotif");
        }
        initLocale(true);
        showFragment(new CalendarFragment());
        checkUpdateApp();
        UiUtils.DialogCheckBattery(this);
        // Runs on every creation, including recreation after a configuration change.
        Utils.stopPlayAzan(this);
    }

    private void checkUpdateApp() {
        // Passes four false flags straight through to UpdateManager.checkUpdate.
        UpdateManager.checkUpdate(CalendarActivity.this, false, false, false, false);
    }

    /**
     * Returns the first CalendarFragment the fragment manager holds. If there is none it falls
     * back to curFragment, which can be null or a fragment of another type, so callers must check
     * before casting.
     */
    public Fragment getCalendarFragment() {
        List<Fragment> allFragment = getSupportFragmentManager().getFragments();
        if (allFragment != null && allFragment.size() > 0) {
            for (int i = 0; i < allFragment.size(); i++) {
                if (allFragment.get(i) instanceof CalendarFragment) {
                    return allFragment.get(i);
                }
            }
        }
        return curFragment;
    }

    private void initLocale(boolean checkConfig) {
        // checkConfig false skips the stored-config check. The permission prompt appears only when
        // both fine and coarse are denied.
        if (ConfigPreferences.getLocationConfig(this) == null || !checkConfig) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                ActivityCompat.requestPermissions(this, permissions, REQUEST_GPS_LOCATION);
            } else
                getLocation();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_calendar;
    }

    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    /**
     * Push happens before the replace, so the stack holds the fragment being left, not the one
     * being shown.
     */
    public void showFragment(final Fragment fragment, boolean addToBackStack) {
        if (curFragment != null && addToBackStack) {
            pushFragmentToBackStack(curTabId, curFragment);
        }
        replaceFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null)
            if (progressDialog.isShowing()) progressDialog.cancel();

        // Null once every pushed fragment has been popped.
        Pair<Integer, Fragment> entry = popFragmentFromBackStack();
        if (entry != null) {
            backTo(entry.first, entry.second);
        } else {
            if (isComeFromNotification) {
                // super.onBackPressed is not called on this path, so the activity is not finished
                // here.
                ActivityLoader.startMainAppActivity(this);
            } else
                super.onBackPressed();
        }

    }

    private void backTo(int tabId, Fragment fragment) {
        if (tabId != curTabId) {
            curTabId = tabId;
        }
        // Not pushed, so the stack keeps shrinking. executePendingTransactions makes the swap take
        // effect before Back returns.
        replaceFragment(fragment);
        getSupportFragmentManager().executePendingTransactions();
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment);
        // Tolerates commits after state is saved, but such a commit may be lost if the activity is
        // recreated.
        ft.commitAllowingStateLoss();
        curFragment = fragment;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Recovers curFragment from the restored fragment manager, since only the tab id is saved.
        curFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        curTabId = savedInstanceState.getInt(STATE_CURRENT_TAB_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB_ID, curTabId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void AddFragmentToBackStak(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void onOpenToolIntroduction(Tools tool) {
        UiUtils.showItroductonDialog(this, tool);
    }

    /**
     * EventBus 2 delivers to methods named onEvent. The body posts to the UI thread because
     * initLocale may show dialogs.
     */
    private Object RequestToGetLocation = new Object() {
        public void onEvent(Events.RequestToGetLocation getLocation) {
            if (getLocation.getGetLocation()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        initLocale(false);
                    }
                });
            }
        }
    };

    public void getLocation() {
        try {
            // A false result from gpsEnabledInLocation means no dialog and no location service.
            if (Validations.gpsEnabledInLocation(this, true, true)) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(SetTypeFaceForSpannableString.setTypeface(this, getString(R.string.detecting_location)));
                progressDialog.show();
                // Same object as context and listener, so fixes arrive in onLocationChanged below.
                gps = new FusedLocationService(this, this);
                // Set after gps is assigned, so every dismissal path stops location updates.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        gps.stopFusedLocation();
                    }
                });
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(@Nullable Location location) {
        if (location != null) {
            try {
                LocationChangedHandler.handle(this, location);
                gps.stopFusedLocation();
                if (progressDialog != null)
                    if (progressDialog.isShowing()) progressDialog.cancel();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for request code 1 retries getLocation; other codes are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_CANCELED) {
                    getLocation();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GPS_LOCATION) {
            // Index 0 is the coarse permission, the first one requested. An empty result, such as
            // an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                ActivityLoader.startSelectLocationTabsActivity(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the subscriber registered in onStart. Cancelling the dialog stops location
        // updates through its dismiss listener.
        EventBus.getDefault().unregister(RequestToGetLocation);
        if (progressDialog != null)
            if (progressDialog.isShowing()) progressDialog.cancel();

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(RequestToGetLocation);
    }
}
