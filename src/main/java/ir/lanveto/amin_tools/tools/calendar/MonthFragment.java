/*
 * Works out the shown Persian month from today plus the offset argument, then fills lnMonthGrid
 * row by row: a header of short weekday names, invisible padding up to the first day's weekday,
 * one cell per Julian day number up to the next month's first day, and padding to close the last
 * row. Every day is a JDN converted to Persian, Islamic and civil dates. selectDay serves both the
 * first selection and taps: it restores the previous cell's background and fills the three detail
 * views, which onViewCreated must have looked up first.
 */
package ir.lanveto.amin_tools.tools.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.CivilDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.IslamicDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.PersianDate;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;

/**
 * One Persian month, OFFSET_ARGUMENT months from the current one: a week grid from Saturday to
 * Friday whose days show their Islamic and civil day too, today marked and holidays (Fridays and
 * holiday events) in red. Below it, the dates, holidays and events of the tapped day (at first
 * today, or the month's first day).
 */
public class MonthFragment extends Fragment {

    /**
     * Compared with Utils.getDayOfWeek; since the padding count before day 1 equals that value, it
     * is also the column index, so 6 is the last column.
     */
    private static final int FRIDAY = 6;

    private Utils utils;
    private long todayJdn;
    /**
     * The selected cell and its JDN, so the next selectDay can give that cell back its own
     * background.
     */
    private View selectedCell;
    private long selectedJdn;
    private TextView txtDayDates, txtDayHolidays, txtDayEvents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_month, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        utils = Utils.getInstance(requireContext());
        txtDayDates = view.findViewById(R.id.txtDayDates);
        txtDayHolidays = view.findViewById(R.id.txtDayHolidays);
        txtDayEvents = view.findViewById(R.id.txtDayEvents);

        // Missing arguments mean offset 0, the current month.
        int offset = getArguments() != null ? getArguments().getInt("OFFSET_ARGUMENT") : 0;
        PersianDate today = utils.getToday();
        todayJdn = today.toJdn();
        // Months counted from year 0 so an offset carries across years; e.g. today in 1402 month
        // 11 with offset 3 gives 16837, which is year 1403, month 2.
        int monthIndex = today.getYear() * 12 + today.getMonth() - 1 + offset;
        int year = monthIndex / 12;
        int month = monthIndex % 12 + 1;
        long firstJdn = new PersianDate(year, month, 1).toJdn();
        // The next month's first JDN is the exclusive end of the day range; month 12 rolls over to
        // month 1 of the next year.
        long nextMonthJdn = month == 12 ? new PersianDate(year + 1, 1, 1).toJdn() : new PersianDate(year, month + 1, 1).toJdn();

