/*
 * Checks the path a stored reminder takes from the database through AlarmUtil and the alarm's
 * pending intent to the notification, then to the tool screen the notification opens and back to
 * home, and checks that BootCompleteReceiver schedules again only the active stored reminders.
 * Each test arms alarms on Robolectric's shadow AlarmManager and then fires or reads them there.
 * Rows are read through the DataBase singleton, which setUp opens after copying the bundled
 * ToolBox database from the assets.
 */
package ir.lanveto.amin_tools.pub.alarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderTestSupport;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;
import ir.lanveto.amin_tools.tools.pray_fast.fragment.FastFragment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DataBase db;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        // The copy runs before getInstance so that the singleton opens the copied ToolBox file.
        // getToolsFromID in the first test reads its tool name from that file.
        ReminderTestSupport.installToolBox();
        db = DataBase.getInstance(context);
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** A reminder as ReminderView stores it: next year, 2 March at 9:00, for the tool with this id. */
    private Alarm store(String name, int toolId, boolean active) {
        Alarm alarm = new Alarm();
        alarm.setName(name);
        alarm.setActivityID(toolId);
        // Next year keeps the trigger in the future whatever today's date is, so the week-ahead
        // shift that AlarmUtil applies to a passed time never applies here.
        alarm.setYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        alarm.setMonth(Calendar.MARCH);
        alarm.setDay(2);
        alarm.setHour(9);
        alarm.setActive(active);
        // insertAlarm returns the new row id as a long. It is set back on the object because the
        // armed intent's "parent" extra carries this id, and the boot test compares against it.
        alarm.setID((int) db.insertAlarm(alarm));
        return alarm;
    }

    @Test
    public void aFiredReminderOpensItsToolFromTheNotificationAndBackGoesHome() throws Exception {
        AlarmUtil.setAlarm(store("قضای ظهر", 18, true));
        // send() runs the pending intent at once, as if the alarm time had come. Idling the main
        // looper then lets the receiver's work finish before the notification is read.
        alarmManager.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1001);
        // The title comes from the tool row for id 18 and the text is the reminder's own name.
        assertEquals(db.getToolsFromID("18").getName(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("قضای ظهر", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent holds a stack of intents, and the last one is the activity shown on
        // top when the notification is tapped.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        Intent tap = stack[stack.length - 1];
        assertEquals(PrayFastActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromNoti", false));
        assertEquals("{\"type\":\"fast\",\"kind\":\"vajeb\"}", tap.getStringExtra("tools_bundle_key"));

        PrayFastActivity tool = AppTestSupport.<PrayFastActivity>start(tap).get();
        assertTrue(tool.getSupportFragmentManager().findFragmentById(R.id.pray_fast_content) instanceof FastFragment);
        // Back here starts MainAppActivity and also finishes the tool, instead of only closing it.
        tool.onBackPressed();
        assertEquals(MainAppActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tool.isFinishing());
    }

    @Test
    public void bootReArmsOnlyTheActiveReminders() {
        Alarm pray = store("نماز", 16, true);
        Alarm fast = store("روزه", 18, true);
        // Stored inactive, so the boot receiver must leave it unarmed.
        store("خاموش", 17, false);

        new BootCompleteReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        Set<String> armed = new HashSet<>();
        // Each scheduled alarm is identified by the "parent" extra of its intent, which is the
        // stored reminder id as a string. A set compares the ids without regard to order, so two
        // ids are expected and the inactive one's is absent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms())
            armed.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("parent"));
        assertEquals(new HashSet<>(Arrays.asList(pray.getID() + "", fast.getID() + "")), armed);
    }
}
