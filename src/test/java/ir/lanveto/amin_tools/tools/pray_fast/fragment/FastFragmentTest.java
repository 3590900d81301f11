/*
 * Opens the qada fast list and adds two fasts through its form. The first is dated 1401/09/12
 * (month index 8) with a reminder at 04:30 in the coming year; the second keeps the form's
 * defaults. It then marks the first row done and the second row's atonement paid. Toasts, database
 * counts, exactly one scheduled alarm and a two-bar chart whose bars must match in height are
 * checked.
 */
package ir.lanveto.amin_tools.tools.pray_fast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.click;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.form;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.row;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderTestSupport;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi.PersianCalendar;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.pub.view.ChartBars;
import ir.lanveto.amin_tools.pub.view.ChartView;
import ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestSupport.ViewToast.class)
public class FastFragmentTest {

    @Test
    public void theQadaFastListChartsDoneFastsAndPaidAtonements() throws Exception {
        // A bundle naming the fast type and the vajeb kind, which opens the fast list directly.
        PrayFastActivity activity = PrayFastTestSupport.start("{\"type\":\"fast\",\"kind\":\"vajeb\"}");
        DataBase db = DataBase.getInstance(activity);

        click(activity.findViewById(R.id.add_item));
        // Fast forms sit in content_linear of the latest dialog, not in add_views as on the main
        // screen.
        View fast = form(R.id.content_linear);
        click(fast.findViewById(R.id.date));
        ReminderTestSupport.pickDate(activity, "Datepickerdialog", 1401, 8, 12);
        click(fast.findViewById(R.id.reminder));
        ReminderView reminder = ReminderTestSupport.shownReminderView();
        // The coming Persian year keeps the reminder time in the future whichever day the test
        // runs.
        ReminderTestSupport.setDateAndTime(activity, reminder, "Datepickerdialog",
                new PersianCalendar().getPersianYear() + 1, 8, 1, 4, 30);
        click(reminder.findViewById(R.id.reminder_save));
        click(fast.findViewById(R.id.ok));
        click(activity.findViewById(R.id.add_item));
        click(form(R.id.content_linear).findViewById(R.id.ok));
        // Both fasts are stored, but only the first has a reminder, so one alarm is scheduled.
        assertEquals(2, db.getFastCount(Pray.KindType.vajeb));
        assertEquals(1, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        // Each tap shows its own toast and updates a separate counter: done fasts and paid
        // atonements.
        click(row(activity, 0).findViewById(R.id.imgDoneFast));
        assertEquals(activity.getString(R.string.list_item_fast_click_done), ShadowToast.getTextOfLatestToast());
        click(row(activity, 1).findViewById(R.id.imgAtonement));
        assertEquals(activity.getString(R.string.list_item_click_paid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getDoneFast(Pray.KindType.vajeb));
        assertEquals(1, db.getPayAnt(Pray.KindType.vajeb));

        // one of two fasts done, one of two atonements paid
        int[][] bars = ChartBars.read((ChartView) activity.findViewById(R.id.chart), 2);
        assertTrue(bars[0][0] > 0);
        // Heights count as equal within a fifth of bar 0's first value; for example, a value of
        // 100 accepts 80 to 120.
        assertEquals(bars[0][0], bars[0][1], bars[0][0] / 5);
        assertEquals(bars[0][0], bars[1][0], bars[0][0] / 5);
        assertEquals(bars[1][0], bars[1][1], bars[1][0] / 5);
    }
}
