/*
 * Drives PrayFastActivity through the PrayFastTestSupport helpers the way a user would, first from
 * the home qada tile and then with a mostahab bundle. The qada test sets a limit of 1 in the
 * settings fragment. It then adds a dated noon prayer with a reminder, a default prayer that
 * triggers the limit warning, and a fast chosen in the dialog's type spinner. Counts, chart bars,
 * database rows, the alarm record and the AlarmManager schedule are all checked. The mostahab test
 * adds one prayer without a reminder, checks its count and bar, and opens its list and comes back.
 */
package ir.lanveto.amin_tools.tools.pray_fast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.click;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.form;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.select;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.shown;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.text;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderTestSupport;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi.PersianCalendar;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.view.ChartBars;
import ir.lanveto.amin_tools.pub.view.ChartView;
import ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport;
import ir.lanveto.amin_tools.tools.pray_fast.fragment.PrayFastMainFragment;
import ir.lanveto.amin_tools.tools.pray_fast.fragment.PrayFastSettingFragment;
import ir.lanveto.amin_tools.tools.pray_fast.fragment.PrayFragment;

/**
 * Native graphics so the chart view is really drawn and ChartBars can read its bars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestSupport.ViewToast.class)
public class PrayFastActivityTest {

    @Test
    public void theQadaTileCountsAndChartsWhatIsAddedAndWarnsPastTheSetLimit() throws Exception {
        // The intent the qada home tile starts, launched so the screen opens as it does from the
        // home page.
        Intent tile = AppTestSupport.clickHomeTile(R.id.imgGhaza);
        PrayFastActivity activity = AppTestSupport.<PrayFastActivity>start(tile).get();
        DataBase db = DataBase.getInstance(activity);
        // Before anything is added the prayer count reads zero, and the mostahab counter and the
        // chart stay hidden.
        assertEquals("0 " + activity.getString(R.string.pray), text(activity.getWindow().getDecorView(), R.id.pray_count));
        assertEquals(View.GONE, activity.findViewById(R.id.pray_mostahab).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chart).getVisibility());

        // itemRight1 opens the settings fragment, where the limit field and save button live.
        click(activity.findViewById(R.id.itemRight1));
        assertTrue(shown(activity) instanceof PrayFastSettingFragment);
        ((EditText) activity.findViewById(R.id.setting_pray_limit)).setText("1");
        click(activity.findViewById(R.id.btnSave));
        // The limit is stored in PrefManager, and the main fragment comes back after saving.
        assertEquals(1, new PrefManager(activity).getPrayFastPrayDelayCount());
        assertTrue(shown(activity) instanceof PrayFastMainFragment);

        // A qada noon prayer of 1402/05/10 with a reminder, then a morning prayer of today.
        click(activity.findViewById(R.id.add_item));
        // The form is the first child of add_views in the latest dialog; spinner position 1 is the
        // noon prayer asserted at the end.
        View pray = form(R.id.add_views);
        select(pray, 1);
        click(pray.findViewById(R.id.date));
        ReminderTestSupport.pickDate(activity, "Datepickerdialog", 1402, 4, 10);
        click(pray.findViewById(R.id.reminder));
        ReminderView reminder = ReminderTestSupport.shownReminderView();
        // A reminder in the coming Persian year, on month index 0, day 1 at 06:00, lies ahead of
        // now whichever day the test runs.
        int year = new PersianCalendar().getPersianYear() + 1;
        ReminderTestSupport.setDateAndTime(activity, reminder, "Datepickerdialog", year, 0, 1, 6, 0);
        click(reminder.findViewById(R.id.reminder_save));
        // After the reminder is saved, its button shows the set string instead of its prompt.
        assertEquals(activity.getString(R.string.set), text(pray, R.id.reminder));
        click(pray.findViewById(R.id.ok));

        // The second prayer keeps the form's defaults; with a limit of 1 the warning appears with
        // its $ replaced by that limit.
        click(activity.findViewById(R.id.add_item));
        click(form(R.id.add_views).findViewById(R.id.ok));
        assertEquals(activity.getString(R.string.pray_fast_pray_grater_delay_warning).replace("$", "1"),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessage));

        click(activity.findViewById(R.id.add_item));
        // Position 1 of the dialog's type spinner switches the form, so the third entry is counted
        // as a fast.
        select(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 1);
        click(form(R.id.add_views).findViewById(R.id.ok));

        // Two prayers and one fast are counted, so the prayer shown with the warning was still
        // saved.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.pray_count).startsWith("2 "));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.fast_count).startsWith("1 "));
        // Across all seven bars the first value is zero, and the second is positive only for bars
        // 0, 1 and 6.
        int[][] bars = ChartBars.read((ChartView) activity.findViewById(R.id.chart), 7);
        for (int i = 0; i < 7; i++) {
            assertEquals(0, bars[i][0]);
            assertEquals("bar " + i, i == 0 || i == 1 || i == 6, bars[i][1] > 0);
        }

        // Sorted by id ascending, so the first row is the noon prayer added first.
        ArrayList<Pray> prays = db.getPrays(Pray.KindType.vajeb, "id", true);
        PersianCalendar day = new PersianCalendar();
        day.setPersianDate(1402, 4, 10);
        assertEquals(Pray.prayType.Noon, prays.get(0).getPrayType());
        // The stored date must equal the millis of a PersianCalendar set to the picked day.
        assertEquals(day.getTimeInMillis(), prays.get(0).getDate());
        Alarm alarm = db.getAlarm(prays.get(0).getAlarmID() + "");
        // The alarm name is the prayer word, a space and the kind name at index 1.
        assertEquals(activity.getString(R.string.pray) + " " + activity.getResources().getStringArray(R.array.pray_kind)[1], alarm.getName());
        assertEquals(16, alarm.getActivityID());
        // Only the reminder schedules an alarm; the other entries have none.
        assertEquals(1, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void theMostahabTileCountsDonePrayersAndOpensTheirList() throws Exception {
        // A bundle that carries only viewKind mostahab, as a home tile or a reminder would pass
        // it.
        PrayFastActivity activity = PrayFastTestSupport.start("{\"viewKind\":\"mostahab\"}");
        View screen = activity.getWindow().getDecorView();
        // The prayer counter is hidden and the settings button is not shown for this kind.
        assertEquals(View.GONE, activity.findViewById(R.id.pray).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.itemRight1).getVisibility()); // no settings

        click(activity.findViewById(R.id.add_item));
        View pray = form(R.id.add_views);
        // Mostahab prayers get no reminder row, and position 2 of the type spinner is chosen.
        assertEquals(View.GONE, pray.findViewById(R.id.reminder_parent).getVisibility());
        select(pray, 2);
        click(pray.findViewById(R.id.ok));

        assertTrue(text(screen, R.id.pray_mostahab_count).startsWith("1 "));
        // Reading six bars, bar 2 has a positive first value and a zero second value after this
        // single prayer.
        int[][] bars = ChartBars.read((ChartView) activity.findViewById(R.id.chart), 6);
        assertTrue(bars[2][0] > 0);
        assertEquals(0, bars[2][1]);

        // Tapping the mostahab count opens PrayFragment; the first row's done icon is hidden, and
        // back returns to the main fragment.
        click(activity.findViewById(R.id.pray_mostahab));
        assertTrue(shown(activity) instanceof PrayFragment);
        assertEquals(View.GONE, PrayFastTestSupport.row(activity, 0).findViewById(R.id.imgDonePray).getVisibility());
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof PrayFastMainFragment);
    }
}
