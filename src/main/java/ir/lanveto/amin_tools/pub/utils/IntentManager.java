/*
 * Wraps Android intents for opening URLs and files, sharing text or media, setting a wallpaper,
 * copying to the clipboard, and launching the app's tools by class name. The tool launchers find
 * the activity class by reflection. They record the launch in the Tools row through DataBase
 * before starting it, and hold the mosque screen back unless GPS and network are on. When the
 * class is missing they fall back to openORinstall, which uses checkPackageInstall to either
 * launch an installed package or open its store page. The URL, wallpaper and share helpers catch
 * any exception and only print it, so the caller gets no failure signal.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Log;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.MosquesActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.Validations;

public class IntentManager {

    /**
     * Uses the android.text ClipboardManager, which holds plain text only; msgId is a string
     * resource shown as a long toast once the text is set.
     */
    public static void copyToClipboard(Context context, String text, int msgId){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        UiUtils.makeLongToast(context, msgId).show();
    }

    /**
     * Any failure, such as no app handling the URI, is caught and only printed, so nothing tells
     * the caller that no screen opened.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent url_intent = new Intent(Intent.ACTION_VIEW);
            url_intent.setData(Uri.parse(url));
            context.startActivity(url_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same VIEW intent as openUrl but leaves starting it, and handling any failure, to
     * the caller.
     */
    public static Intent openUrlGetIntent(String url) {
        Intent url_intent = new Intent(Intent.ACTION_VIEW);
        url_intent.setData(Uri.parse(url));
        return url_intent;
    }

    public static void setWallpaper(Context mContext, Uri myImage){
        try {
            // ATTACH_DATA with an image type offers apps that can use the picture, such as a
            // wallpaper setter; the read grant lets that app open a content URI owned by this app.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(myImage, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(Intent.createChooser(intent, "Set Wallpaper"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openFile(final Context activity, Uri uri, String fileType) {
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            // A null fileType falls back to the wildcard type, so any app that views arbitrary
            // content can be offered.
            intent.setDataAndType(uri, fileType == null ? "*/*" : fileType);
            // NEW_TASK allows starting from a Context that is not an Activity, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a missing handler is caught here, and it shows the no_app_for_start_intent toast;
        // any other exception from startActivity propagates to the caller.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiUtils.makeLongToast(activity, R.string.no_app_for_start_intent).show();
            e.printStackTrace();
        }
    }

    /**
     * The image URI goes in EXTRA_STREAM, the caption in EXTRA_TEXT and an empty subject; the read
     * grant lets the chosen app open the content URI.
     */
    public static void shareImagePost(Context context, String text, Uri bitmap) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_STREAM, bitmap);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as shareImagePost except for the video MIME type.
     */
    public static void shareVideoPost(Context context, String text, Uri video) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_STREAM, video);
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is sent as both body and subject, so targets that show a subject field get it there
     * too.
     */
    public static void shareText(Context context, String text){
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, text);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with a null bundle, so no tools_bundle_key extra is added and the Tools row is
     * looked up with a null bundle.
     */
    public static void startActivity(Activity activity, String act_name, boolean finishActivity){
        startActivityWithBundle(activity , act_name , null , finishActivity);
    }

    /**
     * act_name must be a fully qualified class name. A non-null bundle_name is passed as the
     * tools_bundle_key extra and, together with act_name, selects the Tools row. The row is
     * written before the start, so the counters rise even when the mosque screen is held back, and
     * finishActivity closes the caller in either case.
     */
    public static void startActivityWithBundle(Activity activity, String act_name, String bundle_name, boolean finishActivity) {
        if(activity == null) return;
        try {
            Class actClass = Class.forName(act_name);
            Intent intent = new Intent(activity, actClass);
            if(bundle_name != null)
                intent.putExtra("tools_bundle_key", bundle_name);
            if(MyApplication.isLog){
                Log.e("LOG", "startActivityWithBundle bundle1: " + bundle_name);
            }
            // Clears the new flag, sets the opened flag and adds one to the open count (for
            // example 4 becomes 5), then writes the row back.
            DataBase db = DataBase.getInstance(activity);
            Tools tool = db.getToolsFromActNameAndBundle(act_name , bundle_name);
            tool.setIsNew(false);
            tool.setOpend(true);
            tool.setOpenCount(tool.getOpenCount()+1);
            db.updateTools(tool);
            // The mosque screen starts only when GPS is enabled and a network is available;
            // otherwise no screen starts.
            if(act_name.equals(MosquesActivity.class.getName())){
                if (Validations.gpsEnabled(activity) && Validations.isNetworkAvailable(activity)){
                    activity.startActivity(intent);
                }
            }else {
                activity.startActivity(intent);
            }

            if (finishActivity){
                activity.finish();
            }
        } catch (ClassNotFoundException e) {
            // A name with no class in this app is treated as another app's package: it is launched
            // if installed, else its store page opens.
            openORinstall(activity ,act_name);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the four-argument overload, but it starts for a result with requestCode, and
     * updates only the new flag and open count, leaving the opened flag as it was.
     */
    public static void startActivityWithBundle(Activity activity  , String act_name, String bundle_name,  boolean finishActivity , int requestCode) {
        if(activity == null) return;
        try {
            Class actClass = Class.forName(act_name);
            Intent intent = new Intent(activity, actClass);
            if(bundle_name != null)
                intent.putExtra("tools_bundle_key", bundle_name);
            if(MyApplication.isLog){
                Log.e("LOG", "startActivityWithBundle bundle2: " + bundle_name);
            }
            DataBase db = DataBase.getInstance(activity);
            Tools tool = db.getToolsFromActNameAndBundle(act_name , bundle_name);
            tool.setIsNew(false);
            tool.setOpenCount(tool.getOpenCount()+1);
            db.updateTools(tool);
            if(act_name.equals(MosquesActivity.class.getName())){
                if (Validations.gpsEnabled(activity) && Validations.isNetworkAvailable(activity)){
                    activity.startActivityForResult(intent , requestCode);
                }
            }else {
                activity.startActivityForResult(intent , requestCode);
            }

            if (finishActivity){
                activity.finish();
            }
        } catch (ClassNotFoundException e) {
            openORinstall(activity, act_name);
            e.printStackTrace();
        }
    }

    /**
     * Tries the market: scheme first and, if no app handles it, falls back to the web store page
     * for the same id.
     */
    private static void openORinstall(Activity activity , String pakage_name){
        if(checkPackageInstall(activity , pakage_name)){
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and then no screen starts.
            Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(pakage_name);
            if (LaunchIntent != null) {
                activity.startActivity( LaunchIntent );
            }
        }else{
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakage_name)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pakage_name)));
            }
        }
    }

    /**
     * A name that contains this app's own package name counts as installed without a lookup, for
     * example a class name prefixed with it. Any other name is checked with getPackageInfo, where
     * NameNotFoundException means not installed.
     */
    public static boolean checkPackageInstall(Activity activity, String packagename){
        if(packagename.indexOf(activity.getApplicationContext().getPackageName()) >= 0){
            return true;
        }
        try {
            activity.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the Tools row up front because both branches use it. A tool that UiUtils does not
     * report as new (checked by act_name only) is started as in startActivityWithBundle. A new one
     * is handed to onOpenToolIntroduction, which requires activity to be a MainAppActivity or the
     * cast throws ClassCastException.
     */
    public static void startActivityWithIntroduction(Activity activity, String act_name, String bundle_name, boolean finishActivity) {
        if(activity == null) return;
        DataBase db = DataBase.getInstance(activity);
        Tools tool = db.getToolsFromActNameAndBundle(act_name , bundle_name);
        if(!UiUtils.isToolNew(activity , act_name)){
            try {
                Class actClass = Class.forName(act_name);
                Intent intent = new Intent(activity, actClass);
                if(bundle_name != null)
                    intent.putExtra("tools_bundle_key", bundle_name);
                if(MyApplication.isLog){
                    Log.e("LOG", "startActivityWithBundle bundle1: " + bundle_name);
                }
                tool.setIsNew(false);
                tool.setOpend(true);
                tool.setOpenCount(tool.getOpenCount()+1);
                db.updateTools(tool);

                if(act_name.equals(MosquesActivity.class.getName())){
                    if (Validations.gpsEnabled(activity) && Validations.isNetworkAvailable(activity)){
                        activity.startActivity(intent);
                    }
                }else {
                    activity.startActivity(intent);
                }
                if (finishActivity){
                    activity.finish();
                }
            } catch (ClassNotFoundException e) {
                openORinstall(activity ,act_name);
                e.printStackTrace();
            }
        }else {
            ((MainAppActivity)activity).onOpenToolIntroduction( tool );
        }
    }
}
