/*
 * Fills in the reminder dialog that the tool menu's set-alarm item opens, once under each app
 * language, and checks what is saved. That covers the picked date turned into Gregorian fields,
 * the time, the custom repeat and the armed alarm. The language stored in PrefManager decides
 * which date picker appears, and the test finds it by its fragment tag. Every save that passes
 * validation hands the stored Alarm to the callback, which collects it in added.
 */
package ir.lanveto.amin_tools.pub.dateAndTimePicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.EditText;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolMetod;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi.PersianCalendar;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.helper.PrefManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class ReminderViewTest {
    private MainAppActivity activity;
    private DataBase db;
    /**
     * Grows by one for each save that passes validation, and stays empty while validation fails.
     */
    private final List<Alarm> added = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = ReminderTestSupport.startMain();
        db = DataBase.getInstance(activity);
    }

    /** The tool menu's "set reminder" on the qada prayer list, in the language's calendar. */
    private ReminderView openReminder(String language) {
        // The language chosen here selects the date picker tag used below: "Datepickerdialog" for
        // fa, "HijriDatePickerDialog" for ar and "GregorianDatePickerDialog" for en.
        new PrefManager(activity).setLanguage(language);
        ToolMetod.setMenuClick(activity, null, 0, db.getToolsFromID("16"), MenuType.setAlarm, added::add);
        ReminderTestSupport.idle();
        return ReminderTestSupport.shownReminderView();
    }

    private void save(ReminderView view) {
        view.findViewById(R.id.reminder_save).performClick();
        ReminderTestSupport.idle();
    }

    @Test
    public void aPersianReminderWithCustomRepeatIsStoredAndArmed() throws Exception {
        ReminderView view = openReminder("fa");
        int year = new PersianCalendar().getPersianYear() + 1;
        ReminderTestSupport.setDateAndTime(activity, view, "Datepickerdialog", year, 0, 15, 7, 30);
        // Choosing settingAllMenuItem6 in the repeat dialog is followed by typing a day count into
        // reminder_repet_day, which becomes the repeat value.
        view.findViewById(R.id.reminder_repet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.settingAllMenuItem6).performClick();
        EditText name = view.findViewById(R.id.reminder_name);
        EditText days = view.findViewById(R.id.reminder_repet_day);

        // An empty name fails first with the name error. A non-numeric day count then fails with
        // the custom-day error. Neither save reaches the callback.
        name.setText("");
        save(view);
        assertEquals(activity.getString(R.string.reminder_name_error), ShadowToast.getTextOfLatestToast());
        name.setText("قضای صبح");
        days.setText("سه");
        save(view);
        assertEquals(activity.getString(R.string.reminder_custom_day_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, added.size());
        // "3" passes, so this save stores the reminder and arms it to repeat every three days.
        days.setText("3");
        save(view);

        assertEquals(1, added.size());
        Alarm stored = db.getAlarm(added.get(0).getID() + "");
        // Persian day 15 of month 0, one year ahead, is converted through PersianCalendar. The
        // stored year, month and day must equal its Gregorian fields, with the month zero-based.
        PersianCalendar day = new PersianCalendar();
        day.setPersianDate(year, 0, 15);
        assertEquals("قضای صبح", stored.getName());
        assertEquals(16, stored.getActivityID());
        assertEquals(3, stored.getRepate());
        assertEquals(day.get(Calendar.YEAR), stored.getYear());
        assertEquals(day.get(Calendar.MONTH), stored.getMonth());
        assertEquals(day.get(Calendar.DAY_OF_MONTH), stored.getDay());
        assertEquals(7, stored.getHour());
        assertEquals(30, stored.getMin());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm armed = alarms.getNextScheduledAlarm();
        day.set(Calendar.HOUR_OF_DAY, 7);
        day.set(Calendar.MINUTE, 30);
        // The alarm's seconds are zeroed, so both sides are compared in whole seconds at 07:30.
        assertEquals(day.getTimeInMillis() / 1000, armed.getTriggerAtMs() / 1000); // seconds set to 0
        assertEquals(TimeUnit.DAYS.toMillis(3), armed.getIntervalMs());
    }

    @Test
    public void arabicPicksAHijriDateAndEnglishAGregorianOne() throws Exception {
        ReminderView view = openReminder("ar");
        // The Umm al-Qura year plus one keeps the date ahead. Month 8, zero-based, is the ninth
        // Hijri month.
        int hijriYear = new UmmalquraCalendar().get(Calendar.YEAR) + 1;
        ReminderTestSupport.setDateAndTime(activity, view, "HijriDatePickerDialog", hijriYear, 8, 1, 21, 5);
        save(view);

        view = openReminder("en");
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ReminderTestSupport.setDateAndTime(activity, view, "GregorianDatePickerDialog", year, 11, 31, 6, 0);
        save(view);

        assertEquals(2, added.size());
        Calendar ramadan = Calendar.getInstance();
        // The expected fields come from the Umm al-Qura date converted through its Date into a
        // Gregorian Calendar.
        ramadan.setTime(new UmmalquraCalendar(hijriYear, 8, 1).getTime());
        Alarm hijri = db.getAlarm(added.get(0).getID() + "");
        assertEquals(ramadan.get(Calendar.YEAR), hijri.getYear());
        assertEquals(ramadan.get(Calendar.MONTH), hijri.getMonth());
        assertEquals(ramadan.get(Calendar.DAY_OF_MONTH), hijri.getDay());
        Alarm gregorian = db.getAlarm(added.get(1).getID() + "");
        // English stores the picked Gregorian fields exactly as given, so month 11 is December,
        // zero-based.
        assertEquals(year + "/11/31", gregorian.getYear() + "/" + gregorian.getMonth() + "/" + gregorian.getDay());
        // The two saves have two different ids, so two alarms are armed side by side.
        assertEquals(2, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }
}
