/*
 * Schedules and cancels alarms with the system AlarmManager through MyApplication.myContext, which
 * must be set before either method is called. setAlarm first cancels any earlier registration for
 * the same alarm id. It then builds the trigger time from the alarm's date and time fields and
 * sends the broadcast to AlarmReceiver with the alarm name, tool id and alarm id as extras. Alarms
 * with a nonzero repeat value repeat every that many days; the others fire once.
 */
package ir.lanveto.amin_tools.pub.alarmManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateFormat;

import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.model.Alarm;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AlarmUtil {

    public static void setAlarm(Alarm mAlarm) {
        cancelAlarm(mAlarm);
        AlarmManager alarmManager = (AlarmManager) MyApplication.myContext.getSystemService(MyApplication.myContext.ALARM_SERVICE);
        Calendar mCurrentCalendar = Calendar.getInstance();
        Calendar mCalendar = Calendar.getInstance();

        mCalendar.set(Calendar.HOUR_OF_DAY, mAlarm.getHour());
        mCalendar.set(Calendar.MINUTE, mAlarm.getMin());
        // Seconds are zeroed so the alarm fires on the minute. Milliseconds keep the value taken
        // from the current time.
        mCalendar.set(Calendar.SECOND, 0);

        mCalendar.set(Calendar.YEAR, mAlarm.getYear());
        // Calendar.MONTH is zero-based, so the stored month is used directly as that index, with 0
        // for January.
        mCalendar.set(Calendar.MONTH, mAlarm.getMonth());
        mCalendar.set(Calendar.DAY_OF_MONTH, mAlarm.getDay());


        long mSetTime;
        // a time that has already passed is moved one week ahead
        if (mCalendar.compareTo(mCurrentCalendar) <= 0) {
            mSetTime = mCalendar.getTimeInMillis() + TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);

        } else {
            mSetTime = mCalendar.getTimeInMillis();

        }


        Intent intent = new Intent(MyApplication.myContext, AlarmReceiver.class);
        intent.putExtra("name", mAlarm.getName());
        intent.putExtra("id", mAlarm.getActivityID() + "");
        intent.putExtra("parent", mAlarm.getID() + "");


        // The alarm id is the request code, and together with the AlarmReceiver target it
        // identifies this PendingIntent. That lets cancelAlarm rebuild a matching one without the
        // extras, and FLAG_UPDATE_CURRENT swaps in new extras when the alarm is rescheduled.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(MyApplication.myContext, mAlarm.getID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (mAlarm.getRepate() != 0) {
            // The repeat value counts days, so a value of 1 gives an interval of 86,400,000 ms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, mSetTime, TimeUnit.MILLISECONDS.convert(mAlarm.getRepate(), TimeUnit.DAYS), mPendingIntent);

        } else {
            // One-shot alarms use setAlarmClock on API 23 and up, passing the same PendingIntent
            // as the clock's show intent. API 21 and 22 use an exact RTC alarm, and older releases
            // use a plain set.
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(mSetTime, mPendingIntent), mPendingIntent);
            } else if (Build.VERSION.SDK_INT >= 21) {
                alarmManager.setExact(AlarmManager.RTC, mSetTime, mPendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC, mSetTime, mPendingIntent);
            }
        }
    }

    public static void cancelAlarm(Alarm mAlarm) {
        AlarmManager alarmManager = (AlarmManager) MyApplication.myContext.getSystemService(MyApplication.myContext.ALARM_SERVICE);
        Intent intent = new Intent(MyApplication.myContext, AlarmReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Intent flags and extras are not part of PendingIntent matching, so this finds the one
        // made by setAlarm for the same id. It is cancelled both on its own and in AlarmManager.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(MyApplication.myContext, mAlarm.getID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mPendingIntent.cancel();
        alarmManager.cancel(mPendingIntent);
    }

    private static String getDate(long milliSeconds) {

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("dd-MM-yyyy", calendar).toString();
    }


}
