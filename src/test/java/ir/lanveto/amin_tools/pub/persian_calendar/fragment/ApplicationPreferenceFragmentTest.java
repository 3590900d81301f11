/*
 * Opens ApplicationPreferenceFragment inside PrayTimesActivity and drives its preferences through
 * their dialogs and clicks. It then checks the values Utils reads back, the activities and file
 * picker the items start, and what leaving the screen schedules. The first test chains the dialog
 * saves, presses back, and inspects the unique works named athan_<PRAYER> in WorkManager and the
 * ghamar alarms in DataBase. The second checks that the device-athan item is enabled only once a
 * location is saved, then checks the picker's result and the no-internet toast. Every test pins
 * the default zone to Asia/Tehran in setUp and restores it in tearDown.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.AthanBugSolutionActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Coordinate;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTime;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTimesCalculator;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.tools.azan.PrayTimesActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.SelectLocationTabsActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.LocationChangedHandler;

/**
 * The calendar and athan settings, opened from the prayer-times screen: the five preference
 * dialogs save what Utils reads, the items open their screens and pick the athan file, and leaving
 * re-arms the athan work and the moon-in-Scorpio alarms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event",
        shadows = {AppTestSupport.SubscriberMethodOnArt.class, AppTestSupport.ViewToast.class})
public class ApplicationPreferenceFragmentTest {

    // The one coordinate used both as the saved location and for recomputing Fajr; its altitude of
    // 0 matches the LocationInfo that saveTehran saves.
    private static final Coordinate TEHRAN = new Coordinate(35.6892, 51.3890, 0);

    private final Context context = RuntimeEnvironment.getApplication();
    // Captured at construction, before setUp changes it, so tearDown can put back the zone that
    // other test classes expect.
    private final TimeZone defaultZone = TimeZone.getDefault();
    private FragmentActivity activity;
    private ApplicationPreferenceFragment settings;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetWorkManager();
        // Calendar.getInstance() below uses the default zone, so pinning it to Tehran makes the
        // hour and minute read from the work's millis comparable with the calculator's local
        // times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void theDialogsSaveWhatUtilsReadsAndLeavingReArmsTheAthanAndTheMoonAlarms() throws Exception {
        saveTehran();
        LocalDate today = LocalDate.now();
        // Two consecutive moon-in-Scorpio days, 3 and 4 days ahead, stored as the calendar_events
        // JSON array before the settings open. The alarms expected later start on the first of
        // them and end on the day after the second.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("calendar_events",
                "[" + moonInScorpion(today.plusDays(3)) + "," + moonInScorpion(today.plusDays(4)) + "]").commit();
        openSettings();

        Dialog prayers = openDialog("AthanAlarm");
        ListView list = ((AlertDialog) prayers).getListView();
        // The two clicks toggle Fajr and Maghrib; after leaving, works are expected for both and
        // none for Asr.
        list.performItemClick(list.getChildAt(0), 0, 0); // Fajr
        list.performItemClick(list.getChildAt(3), 3, 3); // Maghrib
        ok(prayers);
        Dialog gap = openDialog("AthanGap");
        ((EditText) gap.findViewById(android.R.id.edit)).setText("5");
        ok(gap);
        Dialog volume = openDialog("AthanVolume");
        // find walks the dialog's decor view and takes its first SeekBar, because no id is used to
        // reach it here.
        find(volume.getWindow().getDecorView(), SeekBar.class).setProgress(3);
        ok(volume);
        Dialog size = openDialog("CalNotifSizeTitle");
        // Progress 12 on the bar is read back as 20 from getCalNotifSizeTitle below, so the bar's
        // scale does not equal the stored size.
        find(size.getWindow().getDecorView(), SeekBar.class).setProgress(12);
        ok(size);
        choose("PrayTimeMethod", 1); // Jafari
        choose("islamicOffset", 1); // a day behind
        // NotifyGhamar is toggled by one click; it must be on, as asserted below, for leaving to
        // create the moon alarms.
        settings.findPreference("NotifyGhamar").performClick();

        Utils utils = Utils.getInstance(context);
        assertEquals(3, utils.getAthanVolume());
        assertEquals(20, utils.getCalNotifSizeTitle());
        assertEquals(PrayTimesCalculator.CalculationMethod.Jafari, utils.getCalculationMethod());
        assertEquals(-1, utils.getIslamicOffset());
        assertTrue(utils.isNotifyGhamar());

        activity.onBackPressed();
        // Idling the main looper runs whatever leaving posted, including re-arming the athan and
        // the alarms, before WorkManager and DataBase are queried.
        shadowOf(Looper.getMainLooper()).idle();
        WorkManager workManager = WorkManager.getInstance(context);
        assertTrue(enqueued(workManager, "athan_ASR").isEmpty());
        assertEquals(1, enqueued(workManager, "athan_MAGHRIB").size());
        List<WorkInfo> fajr = enqueued(workManager, "athan_FAJR");
        // The WorkSpec holds the input data and the initial delay. It is read through
        // WorkManagerImpl's DAO on a single extra thread, off the main thread, and awaited with
        // get().
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(context)
                .getWorkDatabase().workSpecDao().getWorkSpec(fajr.get(0).getId().toString())).get();
        // prayer_time is epoch millis; the fallback of 0 would give a wrong hour and fail the
        // comparison below.
        long time = spec.input.getLong("prayer_time", 0);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // Recomputes Jafari's Fajr at Tehran for that day and compares minutes of the day; for
        // example, 04:12 is 4 * 60 + 12 = 252.
        assertEquals(new PrayTimesCalculator(PrayTimesCalculator.CalculationMethod.Jafari).calculate(day.getTime(), TEHRAN)
                .get(PrayTime.FAJR).getInt(), day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE));
        // The work is expected to run 5 minutes before its prayer, so prayer_time − 5 min − now
        // must match initialDelay within a minute, which allows for the time since enqueueing.
        // Example: for a prayer at 05:00 checked at 01:00, the delay is about 3 h 55 min.
        assertTrue(Math.abs(time - 5 * 60000 - System.currentTimeMillis() - spec.initialDelay) < 60000);

        List<String> moonAlarms = new ArrayList<>();
        // Only alarms named with the ghamar_start or ghamar_end string are kept, each as its name,
        // date and hour; the month is stored from zero, as in Calendar, hence the + 1.
        for (Alarm alarm : DataBase.getInstance(context).getAllAlarm())
            if (alarm.getName().equals(context.getString(R.string.ghamar_start)) || alarm.getName().equals(context.getString(R.string.ghamar_end)))
                moonAlarms.add(alarm.getName() + " " + LocalDate.of(alarm.getYear(), alarm.getMonth() + 1, alarm.getDay()) + " " + alarm.getHour());
        // Two consecutive Scorpio days form one span: a start alarm at 8 on day 3 and an end alarm
        // at 8 on day 5, the day after the last one.
        assertEquals(java.util.Arrays.asList(context.getString(R.string.ghamar_start) + " " + today.plusDays(3) + " 8",
                context.getString(R.string.ghamar_end) + " " + today.plusDays(5) + " 8"), moonAlarms);
    }

    @Test
    public void theItemsEnableTheAthanWithALocationOpenTheirScreensAndTakeTheChosenFile() throws Exception {
        openSettings();
        // No location is saved yet, so the device-athan item starts disabled and the Athan item
        // shows the disabled summary.
        assertFalse(settings.findPreference("AthanFromDevice").isEnabled());
        assertEquals(context.getString(R.string.athan_disabled_summary), settings.findPreference("Athan").getSummary().toString());
        saveTehran();
        // Idling lets the saved location reach the open fragment, which then enables the item
        // without reopening.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.findPreference("AthanFromDevice").isEnabled());

        settings.findPreference("settingLocation").performClick();
        assertEquals(SelectLocationTabsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        settings.findPreference("AthanBugSolution").performClick();
        assertEquals(AthanBugSolutionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The permission is granted before the click; the click is then expected to start the
        // picker with request code 19.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.findPreference("AthanFromDevice").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(19, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri file = Uri.parse("content://media/external/audio/media/12");
        // receiveResult hands RESULT_OK and the chosen content Uri back under the pick's request,
        // and Utils must then report that Uri as the athan file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, Utils.getInstance(context).getAthanUri());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are reported as disconnected, so the offset check finds no network
        // and shows the no-internet toast.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        settings.findPreference("islamicOffsetCheck").performClick();
        assertEquals(context.getString(R.string.islamic_offset_check_no_internet), ShadowToast.getTextOfLatestToast());
    }

    /** The prayer-times screen (after the app's first start), its settings button clicked. */
    private void openSettings() throws Exception {
        // The splash runs first so the prayer-times screen finds what the first start sets up.
        AppTestSupport.launchSplash();
        activity = (FragmentActivity) AppTestSupport.start(new Intent(context, PrayTimesActivity.class)).get();
        activity.findViewById(R.id.itemRight1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings = (ApplicationPreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Drains every queued started Intent, so the later getNextStartedActivity calls return
        // only what the items start.
        while (shadowOf(activity).getNextStartedActivity() != null)
            ; // the battery-optimisation request of the first start
    }

    private void saveTehran() {
        LocationChangedHandler.save(context, new LocationInfo(TEHRAN.getLatitude(), TEHRAN.getLongitude(), 0), null);
    }

    private static String moonInScorpion(LocalDate day) {
        // AppTestSupport.persianDate gives year, month and day in that order, matching the JSON
        // fields.
        int[] persian = AppTestSupport.persianDate(day);
        return "{\"type\":\"moon_in_scorpion\",\"year\":" + persian[0] + ",\"month\":" + persian[1] + ",\"day\":"
                + persian[2] + ",\"title\":\"Moon in Scorpio\"}";
    }

    // Clicks the item, idles so its DialogFragment is added, and takes the last DialogFragment in
    // the manager's list. If none was added, dialog stays null and getDialog throws
    // NullPointerException.
    private Dialog openDialog(String key) {
        settings.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof DialogFragment)
                dialog = (DialogFragment) fragment;
        return dialog.getDialog();
    }

    // Idling after the positive button lets the save and the dismissal run before the next dialog
    // opens.
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the list's item, which saves it and closes the dialog. */
    private void choose(String key, int position) {
        ListView list = ((AlertDialog) openDialog(key)).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A depth-first search in child order: the view itself if it matches, else the first match
    // among its descendants, else null.
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static List<WorkInfo> enqueued(WorkManager workManager, String name) throws Exception {
        List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(name).get();
        // Keeps only ENQUEUED entries, so cancelled or finished works under the same unique name
        // do not count. removeIf needs the returned list to be mutable.
        infos.removeIf(info -> info.getState() != WorkInfo.State.ENQUEUED);
        return infos;
    }
}
