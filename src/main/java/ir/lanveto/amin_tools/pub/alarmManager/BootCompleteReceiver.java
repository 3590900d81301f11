/*
 * On a boot broadcast, reschedules every alarm the database marks as active, since alarms
 * registered with AlarmManager do not survive a reboot.
 */
package ir.lanveto.amin_tools.pub.alarmManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;

import java.util.List;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DataBase mDataBase = DataBase.getInstance(context);
            // AlarmUtil reads MyApplication.myContext, so it is filled from this receiver's
            // context when it is still null.
            if (MyApplication.myContext == null) {
                MyApplication.myContext = context;
            }
            List<Alarm> mListAlarm = mDataBase.getAllActiveAlarm();
            if (mListAlarm.size() > 0) {
                for (int i = 0; i < mListAlarm.size(); i++) {
                    // Each alarm goes through setAlarm, which cancels it and registers it again.
                    // An exception from any one alarm ends the loop through the catch below.
                    AlarmUtil.setAlarm(mListAlarm.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
