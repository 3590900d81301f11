/*
 * Checks the prayer-times screen and the home card with the default zone fixed, comparing what
 * they show against PrayTimesCalculator run by the test for the same day, place and method. The
 * first test seeds a location, a method, and a holiday and an act for today, then starts the main
 * activity after the splash and reads the card. It then clicks through to PrayTimesActivity to
 * check the times, dates, city and countdown header. Two tests answer the location permission
 * request, one granting and one denying. The last builds a zone where the day's times have all
 * passed and expects a countdown to tomorrow's Fajr.
 */
package ir.lanveto.amin_tools.tools.azan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Clock;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Coordinate;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTime;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTimesCalculator;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTimesCalculator.CalculationMethod;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.SelectLocationTabsActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.LocationChangedHandler;

/**
 * The prayer-times screen and the home card: today's eight times by the chosen method, the three
 * dates with weekday and city, the next time with its countdown, and the location they need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event", shadows = AppTestSupport.SubscriberMethodOnArt.class)
public class PrayTimesActivityTest {

    /**
     * Shared by saveTehran and by the expected calculations, so the screen and the test compute
     * from the same point.
     */
    private static final Coordinate TEHRAN = new Coordinate(35.6892, 51.3890, 0);
    /** The eight rows of the screen and of the home card, in the day's order. */
    private static final PrayTime[] TIMES = {PrayTime.FAJR, PrayTime.SUNRISE, PrayTime.DHUHR, PrayTime.ASR,
            PrayTime.SUNSET, PrayTime.MAGHRIB, PrayTime.ISHA, PrayTime.MIDNIGHT};
    /**
     * Entries at the same index in TIMES, TIME_TEXTS, HEADERS, CARD_ITEMS and NAMES belong to one
     * prayer, so a single index such as nextTime's result walks all five arrays.
     */
    private static final int[] TIME_TEXTS = {R.id.txtTimeFajr, R.id.txtTimeToloo, R.id.txtTimeZuhr, R.id.txtTimeAsr,
            R.id.txtTimeGhoroob, R.id.txtTimeMaghreb, R.id.txtTimeEsha, R.id.txtTimeNimeShab};
    /**
     * A header is shown only for the next time; index 0, ptv1, is the Fajr header, which also
     * serves after the day's last time.
     */
    private static final int[] HEADERS = {R.id.ptv1, R.id.ptv2, R.id.ptv3, R.id.ptv4, R.id.ptv5, R.id.ptv6, R.id.ptv7, R.id.ptv8};
    private static final int[] CARD_ITEMS = {R.id.itemFAJR, R.id.itemSUNRISE, R.id.itemDHUHR, R.id.itemASR,
            R.id.itemSUNSET, R.id.itemMAGHRIB, R.id.itemISHA, R.id.itemMIDNIGHT};
    private static final int[] NAMES = {R.string.azan_1_sobh, R.string.azan_2_toloo, R.string.azan_3_zohr, R.string.azan_4_asr,
            R.string.azan_5_ghoroob, R.string.azan_6_maghreb, R.string.azan_7_isha, R.string.azan_8_nimeh};

    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone defaultZone = TimeZone.getDefault();
    /**
     * Filled by open and by the home-card test, so tearDown can take every started screen through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Expected times and minuteOfDay use the default zone, so it is set to Tehran's to agree
        // with the saved location; the last test replaces it once more.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    @After
    public void tearDown() {
        // Stops the screens' timers.
        for (ActivityController<?> controller : controllers)
            controller.pause().stop().destroy();
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void theHomeCardAndTheTilesScreenShowTodaysTimesDatesAndTheNextTimesCountdown() throws Exception {
        saveTehran();
        LocalDate today = LocalDate.now();
        HijrahDate islamicToday = HijrahDate.from(today);
        int[] persianToday = AppTestSupport.persianDate(today);
        // Today's Persian month and day go into a holiday event and today's Hijri day and month
        // into an act, so the card must show both titles; Jafari is also the method used for the
        // expected times.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("PrayTimeMethod", "Jafari")
                .putString("calendar_events", "[{\"type\":\"persian\",\"month\":" + persianToday[1] + ",\"day\":"
                        + persianToday[2] + ",\"title\":\"Test holiday\",\"holiday\":true}]")
                .putString("calendar_acts", "[{\"day\":" + islamicToday.get(ChronoField.DAY_OF_MONTH) + ",\"month\":"
                        + islamicToday.get(ChronoField.MONTH_OF_YEAR) + ",\"title\":\"Test act\"}]")
                .commit();
        Utils utils = Utils.getInstance(context);
        Map<PrayTime, Clock> times = new PrayTimesCalculator(CalculationMethod.Jafari).calculate(new Date(), TEHRAN);
        int next = nextTime(times);

        AppTestSupport.launchSplash();
        // The second launchSplash returns the intent the splash hands on, which is started as the
        // main activity and kept for tearDown.
        ActivityController<Activity> main = AppTestSupport.start(AppTestSupport.launchSplash());
        controllers.add(main);
        View card = ((ViewGroup) main.get().findViewById(R.id.lnHomeAzanShowView)).getChildAt(0);
        // The card fills its times asynchronously, so the test waits up to 5 s until the midnight
        // row, the last of the eight, has text.
        AppTestSupport.waitFor(() -> text(card.findViewById(R.id.itemMIDNIGHT), R.id.txtTime).length() > 0, 5000);
        for (int i = 0; i < TIMES.length; i++) {
            View item = card.findViewById(CARD_ITEMS[i]);
            assertEquals(utils.getPersianFormattedClock(times.get(TIMES[i])), text(item, R.id.txtTime));
            // Only the next time's row shows its circle marker; every other row must have it not
            // visible.
            assertEquals(i == next, item.findViewById(R.id.flCircle).getVisibility() == View.VISIBLE);
        }
        // getDayOfWeek runs from 1 (Monday) to 7 (Sunday); adding 1 modulo 7 maps Saturday 6 to 0,
        // Sunday 7 to 1 and Friday 5 to 6.
        String weekDay = context.getResources().getStringArray(R.array.calendar_week_days)[(today.getDayOfWeek().getValue() + 1) % 7]; // Saturday first
        String persianDate = date(utils, persianToday[2], R.array.calendar_persian_months, persianToday[1], persianToday[0]);
        assertEquals("\u200f" + weekDay + " " + persianDate, text(card, R.id.txtDate1));
        // The second line is the Hijri date and then the civil date, each yyyy/MM/dd with padded
        // month and day and passed through formatNumber as a whole, for example 1445/09/01 -
        // 2024/03/11.
        assertEquals("\u200f" + utils.formatNumber(String.format(Locale.US, "%d/%02d/%02d - %d/%02d/%02d",
                islamicToday.get(ChronoField.YEAR), islamicToday.get(ChronoField.MONTH_OF_YEAR), islamicToday.get(ChronoField.DAY_OF_MONTH),
                today.getYear(), today.getMonthValue(), today.getDayOfMonth())), text(card, R.id.txtDate2));
        assertEquals("Test holiday", text(card, R.id.txtHoliday));
        assertEquals("Test act", text(card, R.id.txtActs));

        // imgOughat starts PrayTimesActivity; its intent is taken from the main activity's queue
        // and opened in a controller of its own.
        main.get().findViewById(R.id.imgOughat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = open(startedActivity(main.get(), PrayTimesActivity.class));
        for (int i = 0; i < TIMES.length; i++)
            assertEquals(utils.getPersianFormattedClock(times.get(TIMES[i])), text(activity, TIME_TEXTS[i]));
        View header = activity.findViewById(HEADERS[next]);
        assertEquals(View.VISIBLE, header.getVisibility());
        Clock nextClock = times.get(TIMES[next]);
        // The header's next-time line is the prayer's name, a space and its HH:mm, with the whole
        // string passed through formatNumber.
        assertEquals(utils.formatNumber(activity.getString(NAMES[next]) + String.format(Locale.US, " %02d:%02d",
                nextClock.getHour(), nextClock.getMinute())), text(header, R.id.txtNowSalat));
        // Only the Shamsi line has a space on each side; the Hijri and civil lines do not.
        assertEquals(" " + persianDate + " ", text(header, R.id.txtDateShamsi));
        assertEquals(date(utils, islamicToday.get(ChronoField.DAY_OF_MONTH), R.array.calendar_islamic_months,
                islamicToday.get(ChronoField.MONTH_OF_YEAR), islamicToday.get(ChronoField.YEAR)), text(header, R.id.txtDateGhamari));
        assertEquals(date(utils, today.getDayOfMonth(), R.array.calendar_civil_months, today.getMonthValue(), today.getYear()),
                text(header, R.id.txtDateMiladi));
        assertEquals(weekDay, text(header, R.id.txtWeekDay));
        // City and country come from the Address that saveTehran stored.
        assertEquals("Tehran", text(header, R.id.txtCity));
        assertEquals("Iran", text(header, R.id.txtCountry));
        // The countdown targets tomorrow only when the next time is Fajr and today's Fajr is
        // already at or before the current minute, which is the case when nextTime fell through to
        // 0.
        assertCountdown(header, nextClock, next == 0 && nextClock.getInt() <= minuteOfDay());
    }

    @Test
    public void withNoSavedLocationTheScreenAsksForAFixSavesItAndShowsItsTimes() throws Exception {
        // Location services and the GPS provider are enabled so that, once permission is granted,
        // the screen can register for updates and show its progress dialog.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With no location saved in this test, the screen asks for location permission when it
        // starts.
        PrayTimesActivity activity = open(new Intent(context, PrayTimesActivity.class));
        grantLocation(activity, true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(TEHRAN.getLatitude());
        fix.setLongitude(TEHRAN.getLongitude());
        fix.setTime(System.currentTimeMillis());
        // The Tehran fix reaches the registered listener; after idling, the screen must have saved
        // it, closed the progress dialog and stopped listening.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        LocationInfo saved = ConfigPreferences.getLocationConfig(context);
        assertEquals(TEHRAN.getLatitude(), saved.latitude, 1e-9);
        assertEquals(TEHRAN.getLongitude(), saved.longitude, 1e-9);
        assertFalse(progress.isShowing());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // No PrayTimeMethod is stored in this test, so the shown times are compared with the
        // Tehran method.
        Map<PrayTime, Clock> times = new PrayTimesCalculator(CalculationMethod.Tehran).calculate(new Date(), TEHRAN);
        Utils utils = Utils.getInstance(context);
        for (int i = 0; i < TIMES.length; i++)
            assertEquals(utils.getPersianFormattedClock(times.get(TIMES[i])), text(activity, TIME_TEXTS[i]));
    }

    @Test
    public void aDeniedLocationPermissionOpensTheLocationChoice() throws Exception {
        PrayTimesActivity activity = open(new Intent(context, PrayTimesActivity.class));
        // A denial must start SelectLocationTabsActivity with IsFromLocationBtn set to true.
        grantLocation(activity, false);
        Intent started = startedActivity(activity, SelectLocationTabsActivity.class);
        assertTrue(started.getBooleanExtra("IsFromLocationBtn", false));
    }

    @Test
    public void afterTheDaysLastTimeTheCountdownRunsToTomorrowsFajr() throws Exception {
        // A zone where it is now 23:00, at a longitude whose sun is an hour behind the clock:
        // Isha has passed and midnight falls after 00:00.
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 1440);
        // The offset in minutes makes local time 23:00, folded into -720..719: at 05:30 UTC (330),
        // 1380 - 330 + 720 = 1770, floorMod gives 330 and minus 720 gives -390, that is UTC-6:30,
        // and 05:30 - 6:30 is 23:00.
        int offset = Math.floorMod(23 * 60 - utcMinute + 720, 1440) - 720;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "Test"));
        // Solar time shifts four minutes per degree, so the longitude is the offset less an hour,
        // divided by 4 and wrapped to -180..179; for -390 that is -450 / 4 = -112 in integer
        // division, 112 degrees west.
        double longitude = Math.floorMod((offset - 60) / 4 + 180, 360) - 180;
        Coordinate place = new Coordinate(35.7, longitude, 0);
        // No Address is saved here; only the header and its countdown are checked.
        LocationChangedHandler.save(context, new LocationInfo(place.getLatitude(), place.getLongitude(), 0), null);
        Map<PrayTime, Clock> times = new PrayTimesCalculator(CalculationMethod.Tehran).calculate(new Date(), place);
        // Guards the built setup: Isha must already be past and midnight must fall within the
        // first two hours after 00:00, so every time lies behind and the next one is tomorrow's
        // Fajr.
        assertTrue(times.get(PrayTime.ISHA).getInt() < minuteOfDay() && times.get(PrayTime.MIDNIGHT).getInt() < 120);

        PrayTimesActivity activity = open(new Intent(context, PrayTimesActivity.class));
        View header = activity.findViewById(R.id.ptv1);
        assertEquals(View.VISIBLE, header.getVisibility());
        // ptv1 is the Fajr header; with all of today's times past, it must be visible and count
        // down to tomorrow's Fajr.
        assertCountdown(header, times.get(PrayTime.FAJR), true);
    }

    private void saveTehran() {
        Address address = new Address(Locale.getDefault());
        address.setLocality("Tehran");
        address.setCountryName("Iran");
        LocationChangedHandler.save(context, new LocationInfo(TEHRAN.getLatitude(), TEHRAN.getLongitude(), 0), address);
    }

    /**
     * Starts the intent through AppTestSupport and records the controller for tearDown; T is
     * unchecked, so a wrong type fails only where the caller assigns the result.
     */
    private <T extends Activity> T open(Intent intent) throws Exception {
        ActivityController<T> controller = AppTestSupport.start(intent);
        controllers.add(controller);
        return controller.get();
    }

    /** Answers the screen's location permission request as the user would. */
    private void grantLocation(Activity activity, boolean granted) {
        // The screen must have asked with request code 113 and included fine location; the result
        // is passed straight to the activity with two identical answers, after the permissions are
        // granted in the shadow application so the screen's own later checks also pass.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(113, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        int answer = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(113, request.requestedPermissions, new int[]{answer, answer});
        // Idling runs whatever the screen posted in response to the answer, such as showing the
        // dialog or starting another screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first time still to come today, in the screen's order; Fajr (tomorrow's) after the last. */
    private static int nextTime(Map<PrayTime, Clock> times) {
        // Compares whole minutes, so a time equal to the current minute counts as passed: at
        // 04:30, a Fajr of 04:30 makes sunrise the next time.
        for (int i = 0; i < TIMES.length; i++)
            if (times.get(TIMES[i]).getInt() > minuteOfDay())
                return i;
        return 0;
    }

    /**
     * The current minute of the day in the default zone; 13:05 gives 785.
     */
    private static int minuteOfDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /** The countdown, once its timer has ticked, shows the time left until the clock (tomorrow's if said). */
    private static void assertCountdown(View header, Clock clock, boolean tomorrow) throws Exception {
        // Waits in real time so the screen's timer has ticked at least once, then idles the looper
        // to run the update it posted.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, header.findViewById(R.id.lnTimer).getVisibility());
        // The shown H:M:S may use Persian or Arabic digits, so latin maps them back before summing
        // to seconds; 01:02:03 gives 3723.
        String[] parts = latin(text(header, R.id.txtNowTime)).split(":");
        long shown = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
        // The target is today at the clock's hour and minute, moved a day ahead when tomorrow is
        // set; the 3-second tolerance covers the sleep and the truncation to whole seconds.
        Calendar target = Calendar.getInstance();
        target.set(Calendar.HOUR_OF_DAY, clock.getHour());
        target.set(Calendar.MINUTE, clock.getMinute());
        target.set(Calendar.SECOND, 0);
        if (tomorrow)
            target.add(Calendar.DAY_OF_MONTH, 1);
        long left = (target.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        assertTrue("shown " + shown + " s, left " + left + " s", Math.abs(shown - left) <= 3);
    }

    private static Intent startedActivity(Activity from, Class<?> type) {
        Intent intent;
        // Drains the started-activity queue in order, consuming intents that have no component or
        // name another class, and fails if none matches.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null)
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                return intent;
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /**
     * Builds "day monthName year" with formatted numbers, taking the month name one-based from the
     * given array; day 21, month 12, year 1402 with calendar_persian_months uses the twelfth name.
     */
    private String date(Utils utils, int day, int months, int month, int year) {
        return utils.formatNumber(String.valueOf(day)) + " " + context.getResources().getStringArray(months)[month - 1]
                + " " + utils.formatNumber(String.valueOf(year));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Fails the test instead of returning null when the id is not found under the parent.
     */
    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    /**
     * Maps Extended Arabic-Indic digits (U+06F0 to U+06F9) and Arabic-Indic digits (U+0660 to
     * U+0669) to ASCII digits by offset, and leaves other characters, such as the colons,
     * unchanged.
     */
    private static String latin(String digits) {
        StringBuilder latin = new StringBuilder();
        for (char c : digits.toCharArray())
            latin.append(c >= '\u06F0' && c <= '\u06F9' ? (char) ('0' + c - '\u06F0')
                    : c >= '\u0660' && c <= '\u0669' ? (char) ('0' + c - '\u0660') : c);
        return latin.toString();
    }
}
