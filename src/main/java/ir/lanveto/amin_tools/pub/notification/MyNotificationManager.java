/*
 * Builds and posts the app's notifications through the platform NotificationManager, and assembles
 * the RemoteViews layouts used by them and by calendar and prayer-time notifications. The general
 * posters use the "alarmChannel" ID with notification ID 1001. An untagged post therefore replaces
 * the previous one, while posts tagged with the current time appear side by side. Custom views
 * draw their text as bitmaps with UiUtils.stringToBitmap, taking sizes from Utils settings and
 * colors from MyApplication resources. The athan flow runs in this order: a gate check, playback
 * on the shared MyApplication.mediaPlayer, a silent ongoing notification on "athanChannel", then a
 * direct activity launch below Android O only.
 */
package ir.lanveto.amin_tools.pub.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.model.CalendarNotif;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTime;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.utils.SetTypeFaceForSpannableString;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.tools.azan.AthanForNotifActivity;
import ir.lanveto.amin_tools.tools.azan.AthanForNotifStopSoundActivity;

/**
 * Every member is static, and the only static field the class declares is txtMessageNotifSize.
 */
public class MyNotificationManager  {

    /**
     * Posts a notification whose collapsed and expanded custom views are the same RemoteViews
     * object, with the launcher icon shown beside the title and message bitmaps.
     */
    public static void showDefaultIconWithText(Context context, String title, String ticker, String message, PendingIntent intent) {
        RemoteViews notificationView = getCustomContentViewForNotify(context, title, message, R.mipmap.ic_launcher);
        // The vibration pattern {0} holds only an initial zero-length wait and no on-segment, so
        // it adds no vibration. The channel is registered by the getNotificationManager call
        // below, which runs before notify.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarmChannel")
                .setSmallIcon(R.mipmap.ic_notif)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .setCustomContentView(notificationView)
                .setCustomBigContentView(notificationView)
                .setVibrate(new long[]{0L})
                .setAutoCancel(true);

        // Fixed ID 1001 with no tag: this replaces any untagged notification 1001 already showing,
        // including one posted by the other overload or by showBigPicture.
        getNotificationManager(context).notify(1001, builder.build());
    }

    /**
     * Same as the overload above, except that the custom view's image comes from the caller's icon
     * resource; the status bar small icon is still ic_notif.
     */
    public static void showDefaultIconWithText(Context context, String title, String ticker, String message, int icon, PendingIntent intent) {
        RemoteViews notificationView = getCustomContentViewForNotify(context, title, message, icon);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarmChannel")
                .setSmallIcon(R.mipmap.ic_notif)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .setCustomContentView(notificationView)
                .setCustomBigContentView(notificationView)
                .setVibrate(new long[]{0L})
                .setAutoCancel(true);

        getNotificationManager(context).notify(1001, builder.build());
    }

