/*
 * Drives the reminders list both for one tool opened from its menu and across all tools. Rows are
 * edited through the ReminderView dialog, switched off and on, deleted after a confirm dialog and
 * added, and each action is checked against the DataBase rows and against the alarms armed on the
 * shadow AlarmManager. setUp starts the main screen and stores three armed reminders: two for tool
 * 16, one of them repeating weekly, and one for tool 18.
 */
package ir.lanveto.amin_tools.pub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolMetod;
import ir.lanveto.amin_tools.pub.alarmManager.AlarmUtil;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderTestSupport;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi.PersianCalendar;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.MenuType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class ToolsAlarmFragmentTest {
    private MainAppActivity main;
    private DataBase db;
    /**
     * Each reminder is kept so its database row and its armed alarm can be looked up by id after
     * the UI changes them.
     */
    private Alarm morning, noon, fast;

    @Before
    public void setUp() throws Exception {
        main = ReminderTestSupport.startMain();
        db = DataBase.getInstance(main);
        morning = store("نماز صبح", 16, 0);
        noon = store("نماز ظهر", 16, 7);
        fast = store("روزه", 18, 0);
    }

    /**
     * Next year's 10 May at 5:00 keeps every alarm in the future, so none is moved a week ahead.
     */
    private Alarm store(String name, int toolId, int repeatDays) {
        Alarm alarm = new Alarm();
        alarm.setName(name);
        alarm.setRepate(repeatDays);
        alarm.setActivityID(toolId);
        alarm.setYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        alarm.setMonth(Calendar.MAY);
        alarm.setDay(10);
        alarm.setHour(5);
        alarm.setID((int) db.insertAlarm(alarm));
        AlarmUtil.setAlarm(alarm);
        return alarm;
    }

    private RecyclerView list() {
        // Idles first so that adapter changes from the last action are bound before rows are read.
        ReminderTestSupport.idle();
        return main.findViewById(R.id.list);
    }

    private View row(int position) {
        RecyclerView list = list();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.alarm_name)).getText().toString();
    }

    private List<String> armed() {
        List<String> ids = new ArrayList<>();
        // The "parent" extra of each armed alarm is the reminder's id as a string.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            ids.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("parent"));
        return ids;
    }

    @Test
    public void aToolsRemindersAreListedEditedSwitchedDeletedAndAdded() throws Exception {
        // updateAlarm on tool 16 lists only that tool's two reminders, not the one stored for tool
        // 18.
        ToolMetod.setMenuClick(main, null, 0, db.getToolsFromID("16"), MenuType.updateAlarm, null);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("نماز ظهر", rowName(0));
        assertEquals("نماز صبح", rowName(1));

        row(0).findViewById(R.id.alarm_name).performClick();
        ReminderView edit = ReminderTestSupport.shownReminderView();
        ((EditText) edit.findViewById(R.id.reminder_name)).setText("نماز ظهر قضا");
        edit.findViewById(R.id.reminder_save).performClick();
        assertEquals("نماز ظهر قضا", db.getAlarm(noon.getID() + "").getName());
        // Editing only the name must keep the repeat value of 7. The loop then checks that the
        // alarm armed again for this id still repeats every seven days.
        assertEquals(7, db.getAlarm(noon.getID() + "").getRepate()); // the weekly repeat is kept
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if ((noon.getID() + "").equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("parent")))
                assertEquals(TimeUnit.DAYS.toMillis(7), alarm.getIntervalMs());

        ((CompoundButton) row(1).findViewById(R.id.tools_alarm_active)).setChecked(false);
        // Unchecking the switch clears the active flag in the database and removes that reminder's
        // alarm. Checking it again sets the flag and arms the alarm again.
        assertFalse(db.getAlarm(morning.getID() + "").isActive());
        assertFalse(armed().contains(morning.getID() + ""));
        ((CompoundButton) row(1).findViewById(R.id.tools_alarm_active)).setChecked(true);
        assertTrue(db.getAlarm(morning.getID() + "").isActive());
        assertTrue(armed().contains(morning.getID() + ""));

        row(1).findViewById(R.id.tools_alarm_delete).performClick();
        // Delete asks for confirmation first, and only the positive button removes the row and its
        // alarm.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertNull(db.getAlarm(morning.getID() + ""));
        assertFalse(armed().contains(morning.getID() + ""));
        assertEquals(1, list().getAdapter().getItemCount());

        main.findViewById(R.id.add_alarm).performClick();
        ReminderView add = ReminderTestSupport.shownReminderView();
        // A Persian year one ahead keeps the new date in the future. The month 2 is zero-based, as
        // pickDate takes it.
        int year = new PersianCalendar().getPersianYear() + 1;
        ReminderTestSupport.setDateAndTime(main, add, "Datepickerdialog", year, 2, 1, 4, 45);
        add.findViewById(R.id.reminder_save).performClick();
        assertEquals(2, list().getAdapter().getItemCount());
        // Three rows remain: noon and the new one for tool 16, and fast for tool 18. Each of the
        // three is armed.
        assertEquals(3, db.getAllToolsAlarm(16).size() + db.getAllToolsAlarm(18).size());
        assertEquals(3, armed().size());
    }

    @Test
    public void theProfilesListHoldsEveryToolsRemindersAndNoAddButton() {
        // Opened with id "0", the fragment lists the reminders of all three tools and hides the
        // add button.
        main.showFragment(ToolsAlarmFragment.newInstance("" + 0));
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("روزه", rowName(0));
        assertEquals(View.GONE, main.findViewById(R.id.add_alarm).getVisibility());
    }
}
