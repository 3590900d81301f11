/*
 * Robolectric tests of the rak'ah counter, which counts prostrations from proximity sensor
 * readings and plays a sound for each step. setUp adds a proximity sensor with range 5 and makes
 * every media player report 60 s of media. The tests open the screen through open, feed near (0)
 * and far (5) readings with sense, and read the sounds back through started, which walks the
 * players created since its last call. They cover the two- and four-rak'ah sequences, flicker
 * within a sajde and the wait after resume, mute and vibrate with their kept choices, the dimming
 * and lock controls, and a device without the sensor.
 */
package ir.lanveto.amin_tools.tools.raqat_number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class RaqatNumberActivityTest {
    /**
     * Every player created during the test, in order, added by the create listener.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * How many entries of players started has already reported. It only grows, so each player is
     * looked at once.
     */
    private int playersSeen;
    private Sensor proximity;
    private ActivityController<RaqatNumberActivity> controller;
    private RaqatNumberActivity activity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A range of 5 makes sense(5) the far reading and sense(0) the near one.
        shadowOf(proximity).setMaximumRange(5);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        // With 60 s of media, a sound started for a sajde is still STARTED when started checks it
        // within about 1.6 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void countsTheRakahsOfTheChosenPrayerWithItsSounds() throws Exception {
        // Clicking the home tile gives the intent, which is checked and then used to open the
        // screen.
        Intent intent = AppTestSupport.clickHomeTile(R.id.imgRaqatNumber);
        assertEquals(RaqatNumberActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);

        // Two-rak'ah prayer, the spinner's first item: the start button shows the help text.
        click(R.id.btnReset);
        TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertTrue(help.getText().toString().startsWith("شمارنده رکعت چگونه کار می‌کند؟"));
        // Each sajde plays a sajde sound and then the current rak'ah number. sajde_1 and sajde_2
        // alternate within a rak'ah, and after the second rak'ah's second sajde, namaz_end
        // follows.
        assertEquals(Arrays.asList(R.raw.sajde_1, R.raw.raq_1), prostrate());
        assertEquals(Arrays.asList(R.raw.sajde_2, R.raw.raq_1), prostrate());
        assertEquals(Arrays.asList(R.raw.sajde_1, R.raw.raq_2), prostrate());
        assertEquals(Arrays.asList(R.raw.sajde_2, R.raw.raq_2, R.raw.namaz_end), prostrate());
        // Completion shows the toast and gives the start button back its start title. A further
        // sajde plays nothing, because counting has stopped.
        assertEquals(activity.getString(R.string.tools_raqat_number_message_namaz_complet), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.tools_raqat_number_title_start), text(R.id.btnReset));
        assertEquals(Arrays.asList(), prostrate());

        // Four-rak'ah prayer: the tashahod after the second rak'ah, the end after the fourth.
        ((Spinner) activity.findViewById(R.id.spnSelectraqat)).setSelection(2);
        // btnNext raises the shown prayer number from 1 to 2.
        click(R.id.btnNext);
        assertEquals("2", text(R.id.txtNamazNumber));
        click(R.id.btnReset);
        List<Integer> heard = new ArrayList<>();
        // 8 sajdes are two for each of four rak'ahs. tashahod comes right after the second
        // rak'ah's pair, and namaz_end after the fourth.
        for (int sajde = 0; sajde < 8; sajde++)
            heard.addAll(prostrate());
        assertEquals(Arrays.asList(R.raw.sajde_1, R.raw.raq_1, R.raw.sajde_2, R.raw.raq_1,
                R.raw.sajde_1, R.raw.raq_2, R.raw.sajde_2, R.raw.raq_2, R.raw.tashahod,
                R.raw.sajde_1, R.raw.raq_3, R.raw.sajde_2, R.raw.raq_3,
                R.raw.sajde_1, R.raw.raq_4, R.raw.sajde_2, R.raw.raq_4, R.raw.namaz_end), heard);
        // The raqat view ends rotated by -3 × 29 = -87 degrees, within 0.01.
        assertEquals(-3 * 29, activity.findViewById(R.id.raqat).getRotation(), 0.01);
    }

    @Test
    public void onlyOneFarReadingPerSajdeIsCountedOnceStartedAndSettled() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), RaqatNumberActivity.class));
        // A reading before start only shows the no-start toast and plays nothing.
        sense(0);
        assertEquals(activity.getString(R.string.tools_raqat_number_message_no_selected_start), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), prostrate());

        click(R.id.btnReset);
        // The sensor flickers within a second: one sajde.
        sense(0);
        sense(5);
        sense(0);
        sense(5);
        // Idling 1600 ms after the flicker runs the delayed count, so exactly one sajde's two
        // sounds are STARTED.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(R.raw.sajde_1, R.raw.raq_1), started());

        // Readings just after the screen comes back count nothing.
        controller.pause().resume();
        sense(0);
        sense(5);
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(), started());
        assertEquals(Arrays.asList(R.raw.sajde_2, R.raw.raq_1), prostrate());
    }

    @Test
    public void muteSilencesTheSoundsAndVibrateSetsTheRinger() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), RaqatNumberActivity.class));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // itemRight1 toggles mute. While muted, a sajde is still counted but starts no sound, so
        // the sajde after unmuting plays sajde_2.
        click(R.id.itemRight1);
        assertEquals(activity.getString(R.string.tools_raqat_number_message_volume_set_is_off), ShadowToast.getTextOfLatestToast());
        click(R.id.btnReset);
        assertEquals(Arrays.asList(), prostrate());
        click(R.id.itemRight1);
        assertEquals(Arrays.asList(R.raw.sajde_2, R.raw.raq_1), prostrate());

        // itemRight2 sets the ringer to vibrate, and a second click sets it back to normal.
        click(R.id.itemRight2);
        assertEquals(activity.getString(R.string.tools_raqat_number_message_vibration_on), ShadowToast.getTextOfLatestToast());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        click(R.id.itemRight2);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Leaving gives the ringer back; both choices are kept for the next time.
        click(R.id.itemRight1);
        click(R.id.itemRight2);
        // Destroying the screen puts the ringer back to normal. Opening it again brings back both
        // mute and vibrate.
        controller.pause().stop().destroy();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        open(new Intent(RuntimeEnvironment.getApplication(), RaqatNumberActivity.class));
        click(R.id.btnReset);
        assertEquals(Arrays.asList(), prostrate());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void dimmingCyclesFourStepsAndTheLockHoldsTheButtons() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), RaqatNumberActivity.class));
        int[] shades = {R.color.raqat_number_night_mode1, R.color.raqat_number_night_mode2,
                R.color.raqat_number_night_mode3, R.color.noneColor};
        // Each itemLeft2 click moves the overlay to the next shade. After three night shades, the
        // fourth click gives noneColor.
        for (int shade : shades) {
            click(R.id.itemLeft2);
            assertEquals(activity.getColor(shade),
                    ((ColorDrawable) activity.findViewById(R.id.flNightMode).getBackground()).getColor());
        }

        // Locking disables the spinner, and next and reset leave the number and the start title
        // unchanged. Unlocking lets btnNext work again.
        click(R.id.imgLock);
        assertEquals(activity.getString(R.string.tools_raqat_number_screen_lock), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.spnSelectraqat).isEnabled());
        click(R.id.btnNext);
        click(R.id.btnReset);
        assertEquals("1", text(R.id.txtNamazNumber));
        assertEquals(activity.getString(R.string.tools_raqat_number_title_start), text(R.id.btnReset));

        click(R.id.imgLock);
        click(R.id.btnNext);
        assertEquals("2", text(R.id.txtNamazNumber));
    }

    @Test
    public void withoutAProximitySensorItSaysSoAndCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The sensor is removed before the screen opens, so at creation the screen finds none,
        // shows the toast and finishes.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).removeSensor(proximity);
        open(new Intent(context, RaqatNumberActivity.class));
        assertEquals(activity.getString(R.string.tools_raqat_number_dont_have_sensor), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Starts the screen and keeps the controller for later lifecycle calls. It then waits past the
     * ignore window and calls started, so players made during startup count as seen and later
     * calls report only new sounds.
     */
    private void open(Intent intent) throws Exception {
        controller = AppTestSupport.start(intent);
        activity = controller.get();
        // Readings are ignored for 1.5 s after the screen shows.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        started();
    }

    /**
     * Clicks a view and idles 100 ms, so work posted by the click runs before the next step.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends one reading with the given distance to every listener registered for the proximity
     * sensor.
     */
    private void sense(float distance) {
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{distance}).build());
    }

    /** One sajde: the face comes near and goes; returns the sounds started for it. */
    private List<Integer> prostrate() {
        sense(0);
        sense(5);
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        return started();
    }

    /** The raw sounds started since the last call, in the order their players were made. */
    private List<Integer> started() {
        List<Integer> sounds = new ArrayList<>();
        // A player that is not STARTED is skipped but still counted as seen.
        for (; playersSeen < players.size(); playersSeen++)
            if (players.get(playersSeen).getState() == ShadowMediaPlayer.State.STARTED)
                sounds.add(players.get(playersSeen).getSourceResId());
        return sounds;
    }
}
