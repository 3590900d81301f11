/*
 * Builds Alarm objects in memory, with no database, arms them through AlarmUtil and reads back the
 * trigger time, repeat interval and alarm-clock info from Robolectric's shadow AlarmManager. The
 * expected times go through minute(), so both sides are compared in whole seconds at a zero
 * second.
 */
package ir.lanveto.amin_tools.pub.alarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.pub.db.model.Alarm;

/** When AlarmUtil sets a reminder to fire: its day and minute, a week on once passed, every N days. */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));

    /**
     * Copies the calendar's date, hour and minute into an Alarm. A repeatDays of 0 gives a one-off
     * alarm with no interval, and N gives an interval of N days.
     */
    private static Alarm alarm(int id, Calendar at, int repeatDays) {
        Alarm alarm = new Alarm();
        alarm.setID(id);
        alarm.setName("یادآور");
        alarm.setYear(at.get(Calendar.YEAR));
        alarm.setMonth(at.get(Calendar.MONTH));
        alarm.setDay(at.get(Calendar.DAY_OF_MONTH));
        alarm.setHour(at.get(Calendar.HOUR_OF_DAY));
        alarm.setMin(at.get(Calendar.MINUTE));
        alarm.setRepate(repeatDays);
        return alarm;
    }

    /** The minute of the calendar, in whole seconds, as AlarmUtil zeroes the seconds. */
    private static long minute(Calendar at) {
        // The calendar is cloned so the caller's calendar keeps its seconds. For example,
        // 09:00:37.250 becomes 09:00:00.250, and dividing by 1000 drops the .250.
        Calendar copy = (Calendar) at.clone();
        copy.set(Calendar.SECOND, 0);
        return copy.getTimeInMillis() / 1000;
    }

    @Test
    public void aComingOneOffReminderIsAnAlarmClockAtItsMinute() {
        Calendar at = Calendar.getInstance();
        // Forty days ahead is always in the future, so no week shift applies.
        at.add(Calendar.DAY_OF_MONTH, 40);
        AlarmUtil.setAlarm(alarm(5, at, 0));

        ShadowAlarmManager.ScheduledAlarm armed = alarmManager.getNextScheduledAlarm();
        assertEquals(minute(at), armed.getTriggerAtMs() / 1000);
        // A zero interval together with an AlarmClockInfo marks a one-off alarm set as an alarm
        // clock.
        assertEquals(0, armed.getIntervalMs());
        assertNotNull(armed.getAlarmClockInfo());
        assertEquals("5", shadowOf(armed.operation).getSavedIntent().getStringExtra("parent"));
    }

    @Test
    public void aPassedTimeMovesAWeekAhead() {
        Calendar at = Calendar.getInstance();
        // Two hours back has already passed, so AlarmUtil adds seven days. For example, a Monday
        // 08:15 alarm set at 10:15 fires at 08:15 the next Monday, while the one-day repeat
        // interval stays as it was.
        at.add(Calendar.HOUR_OF_DAY, -2);
        AlarmUtil.setAlarm(alarm(6, at, 1));

        ShadowAlarmManager.ScheduledAlarm armed = alarmManager.getNextScheduledAlarm();
        assertEquals(minute(at) + TimeUnit.DAYS.toSeconds(7), armed.getTriggerAtMs() / 1000);
        assertEquals(TimeUnit.DAYS.toMillis(1), armed.getIntervalMs());
    }

    @Test
    public void settingAReminderAgainReplacesItAndCancellingRemovesIt() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 3);
        Alarm weekly = alarm(7, at, 7);
        AlarmUtil.setAlarm(weekly);
        // The same id moves an hour later. Day, month and year are set again too, because the
        // extra hour can roll into the next day.
        at.add(Calendar.HOUR_OF_DAY, 1);
        weekly.setHour(at.get(Calendar.HOUR_OF_DAY));
        weekly.setDay(at.get(Calendar.DAY_OF_MONTH));
        weekly.setMonth(at.get(Calendar.MONTH));
        weekly.setYear(at.get(Calendar.YEAR));
        AlarmUtil.setAlarm(weekly);

        // Only one alarm is left, so arming the same reminder again replaces its earlier alarm
        // instead of adding a second one.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm armed = alarmManager.getNextScheduledAlarm();
        assertEquals(minute(at), armed.getTriggerAtMs() / 1000);
        assertEquals(TimeUnit.DAYS.toMillis(7), armed.getIntervalMs());

        // Cancelling by the same Alarm leaves no scheduled alarm.
        AlarmUtil.cancelAlarm(weekly);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }
}
