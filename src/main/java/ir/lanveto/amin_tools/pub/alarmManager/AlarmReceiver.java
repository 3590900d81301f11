/*
 * Handles a scheduled alarm broadcast by posting a notification that opens the alarm's tool.
 * AlarmUtil.setAlarm puts the alarm name, the tool id and the alarm id into the intent as String
 * extras, and onReceive needs all three. It loads the tool from DataBase and builds an intent for
 * the activity class named in the tool record. That intent is wrapped in a back stack built from
 * MainAppActivity. Any exception is printed and the broadcast is dropped.
 */
package ir.lanveto.amin_tools.pub.alarmManager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.notification.MyNotificationManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Static, so the values from the most recent broadcast stay visible to any code in the process
     * after onReceive returns.
     */
    public static String NAME;
    public static String DEST_ID;
    public static String PARENT;
    /**
     * Kept on the instance. It holds the last intent built and is left unchanged if the activity
     * class cannot be loaded.
     */
    Intent notificationIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // A missing key at any level makes the receiver do nothing, and no notification is
            // posted.
            if (bundle != null)
                if (bundle.containsKey("name")) {
                    if (bundle.containsKey("id")) {
                        if (bundle.containsKey("parent")) {
                            NAME = bundle.getString("name");
                            DEST_ID = bundle.getString("id");
                            PARENT = bundle.getString("parent");

                            Log.i("test", NAME);


                            DataBase mDataBase = DataBase.getInstance(context);
                            Tools mTools = mDataBase.getToolsFromID(DEST_ID);
                            mDataBase.getAlarm(PARENT);

                            try {
                                // The tool's activity name must be a fully qualified class name
                                // for Class.forName to find it.
                                Class<?> c = Class.forName(mTools.getActivityName());
                                notificationIntent = new Intent(context, c);
                                // BaseActivity reads this flag, so pressing back in the opened
                                // activity starts MainAppActivity instead of just closing.
                                notificationIntent.putExtra("fromNoti", true);
                                if (bundle != null)
                                    notificationIntent.putExtra("tools_bundle_key", mTools.getActivityBundle());
                                if (MyApplication.isLog)
                                    Log.e("LOG", "star tActivityWithBundle bundle: " + bundle);

                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                            // Adds the parent activities declared for MainAppActivity ahead of the
                            // tool's intent, in the task built for the notification.
                            stackBuilder.addParentStack(MainAppActivity.class);
                            stackBuilder.addNextIntent(notificationIntent);
                            // The request code comes from the tool id, so each tool keeps its own
                            // PendingIntent and FLAG_UPDATE_CURRENT only refreshes that tool's
                            // extras.
                            PendingIntent pendingIntent = stackBuilder.getPendingIntent(String.valueOf(DEST_ID).hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);

                            // The tool's name is passed twice and the alarm name as the third
                            // text. The notification image is looked up from the tool's image
                            // name.
                            MyNotificationManager.showDefaultIconWithText(context, mTools.getName(), mTools.getName(), NAME, UiUtils.getImageForNotif(context, mTools.getImage()), pendingIntent);

                        }

                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
