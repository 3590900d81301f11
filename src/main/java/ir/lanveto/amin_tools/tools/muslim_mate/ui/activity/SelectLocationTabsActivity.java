/*
 * Lets the user set the app's location in two ways: country and city spinners filled from the
 * bundled Muslim.db, or a device fix from FusedLocationService once permission and the location
 * setting are in place. Choosing a country reloads the city lists, which stay aligned by index
 * with the city spinner. Saving a city builds an Address and hands both to
 * LocationChangedHandler.save, while a fix goes to LocationChangedHandler.handle. Both paths end
 * in done. The progress dialog and the location service are tied together, so dismissing the
 * dialog stops the service.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationListener;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.app.Constants;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.IOHelper;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.service.FusedLocationService;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.LocationChangedHandler;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.Validations;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Choose the location: a country and city from Muslim.db, or the device's fix. The choice is saved
 * through LocationChangedHandler and the screen closes; opened without IsFromLocationBtn it goes
 * on to the main screen.
 */
public class SelectLocationTabsActivity extends BaseActivity implements LocationListener {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_GPS_LOCATION = 113;

    /**
     * Read once in onCreate; false when the extra is absent, which makes done open the main
     * screen.
     */
    private boolean isFromLocationBtn;
    private Spinner spinnerCountry;
    private Spinner spinnerCity;
    /**
     * countryIds and countryNames are parallel lists indexed by country spinner position, so they
     * are always filled together.
     */
    private final List<Integer> countryIds = new ArrayList<>();
    private final List<String> countryNames = new ArrayList<>();
    /**
     * cityNames and cityLocations are likewise parallel, indexed by city spinner position, and are
     * refilled on every country selection.
     */
    private final List<String> cityNames = new ArrayList<>();
    private final List<LocationInfo> cityLocations = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Kept so the dismiss listener and onLocationChanged can stop updates; each getLocation call
     * replaces it.
     */
    private FusedLocationService gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromLocationBtn = getIntent().getBooleanExtra("IsFromLocationBtn", false);
        ToolbarView toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.color.muslim_mate_location_toolbar);
        toolbarView.setToolbarCenterTitle(getString(R.string.action_location), 0, null);
        spinnerCountry = findViewById(R.id.spinnerCountry);
        spinnerCity = findViewById(R.id.spinnerCity);

        // Runs before the adapter is built because the adapter wraps countryNames itself; a failed
        // load leaves the spinner empty.
        loadCountries();
        spinnerCountry.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, countryNames));
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new adapter is set each time even though cityNames is the same list object, so
                // the spinner redraws its new contents.
                loadCities(countryIds.get(position));
                spinnerCity.setAdapter(new ArrayAdapter<>(SelectLocationTabsActivity.this, android.R.layout.simple_spinner_dropdown_item, cityNames));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btnSaveCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCity();
            }
        });
        findViewById(R.id.btnDetectLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either fine or coarse permission is enough; both are requested only when both
                // are missing.
                if (ActivityCompat.checkSelfPermission(SelectLocationTabsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SelectLocationTabsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SelectLocationTabsActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GPS_LOCATION);
                } else {
                    getLocation();
                }
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_location;
    }

    /**
     * Opens the copy of Muslim.db that SplashActivity makes, copying it first if it is not there.
     */
    private SQLiteDatabase openMuslimDatabase() throws Exception {
        IOHelper.copyDataBase(this, "db/Muslim.db", "Muslim.db");
        // Opened read-only; each loader closes it in its finally block.
        return SQLiteDatabase.openDatabase(Constants.TOOLBOX_DATABASE_PATH_TO_COPY + "Muslim.db", null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    private void loadCountries() {
        SQLiteDatabase database = null;
        try {
            database = openMuslimDatabase();
            // Rows are read in id order, which fixes the spinner order and keeps ids and names at
            // the same index.
            Cursor cursor = database.rawQuery("SELECT id, name FROM countries ORDER BY id", null);
            while (cursor.moveToNext()) {
                countryIds.add(cursor.getInt(0));
                countryNames.add(cursor.getString(1));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // database stays null when opening fails, hence the check.
            if (database != null)
                database.close();
        }
    }

    private void loadCities(int countryId) {
        // Cleared before the database is opened, so a failed load leaves an empty city list rather
        // than the previous country's cities.
        cityNames.clear();
        cityLocations.clear();
        SQLiteDatabase database = null;
        try {
            database = openMuslimDatabase();
            // The country id is bound as a query argument.
            Cursor cursor = database.rawQuery("SELECT name, latitude, longitude, altitude FROM cities WHERE country_id = ? ORDER BY id",
                    new String[]{String.valueOf(countryId)});
            while (cursor.moveToNext()) {
                cityNames.add(cursor.getString(0));
                cityLocations.add(new LocationInfo(cursor.getDouble(1), cursor.getDouble(2), cursor.getDouble(3)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
    }

    private void saveCity() {
        int country = spinnerCountry.getSelectedItemPosition();
        int city = spinnerCity.getSelectedItemPosition();
        // A position is -1 when its spinner has nothing selected; the size check also keeps the
        // city position within the current list.
        if (country < 0 || city < 0 || city >= cityLocations.size())
            return;
        LocationInfo locationInfo = cityLocations.get(city);
        // The Address comes straight from the database row, with the same coordinates as the saved
        // LocationInfo.
        Address address = new Address(Locale.getDefault());
        address.setLocality(cityNames.get(city));
        address.setCountryName(countryNames.get(country));
        address.setLatitude(locationInfo.latitude);
        address.setLongitude(locationInfo.longitude);
        LocationChangedHandler.save(this, locationInfo, address);
        done();
    }

    private void done() {
        if (isFromLocationBtn)
            finish();
        else
            ActivityLoader.startMainAppActivity(this);
    }

    public void getLocation() {
        if (Validations.gpsEnabledInLocation(this, true, true)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.detecting_location));
            progressDialog.show();
            // The service posts any cached fix instead of delivering it from its constructor, so
            // gps is assigned before onLocationChanged uses it.
            gps = new FusedLocationService(this, this);
            // Because the dialog is cancelable, a back press dismisses it and this listener then
            // stops location updates.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    gps.stopFusedLocation();
                }
            });
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is used; later ones are dropped by the service's stopped flag.
        gps.stopFusedLocation();
        // Cancelling fires the dismiss listener, which calls stopFusedLocation a second time; that
        // only repeats the flag set and removals.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
        LocationChangedHandler.handle(this, location);
        done();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: try again (the dialog offers them again while off).
        if (requestCode == Validations.REQUEST_LOCATION_SETTINGS)
            getLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] belongs to ACCESS_COARSE_LOCATION, the first permission in the request;
        // an empty array means the request was interrupted and is handled as a denial.
        if (requestCode == REQUEST_GPS_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getLocation();
            else
                MessageShower.makeLongToast(this, R.string.muslim_mate_location_permission_denied).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here also stops location updates through the dismiss listener, so no fix is
        // handled while the screen is hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }
}
