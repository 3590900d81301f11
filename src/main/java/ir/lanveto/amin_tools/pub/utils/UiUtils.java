/*
 * Gathers static helpers that the app's screens, dialogs and services call directly; the class
 * keeps no fields that change, and each call reads what it needs from preferences, the database or
 * the application context. Preference-driven helpers (language, fonts, brightness) build a fresh
 * PrefManager per call, so they always see the latest saved values. The image helpers all resolve
 * names through getImageResId, so a name from the database may be either a drawable or a mipmap.
 * The reminder dialog and the moon-in-Scorpio alarms both write Tools and Alarm rows through
 * DataBase and then schedule through AlarmUtil or ReminderView. The battery dialog keeps its own
 * once-only flag in the default SharedPreferences.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import org.json.JSONException;

import ir.lanveto.amin_tools.BuildConfig;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.alarmManager.AlarmUtil;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderAction;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.interfaces.onAlarmAdd;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.model.TextModel;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.CivilDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.PersianDate;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.text.FontManager;
import ir.lanveto.amin_tools.pub.view.IntroductionPage;
import ir.lanveto.amin_tools.tools.calendar.CalendarActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Static UI helpers shared by the whole app: toasts, fonts, status bar, images, dialogs, display
 * settings, location names and app information.
 */
public class UiUtils {

    public enum Font {DEFAULT}

    /**
     * Request code passed to startActivityForResult for the audio picker; the result handler must
     * check for this same value.
     */
    private static final int REQUEST_CODE_ATHAN_PICK = 19;
    /**
     * Key in the default SharedPreferences; once true, DialogCheckBattery never opens the settings
     * screen again, even if the exemption was refused.
     */
    private static final String KEY_BATTERY_OPTIMIZATION_ASKED = "battery_optimization_asked";
    // A moon-in-Scorpio period lasts about two and a half days and comes back every sidereal
    // month, so a 31-day look-ahead always holds at least one start.
    private static final int GHAMAR_LOOK_AHEAD_DAYS = 31;
    /**
     * Hour of day, 24-hour clock, at which each ghamar_start or ghamar_end alarm fires; minutes
     * are always set to 0.
     */
    private static final int GHAMAR_ALARM_HOUR = 8;

    // ---------------------------------------------------------------- language and fonts

    public static boolean isRTLLang() {
        // A new PrefManager is built each call so a language change takes effect at once, without
        // any cached value.
        LanguegeType type = new PrefManager(MyApplication.getContext()).getLanguageType();
        // Only Persian and Arabic count as right-to-left; English and any other type give false.
        return type == LanguegeType.Fa || type == LanguegeType.Ar;
    }

    /**
     * The language's default font (getDefaultFontKey*), cached by FontManager.
     */
    public static Typeface getDefaultTypeface() {
        PrefManager pref = new PrefManager(MyApplication.getContext());
        LanguegeType type = pref.getLanguageType();
        String key;
        // Arabic and English have their own font keys; Persian and every other language type fall
        // through to the Persian key.
        if (type == LanguegeType.Ar)
            key = pref.getDefaultFontKeyAr();
        else if (type == LanguegeType.En)
            key = pref.getDefaultFontKeyEn();
        else
            key = pref.getDefaultFontKeyFa();
        // FontManager loads the asset by key; repeated calls with the same key are served by its
        // cache rather than re-reading the file.
        return FontManager.getInstance().getFontFromAsset(key);
    }

    public static Typeface getTypeface(Font font) {
        return getDefaultTypeface();
    }

