/*
 * Static helpers that start the app's screens with explicit intents. Methods taking an Activity
 * finish it after starting the next screen (startMainActivity only when asked), so the caller
 * leaves the back stack; methods taking a Context leave the caller open, and two add a boolean
 * extra.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.app.AthanBugSolutionActivity;
import ir.lanveto.amin_tools.pub.intro.IntroActivity;
import ir.lanveto.amin_tools.pub.intro.SplashActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.SelectLocationTabsActivity;

public class ActivityLoader {

    /**
     * isFinish decides whether the caller stays on the back stack; startMainAppActivity is this
     * same launch with finishing always on.
     */
    public static void startMainActivity(Activity activity, boolean isFinish) {
        Intent intent = new Intent(activity, MainAppActivity.class);
        activity.startActivity(intent);
        if (isFinish)
            activity.finish();
    }


    public static void startSelectLocationTabsActivity(Context context) {
        Intent intent=new Intent(context, SelectLocationTabsActivity.class);
        // Sets the IsFromLocationBtn extra so the target can tell this launch from ones without
        // it.
        intent.putExtra("IsFromLocationBtn",true);
        context.startActivity(intent);
    }

    public static void startSplashActivity(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startIntroActivity(Activity activity) {
        Intent intent = new Intent(activity, IntroActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startIntroActivityFromSetting(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        // Lets IntroActivity tell this launch from the startIntroActivity path, which sends no
        // extra and finishes the caller.
        intent.putExtra("is_come_from_setting", true);
        context.startActivity(intent);
    }


    public static void startMainAppActivity(Activity activity) {
        Intent intent = new Intent(activity, MainAppActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startAthanBugSolutionActivity(Context context) {
        Intent intent = new Intent(context, AthanBugSolutionActivity.class);
        context.startActivity(intent);
    }
}
