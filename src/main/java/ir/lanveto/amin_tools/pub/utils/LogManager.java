/*
 * Sends analytics to the shared Countly instance and reads pending rows from the local database.
 * The event helpers take a string resource or a plain name, attach segmentation from
 * SegmentationCountly and count each call once. The view helpers record a screen by name only. All
 * four catch any exception so analytics cannot interrupt the caller. The query helpers use the
 * application-wide context held in MyApplication, which must be set before they run, and return
 * the unsynced alarms, zekr logs, raqat logs and zekrs, or all home tools.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.content.Context;

import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrLog;
import ir.lanveto.amin_tools.pub.db.model.raqatLog;

import java.util.ArrayList;

import ly.count.android.sdk.Countly;

public class LogManager {

    /**
     * The resource lookup sits inside the try, so a bad resId is caught and printed like an SDK
     * error.
     */
    public static void recordEventCountly(Context context , int resId){
        try {
            String event_name = context.getResources().getString(resId);
            Countly.sharedInstance().recordEvent(event_name, SegmentationCountly.get(context), 1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void recordEventCountly(Context context , String resName){
        try {
            Countly.sharedInstance().recordEvent(resName, SegmentationCountly.get(context), 1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Views are recorded without segmentation, unlike events.
     */
    public static void recordViewCountly(Context context, int resId){
        try {
            String view_name = context.getResources().getString(resId);
            Countly.sharedInstance().recordView(view_name);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void recordViewCountly(String viewName){
        try {
            Countly.sharedInstance().recordView(viewName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each query helper fetches the DataBase instance on every call instead of holding a
     * reference.
     */
    public static ArrayList<Alarm> getAllNotSyncedAlarm() {
        DataBase db = DataBase.getInstance(MyApplication.myContext);
        return db.getNotSyncedAlarm();
    }

    public static ArrayList<ZekrLog> getAllNotSyncedZektLog() {
        DataBase db = DataBase.getInstance(MyApplication.myContext);
        return db.getNotSyncedZekrLog();
    }

    public static ArrayList<raqatLog> getAllNotSyncedRaqatLog() {
        DataBase db = DataBase.getInstance(MyApplication.myContext);
        return db.getAllNotSyncedRaqatLog();
    }

    public static ArrayList<Zekr> getAllNotSyncedZekr() {
        DataBase db = DataBase.getInstance(MyApplication.myContext);
        return db.getAllNotSyncedZekr();
    }

    public static ArrayList<Tools> getAllHomeTools() {
        DataBase db = DataBase.getInstance(MyApplication.myContext);
        return db.getAllHomeTool();
    }
}
