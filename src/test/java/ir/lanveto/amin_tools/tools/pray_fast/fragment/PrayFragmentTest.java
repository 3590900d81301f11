/*
 * Works a qada prayer list end to end through PrayFastTestSupport. It adds a morning prayer with a
 * reminder and a noon prayer on another date, marks one done, re-sorts by date, edits a row's
 * type, and deletes the row with the reminder. The addPray and rowName helpers read the activity
 * field, which the test sets before any helper runs. Each step is checked against the list rows,
 * the database, the chart and the AlarmManager schedule.
 */
package ir.lanveto.amin_tools.tools.pray_fast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.click;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.form;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.row;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.select;
import static ir.lanveto.amin_tools.tools.pray_fast.PrayFastTestSupport.text;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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
public class PrayFragmentTest {
    /**
     * Set at the start of the test; the helpers below read it and would fail on null before that.
     */
    private PrayFastActivity activity;

    /** Adds a prayer of this type on this Persian day (month 0-based) through the list's add button. */
    private View addPray(int type, int year, int month, int day) {
        // Leaves the form open without confirming, so the caller can add a reminder before
        // pressing ok.
        click(activity.findViewById(R.id.add_item));
        View pray = form(R.id.content_linear);
        select(pray, type);
        click(pray.findViewById(R.id.date));
        ReminderTestSupport.pickDate(activity, "Datepickerdialog", year, month, day);
        return pray;
    }

    /**
     * The prayer kind name shown on the row at this adapter position.
     */
    private String rowName(int position) {
        return text(row(activity, position), R.id.txtNameType);
    }

    @Test
    public void theQadaPrayerListAddsTogglesEditsSortsAndDeletes() throws Exception {
        activity = PrayFastTestSupport.start("{\"type\":\"pray\",\"kind\":\"vajeb\"}");
        DataBase db = DataBase.getInstance(activity);
        // The kind names, indexed the same way as the type spinner positions used in addPray.
        String[] names = activity.getResources().getStringArray(R.array.pray_kind);

        // Spinner position 0 on 1401/03/05, with a reminder in the coming year on month index 5,
        // day 20 at 05:10.
        View morning = addPray(0, 1401, 2, 5);
        click(morning.findViewById(R.id.reminder));
        ReminderView reminder = ReminderTestSupport.shownReminderView();
        ReminderTestSupport.setDateAndTime(activity, reminder, "Datepickerdialog",
                new PersianCalendar().getPersianYear() + 1, 5, 20, 5, 10);
        click(reminder.findViewById(R.id.reminder_save));
        click(morning.findViewById(R.id.ok));
        // The noon prayer is later both by date and by insertion, so it comes first in the default
        // order.
        click(addPray(1, 1402, 8, 1).findViewById(R.id.ok));
        assertEquals(names[1], rowName(0));
        // Month index 8 is shown 1-based and zero-padded, giving 1402/09/01.
        assertEquals("1402/09/01", text(row(activity, 0), R.id.txtDate));
        assertEquals(names[0], rowName(1));

        // Marking the noon prayer done shows its toast and raises that type's done count to 1.
        click(row(activity, 0).findViewById(R.id.imgDonePray));
        assertEquals(activity.getString(R.string.list_item_pray_click_done), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getDonePray(Pray.KindType.vajeb, Pray.ConvertPrayType(Pray.prayType.Noon)));
        // Bar 1 has only a positive first value and bar 0 only a positive second value, so the two
        // prayers are drawn differently.
        int[][] bars = ChartBars.read((ChartView) activity.findViewById(R.id.chart), 6);
        assertTrue(bars[1][0] > 0);
        assertEquals(0, bars[1][1]);
        assertEquals(0, bars[0][0]);
        assertTrue(bars[0][1] > 0);

        click(activity.findViewById(R.id.itemLeft1));
        ViewGroup sorts = ShadowDialog.getLatestDialog().findViewById(R.id.menu_root);
        assertEquals("ترتیب ثبت، قدیمی‌ترین", text(sorts.getChildAt(3), R.id.item_text));
        assertEquals("تاریخ، قدیمی‌ترین", text(sorts.getChildAt(1), R.id.item_text));
        // The menu's second item puts the 1401 morning prayer at the top.
        click(sorts.getChildAt(1).findViewById(R.id.item_root));
        assertEquals(names[0], rowName(0));

        // Editing row 1, now the noon prayer, to position 2 makes it an evening prayer in both the
        // list and the database count.
        click(row(activity, 1).findViewById(R.id.imgEdit));
        View edit = form(R.id.root);
        select(edit, 2);
        click(edit.findViewById(R.id.ok));
        assertEquals(names[2], rowName(1));
        assertEquals(1, db.getPrayCount(Pray.KindType.vajeb, Pray.ConvertPrayType(Pray.prayType.Evening)));

        // Taken before deletion: ordered by date ascending, the first prayer is the morning one
        // with a reminder, and its alarm id is needed afterwards.
        Pray withReminder = db.getPrays(Pray.KindType.vajeb, "date", true).get(0);
        click(row(activity, 0).findViewById(R.id.imgDelete));
        // Deletion happens only after the confirm dialog's positive button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertEquals(1, db.getPrays(Pray.KindType.vajeb, "", false).size());
        // Deleting the prayer also removes its alarm record and cancels the scheduled alarm,
        // leaving one prayer in both the database and the adapter.
        assertNull(db.getAlarm(withReminder.getAlarmID() + ""));
        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
