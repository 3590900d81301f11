/*
 * Follows the athan from scheduling to stopping, with the zone set to Asia/Tehran, a saved Tehran
 * location, and FAJR and MAGHRIB chosen at volume 4. The first test calls startApplicationService,
 * reads the enqueued unique work and its WorkSpec, and runs the work through WorkManagerImpl. It
 * then checks the playing MediaPlayer, the stream volume, notification 1002 and the alert screen
 * whose tap stops them. The second test calls MyNotificationManager directly with a chosen sound,
 * stops it through the notification's delete intent, and checks that a repeated or late time is
 * ignored.
 */
package ir.lanveto.amin_tools.tools.azan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.notification.MyNotificationManager;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Clock;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Coordinate;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTime;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTimesCalculator;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.LocationChangedHandler;

/**
 * The athan: Utils.startApplicationService schedules MyWorkWithData for the next time of each
 * chosen prayer; the work plays the sound at the chosen volume, posts the ongoing notification
 * whose screen and stop action end it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event", shadows = AppTestSupport.SubscriberMethodOnArt.class)
public class MyWorkWithDataTest {

    /**
     * The expected Fajr is computed from the same point that setUp saves as the location, so both
     * sides use one place.
     */
    private static final Coordinate TEHRAN = new Coordinate(35.6892, 51.3890, 0);

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction so tearDown can restore the process-wide default zone that setUp
     * replaces.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetWorkManager();
        // Prayer times come out as local clock times, so the default zone must be Tehran's to
        // agree with the saved location.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        Address address = new Address(Locale.getDefault());
        address.setLocality("Tehran");
        LocationChangedHandler.save(context, new LocationInfo(TEHRAN.getLatitude(), TEHRAN.getLongitude(), 0), address);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("AthanAlarm", "FAJR,MAGHRIB").putInt("AthanVolume", 4).commit();
        // Every data source reports a 60-second duration, so ShadowMediaPlayer accepts whichever
        // source the app sets and the player can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void theChosenPrayersWorkPlaysTheAthanAtItsTimeUntilTheAlertIsTapped() throws Exception {
        Utils.startApplicationService(context);
        WorkManager workManager = WorkManager.getInstance(context);
        // Work is queued as unique work named "athan_" plus the prayer name; only ENQUEUED entries
        // count, so finished or cancelled work under the same name is ignored.
        assertTrue(enqueued(workManager, "athan_DHUHR").isEmpty());
        List<WorkInfo> fajrWork = enqueued(workManager, "athan_FAJR");
        assertEquals(1, fajrWork.size());
        assertEquals(1, enqueued(workManager, "athan_MAGHRIB").size());
        String id = fajrWork.get(0).getId().toString();
        // The WorkSpec is fetched on a single-thread executor and awaited with get(), and its
        // input data must carry the prayer name and time.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(id)).get();
        assertEquals("FAJR", spec.input.getString("prayer_name"));
        long fajr = nextFajr();
        assertEquals(fajr, spec.input.getLong("prayer_time", 0));
        // The initial delay has to bring the work to the prayer time: now plus the delay lies
        // within a minute of Fajr, which allows for the time that passes after scheduling.
        assertTrue(Math.abs(fajr - System.currentTimeMillis() - spec.initialDelay) < 60000);

        // At the time, the system runs the work as WorkManager's job service does.
        WorkManagerImpl.getInstance(context).startWork(id);
        // startWork runs the worker in the background, so its state is polled for up to 10 s, and
        // the main looper is then idled to run whatever the worker posted there.
        AppTestSupport.waitFor(() -> workManager.getWorkInfoById(fajrWork.get(0).getId()).get().getState() == WorkInfo.State.SUCCEEDED, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        // The worker leaves the playing player in the static MyApplication.mediaPlayer, which the
        // stop path later clears to null.
        MediaPlayer player = MyApplication.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.athan)),
                shadowOf(player).getDataSource());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(4 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // FLAG_ONGOING_EVENT keeps notification 1002 from being dismissed by a swipe, and its
        // full-screen intent carries the prayer name and time to the alert screen.
        Notification notification = shadowOf(notifications).getNotification(1002);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent alert = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals("FAJR", alert.getStringExtra("prayer_name"));
        assertEquals(fajr, alert.getLongExtra("prayer_time", 0));

        // The saved intent opens AthanForNotifActivity, whose name row shows the Fajr string and
        // whose place row ends with the saved locality; tapping its root layout must stop
        // everything and finish it.
        Activity activity = AppTestSupport.start(alert).get();
        assertTrue(activity instanceof AthanForNotifActivity);
        assertEquals(activity.getString(R.string.azan_1_sobh), ((TextView) activity.findViewById(R.id.athan_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.place)).getText().toString().endsWith(" Tehran"));
        activity.findViewById(R.id.rlRootAthan).performClick();
        assertStopped(player);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStopActionEndsTheChosenSoundAndTheAlertAndATimePlaysOnceAndNotLate() throws Exception {
        // A chosen custom URI replaces the bundled raw athan as the player's data source.
        Uri chosen = Uri.parse("content://media/external/audio/media/7");
        Utils.getInstance(context).setAthanCustomUri(chosen);
        // A Maghrib time one minute ahead is recent enough to play; this call skips the worker and
        // posts the notification directly.
        long maghrib = System.currentTimeMillis() + 60000;
        MyNotificationManager.initNotificationWithPlayAzan(context, "MAGHRIB", maghrib);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = MyApplication.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(context, chosen), shadowOf(player).getDataSource());
        Notification notification = shadowOf(notifications).getNotification(1002);
        // The content intent opens the alert screen, which must also finish when the stop action
        // runs.
        Activity alert = AppTestSupport.start(shadowOf(notification.contentIntent).getSavedIntent()).get();

        // The delete intent, sent when the notification is dismissed, targets
        // AthanForNotifStopSoundActivity, which stops playback, removes notification 1002 and
        // finishes both itself and the open alert.
        Intent stop = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals(AthanForNotifStopSoundActivity.class.getName(), stop.getComponent().getClassName());
        Activity stopper = AppTestSupport.start(stop).get();
        assertStopped(player);
        assertTrue(stopper.isFinishing());
        assertTrue(alert.isFinishing());

        // The same time again, or a time more than ten minutes past, plays nothing.
        MyNotificationManager.initNotificationWithPlayAzan(context, "MAGHRIB", maghrib);
        // Eleven minutes past is beyond the ten-minute window, so ISHA is refused too, and neither
        // call leaves a player or a notification.
        MyNotificationManager.initNotificationWithPlayAzan(context, "ISHA", System.currentTimeMillis() - 11 * 60000);
        assertNull(MyApplication.mediaPlayer);
        assertNull(shadowOf(notifications).getNotification(1002));
    }

    /**
     * After a stop the static player is null, the shadow player has reached END (release was
     * called), and notification 1002 is gone.
     */
    private void assertStopped(MediaPlayer player) {
        assertNull(MyApplication.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(shadowOf(notifications).getNotification(1002));
    }

    private static List<WorkInfo> enqueued(WorkManager workManager, String name) throws Exception {
        List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(name).get();
        infos.removeIf(info -> info.getState() != WorkInfo.State.ENQUEUED);
        return infos;
    }

    /** Today's Fajr in Tehran, or tomorrow's once today's is more than two minutes past. */
    private static long nextFajr() {
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 2; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            Clock fajr = new PrayTimesCalculator(PrayTimesCalculator.CalculationMethod.Tehran)
                    .calculate(day.getTime(), TEHRAN).get(PrayTime.FAJR);
            // The clone keeps the day's date and replaces only the time of day with Fajr's hour
            // and minute, zeroing seconds and milliseconds so the result can equal the scheduled
            // prayer_time exactly.
            Calendar time = (Calendar) day.clone();
            time.set(Calendar.HOUR_OF_DAY, fajr.getHour());
            time.set(Calendar.MINUTE, fajr.getMinute());
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            if (time.getTimeInMillis() >= System.currentTimeMillis() - 120000)
                return time.getTimeInMillis();
        }
        throw new AssertionError();
    }
}
