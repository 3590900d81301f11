/*
 * Opens the calendar from the home tile of the main screen under Robolectric and checks the
 * current Persian month page cell by cell against dates computed here with java.time and the test
 * support helper. Before launch, a holiday event for today is written to default shared
 * preferences, so the page must show today in red with that event's title. The helpers find the
 * pager's month fragments by their offset argument and walk the month grid row by row. The swipe
 * helper drags the pager by hand so later assertions can read the pages on either side. The test
 * changes the default time zone, and tearDown restores it.
 */
package ir.lanveto.amin_tools.tools.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;

/**
 * The calendar tool from the home tile: a Persian month a page, each day with its Islamic and
 * civil day, today marked, Fridays and holidays in red, the tapped day's dates and events below;
 * a swipe turns a month.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can restore the zone the test replaces; otherwise later tests in the same
     * JVM would run under Tehran time.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void thePageOfThisMonthShowsItsDaysInTheThreeCalendarsAndASwipeTurnsAMonth() throws Exception {
        // A fixed zone makes LocalDate.now, and the Persian date derived from it, name the Tehran
        // day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        ConfigPreferences.setLocationConfig(context, new LocationInfo(35.6892, 51.3890, 0));
        LocalDate today = LocalDate.now();
        int[] persianToday = AppTestSupport.persianDate(today);
        // A Persian-calendar event on today's month and day, flagged as a holiday. commit writes
        // it synchronously, so it is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("calendar_events",
                "[{\"type\":\"persian\",\"month\":" + persianToday[1] + ",\"day\":" + persianToday[2]
                        + ",\"title\":\"Test holiday\",\"holiday\":true}]").commit();
        Utils utils = Utils.getInstance(context);

        AppTestSupport.launchSplash();
        Activity main = AppTestSupport.start(AppTestSupport.launchSplash()).get();
        main.findViewById(R.id.imgCalendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // The main screen may start other activities as well; the loop skips them until the
        // calendar's intent comes up.
        do
            intent = shadowOf(main).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(CalendarActivity.class.getName()));
        FragmentActivity calendar = (FragmentActivity) AppTestSupport.start(intent).get();

        View page = page(calendar, 0);
        String[] months = context.getResources().getStringArray(R.array.calendar_persian_months);
        assertEquals(months[persianToday[1] - 1] + " " + utils.formatNumber(String.valueOf(persianToday[0])), text(page, R.id.txtMonthTitle));
        // Steps back to the first of the Persian month: on day 10, nine days are subtracted.
        LocalDate first = today.minusDays(persianToday[2] - 1);
        int length = monthLength(first);
        List<View> days = days(page);
        assertEquals(length, days.size());
        ViewGroup firstWeek = (ViewGroup) days.get(0).getParent();
        // ISO weekdays run from Monday 1 to Sunday 7, so Saturday (6) maps to column 0, Sunday (7)
        // to column 1 and Friday (5) to column 6.
        assertEquals((first.getDayOfWeek().getValue() + 1) % 7, firstWeek.indexOfChild(days.get(0))); // Saturday first
        int red = context.getResources().getColor(R.color.calendar_holiday_text);
        for (int i = 0; i < length; i++) {
            LocalDate civil = first.plusDays(i);
            View day = days.get(i);
            assertEquals(utils.formatNumber(String.valueOf(i + 1)), text(day, R.id.txtDayPersian));
            // The Islamic day comes from HijrahDate, the JDK's Umm al-Qura calendar, so the app
            // must agree with it on every day of the month.
            assertEquals(utils.formatNumber(String.valueOf(HijrahDate.from(civil).get(ChronoField.DAY_OF_MONTH))), text(day, R.id.txtDayIslamic));
            assertEquals(utils.formatNumber(String.valueOf(civil.getDayOfMonth())), text(day, R.id.txtDayCivil));
            // Red is expected only on Fridays and on today, because today carries the stored
            // holiday event; any mismatch fails with that day's date in the message.
            boolean holiday = civil.getDayOfWeek() == java.time.DayOfWeek.FRIDAY || civil.equals(today);
            assertEquals(civil.toString(), holiday, ((TextView) day.findViewById(R.id.txtDayPersian)).getCurrentTextColor() == red);
        }
        View todayCell = days.get(persianToday[2] - 1);
        assertEquals(context.getResources().getColor(R.color.calendar_today_background), ((ColorDrawable) todayCell.getBackground()).getColor());
        // The page opens with today selected, so the event title shows under the grid.
        assertEquals("Test holiday", text(page, R.id.txtDayHolidays));

        // Another day tapped shows its dates and no holiday.
        int other = persianToday[2] == 1 ? 1 : 0;
        days.get(other).performClick();
        assertTrue(text(page, R.id.txtDayDates).contains(utils.formatNumber(String.valueOf(other + 1)) + " " + months[persianToday[1] - 1]));
        assertEquals(View.GONE, page.findViewById(R.id.txtDayHolidays).getVisibility());

        ViewPager pager = calendar.findViewById(R.id.calendarPager);
        swipe(pager, -1);
        // One page after the starting item; the two swipes back then land one page before it, on
        // 2499.
        assertEquals(2501, pager.getCurrentItem());
        // The next month's index is the 1-based month modulo 12, so month 12 wraps to index 0. The
        // year grows by month / 12, which is 1 only for month 12.
        assertEquals(months[persianToday[1] % 12] + " " + utils.formatNumber(String.valueOf(persianToday[0] + persianToday[1] / 12)),
                text(page(calendar, 1), R.id.txtMonthTitle));
        swipe(pager, 1);
        swipe(pager, 1);
        assertEquals(2499, pager.getCurrentItem());
        // The previous month's index is (month + 10) % 12, so month 1 gives 11, the last month.
        // Only in that case does the year drop by one.
        assertEquals(months[(persianToday[1] + 10) % 12] + " " + utils.formatNumber(String.valueOf(persianToday[0] - (persianToday[1] == 1 ? 1 : 0))),
                text(page(calendar, -1), R.id.txtMonthTitle));
    }

    /** Days from the first of the month until the next month begins. */
    private static int monthLength(LocalDate first) {
        int month = AppTestSupport.persianDate(first)[1];
        // Starts at 29, the shortest month length, and grows while the day that many days after
        // the first is still in the same month. For a 31-day month, offsets 29 and 30 still match
        // and 31 does not, giving 31.
        int days = 29;
        while (AppTestSupport.persianDate(first.plusDays(days))[1] == month)
            days++;
        return days;
    }

    /** A finger drawn across most of the pager; toward -1 turns to the next page. */
    private static void swipe(ViewPager pager, int direction) {
        pager.beginFakeDrag();
        // Ten steps of 7% of the width move the finger 70% of the way across, far enough for the
        // pager to settle on the neighbouring page once the drag ends.
        for (int i = 0; i < 10; i++)
            pager.fakeDragBy(direction * pager.getWidth() * 0.07f);
        pager.endFakeDrag();
        // Two seconds of looper time let the settle animation and the new page's creation finish
        // before the caller reads the pager.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The view of the month page with the offset, as the pager shows it. */
    private static View page(FragmentActivity calendar, int offset) {
        // Month pages are child fragments of the CalendarFragment, and each carries its offset
        // from the starting month as an argument.
        for (Fragment fragment : calendar.getSupportFragmentManager().getFragments())
            if (fragment instanceof CalendarFragment)
                for (Fragment month : fragment.getChildFragmentManager().getFragments())
                    if (month.getArguments().getInt("OFFSET_ARGUMENT") == offset)
                        return month.getView();
        // Reached when the pager has not created a page with that offset.
        throw new AssertionError("no page " + offset);
    }

    /** The cells of the month's days, in order (the weekday names and the blanks left out). */
    private static List<View> days(View page) {
        List<View> days = new ArrayList<>();
        ViewGroup grid = page.findViewById(R.id.lnMonthGrid);
        // Row 0 of the grid holds the weekday names, so weeks start at index 1.
        for (int week = 1; week < grid.getChildCount(); week++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(week);
            for (int i = 0; i < row.getChildCount(); i++)
                if (row.getChildAt(i).getVisibility() == View.VISIBLE)
                    days.add(row.getChildAt(i));
        }
        return days;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