    /**
     * Recurses depth-first through containers and changes only leaf TextViews, which includes
     * subclasses such as Button and EditText; other leaf views are left alone.
     */
    public static void setTypefaceRecursively(View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
                setTypefaceRecursively(viewGroup.getChildAt(i), typeface);
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    /**
     * textSize is in pixels.
     */
    public static void setTextSizeRecursively(View view, float textSize) {
        // Uses the same walk as setTypefaceRecursively; passing COMPLEX_UNIT_PX means a value
        // already scaled by density must be given, not an sp value.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
                setTextSizeRecursively(viewGroup.getChildAt(i), textSize);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Draws one line of text with the app font, for RemoteViews that cannot use asset fonts.
     * size is in sp.
     */
    public static Bitmap stringToBitmap(String text, float size, int color) {
        // A null text draws as an empty string, which still yields a valid 1-pixel-wide bitmap
        // because of the Math.max guards below.
        if (text == null)
            text = "";
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(getDefaultTypeface());
        paint.setColor(color);
        // Converts sp to pixels with the display metrics, so the bitmap matches how a TextView of
        // the same sp size would look on this screen.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                MyApplication.getContext().getResources().getDisplayMetrics()));
        // ascent() is negative, so its negation is the distance from the top to the baseline;
        // drawing at that y keeps tall glyphs inside the bitmap.
        float baseline = -paint.ascent();
        // Rounds the measured width to the nearest pixel: a width of 40.3 gives 40, 40.6 gives 41.
        // Bitmap.createBitmap rejects a zero size, so the minimum is 1.
        int width = Math.max(1, (int) (paint.measureText(text) + 0.5f));
        // Height is baseline plus descent, rounded; with ascent -20 and descent 5 the bitmap is 25
        // pixels tall with the baseline at y=20.
        int height = Math.max(1, (int) (baseline + paint.descent() + 0.5f));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, baseline, paint);
        return bitmap;
    }

    // ---------------------------------------------------------------- toasts

    /**
     * Built, not shown: the caller calls show().
     */
    public static Toast makeShortToast(Context context, int resId) {
        // All four toast builders delegate to MessageShower; none of them calls show().
        return MessageShower.makeShortToast(context, resId);
    }

    public static Toast makeShortToast(Context context, CharSequence msg) {
        return MessageShower.makeShortToast(context, msg);
    }

    public static Toast makeLongToast(Context context, int resId) {
        return MessageShower.makeLongToast(context, resId);
    }

    public static Toast makeLongToast(Context context, CharSequence msg) {
        return MessageShower.makeLongToast(context, msg);
    }

    // ---------------------------------------------------------------- window and screen

    /**
     * The context may come from a View, so wrappers are unwrapped down to the Activity.
     */
    public static void setStatusBar(Context context, int color) {
        // Returns early when no Activity sits under the context or the device is older than
        // Lollipop, where setStatusBarColor does not exist.
        Activity activity = getActivity(context);
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the draw-background flag added, otherwise
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    private static Activity getActivity(Context context) {
        // Each ContextWrapper layer is peeled off through getBaseContext until an Activity is
        // found; a plain application context ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getWidthScreen() {
        return MyApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 90% of the screen width, as the app's other dialogs use.
     */
    public static int getWidthForDialog() {
        // With a 1080-pixel screen this gives 972 pixels; the cast truncates any fraction.
        return (int) (getWidthScreen() * 0.9);
    }

    /**
     * Keeps the screen on or lets it sleep, then applies the saved app brightness unless the
     * device brightness is asked for or the saved mode is automatic.
     */
    public static void handleDisplayKeepScreenOn(Activity activity, boolean keepScreenOn, boolean useDeviceBrightness) {
        // The flag is set or cleared explicitly, so calling this twice with the same argument
        // leaves the same state, unlike setKeepDisplayOn.
        if (keepScreenOn)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PrefManager pref = new PrefManager(activity);
        // When the device brightness is wanted or auto mode is saved, the window brightness is not
        // touched at all.
        if (!useDeviceBrightness && !pref.isAutoBrightnessMode())
            setAppDisplayBrightness(activity, pref.getPercentLightDisplay() * 100);
    }

    /**
     * Switches the window's keep-screen-on flag.
     */
    public static void setKeepDisplayOn(Activity activity) {
        Window window = activity.getWindow();
        // Reads the window's current flags and flips FLAG_KEEP_SCREEN_ON, so each call reverses
        // the previous state.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * percent is 0..100; the window gets at least 1% so that it never goes fully dark.
     */
    public static void setAppDisplayBrightness(Activity activity, float percent) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Clamps the fraction into 0.01..1: percent 50 gives 0.5, percent 0 gives 0.01, and
        // percent 150 gives 1.
        params.screenBrightness = Math.max(0.01f, Math.min(1f, percent / 100f));
        activity.getWindow().setAttributes(params);
    }

    /**
     * The system brightness as a fraction 0..1.
     */
    public static float getDeviceDisplayBrightness(Context context) {
        // System brightness is stored as 0..255; when the setting cannot be read, 128 is used,
        // which gives about 0.50.
        int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        return brightness / 255f;
    }

    public static boolean isAutoBrightnessMode(Context context) {
        // A missing setting is treated as manual mode, so only an explicit automatic value returns
        // true.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // be hidden anyway.
        if (view == null)
            view = activity.getWindow().getDecorView();
        // getSystemService may return null, so the null check keeps the call from failing on such
        // a device.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view and opens the keyboard once the view (often in a dialog) is attached.
     */
    public static void showSoftKeyboardDelay(final View view, final Context context) {
        // Focus is requested at once, but the keyboard is shown 200 ms later on the view's own
        // queue, after the view has had time to attach.
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public static void freeRom() {
        Runtime.getRuntime().gc();
    }

    // ---------------------------------------------------------------- images

    /**
     * Resolves an image name from the database as a drawable, then as a mipmap; 0 when neither.
     */
    private static int getImageResId(Context context, String name) {
        // A null name gives 0, the same value getIdentifier returns for an unknown name, so
        // callers need only check for 0.
        if (name == null)
            return 0;
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // A name with no drawable is looked up again as a mipmap, which is where launcher-style
        // icons live.
        if (id == 0)
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return id;
    }

    public static void loadImage(Activity activity, ImageView imageView, String imageName) {
        int id = getImageResId(activity, imageName);
        // An unknown name leaves the ImageView's current image unchanged rather than clearing it.
        if (id != 0)
            imageView.setImageResource(id);
    }

    /**
     * The named image as a Bitmap, drawn from any drawable type; null when the name is unknown.
     */
    public static Bitmap getImageBitmap(Activity activity, String imageName) {
        int id = getImageResId(activity, imageName);
        if (id == 0)
            return null;
        Drawable drawable = ContextCompat.getDrawable(activity, id);
        // A BitmapDrawable's own bitmap is returned as is, so callers share it with the drawable.
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        // Vector and shape drawables may report -1 for their size; such a drawable is drawn at 96
        // by 96 pixels.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The named image's resource id for a notification, or the launcher icon.
     */
    public static int getImageForNotif(Context context, String imageName) {
        int id = getImageResId(context, imageName);
        // Falls back to the launcher icon so a notification always has a valid small icon
        // resource.
        return id != 0 ? id : R.mipmap.ic_launcher;
    }

    /**
     * The bitmap cut to the largest centred circle; the corners are transparent.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        // The output keeps the input size; for a 200 by 100 bitmap the circle is centred at (100,
        // 50) with radius 50.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn, so everything
        // outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    // ---------------------------------------------------------------- dialogs

    public static void showItroductonDialog(Activity activity, Tools tool) {
        // Copies the tool's image name, name and description into a TextModel and reuses the
        // TextModel overload.
        TextModel model = new TextModel();
        model.setImageTitleDrawableName(tool.getImage());
        model.setTitle(tool.getName());
        model.setBody(tool.getDescription());
        showItroductonDialog(activity, model);
    }

    /**
     * Shows the model in an IntroductionPage inside a scrolling dialog; a tap outside closes it.
     */
    public static void showItroductonDialog(Activity activity, TextModel textModel) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        IntroductionPage page = new IntroductionPage(activity);
        page.setData(activity, textModel);
        ScrollView scrollView = new ScrollView(activity);
        // Wrapping the page in a ScrollView lets long descriptions scroll inside the dialog
        // instead of being cut off.
        scrollView.addView(page);
        dialog.setContentView(scrollView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The width is set after show(), so it is applied to the window actually shown.
        dialog.getWindow().setLayout(getWidthForDialog(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reminder form for the tool that actName and actBundle name. A tool with no row yet (a zekr
     * never added to my tools) gets one from item, so the alarm's notification can open it. The
     * ReminderView saves and schedules the alarm, then listener gets it.
     */
    public static void showReminderDialog(final Activity activity, String actName, String actBundle,
                                          SuperItem item, final onAlarmAdd listener) {
        DataBase db = DataBase.getInstance(activity);
        // Looks the tool up by activity name and bundle together, so the same activity with a
        // different bundle counts as a different tool.
        Tools tool = db.getToolsFromActNameAndBundle(actName, actBundle);
        int toolID;
        if (tool != null) {
            toolID = tool.getID();
        } else {
            Tools t = new Tools();
            t.setInHome(false);
            t.setOpend(true);
            t.setDescription(item.getDescription());
            t.setEnable(true);
            t.setIsNew(false);
            t.setMenu(null);
            t.setParentID(0);
            t.setPosition(0);
            t.setImage(item.getImage());
            t.setName(item.getName());
            t.setActivityName(actName);
            t.setActivityBundle(actBundle);
            // The new row is hidden from home, not marked new and not in any menu; its inserted
            // row id becomes the alarm's activity id.
            toolID = (int) db.insertNewTool(t);
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own background is drawn around
        // the form.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_reminder);
        // Replaces the root's layout size so the form is 90% of the screen wide, as other dialogs
        // are.
        dialog.findViewById(R.id.root).setLayoutParams(
                new FrameLayout.LayoutParams(getWidthForDialog(), ViewGroup.LayoutParams.WRAP_CONTENT));

        Alarm alarm = new Alarm();
        alarm.setName(item.getName());
        // Repeat 0 and the item's name are the form's starting values; the user fills in the date
        // and time in the ReminderView.
        alarm.setRepate(0);
        alarm.setActivityID(toolID);
        ReminderView reminderView = new ReminderView(activity);
        reminderView.setActivity(activity);
        reminderView.setAlarm(alarm);
        reminderView.setReminderAction(new ReminderAction() {
            @Override
            public void saveChanges(Alarm savedAlarm) {
                // The dialog is closed before the listener runs, so a listener that opens another
                // dialog does not stack on this one.
                dialog.dismiss();
                if (listener != null)
                    listener.onAdd(savedAlarm);
            }

            @Override
            public void cancelAction() {
                dialog.dismiss();
            }
        });
        ((LinearLayout) dialog.findViewById(R.id.root)).addView(reminderView);
        dialog.show();
    }

    /**
     * Asks once for the exemption from battery optimisation, so that athan alarms fire on time.
     */
    public static void DialogCheckBattery(Context context) {
        // Battery optimisation exemptions exist only from Marshmallow on; older devices return at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Nothing is asked when the service is missing, the app is already exempt, or the question
        // was asked before.
        if (powerManager == null || powerManager.isIgnoringBatteryOptimizations(context.getPackageName())
                || pref.getBoolean(KEY_BATTERY_OPTIMIZATION_ASKED, false))
            return;
        // The flag is saved before the settings screen opens, so even a launch that fails counts
        // as asked.
        pref.edit().putBoolean(KEY_BATTERY_OPTIMIZATION_ASKED, true).apply();
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openUrlWithCustomTabsIntent(Context context, String url, int colorRes) {
        // The toolbar colour is read from a colour resource id, so colorRes must name a colour,
        // not hold the colour value.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(context, colorRes))
                .build();
        if (!(context instanceof Activity))
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            // With no browser able to handle the link, a long toast is shown instead of letting
            // the exception escape.
            makeLongToast(context, R.string.no_app_for_start_intent).show();
        }
    }

    /**
     * Lets the user pick an audio file; BaseActivity stores it on request code 19.
     */
    public static void getAthanIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_ATHAN_PICK);
        } catch (ActivityNotFoundException e) {
            makeLongToast(activity, R.string.no_app_for_start_intent).show();
        }
    }

    // ---------------------------------------------------------------- calendar and alarms

    /**
     * Re-initialises the calendar: starts the application service (notification and athan
     * scheduling) and re-arms the moon-in-Scorpio alarms for the coming days.
     */
    public static void initDroid(Context context) {
        Utils.startApplicationService(context);
        try {
            // A JSONException from the ghamar alarms is only logged, so the service started above
            // keeps running.
            resetGhamarAlarm(context, Utils.getInstance(context).isNotifyGhamar());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike initDroid, this passes a JSONException back to the caller.
     */
    public static void setAndResetGhamarAlarm(Activity activity, boolean notifyGhamar) throws JSONException {
        resetGhamarAlarm(activity, notifyGhamar);
    }

    /**
     * Removes the ghamar_start/ghamar_end alarms; when notifyGhamar, adds one at 8:00 on each day
     * of the coming month on which a moon-in-Scorpio period begins or ends. They open the
     * calendar tool.
     */
    private static void resetGhamarAlarm(Context context, boolean notifyGhamar) throws JSONException {
        DataBase db = DataBase.getInstance(context);
        String startName = context.getString(R.string.ghamar_start);
        String endName = context.getString(R.string.ghamar_end);
        // Existing alarms are matched by their localized names and removed first, so calling this
        // again never leaves duplicates, and with notifyGhamar false it simply clears them.
        for (Alarm alarm : db.getAllAlarm()) {
            if (startName.equals(alarm.getName()) || endName.equals(alarm.getName()))
                db.removeAlarm(alarm.getID());
        }
        Tools calendarTool = db.getToolsFromActName(CalendarActivity.class.getName());
        // Nothing is scheduled when notification is off or the calendar tool has no row, since
        // each alarm must point at that tool.
        if (!notifyGhamar || calendarTool == null)
            return;

        Utils utils = Utils.getInstance(context);
        Calendar day = Calendar.getInstance();
        // Today's state is the starting point, so only changes from tomorrow on make alarms; a
        // period that began today gets no start alarm.
        boolean wasInScorpion = isMoonInScorpion(utils, day);
        for (int i = 1; i <= GHAMAR_LOOK_AHEAD_DAYS; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            boolean inScorpion = isMoonInScorpion(utils, day);
            // A change between two days gives one alarm: if day 3 is in Scorpio and day 2 was not,
            // day 3 gets a start alarm; if day 6 is out again, day 6 gets an end alarm.
            if (inScorpion != wasInScorpion) {
                Alarm alarm = new Alarm();
                alarm.setName(inScorpion ? startName : endName);
                alarm.setActivityID(calendarTool.getID());
                alarm.setYear(day.get(Calendar.YEAR));
                // The month is stored zero-based, as Calendar gives it, so January is 0.
                alarm.setMonth(day.get(Calendar.MONTH));
                alarm.setDay(day.get(Calendar.DAY_OF_MONTH));
                alarm.setHour(GHAMAR_ALARM_HOUR);
                alarm.setMin(0);
                alarm.setRepate(0);
                // The row id from insertAlarm is put on the alarm before scheduling, so the
                // scheduled alarm refers to its database row.
                alarm.setID((int) db.insertAlarm(alarm));
                AlarmUtil.setAlarm(alarm);
            }
            wasInScorpion = inScorpion;
        }
    }

    private static boolean isMoonInScorpion(Utils utils, Calendar day) {
        // Calendar months are zero-based, so one is added for CivilDate; the date then goes
        // through its Julian day number into a PersianDate.
        CivilDate civilDate = new CivilDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
        String title = utils.getEventsTitleMoonInScorpion(new PersianDate(civilDate.toJdn()));
        // Any non-empty event title for that day counts as the moon being in Scorpio; null or
        // empty means it is not.
        return title != null && !title.isEmpty();
    }

    /**
     * Persian name of an English weekday name ("Saturday", "sat", ...); other text is returned
     * unchanged.
     */
    public static String getPersianDayFromMiladiDay(String day) {
        // Text shorter than three characters cannot hold a day prefix and is returned as given,
        // including null.
        if (day == null || day.length() < 3)
            return day;
        // Only the first three letters decide, case-insensitively: "Tuesday", "TUE" and "tues" all
        // match "tue".
        switch (day.substring(0, 3).toLowerCase()) {
            case "sat":
                return "شنبه";
            case "sun":
                return "یکشنبه";
            case "mon":
                return "دوشنبه";
            case "tue":
                return "سه‌شنبه";
            case "wed":
                return "چهارشنبه";
            case "thu":
                return "پنجشنبه";
            case "fri":
                return "جمعه";
            default:
                return day;
        }
    }

    // ---------------------------------------------------------------- data

    /**
     * The whole asset as UTF-8 text; "" when it cannot be read.
     */
    public static String readTextFromAssets(Context context, String path) {
        // try-with-resources closes the asset stream on success and on failure alike.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, so the loop stops there; the 8192-byte
            // buffer is reused for each chunk.
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Persian (U+06F0..) and Arabic-Indic (U+0660..) digits become ASCII digits.
     */
    public static String replacePersianNumber(String text) {
        if (text == null)
            return null;
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each digit keeps its value: U+06F5 minus U+06F0 is 5, so it becomes '0' + 5, the
            // ASCII '5'; all other characters are copied unchanged.
            if (c >= '\u06F0' && c <= '\u06F9')
                c = (char) ('0' + (c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669')
                c = (char) ('0' + (c - '\u0660'));
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Drag starts on a long press, so taps and scrolling keep working.
     */
    public static RecyclerViewDragDropManager dragableListManniger(Activity activity) {
        RecyclerViewDragDropManager manager = new RecyclerViewDragDropManager();
        // With drag on long press and not on move, a normal swipe scrolls the list instead of
        // starting a drag.
        manager.setInitiateOnLongPress(true);
        manager.setInitiateOnMove(false);
        return manager;
    }

    /**
     * True when the tool opened by this activity is still marked new.
     */
    public static boolean isToolNew(Activity activity, String actName) {
        Tools tool = DataBase.getInstance(activity).getToolsFromActName(actName);
        // A tool with no row is reported as not new.
        return tool != null && tool.getIsNew();
    }

    /**
     * City of the saved location, or null when none is saved.
     */
    public static String getCityName() {
        // The address comes from the location settings kept by ConfigPreferences.
        Address address = ConfigPreferences.getAddress(MyApplication.getContext());
        if (address == null)
            return null;
        // Falls back to the province-level admin area when the address has no locality; that may
        // still be null.
        return address.getLocality() != null ? address.getLocality() : address.getAdminArea();
    }

    public static String getCountryName() {
        Address address = ConfigPreferences.getAddress(MyApplication.getContext());
        // Null when no address is saved or the address has no country name.
        return address == null ? null : address.getCountryName();
    }

    // ---------------------------------------------------------------- app information

    public static String getPackageName() {
        // Taken from build constants, so the values are fixed at build time and need no context.
        return BuildConfig.APPLICATION_ID;
    }

    public static String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getDeviceAndroidId() {
        // The same ANDROID_ID that ParseUtils stores on the push installation.
        return Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Link to this app in the store saved by CheckMarket: the Play web page, or the store's own
     * app-page link.
     */
    public static String getCurrentMarketShareMyApp() {
        Context context = MyApplication.getContext();
        // The saved market package name is compared with the Google Play string resource to choose
        // the link form.
        if (new PrefManager(context).getCurrentMarketPakageName().equals(context.getString(R.string.market_google_play)))
            return "https://play.google.com/store/apps/details?id=" + getPackageName();
        // For any other store, the link is the data string of the intent that
        // AppMarketIntentManager builds to open this app's page.
        return AppMarketIntentManager.getNeedMarketToOpenIntentAppPageWithMarketInstalled(context).getDataString();
    }
}
