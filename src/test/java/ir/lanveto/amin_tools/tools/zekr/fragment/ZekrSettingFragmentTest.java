/*
 * A single Robolectric test of ZekrSettingFragment, opened from ZekrActivity's right toolbar item.
 * It clicks the settings items and the counting-type dialog, then uses the reminder dialogs to add
 * and then remove weekly alarms for the day zekrs. In the reminder dialog the time must be chosen
 * before saving, and the time picker sets it. The fragment's save button writes the prefs, which
 * are read back through PrefManager. Finally the test opens the first zekr of the list and checks
 * that the volume key counts while touch does not.
 */
package ir.lanveto.amin_tools.tools.zekr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.ZekrEndType;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event", shadows = {AppTestSupport.ViewToast.class, AppTestSupport.SubscriberMethodOnArt.class})
public class ZekrSettingFragmentTest {

    // The expected weekday of each of the seven alarms, in order starting from Saturday: alarm i
    // must fall on WEEK[i].
    private static final int[] WEEK = {Calendar.SATURDAY, Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
            Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY};

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsStoreFeedbackAndCountingTypeAndSetTheWeeklyDayZekrReminders() throws Exception {
        AppTestSupport.launchSplash();
        ZekrActivity activity = AppTestSupport.<ZekrActivity>start(new Intent(RuntimeEnvironment.getApplication(), ZekrActivity.class)).get();
        // The right toolbar item puts ZekrSettingFragment into zekr_content, which the idle lets
        // happen before the check.
        activity.findViewById(R.id.itemRight1).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.zekr_content) instanceof ZekrSettingFragment);

        // These clicks and the counting-type dialog below set the prefs checked after saving:
        // Vibre for each count, Savalat at the end, touch counting off and volume counting on.
        activity.findViewById(R.id.settingAllMenuItem2).performClick();
        activity.findViewById(R.id.settingAllMenuItem5).performClick();
        activity.findViewById(R.id.settingAllMenuItem1).performClick();
        Dialog sayType = ShadowDialog.getLatestDialog();
        sayType.findViewById(R.id.settingAllMenuItem1).performClick();
        sayType.findViewById(R.id.settingAllMenuItem2).performClick();
        sayType.findViewById(R.id.btnSave).performClick();

        // the weekly reminders of the day zekrs: a time is needed first
        activity.findViewById(R.id.settingAllMenuItem6).performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        reminder.findViewById(R.id.btnSave).performClick();
        // Saving before a time is chosen gives the reminder-time toast and stores no alarms.
        assertEquals(activity.getString(R.string.reminder_time_error), ShadowToast.getTextOfLatestToast());
        reminder.findViewById(R.id.choose_time).performClick();
        // The time picker is a platform DialogFragment, so its pending transaction is run before
        // the fragment is looked up by its "timePicker" tag.
        activity.getFragmentManager().executePendingTransactions();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ((android.app.DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("timePicker")).getDialog();
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Choosing 6:30 shows the time zero-padded as "06:30".
        assertEquals("06:30", ((TextView) reminder.findViewById(R.id.choose_time)).getText().toString());
        reminder.findViewById(R.id.btnSave).performClick();
        DataBase dataBase = DataBase.getInstance(activity);
        // One alarm is saved for each of the seven day zekrs, in getAllDayZekr order, and each is
        // set for 6:30.
        ArrayList<Alarm> alarms = dataBase.getAllAlarm();
        assertEquals(7, alarms.size());
        for (int day = 0; day < 7; day++) {
            Alarm alarm = alarms.get(day);
            assertEquals(dataBase.getAllDayZekr().get(day).getName(), alarm.getName());
            assertEquals(6, alarm.getHour());
            assertEquals(30, alarm.getMin());
            Calendar date = Calendar.getInstance();
            // Calendar.set is given the stored month as it is, so the test relies on it being
            // 0-based like Calendar's months. The date must then fall on WEEK[day].
            date.set(alarm.getYear(), alarm.getMonth(), alarm.getDay());
            assertEquals(WEEK[day], date.get(Calendar.DAY_OF_WEEK));
        }
        // Saving the removal dialog deletes all seven alarms.
        activity.findViewById(R.id.settingAllMenuItem7).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        assertTrue(dataBase.getAllAlarm().isEmpty());

        activity.findViewById(R.id.btnSave).performClick();
        idle();
        PrefManager pref = new PrefManager(activity);
        assertEquals(ZekrEndType.Vibre, pref.getEveryZekrType());
        assertEquals(ZekrEndType.Savalat, pref.getEndZekrType());
        assertFalse(pref.getSayZekrTypeTouch());
        assertTrue(pref.getSayZekrTypeVolume());
        // The fragment's own save button writes the prefs read above and shows the save_setting
        // toast.
        assertEquals(activity.getString(R.string.save_setting), ShadowToast.getTextOfLatestToast());

        // back on the list: a zekr now counts by the volume key, not by touch
        ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.list)).getChildAt(0)
                .findViewById(R.id.tools_item_text).performClick();
        idle();
        // The counter click adds nothing because touch counting is off. The volume-down key brings
        // the count to 1.
        activity.findViewById(R.id.fragment_zekr_say_counter).performClick();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle();
        assertEquals("1", ((TextView) activity.findViewById(R.id.fragment_zekr_say_count_number)).getText().toString());
    }
}
