/*
 * Shows weather information in a fragment and gets the device location it depends on. On creation
 * it builds the toolbar, asks for a location only if none is stored yet, and shows a
 * WeatherFragment. A location request goes from the permission check to getLocation, which shows a
 * cancelable progress dialog and starts FusedLocationService with this activity as listener.
 * onLocationChanged passes the fix to LocationChangedHandler and stops the updates. Fragments
 * shown later push the current one onto the base class back stack under curTabId, which is kept
 * across recreation through the saved state bundle.
 */
package ir.lanveto.amin_tools.tools.weather;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.LocationListener;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.interfaces.AddFragmentToBackStak;
import ir.lanveto.amin_tools.pub.interfaces.onToolIntroduction;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.SetTypeFaceForSpannableString;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.service.FusedLocationService;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.fragments.WeatherFragment;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.LocationChangedHandler;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.Validations;

public class WeatherActivity extends BaseActivity implements AddFragmentToBackStak, onToolIntroduction, LocationListener {
    /**
     * Bundle key under which curTabId is saved and restored.
     */
    private static final String STATE_CURRENT_TAB_ID = "current_tab_id";
    /**
     * Sent with requestPermissions and matched in onRequestPermissionsResult; results for any
     * other code fall through the switch untouched.
     */
    private static final int REQUEST_GPS_LOCATION = 113;
    /**
     * A new dialog is made on each getLocation call; its dismiss listener stops gps, so closing
     * the dialog in any way ends location updates.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned only in getLocation, just before the dialog's dismiss listener that uses it is
     * attached.
     */
    private FusedLocationService gps;
    private Fragment curFragment;
    /**
     * Only assigned from restored state in this class, so it is 0 on a fresh start; it is the key
     * used when the current fragment is pushed.
     */
    private int curTabId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();
        // Passing true skips the lookup when ConfigPreferences already holds a location, so the
        // permission prompt or progress dialog appears only when no location is stored.
        initLocale(true);
        Fragment fragment = new WeatherFragment();
        // curFragment is still null here, so this first call pushes nothing onto the back stack.
        showFragment(fragment);
    }

    private void initToolbar() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.color.weather_toolbar);
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.tools_weather_toolbar_title), 0, null);
        toolbarView.setToolbarItemLeft1(UiUtils.isRTLLang() ? R.mipmap.ic_question_rtl : R.mipmap.ic_question_ltr, getString(R.string.tools_weather_message_ic_question), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the Tools record registered for this activity's class name with no
                // bundle, which is then shown in the introduction dialog.
                final Tools tools = DataBase.getInstance(WeatherActivity.this).getToolsFromActNameAndBundle(WeatherActivity.class.getName(), null);
                onOpenToolIntroduction(tools);
            }
        });

        toolbarView.setToolbarItemRight1(R.mipmap.ic_location, getResources().getString(R.string.action_location), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false forces a new lookup even when a location is already stored.
                initLocale(false);
            }
        });
    }

    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    /**
     * With shouldAdd false the current fragment is replaced without being saved to the back stack.
     */
    public void showFragment(Fragment fragment, boolean shouldAdd) {
        if (curFragment != null && shouldAdd) {
            pushFragmentToBackStack(curTabId, curFragment);
        }
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content, fragment);
        // Allowing state loss lets the replace run even after the state has been saved, at the
        // cost of the change being lost if the activity is recreated; curFragment is updated at
        // once although the commit runs later.
        transaction.commitAllowingStateLoss();

        curFragment = fragment;
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // After recreation the fragment manager has restored whatever sat in R.id.content, so
        // curFragment is read back from there.
        curFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        curTabId = state.getInt(STATE_CURRENT_TAB_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the value is part of the bundle the framework stores.
        outState.putInt(STATE_CURRENT_TAB_ID, curTabId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void AddFragmentToBackStak(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_weather;
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog also stops location updates through its dismiss listener.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onOpenToolIntroduction(Tools tools) {
        UiUtils.showItroductonDialog(this, tools);
    }

    // When onlyIfMissing is set, the location is only requested if none has been stored yet
    private void initLocale(boolean onlyIfMissing) {
        if (ConfigPreferences.getLocationConfig(this) == null || !onlyIfMissing) {
            // Permissions are requested only when neither fine nor coarse is granted; holding
            // either one is enough to go straight to getLocation.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GPS_LOCATION);
            } else {
                getLocation();
            }
        }
    }

    public void getLocation() {
        try {
            // When this check fails, no dialog is shown and no location service is started.
            if (Validations.gpsEnabledInLocation(this, true, true)) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(SetTypeFaceForSpannableString.setTypeface(this, getString(R.string.detecting_location)));

                progressDialog.show();

                gps = new FusedLocationService(this, this);

                // setCancelable(true) means a back press cancels the dialog, which also dismisses
                // it, so this listener stops gps in that case too.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dia) {
                        gps.stopFusedLocation();
                    }
                });

            }
        } catch (Exception ex) {
            // Any failure while starting the lookup is only printed; the user gets no message.
            ex.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // The fix is handled before updates stop; cancelling the dialog afterwards also fires
            // its dismiss listener, so stopFusedLocation runs a second time.
            LocationChangedHandler.handle(this, location);
            gps.stopFusedLocation();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled: a cancelled result with that code retries getLocation.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                getLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GPS_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    ActivityLoader.startSelectLocationTabsActivity(this);
                }
            }
        }

    }
}
