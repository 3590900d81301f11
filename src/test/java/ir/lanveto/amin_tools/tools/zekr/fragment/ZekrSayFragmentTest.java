/*
 * Robolectric tests of the counting screen that ZekrActivity shows when its bundle names system
 * zekr 1, which has 33 counts a round. Setup adds a fake accelerometer, grants VIBRATE, makes
 * every media source known to the MediaPlayer shadow, and collects each player created. It also
 * sets the prefs before the activity starts: counting by volume key and by shake, with both end
 * alarms. Helpers read a label, tap the counter, measure the arc the progress circle draws, feed
 * one shake, and list tbl_zekr_log rows. The tests check counting by touch, key and shake, the log
 * rows, the said-before dialog, the end of a round, the limiter and the reset.
 */
package ir.lanveto.amin_tools.tools.zekr.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrEndType;
import ir.lanveto.amin_tools.pub.db.model.ZekrType;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event", shadows = {AppTestSupport.ViewToast.class, AppTestSupport.SubscriberMethodOnArt.class})
public class ZekrSayFragmentTest {

    // Gets one ShadowMediaPlayer for each MediaPlayer the app creates, through the create listener
    // set in setup, so a test can check the source of the latest one.
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Context context;
    private Sensor accelerometer;
    private ZekrActivity activity;