        TextView txtMonthTitle = view.findViewById(R.id.txtMonthTitle);
        txtMonthTitle.setText(utils.shape(utils.getMonthName(new PersianDate(year, month, 1)) + " "
                + utils.formatNumber(String.valueOf(year))));
        TextView txtMonthOtherTitles = view.findViewById(R.id.txtMonthOtherTitles);
        txtMonthOtherTitles.setText(utils.shape(getOtherMonthTitles(firstJdn, nextMonthJdn - 1)));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout grid = view.findViewById(R.id.lnMonthGrid);
        LinearLayout week = addWeek(grid);
        // Header row: one cell per short day name, in the array's order.
        for (String dayName : getResources().getStringArray(R.array.calendar_week_days_short)) {
            View cell = addCell(inflater, week);
            ((TextView) cell.findViewById(R.id.txtDayPersian)).setText(dayName);
        }
        week = addWeek(grid);
        // One invisible cell per weekday before the first day puts it in its own column; INVISIBLE
        // keeps the space that GONE would drop.
        for (int i = 0; i < Utils.getDayOfWeek(firstJdn); i++)
            addCell(inflater, week).setVisibility(View.INVISIBLE);
        // Today is selected at first when it falls in this month, otherwise the month's first day.
        long firstSelectedJdn = todayJdn >= firstJdn && todayJdn < nextMonthJdn ? todayJdn : firstJdn;
        for (long jdn = firstJdn; jdn < nextMonthJdn; jdn++) {
            // A new row starts after seven cells; the header row is separate because week was
            // replaced before this loop.
            if (week.getChildCount() == 7)
                week = addWeek(grid);
            View cell = addDay(inflater, week, jdn, txtMonthTitle);
            if (jdn == firstSelectedJdn)
                selectDay(cell, jdn);
        }
        // Pads the last row to seven cells, matching the other rows.
        while (week.getChildCount() < 7)
            addCell(inflater, week).setVisibility(View.INVISIBLE);
    }

    /**
     * The Islamic and civil month names at the first and last day of the Persian month, with the
     * year of the last day only; both month arrays are indexed by month - 1.
     */
    private String getOtherMonthTitles(long firstJdn, long lastJdn) {
        String[] islamicMonths = getResources().getStringArray(R.array.calendar_islamic_months);
        String[] civilMonths = getResources().getStringArray(R.array.calendar_civil_months);
        IslamicDate islamicFirst = new IslamicDate(firstJdn);
        IslamicDate islamicLast = new IslamicDate(lastJdn);
        CivilDate civilFirst = new CivilDate(firstJdn);
        CivilDate civilLast = new CivilDate(lastJdn);
        return islamicMonths[islamicFirst.getMonth() - 1] + " - " + islamicMonths[islamicLast.getMonth() - 1] + " "
                + utils.formatNumber(String.valueOf(islamicLast.getYear())) + "  /  "
                + civilMonths[civilFirst.getMonth() - 1] + " - " + civilMonths[civilLast.getMonth() - 1] + " "
                + utils.formatNumber(String.valueOf(civilLast.getYear()));
    }

    private static LinearLayout addWeek(LinearLayout grid) {
        LinearLayout week = new LinearLayout(grid.getContext());
        week.setOrientation(LinearLayout.HORIZONTAL);
        grid.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return week;
    }

    /**
     * Inflated against the row without attaching, so the layout's params suit a LinearLayout, then
     * added once.
     */
    private static View addCell(LayoutInflater inflater, LinearLayout week) {
        View cell = inflater.inflate(R.layout.fragment_month_day, week, false);
        week.addView(cell);
        return cell;
    }

    private View addDay(LayoutInflater inflater, LinearLayout week, final long jdn, TextView fontSource) {
        final View cell = addCell(inflater, week);
        PersianDate persianDate = new PersianDate(jdn);
        TextView txtDayPersian = cell.findViewById(R.id.txtDayPersian);
        TextView txtDayIslamic = cell.findViewById(R.id.txtDayIslamic);
        TextView txtDayCivil = cell.findViewById(R.id.txtDayCivil);
        // Day numbers take the month title's typeface.
        txtDayPersian.setTypeface(fontSource.getTypeface());
        txtDayPersian.setText(utils.formatNumber(String.valueOf(persianDate.getDayOfMonth())));
        txtDayIslamic.setText(utils.formatNumber(String.valueOf(new IslamicDate(jdn).getDayOfMonth())));
        txtDayCivil.setText(utils.formatNumber(String.valueOf(new CivilDate(jdn).getDayOfMonth())));
        // Red for the grid's last weekday or for a day whose holiday event title is not empty.
        if (Utils.getDayOfWeek(jdn) == FRIDAY || !TextUtils.isEmpty(utils.getEventsTitle(persianDate, true)))
            txtDayPersian.setTextColor(getResources().getColor(R.color.calendar_holiday_text));
        // Today's background is set here and selectDay never covers it.
        if (jdn == todayJdn)
            cell.setBackgroundColor(getResources().getColor(R.color.calendar_today_background));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(cell, jdn);
            }
        });
        return cell;
    }

    private void selectDay(View cell, long jdn) {
        // The previous cell goes back to today's colour if it was today, else to transparent.
        if (selectedCell != null)
            selectedCell.setBackgroundColor(selectedJdn == todayJdn
                    ? getResources().getColor(R.color.calendar_today_background) : Color.TRANSPARENT);
        // Today keeps its own background even when selected.
        if (jdn != todayJdn)
            cell.setBackgroundColor(getResources().getColor(R.color.calendar_selected_background));
        selectedCell = cell;
        selectedJdn = jdn;

        PersianDate persianDate = new PersianDate(jdn);
        CivilDate civilDate = new CivilDate(jdn);
        txtDayDates.setText(utils.shape(utils.getWeekDayName(persianDate) + " " + utils.dateToString(persianDate)
                + "\n" + utils.dateToString(new IslamicDate(jdn)) + " - " + utils.dateToString(civilDate)));
        showText(txtDayHolidays, utils.getEventsTitle(persianDate, true));
        String events = utils.getEventsTitle(persianDate, false);
        String moonInScorpion = utils.getEventsTitleMoonInScorpion(persianDate);
        // The moon-in-Scorpion title is added to the events on its own line, or stands alone when
        // there are no events.
        if (!TextUtils.isEmpty(moonInScorpion))
            events = TextUtils.isEmpty(events) ? moonInScorpion : events + "\n" + moonInScorpion;
        showText(txtDayEvents, events);
    }

    private void showText(TextView textView, String text) {
        // Hidden when the text is null or empty, shown otherwise.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(utils.shape(text));
    }
}