    /**
     * Builds the layout shared by showDefaultIconWithText and showNotifForAzan. Title and message
     * are drawn into image views as bitmaps rather than set as text, each at its own size read
     * from Utils settings. Changing those settings affects the next view built, not one already
     * posted.
     */
    public static RemoteViews getCustomContentViewForNotify(Context context, String title, String message, int iconNotif) {
        Utils u = Utils.getInstance(context);
        // Each call creates a new RemoteViews, so nothing from an earlier notification's view
        // carries over.
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notif_custom_tools);
        int colorTitle = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_text_color_pray);
        int colorMessage = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_sub_text_color_pray);
        notificationView.setViewVisibility(R.id.notif_custom_calendar, View.VISIBLE);
        notificationView.setImageViewResource(R.id.imgPic_Notif, iconNotif);
        notificationView.setImageViewBitmap(R.id.txtTitle_Notif, UiUtils.stringToBitmap(title, u.getCalNotifSizeTitle(), colorTitle));
        notificationView.setImageViewBitmap(R.id.txtMessage_Notif, UiUtils.stringToBitmap(message, u.getCalNotifSizeMessage(), colorMessage));
        return notificationView;
    }

    /**
     * Posts with the current time as the tag, so each call adds a separate notification instead of
     * replacing one; BigTextStyle shows the full message and title when the notification is
     * expanded.
     */
    public static void showPicWithText(Context context, String title, String ticker, String message, int iconNotif, Bitmap bitmap, PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarmChannel")
                .setSmallIcon(iconNotif)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title))
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setContentText(message)
                .setVibrate(new long[]{0L})
                .setContentIntent(intent);
        // A notification is identified by its tag and id together. A millisecond timestamp as the
        // tag makes the pair unique per call, except that two calls within the same millisecond
        // share it and the second replaces the first.
        getNotificationManager(context).notify(String.valueOf(System.currentTimeMillis()), 1001, builder.build());
    }

    /**
     * Builds a notification whose custom view holds the bitmap. With isBigPic, the expanded view
     * uses the expanded layout and the collapsed view stays standard; otherwise the collapsed view
     * is replaced by the non-expanded layout.
     */
    public static void showPicWithTextCustom(Context context, String title, String ticker, String message, int iconNotif, Bitmap bitmap, boolean isBigPic, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This branch fetches the notification service directly instead of through
            // getNotificationManager, so this path creates no channel itself, and it posts as
            // untagged 1001.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarmChannel")
                    .setSmallIcon(iconNotif)
                    .setLargeIcon(bitmap).setAutoCancel(true)
                    .setContentIntent(intent)
                    .setContentText(message)
                    .setContentTitle(title)
                    .setDefaults(Notification.DEFAULT_ALL);
            // A null ticker is skipped, so the builder then carries no ticker text.
            if (ticker != null) {
                builder.setTicker(ticker);
            }

            if (isBigPic) {
                builder.setCustomBigContentView(getComplexNotificationView(context, title, message, bitmap, true));
            } else {
                builder.setContent(getComplexNotificationView(context, title, message, bitmap, false));
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1001, builder.build());
        } else {
            // Below Jelly Bean, the custom layouts and isBigPic are not used; a big-text style
            // notification is posted under a time-based tag, as in showPicWithText.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarmChannel")
                    .setSmallIcon(iconNotif)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title))
                    .setAutoCancel(true)
                    .setLargeIcon(bitmap)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setVibrate(new long[]{0L})
                    .setSmallIcon(iconNotif);
            getNotificationManager(context).notify(String.valueOf(System.currentTimeMillis()), 1001, builder.build());
        }
    }

    /**
     * Bitmap variant used by showPicWithTextCustom. The picture goes straight into the image view
     * and the title and body are set as plain text, unlike the resource-id overload below, which
     * passes them through SetTypeFaceForSpannableString.
     */
    private static RemoteViews getComplexNotificationView(Context context, String title,
                                                          String body, Bitmap bitmap, boolean isBigPic) {

        // Using RemoteViews to bind custom layouts into Notification

        RemoteViews notificationView;
        if (isBigPic) {
            notificationView = new RemoteViews(context.getPackageName(), R.layout.notif_custom_expaned);
        } else {
            notificationView = new RemoteViews(context.getPackageName(), R.layout.notif_custom_not_expaned);
        }

        // Set the image into the ImageView
        notificationView.setImageViewBitmap(R.id.imgPic_Notif, bitmap);

        notificationView.setTextViewText(R.id.txtTitle_Notif, title);

        notificationView.setTextViewText(R.id.txtMessage_Notif, body);

        return notificationView;
    }

    /**
     * Public overload taking a drawable resource id. It chooses between the same two layouts by
     * isBigPic, and passes title and body through SetTypeFaceForSpannableString, so the text views
     * receive the CharSequence that call returns.
     */
    public static RemoteViews getComplexNotificationView(Context context, String title,
                                                         String body, int pic, boolean isBigPic) {

        // Using RemoteViews to bind custom layouts into Notification

        RemoteViews notificationView;
        if (isBigPic) {
            notificationView = new RemoteViews(context.getPackageName(), R.layout.notif_custom_expaned);
        } else {
            notificationView = new RemoteViews(context.getPackageName(), R.layout.notif_custom_not_expaned);
        }

        // Set the image into the ImageView
        notificationView.setImageViewResource(R.id.imgPic_Notif, pic);

        notificationView.setTextViewText(R.id.txtTitle_Notif, SetTypeFaceForSpannableString.setTypeface(context, title));

        notificationView.setTextViewText(R.id.txtMessage_Notif, SetTypeFaceForSpannableString.setTypeface(context, body));

        return notificationView;
    }

    /**
     * Amount subtracted from the message size in the two New date views; for example, a message
     * size setting of 30 gives 21 there. The field is static and not final, so changing it affects
     * every later call of both methods.
     */
    private static int txtMessageNotifSize = 9;

    /**
     * Builds the collapsed calendar and prayer view from a CalendarNotif. The calendar block and
     * the prayer-time row are each shown or hidden by the notif's flags. times selects the one
     * entry drawn in the next-oghat color, while the other entries use the title color. It
     * inflates the same layout as getCustomContentViewForDateSmallNew.
     */
    public static RemoteViews getCustomContentViewForDateSmall(Context context, int iconNotif, CalendarNotif notif, PrayTime times) {
        Utils u = Utils.getInstance(context);
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notif_custom_date_small_new);
        int colorTitle = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_text_color_pray);
        int colorMessage = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_sub_text_color_pray);
        int colorOghat = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_text_color_next_oghat_time);
        // Hidden sections use GONE rather than INVISIBLE, so they take no space in the layout.
        if (notif.isShowCalendar()) {
            notificationView.setViewVisibility(R.id.notif_custom_calendar, View.VISIBLE);
            notificationView.setImageViewResource(R.id.imgPic_Notif, iconNotif);
            notificationView.setImageViewBitmap(R.id.txtTitle_Notif, UiUtils.stringToBitmap(notif.getTitle(), u.getCalNotifSizeTitle(), colorTitle));
            notificationView.setImageViewBitmap(R.id.txtMessage_Notif, UiUtils.stringToBitmap(notif.getMessageShort(), u.getCalNotifSizeMessage(), colorMessage));
        } else {
            notificationView.setViewVisibility(R.id.notif_custom_calendar, View.GONE);
        }
        if (notif.isShowPray()) {
            notificationView.setViewVisibility(R.id.notif_custom_pray, View.VISIBLE);
            // Each check is a reference comparison on the enum, so a null times leaves every entry
            // in the title color without error.
            notificationView.setImageViewBitmap(R.id.fajr, UiUtils.stringToBitmap(notif.getFajr(), u.getCalNotifSizePray(), (times == PrayTime.FAJR ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.sunrise, UiUtils.stringToBitmap(notif.getSunrise(), u.getCalNotifSizePray(), (times == PrayTime.SUNRISE ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.dhuhr, UiUtils.stringToBitmap(notif.getDhuhr(), u.getCalNotifSizePray(), (times == PrayTime.DHUHR ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.sunset, UiUtils.stringToBitmap(notif.getSunset(), u.getCalNotifSizePray(), (times == PrayTime.SUNSET ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.maghrib, UiUtils.stringToBitmap(notif.getMaghrib(), u.getCalNotifSizePray(), (times == PrayTime.MAGHRIB ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.midnight, UiUtils.stringToBitmap(notif.getMidnight(), u.getCalNotifSizePray(), (times == PrayTime.MIDNIGHT ? colorOghat : colorTitle)));
        } else {
            notificationView.setViewVisibility(R.id.notif_custom_pray, View.GONE);
        }
        return notificationView;
    }

    /**
     * Like getCustomContentViewForDateSmall, but with the date colors and a message size reduced
     * by txtMessageNotifSize. The selected prayer is marked twice: by the active text color and by
     * the active background shape on its row container.
     */
    public static RemoteViews getCustomContentViewForDateSmallNew(Context context, int iconNotif, CalendarNotif notif, PrayTime times) {
        Utils u = Utils.getInstance(context);
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notif_custom_date_small_new);
        int textColor1 = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_text_color_date_1);
        int textColor2 = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_text_color_date_2);
        int notDeactiveColor = MyApplication.getContext().getResources().getColor(R.color.notification_custom_view_new_azan_deactive_text);
        int notActiveColor = MyApplication.getContext().getResources().getColor(R.color.notification_custom_view_new_azan_active_text);
        if (notif.isShowCalendar()) {
            notificationView.setViewVisibility(R.id.notif_custom_calendar, View.VISIBLE);
            notificationView.setImageViewResource(R.id.imgPic_Notif, iconNotif);
            notificationView.setImageViewBitmap(R.id.txtTitle_Notif, UiUtils.stringToBitmap(notif.getTitle(), u.getCalNotifSizeTitle(), textColor1));
            // Example: with getCalNotifSizeMessage() at 30, the message is drawn at 30 - 9 = 21; a
            // setting at or below 9 passes zero or a negative size to stringToBitmap.
            notificationView.setImageViewBitmap(R.id.txtMessage_Notif, UiUtils.stringToBitmap(notif.getMessageShort(), u.getCalNotifSizeMessage() - txtMessageNotifSize, textColor2));
        } else {
            notificationView.setViewVisibility(R.id.notif_custom_calendar, View.GONE);
        }
        if (notif.isShowPray()) {
            notificationView.setViewVisibility(R.id.notif_custom_pray, View.VISIBLE);
            notificationView.setImageViewBitmap(R.id.fajr, UiUtils.stringToBitmap(notif.getFajr(), u.getCalNotifSizePray(), (times == PrayTime.FAJR ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.sunrise, UiUtils.stringToBitmap(notif.getSunrise(), u.getCalNotifSizePray(), (times == PrayTime.SUNRISE ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.dhuhr, UiUtils.stringToBitmap(notif.getDhuhr(), u.getCalNotifSizePray(), (times == PrayTime.DHUHR ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.sunset, UiUtils.stringToBitmap(notif.getSunset(), u.getCalNotifSizePray(), (times == PrayTime.SUNSET ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.maghrib, UiUtils.stringToBitmap(notif.getMaghrib(), u.getCalNotifSizePray(), (times == PrayTime.MAGHRIB ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.midnight, UiUtils.stringToBitmap(notif.getMidnight(), u.getCalNotifSizePray(), (times == PrayTime.MIDNIGHT ? notActiveColor : notDeactiveColor)));
            // id starts at 0 and keeps that value for any constant the switch does not list; that
            // 0 is then passed to initEnabledAzan.
            int id = 0;
            // Switching on an enum dereferences it, so unlike the color checks above, a null times
            // throws a NullPointerException here whenever the prayer row is shown.
            switch(times){
                case FAJR:
                    id = R.id.lnMORNING;
                    break;
                case SUNRISE:
                    id = R.id.lnSUNRISE;
                    break;
                case DHUHR:
                    id = R.id.lnDHUHR;
                    break;
                case SUNSET:
                    id = R.id.lnSUNSET;
                    break;
                case MAGHRIB:
                    id = R.id.lnMAGHRIB;
                    break;
                case MIDNIGHT:
                    id = R.id.lnMIDNIGHT;
                    break;
            }
            initEnabledAzan(notificationView, id);
        } else {
            notificationView.setViewVisibility(R.id.notif_custom_pray, View.GONE);
        }
        return notificationView;
    }

    // Resets all prayer time backgrounds and highlights the given one
    private static void initEnabledAzan(RemoteViews notificationView, int id){
        // setInt invokes the named View method by reflection when the view is applied, so
        // "setBackgroundResource" must match that method name exactly.
        notificationView.setInt(R.id.lnMORNING, "setBackgroundResource", R.drawable.shape_notif_azan_deactive);
        notificationView.setInt(R.id.lnSUNRISE, "setBackgroundResource", R.drawable.shape_notif_azan_deactive);
        notificationView.setInt(R.id.lnDHUHR, "setBackgroundResource", R.drawable.shape_notif_azan_deactive);
        notificationView.setInt(R.id.lnSUNSET, "setBackgroundResource", R.drawable.shape_notif_azan_deactive);
        notificationView.setInt(R.id.lnMAGHRIB, "setBackgroundResource", R.drawable.shape_notif_azan_deactive);
        notificationView.setInt(R.id.lnMIDNIGHT, "setBackgroundResource", R.drawable.shape_notif_azan_deactive);

        // This call must come after the resets: RemoteViews replays its actions in the order they
        // were added, so placing it earlier would let the reset of the same row overwrite the
        // active shape.
        notificationView.setInt(id, "setBackgroundResource", R.drawable.shape_notif_azan_active);
    }

    /**
     * Builds the expanded calendar view. Besides title and message, it can show a moon-in-scorpion
     * line, an event line and a holiday line, each toggled on its own. The prayer row works as in
     * getCustomContentViewForDateSmall, with color-only highlighting.
     */
    public static RemoteViews getCustomContentViewForDateBig(Context context, int iconNotif, CalendarNotif notif, PrayTime times) {
        Utils u = Utils.getInstance(context);
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notif_custom_date_big_new);
        int colorTitle = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_text_color_pray);
        int colorMessage = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_sub_text_color_pray);
        int colorHoliday = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_sub_text_color_holiday);
        int colorMoon = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_sub_text_color_moon_in_scorpion);
        int colorOghat = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_text_color_next_oghat_time);
        if (notif.isShowCalendar()) {
            notificationView.setViewVisibility(R.id.notif_custom_calendar, View.VISIBLE);
            notificationView.setImageViewResource(R.id.imgPic_Notif, iconNotif);
            notificationView.setImageViewBitmap(R.id.txtTitle_Notif, UiUtils.stringToBitmap(notif.getTitle(), u.getCalNotifSizeTitle(), colorTitle));
            notificationView.setImageViewBitmap(R.id.txtMessage_Notif, UiUtils.stringToBitmap(notif.getMessageShort(), u.getCalNotifSizeMessage(), colorMessage));
            // The moon line depends on its own flag and on having non-null, non-empty text,
            // independent of isShowEvent; it reuses the message size setting.
            if (notif.isShowMoonInScorpion() && notif.getEventMoonInScorpion() != null && !notif.getEventMoonInScorpion().equals("")) {
                notificationView.setImageViewBitmap(R.id.txtEventMoonInScorpion_Notif, UiUtils.stringToBitmap(notif.getEventMoonInScorpion(), u.getCalNotifSizeMessage(), colorMoon));
                notificationView.setViewVisibility(R.id.txtEventMoonInScorpion_Notif, View.VISIBLE);
            } else {
                notificationView.setViewVisibility(R.id.txtEventMoonInScorpion_Notif, View.GONE);
            }
            if (notif.isShowEvent()) {
                // The event line appears only for non-null, non-empty text; otherwise it is set to
                // GONE.
                if (notif.getEvent() != null && !notif.getEvent().equals("") && notif.getEvent().length() > 0) {
                    notificationView.setViewVisibility(R.id.txtEvent_Notif, View.VISIBLE);
                    String event = notif.getEvent();
                    // Long events are cut to 70 characters plus " ... ". A 100-character event
                    // becomes its first 70 characters followed by the 5-character suffix, 75 in
                    // all; an event of exactly 70 characters is left whole.
                    if (event.length() > 70) {
                        event = notif.getEvent().substring(0, 70) + " ... ";
                    }
                    notificationView.setImageViewBitmap(R.id.txtEvent_Notif, UiUtils.stringToBitmap(event, u.getCalNotifSizeEvent(), colorMessage));
                } else {
                    notificationView.setViewVisibility(R.id.txtEvent_Notif, View.GONE);
                }
                // The holiday line is nested under isShowEvent, so turning events off hides it
                // too, even when holiday text exists.
                if (notif.getHoliday() != null && !notif.getHoliday().equals("") && notif.getHoliday().length() > 0) {
                    notificationView.setViewVisibility(R.id.txtHoliday_Notif, View.VISIBLE);
                    notificationView.setImageViewBitmap(R.id.txtHoliday_Notif, UiUtils.stringToBitmap(notif.getHoliday(), u.getCalNotifSizeHoliday(), colorHoliday));
                } else {
                    notificationView.setViewVisibility(R.id.txtHoliday_Notif, View.GONE);
                }
            } else {
                // With events off, both lines are hidden whatever text the notif holds.
                notificationView.setViewVisibility(R.id.txtEvent_Notif, View.GONE);
                notificationView.setViewVisibility(R.id.txtHoliday_Notif, View.GONE);
            }
        } else {
            notificationView.setViewVisibility(R.id.notif_custom_calendar, View.GONE);
        }

        // The prayer row works as in the small view: visibility follows isShowPray, and only color
        // marks the entry selected by times.
        if (notif.isShowPray()) {
            notificationView.setViewVisibility(R.id.notif_custom_pray, View.VISIBLE);
            notificationView.setImageViewBitmap(R.id.fajr, UiUtils.stringToBitmap(notif.getFajr(), u.getCalNotifSizePray(), (times == PrayTime.FAJR ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.sunrise, UiUtils.stringToBitmap(notif.getSunrise(), u.getCalNotifSizePray(), (times == PrayTime.SUNRISE ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.dhuhr, UiUtils.stringToBitmap(notif.getDhuhr(), u.getCalNotifSizePray(), (times == PrayTime.DHUHR ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.sunset, UiUtils.stringToBitmap(notif.getSunset(), u.getCalNotifSizePray(), (times == PrayTime.SUNSET ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.maghrib, UiUtils.stringToBitmap(notif.getMaghrib(), u.getCalNotifSizePray(), (times == PrayTime.MAGHRIB ? colorOghat : colorTitle)));
            notificationView.setImageViewBitmap(R.id.midnight, UiUtils.stringToBitmap(notif.getMidnight(), u.getCalNotifSizePray(), (times == PrayTime.MIDNIGHT ? colorOghat : colorTitle)));
        } else {
            notificationView.setViewVisibility(R.id.notif_custom_pray, View.GONE);
        }
        return notificationView;
    }

    /**
     * Expanded counterpart of getCustomContentViewForDateSmallNew. It follows the same event,
     * holiday and moon rules and the same 70-character event cut as
     * getCustomContentViewForDateBig. It uses the new date and sub-text colors, reduces the
     * message size by txtMessageNotifSize, and gives the selected prayer row the active background
     * as well as the active text color.
     */
    public static RemoteViews getCustomContentViewForDateBigNew(Context context, int iconNotif, CalendarNotif notif, PrayTime times) {
        Utils u = Utils.getInstance(context);
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notif_custom_date_big_new);
        int textColor1 = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_text_color_date_1);
        int textColor2 = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_text_color_date_2);
        int textColor3 = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_sub_text_color_pray_new);
        int textColor4 = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_sub_text_color_holiday_new);
        int colorMoon = MyApplication.getContext().getResources().getColor(R.color.notif_calendar_sub_text_color_moon_in_scorpion);
        int notDeactiveColor = MyApplication.getContext().getResources().getColor(R.color.notification_custom_view_new_azan_deactive_text);
        int notActiveColor = MyApplication.getContext().getResources().getColor(R.color.notification_custom_view_new_azan_active_text);
        if (notif.isShowCalendar()) {
            notificationView.setViewVisibility(R.id.notif_custom_calendar, View.VISIBLE);
            notificationView.setImageViewResource(R.id.imgPic_Notif, iconNotif);
            notificationView.setImageViewBitmap(R.id.txtTitle_Notif, UiUtils.stringToBitmap(notif.getTitle(), u.getCalNotifSizeTitle(), textColor1));
            // Only the message is reduced; the moon line below still uses the full message size,
            // for example 30 against 21 for the message.
            notificationView.setImageViewBitmap(R.id.txtMessage_Notif, UiUtils.stringToBitmap(notif.getMessageShort(), u.getCalNotifSizeMessage() - txtMessageNotifSize, textColor2));
            if (notif.isShowMoonInScorpion() && notif.getEventMoonInScorpion() != null && !notif.getEventMoonInScorpion().equals("")) {
                notificationView.setImageViewBitmap(R.id.txtEventMoonInScorpion_Notif, UiUtils.stringToBitmap(notif.getEventMoonInScorpion(), u.getCalNotifSizeMessage(), colorMoon));
                notificationView.setViewVisibility(R.id.txtEventMoonInScorpion_Notif, View.VISIBLE);
            } else {
                notificationView.setViewVisibility(R.id.txtEventMoonInScorpion_Notif, View.GONE);
            }
            if (notif.isShowEvent()) {
                if (notif.getEvent() != null && !notif.getEvent().equals("") && notif.getEvent().length() > 0) {
                    notificationView.setViewVisibility(R.id.txtEvent_Notif, View.VISIBLE);
                    String event = notif.getEvent();
                    if (event.length() > 70) {
                        event = notif.getEvent().substring(0, 70) + " ... ";
                    }
                    notificationView.setImageViewBitmap(R.id.txtEvent_Notif, UiUtils.stringToBitmap(event, u.getCalNotifSizeEvent(), textColor3));
                } else {
                    notificationView.setViewVisibility(R.id.txtEvent_Notif, View.GONE);
                }
                if (notif.getHoliday() != null && !notif.getHoliday().equals("") && notif.getHoliday().length() > 0) {
                    notificationView.setViewVisibility(R.id.txtHoliday_Notif, View.VISIBLE);
                    notificationView.setImageViewBitmap(R.id.txtHoliday_Notif, UiUtils.stringToBitmap(notif.getHoliday(), u.getCalNotifSizeHoliday(), textColor4));
                } else {
                    notificationView.setViewVisibility(R.id.txtHoliday_Notif, View.GONE);
                }
            } else {
                notificationView.setViewVisibility(R.id.txtEvent_Notif, View.GONE);
                notificationView.setViewVisibility(R.id.txtHoliday_Notif, View.GONE);
            }
        } else {
            notificationView.setViewVisibility(R.id.notif_custom_calendar, View.GONE);
        }
        if (notif.isShowPray()) {
            notificationView.setViewVisibility(R.id.notif_custom_pray, View.VISIBLE);
            notificationView.setImageViewBitmap(R.id.fajr, UiUtils.stringToBitmap(notif.getFajr(), u.getCalNotifSizePray(), (times == PrayTime.FAJR ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.sunrise, UiUtils.stringToBitmap(notif.getSunrise(), u.getCalNotifSizePray(), (times == PrayTime.SUNRISE ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.dhuhr, UiUtils.stringToBitmap(notif.getDhuhr(), u.getCalNotifSizePray(), (times == PrayTime.DHUHR ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.sunset, UiUtils.stringToBitmap(notif.getSunset(), u.getCalNotifSizePray(), (times == PrayTime.SUNSET ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.maghrib, UiUtils.stringToBitmap(notif.getMaghrib(), u.getCalNotifSizePray(), (times == PrayTime.MAGHRIB ? notActiveColor : notDeactiveColor)));
            notificationView.setImageViewBitmap(R.id.midnight, UiUtils.stringToBitmap(notif.getMidnight(), u.getCalNotifSizePray(), (times == PrayTime.MIDNIGHT ? notActiveColor : notDeactiveColor)));
            // As in the small New view, a null times throws at the switch, and an unlisted
            // constant leaves id at 0 for initEnabledAzan.
            int id = 0;
            switch (times) {
                case FAJR:
                    id = R.id.lnMORNING;
                    break;
                case SUNRISE:
                    id = R.id.lnSUNRISE;
                    break;
                case DHUHR:
                    id = R.id.lnDHUHR;
                    break;
                case SUNSET:
                    id = R.id.lnSUNSET;
                    break;
                case MAGHRIB:
                    id = R.id.lnMAGHRIB;
                    break;
                case MIDNIGHT:
                    id = R.id.lnMIDNIGHT;
                    break;
            }
            initEnabledAzan(notificationView, id);
        } else {
            notificationView.setViewVisibility(R.id.notif_custom_pray, View.GONE);
        }
        return notificationView;
    }

    /**
     * The expanded form shows the bitmap through BigPictureStyle with the message as summary, and
     * the same bitmap is the large icon in the collapsed form. It is posted as untagged 1001,
     * replacing the previous one.
     */
    public static void showBigPicture(Context context, String title, String ticker, String message, int iconNotif, Bitmap bitmap, PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarmChannel")
                .setSmallIcon(iconNotif)
                .setLargeIcon(bitmap)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message))
                .setContentIntent(intent)
                .setVibrate(new long[]{0L})
                .setAutoCancel(true);
        getNotificationManager(context).notify(1001, builder.build());
    }

    /**
     * Called on each post. On Android O and later it registers "alarmChannel", using the ID as the
     * channel's visible name too, and then returns the system service; below that it only returns
     * the service.
     */
    public static NotificationManager getNotificationManager(Context context) {
        // This ID must match the "alarmChannel" literal in every builder above; a different
        // literal would post to a channel this method never creates.
        String CHANNEL_ID = "alarmChannel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (Build.VERSION.SDK_INT >= 26) {
            // getNotificationManager and getNotificationManagerSilent both create a channel with
            // the same ID. Once a channel exists, Android keeps the sound and
            // importance it was first created with, apart from lowering importance. So the sound
            // and importance given here only take effect when this call is the one that creates
            // the channel.
            NotificationChannel estAlarmChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
            notificationManager.createNotificationChannel(estAlarmChannel);
        }

        return notificationManager;
    }

    /**
     * Gives a silent "alarmChannel" only if it runs before any getNotificationManager call has
     * created that channel on the device; otherwise the existing channel's sound stays.
     */
    public static NotificationManager getNotificationManagerSilent(Context context) {
        String CHANNEL_ID = "alarmChannel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel estAlarmChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
            estAlarmChannel.setSound(null, null);
            notificationManager.createNotificationChannel(estAlarmChannel);
        }

        return notificationManager;
    }

    /**
     * Entry point for a prayer alert. It returns early when Utils.canPlayAzan rejects this
     * prayTime; otherwise it starts audio, posts the notification, and on older Android opens the
     * activity. The name from getAthanName becomes the notification title and ticker.
     */
    public static void initNotificationWithPlayAzan(Context context, String prayName, long prayTime) {
        Utils utils = Utils.getInstance(context);
        boolean isOne = utils.canPlayAzan(context, prayTime);
        if (!isOne) return;
        String athanName = utils.getAthanName(context, prayName, true);

        // Audio starts before the notification is posted. Each helper catches and prints its own
        // exceptions, so one step can fail while the later ones still run.
        playAzanForNotif(context);

        showNotifForAzan(context, athanName, prayName, prayTime);
        startActivityForAzan(context, prayName, prayTime);
    }

    /**
     * Posts an ongoing, silent, high-priority call-category notification on "athanChannel" with ID
     * Utils.ATHAN_NOTIFICATION_ID. Tapping the custom view or dismissing it sends the stop-sound
     * intent. The content and full-screen intents open AthanForNotifActivity with the prayer name
     * and time. The notification is silenced because the sound comes from the MediaPlayer.
     */
    private static void showNotifForAzan(Context context, String athanName, String prayerName, long prayerTime) {
        try {
            String stopMessage = context.getResources().getString(R.string.stop_play_azan_message);
            NotificationManager notificationManager = getNotifForAzan(context);

            // The stop and content PendingIntents both use request code 0 but target different
            // activity classes, so they stay distinct; FLAG_ONE_SHOT allows each to be sent only
            // once.
            Intent stopPlayAzan = new Intent(context, AthanForNotifStopSoundActivity.class);
            stopPlayAzan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent stopIntent = PendingIntent.getActivity(context,
                    0, stopPlayAzan, PendingIntent.FLAG_ONE_SHOT);

            Intent intent = new Intent(context, AthanForNotifActivity.class);
            intent.putExtra("prayer_name", prayerName);
            intent.putExtra("prayer_time", prayerTime);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_ONE_SHOT);

            RemoteViews notificationView = getCustomContentViewForNotify(context, athanName, stopMessage, R.mipmap.ic_launcher);
            // The whole root of the custom view is a click target for the stop intent, so a tap
            // anywhere on it sends that intent rather than the content intent.
            notificationView.setOnClickPendingIntent(R.id.lnRootNotif, stopIntent);
            notificationManager.notify(Utils.ATHAN_NOTIFICATION_ID, new NotificationCompat.Builder(context, "athanChannel")
                    .setSmallIcon(R.mipmap.ic_notif)
                    .setTicker(athanName)
                    .setContentTitle(athanName)
                    .setContentText(stopMessage)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(stopIntent)
                    .setFullScreenIntent(contentIntent, true)
                    .setCustomContentView(notificationView)
                    .setCustomBigContentView(notificationView)
                    .setOngoing(true)
                    .setSound(null)
                    .setNotificationSilent()
                    .build());
        } catch (Exception e) {
            // Any exception, including failed resource or channel calls, is only printed, so
            // initNotificationWithPlayAzan still goes on to startActivityForAzan.
            e.printStackTrace();
        }
    }

    /**
     * The activity is started directly only below Android O; on O and later, the notification's
     * full-screen intent is this class's only route to AthanForNotifActivity.
     */
    private static void startActivityForAzan(Context context, String prayerName, long prayerTime) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Intent start = new Intent(context, AthanForNotifActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and a
                // non-Activity context cannot start an activity without it.
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                start.putExtra("prayer_name", prayerName);
                start.putExtra("prayer_time", prayerTime);
                context.startActivity(start);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On Android O and later, registers "athanChannel" at IMPORTANCE_HIGH with alarm-usage audio
     * attributes but a null sound URI, then returns the service; below O it only returns the
     * service.
     */
    public static NotificationManager getNotifForAzan(Context context) {
        String CHANNEL_ID = "athanChannel";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // The athan uses its own channel ID, separate from "alarmChannel". IMPORTANCE_HIGH and
            // the null sound only apply if this call creates the channel.
            NotificationChannel estAlarmChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
            estAlarmChannel.setSound(null, attr);
            notificationManager.createNotificationChannel(estAlarmChannel);
        }

        return notificationManager;
    }

    /**
     * Plays the athan on the shared MyApplication.mediaPlayer, which is created lazily through
     * Utils.createMediaPlayer and reused across calls. The player is reset, given a completion
     * listener that calls Utils.stopPlayAzan, loaded with u.getAthanUri() and prepared
     * synchronously; then the music stream volume is set. Any exception skips the remaining steps
     * and is only printed.
     */
    private static void playAzanForNotif(final Context context) {
        try {
            Utils u = Utils.getInstance(context);
            AudioManager mAudioManager = ((AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE));
            if (MyApplication.mediaPlayer == null) {
                MyApplication.mediaPlayer = Utils.createMediaPlayer(context);
            }
            // reset returns the player to its idle state, so a new data source can be set even if
            // it has played before.
            MyApplication.mediaPlayer.reset();
            MyApplication.mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // When playback ends, Utils.stopPlayAzan runs with the context
                            // captured from this call.
                            Utils.stopPlayAzan(context);
                        }
                    });
            Uri uri = u.getAthanUri();
            MyApplication.mediaPlayer.setDataSource(context, uri);
            MyApplication.mediaPlayer.prepare();
            MyApplication.mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            MyApplication.mediaPlayer.start();
                        }
                    });
            // volume starts as the raw setting and is used unchanged only if the scaling below
            // throws.
            int volume = u.getAthanVolume();
            try {
                // The setting is treated as tenths of the stream maximum, with a setting of 0 or
                // less lifted to 1 and a maximum below 1 lifted to 1. Example: setting 5 with
                // maximum 15 gives 5*15/10 = 7 after integer division; setting 0 gives 1*15/10 =
                // 1.
                int athanVolume = (u.getAthanVolume() > 0 ? u.getAthanVolume() : 1);
                int maxVolume = mAudioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                maxVolume = maxVolume >= 1 ? maxVolume : 1;
                volume = athanVolume * maxVolume / 10;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Flags 0 change the volume without showing volume UI; the change applies to the
            // device's music stream and is not undone in this method.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
