/*
 * Drives the location picker in Robolectric along three paths and checks what reaches
 * ConfigPreferences and the event bus. The paths are picking a country and city from the spinners,
 * taking a simulated GPS fix, and switching location services off. Before each test the instance
 * registers itself on the default EventBus, so onEvent stores the GetLocationEnd event the screen
 * posts in locationEnd. After each test it unregisters. The saved coordinates are read back
 * through assertLocation, and the open helper starts the picker the way ActivityLoader does from
 * another screen.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.LocationChangedHandler;

import java.util.Locale;

/**
 * Robolectric applies shadows only to instrumented classes, so the EventBus package is listed here
 * for the AppTestSupport shadow to take effect on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event", shadows = AppTestSupport.SubscriberMethodOnArt.class)
public class SelectLocationTabsActivityTest {
    /**
     * The application context, shared by the ConfigPreferences reads and the
     * LocationChangedHandler.save seeding call.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Its shadow switches location services off in one test and delivers the simulated fix in
     * another.
     */
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    /**
     * The last GetLocationEnd event caught, or null if none has arrived; the location-off test
     * relies on it staying null.
     */
    private Events.GetLocationEnd locationEnd;

    @Before
    public void setUp() {
        // Registration has to happen before any activity starts, or the event posted when the
        // location is saved would be missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives a single test, so leaving this instance registered would let a
        // later test's events reach it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Found by the onEvent name that this EventBus package uses for subscribers; each event
     * overwrites the last one, so only the latest is checked.
     */
    public void onEvent(Events.GetLocationEnd event) {
        locationEnd = event;
    }

    @Test
    public void theMainScreenAsksForALocationAndSavesTheCityChosenFromTheList() throws Exception {
        // With no location saved yet, opening the main screen starts the picker, and that intent
        // must carry IsFromLocationBtn set to true.
        Intent prompt = shadowOf(AppTestSupport.openMain()).getNextStartedActivity();
        assertTrue(prompt.getBooleanExtra("IsFromLocationBtn", false));
        // The recorded intent is launched as a real activity so its spinners and buttons can be
        // driven.
        Activity activity = AppTestSupport.start(prompt).get();
        ((Spinner) activity.findViewById(R.id.spinnerCountry)).setSelection(1);
        // Running the main looper lets the country selection be handled before the city spinner is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) activity.findViewById(R.id.spinnerCity)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Saving with country 1 and city 1 chosen should store exactly the coordinates and the
        // altitude of 60 asserted below.
        activity.findViewById(R.id.btnSaveCity).performClick();

        assertLocation(32.0259, 44.3462, 60);
        assertEquals("نجف", UiUtils.getCityName());
        assertEquals("عراق", UiUtils.getCountryName());
        assertTrue(locationEnd.getGetLocation());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDevicesFixReplacesTheCity() throws Exception {
        // Seeds an earlier saved location that has a city name, so the test can show the name is
        // gone after detection.
        Address earlier = new Address(Locale.getDefault());
        earlier.setLocality("نجف");
        LocationChangedHandler.save(context, new LocationInfo(32.0259, 44.3462, 60), earlier);
        // Clears anything caught while seeding, so the assertion below sees only what the detect
        // flow posts.
        locationEnd = null;
        // Granted ahead of the click so the detect flow can go on to the location manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = open();
        activity.findViewById(R.id.btnDetectLocation).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.2605);
        fix.setLongitude(59.6168);
        fix.setAltitude(995);
        fix.setTime(System.currentTimeMillis());
        // Hands the fix to listeners registered on the shadow manager; the idle that follows runs
        // the main-thread work it triggers.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // The altitude of 995 comes from the fix itself, so a saved value of 995 shows the fix
        // rather than the seed was stored.
        assertLocation(36.2605, 59.6168, 995);
        // The geocoder knows no address here: no city of an earlier location is left.
        assertNull(UiUtils.getCityName());
        assertTrue(locationEnd.getGetLocation());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withLocationOffTheSettingsAreOfferedAndNothingIsSaved() throws Exception {
        // With permission granted, the flow gets as far as the location-enabled check, which then
        // fails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setLocationEnabled(false);
        Activity activity = open();
        activity.findViewById(R.id.btnDetectLocation).performClick();
        // The prompt is the latest dialog shown, and its message must be the location-off string.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.muslim_mate_location_off), shadowOf(dialog).getMessage().toString());
        // The positive button leads to the system location settings being started for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The next activity started for result carries the settings action and request code
        // checked below.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);
        // Declining to proceed must leave ConfigPreferences without a location and post no event.
        assertNull(ConfigPreferences.getLocationConfig(context));
        assertNull(locationEnd);
    }

    /** As Settings, the calendar and the tools open it. */
    private Activity open() throws Exception {
        // A bare Activity serves as the caller; ActivityLoader starts the picker from it and the
        // shadow keeps the intent to launch.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLoader.startSelectLocationTabsActivity(caller);
        return AppTestSupport.start(shadowOf(caller).getNextStartedActivity()).get();
    }

    /**
     * Throws NullPointerException if nothing was saved; the 1e-9 tolerance means each value must
     * come back essentially unchanged.
     */
    private void assertLocation(double latitude, double longitude, double altitude) {
        LocationInfo saved = ConfigPreferences.getLocationConfig(context);
        assertEquals(latitude, saved.latitude, 1e-9);
        assertEquals(longitude, saved.longitude, 1e-9);
        assertEquals(altitude, saved.altitude, 1e-9);
    }
}
