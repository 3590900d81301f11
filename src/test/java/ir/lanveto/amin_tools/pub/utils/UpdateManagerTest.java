/*
 * Runs UpdateManager's update check against a WebService started before and stopped after each
 * test, which the app reaches through web_service_url. The check comes from the settings item,
 * from the main screen's start, or from a direct UpdateManager.checkUpdate call. Tests edit the
 * server's Applications/1 record between checks to steer the answer. The assertions read the
 * dialog through ShadowDialog, the latest toast, the notification with id 1001, and the values
 * Utils and PrefManager report afterwards.
 */
package ir.lanveto.amin_tools.pub.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.IslamicDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.PersianDate;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import server.WebService;

/** The update check against the stand-in web service, whose record offers version 49 (the app is 48). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2", shadows = {AppTestSupport.ViewToast.class, AppTestSupport.RetrofitOnAndroid.class})
public class UpdateManagerTest {
    // Twelve month lengths, index 0 for the first month, expected to come from the server's month
    // table and to be stored as getIslamicMonths.
    private static final int[] MONTHS = {30, 29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 30};

    private WebService server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = WebService.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateItemOffersNewerVersionAndStoresCalendarData() throws Exception {
        openSettingsThenUseServer();
        askForUpdate();
        AppTestSupport.waitFor(this::updateDialogShown, 10000);
        assertEquals(main.getString(R.string.update_dialog_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());

        Utils utils = Utils.getInstance(main);
        // The calendar data can arrive after the dialog, so the test waits until the acts for (15,
        // 8) are stored before reading any calendar values.
        AppTestSupport.waitFor(() -> !utils.getTodayActs(15, 8).isEmpty(), 10000);
        assertEquals("غسل و زیارت امام حسین (ع)\nاحیای شب نیمه شعبان", utils.getTodayActs(15, 8));
        assertEquals(-1, utils.getIslamicOffset());
        assertArrayEquals(MONTHS, utils.getIslamicMonths());
        // the server's events take the place of the bundled list
        assertEquals("شب یلدا", utils.getEventsTitle(new PersianDate(1403, 9, 30), false));
        assertEquals("", utils.getEventsTitle(new PersianDate(1403, 11, 22), true));
        // the current Islamic month ends on the day the server's month table gives it
        long today = utils.getToday().toJdn();
        IslamicDate islamicToday = new IslamicDate(today);
        // Today's JDN minus the day of the month is the day before the 1st; adding the month's
        // length lands on its last day. Example: on the 12th of a 30-day month, today − 12 + 30 is
        // 18 days ahead, which must still be that month's 30th.
        IslamicDate monthEnd = new IslamicDate(today - islamicToday.getDayOfMonth() + MONTHS[islamicToday.getMonth() - 1]);
        assertEquals(islamicToday.getMonth(), monthEnd.getMonth());
        assertEquals(MONTHS[islamicToday.getMonth() - 1], monthEnd.getDayOfMonth());
    }

    @Test
    public void rejectedVersionIsOfferedAgainOnlyWhenAsked() throws Exception {
        // Here the server is set before the main screen opens, so the start-up check itself
        // reaches it and shows the dialog.
        useServer(RuntimeEnvironment.getApplication());
        main = AppTestSupport.openMain();
        AppTestSupport.waitFor(this::updateDialogShown, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        // The negative button stores 49, the offered version, as rejected.
        assertEquals(49, new PrefManager(main).getUpdateRejectedVersion());

        // the next start checks again; the server has meanwhile moved the Islamic offset
        server.get("Applications/1").getAsJsonObject().addProperty("islamicOffset", "-2");
        // A fresh main screen; the offset reaching −2 shows that its start-up check has answered,
        // and idling then gives a dialog time to appear. No dialog is expected, because 49 was
        // rejected.
        main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        AppTestSupport.waitFor(() -> Utils.getInstance(main).getIslamicOffset() == -2, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(updateDialogShown());

        openSettings();
        // Asked from settings, the rejected version is offered again.
        askForUpdate();
        AppTestSupport.waitFor(this::updateDialogShown, 10000);
    }

    @Test
    public void noNewerVersionIsToldWhenAskedAndTheServiceNotifies() throws Exception {
        openSettingsThenUseServer();
        // Lowered to 48, the app's own version, so the check finds nothing newer.
        server.get("Applications/1").getAsJsonObject().addProperty("updateVersion", 48);
        askForUpdate();
        String upToDate = main.getString(R.string.update_message_dont_has_update);
        AppTestSupport.waitFor(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(updateDialogShown());

        // the periodic job's check: a notification in place of the dialog
        server.get("Applications/1").getAsJsonObject().addProperty("updateVersion", 49);
        // This call is expected to post notification 1001 carrying the update title, and no
        // dialog.
        UpdateManager.checkUpdate(main, false, false, true, false);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> shadowOf(notifications).getNotification(1001) != null, 10000);
        assertEquals(main.getString(R.string.update_dialog_title),
                shadowOf(notifications).getNotification(1001).extras.getString(Notification.EXTRA_TITLE));
        assertFalse(updateDialogShown());
    }

    /** Opens the main screen (its own start-up check still goes to the placeholder host) and then Settings. */
    private void openSettingsThenUseServer() throws Exception {
        main = AppTestSupport.openMain();
        // Set after the main screen opened, so only the settings check that follows is answered by
        // this server.
        useServer(main);
        openSettings();
    }

    private void useServer(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("web_service_url", server.url()).commit();
    }

    /** The home toolbar's settings icon. */
    private void openSettings() {
        main.findViewById(R.id.itemLeft1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings' update item. */
    private void askForUpdate() {
        // No idle follows the click; callers wait for the answer with waitFor.
        main.findViewById(R.id.settingAllMenuItem9).performClick();
    }

    private boolean updateDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only if it is showing and has btnPositive; any other latest dialog, or
        // none, gives false.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnPositive) != null;
    }
}