    /** Opens the first system zekr (33 a round) the way its tools row, shortcut or reminder does. */
    @Before
    public void openTasbih() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppTestSupport.launchSplash();
        // The new accelerometer is added to the SensorManager shadow so that listeners registered
        // for it receive the events that shake() sends.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // ShakeDetector is used through static methods, so destroy() runs before the activity
        // starts, to drop any detector that an earlier test left.
        com.github.tbouron.shakedetector.library.ShakeDetector.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        // Every data source is reported as 1000 ms long with no preparation delay, so any sound
        // the app sets can be prepared and played by the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // These prefs are written before the activity starts, so the screen opens with them.
        // Volume and shake counting are on, and the end of a round is marked with both sound and
        // vibration.
        PrefManager pref = new PrefManager(context);
        pref.setSayZekrTypeVolume(true);
        pref.setSayZekrTypeShake(true);
        pref.setEndZekrType(ZekrEndType.Both);
        // The bundle {"id":1,"type":0} opens system zekr 1, the same way its tools row does.
        activity = AppTestSupport.<ZekrActivity>start(new Intent(context, ZekrActivity.class)
                .putExtra("tools_bundle_key", "{\"id\":1,\"type\":0}")).get();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Idling the main looper after the click lets the posted count, label and sound updates land
    // before a test reads them.
    private void tap() {
        activity.findViewById(R.id.fragment_zekr_say_counter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arc the circle draws, in degrees of the full round. */
    private float arc() throws Exception {
        // The circle animates to a new value over 300 ms, so idling 500 ms lets the animation
        // finish before the drawing is captured.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View circle = activity.findViewById(R.id.circleView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888));
        circle.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        // The rim is drawn as an oval, so the first recorded arc is the bar. No arc is drawn at a
        // value of zero, which gives 0 here.
        return drawn.getArcPaintHistoryCount() == 0 ? 0 : drawn.getDrawnArc(0).sweepAngle;
    }

    // Sends two accelerometer readings, 20 and then -20 on every axis, with timestamps 300 ms
    // (300,000,000 ns) apart. The test's third count shows that the detector takes this as one
    // shake.
    private void shake() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        long time = System.nanoTime();
        for (float x : new float[]{20, -20}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{x, x, x}).setTimestamp(time += 300_000_000L).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsOnTouchVolumeKeyAndShakeLogsEachCountAndEndsTheRound() throws Exception {
        // right to left: the about tab first, the say tab shown
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.tabs);
        // The say tab is at index 1. The about tab is selected first so that its page can be read.
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewpager);
        View about = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals("ستایش خداوند به پاکی.", ((TextView) about.findViewById(R.id.frament_introduction_expand_text_view)).getText().toString());
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("سُبْحانَ اللّه", shown(R.id.zekr_name));
        // This label holds the round size, 33, while count_number holds the count within the
        // round.
        assertEquals("33", shown(R.id.fragment_zekr_say_count));
        tap();
        assertEquals("1", shown(R.id.fragment_zekr_say_count_number));
        // One count of 33 draws 360 / 33 ≈ 10.91 degrees of arc, checked to within 0.01.
        assertEquals(360f / 33, arc(), 0.01f);
        // A volume-up key counts because volume counting was turned on in setup.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", shown(R.id.fragment_zekr_say_count_number));
        shake();
        assertEquals("3", shown(R.id.fragment_zekr_say_count_number));
        assertEquals(3, DataBase.getInstance(context).getZekr(1, ZekrType.SystemZekr).getTotalCount());
        // All three counts, made by three different means, are kept in a single row "0 1 3": type
        // 0, zekr 1, count 3.
        assertEquals(java.util.Arrays.asList("0 1 3"), logs());

        // 29 said before: the round's 33rd count ends it with the sound and the vibration
        activity.findViewById(R.id.fragment_zekr_say_befor).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) before.findViewById(R.id.zekr_befor_count)).setText("29");
        // Entering 29 counts said before adds them to the 3 already made, so the count shows 3 +
        // 29 = 32.
        before.findViewById(R.id.ok).performClick();
        assertEquals("32", shown(R.id.fragment_zekr_say_count_number));
        // This tap is the 33rd, which ends the round. Because the end type is Both, the rounds
        // label becomes 1, the vibrator runs for 200 ms and the last player plays R.raw.salavat.
        tap();
        assertEquals("1", shown(R.id.txtNumberOfTimes));
        assertEquals(200, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(R.raw.salavat, players.get(players.size() - 1).getSourceResId());
        // The next tap starts a new round at 1. The total is 32 + 2 = 34.
        tap();
        assertEquals("1", shown(R.id.fragment_zekr_say_count_number));
        assertEquals("34", shown(R.id.fragment_zekr_say_total_count));

        // another zekr's counts go to a log row of its own
        activity = AppTestSupport.<ZekrActivity>start(new Intent(context, ZekrActivity.class)
                .putExtra("tools_bundle_key", "{\"id\":2,\"type\":0}")).get();
        tap();
        tap();
        tap();
        // Zekr 1's row now holds 1, the same as the count shown after its round ended, and zekr
        // 2's three taps go to a second row.
        assertEquals(java.util.Arrays.asList("0 1 1", "0 2 3"), logs());
    }

    /** tbl_zekr_log's rows as "tbl_type zekr_id count". */
    private List<String> logs() {
        List<String> rows = new ArrayList<>();
        // Reads the rows in id order from the DataBase's mDatabase field. The try-with-resources
        // closes the cursor even if an assertion fails.
        try (Cursor log = DataBase.getInstance(context).mDatabase.rawQuery(
                "select tbl_type, zekr_id, count from tbl_zekr_log order by id", null)) {
            while (log.moveToNext())
                rows.add(log.getInt(0) + " " + log.getInt(1) + " " + log.getInt(2));
        }
        return rows;
    }

    @Test
    public void limiterSoundsWithinTheRoundAndResetDropsTheUnfinishedRound() throws Exception {
        // With no end alarm set, the vibrations checked below can come only from the limiter.
        new PrefManager(context).setEndZekrType(ZekrEndType.Nothing);
        activity.findViewById(R.id.fragment_zekr_say_limiter).performClick();
        Dialog limiter = ShadowDialog.getLatestDialog();
        EditText count = limiter.findViewById(R.id.zekr_count);
        count.setText("40");
        limiter.findViewById(R.id.ok).performClick();
        // A limit of 40 is rejected with the greater-than toast because it is more than the 33
        // counts of a round.
        assertEquals(activity.getString(R.string.zekr_limit_grater), ShadowToast.getTextOfLatestToast());
        count.setText("2");
        limiter.findViewById(R.id.repet).performClick();
        limiter.findViewById(R.id.vibre).performClick();
        // The limit of 2 is saved with the repet and vibre choices, and the stored zekr then has
        // limiter 2 and the Vibre alarm type.
        limiter.findViewById(R.id.ok).performClick();
        Zekr stored = DataBase.getInstance(context).getZekr(1, ZekrType.SystemZekr);
        assertEquals(2, stored.getLimiter());
        assertEquals(ZekrEndType.Vibre, stored.getEndAlarmType());

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        tap();
        // The first tap is below the limit, so there is no vibration. The second tap reaches the
        // limit of 2 and vibrates for 200 ms.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        tap();
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // A third tap leaves an unfinished round of 3 counts for the reset to drop.
        tap();

        activity.findViewById(R.id.fragment_zekr_say_rest).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The reset works only after the agree box is checked. The shown count and the stored
        // total then both fall to 0.
        confirm.findViewById(R.id.chkAgree).performClick();
        confirm.findViewById(R.id.btnAgree).performClick();
        assertEquals("0", shown(R.id.fragment_zekr_say_count_number));
        assertEquals(0, DataBase.getInstance(context).getZekr(1, ZekrType.SystemZekr).getTotalCount());
    }
}
