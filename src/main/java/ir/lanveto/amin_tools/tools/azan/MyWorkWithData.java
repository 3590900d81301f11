/*
 * Background WorkManager job that reads the prayer key and time from its input data and passes
 * them to MyNotificationManager to show the notification and start the azan.
 */
package ir.lanveto.amin_tools.tools.azan;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ir.lanveto.amin_tools.pub.notification.MyNotificationManager;

public class MyWorkWithData extends Worker {

    private Context mContext;
    private String prayerKey;
    private long prayerTime;

    public MyWorkWithData(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        mContext = getApplicationContext();

        prayerKey = getInputData().getString("prayer_name");
        // A missing "prayer_time" value defaults to 0.
        prayerTime = getInputData().getLong("prayer_time", 0);

        MyNotificationManager.initNotificationWithPlayAzan(mContext, prayerKey, prayerTime);

        // Success is returned whatever the notification call does, so WorkManager does not retry
        // the job.
        return Result.success();
    }
}
