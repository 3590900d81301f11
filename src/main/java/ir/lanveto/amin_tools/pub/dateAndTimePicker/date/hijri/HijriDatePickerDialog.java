/*
 * Supplies NumberDatePickerDialog with the Umm al-Qura calendar from UmmalquraCalendar: years 1300
 * to 1600, Arabic month names and that calendar's month lengths. The picked date goes to the
 * listener given to newInstance.
 */
package ir.lanveto.amin_tools.pub.dateAndTimePicker.date.hijri;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.NumberDatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks an Islamic date in the Umm al-Qura calendar, the one UmmalquraCalendar converts. The month
 * is 0-based in and out. The years are those the calendar's table covers.
 */
public class HijriDatePickerDialog extends NumberDatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;

    public static HijriDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        HijriDatePickerDialog dialog = new HijriDatePickerDialog();
        dialog.mListener = listener;
        dialog.setArguments(dateArguments(year, monthOfYear, dayOfMonth));
        return dialog;
    }

    @Override
    protected int minYear() {
        return 1300;
    }

    @Override
    protected int maxYear() {
        return 1600;
    }

    @Override
    protected String[] monthNames() {
        String[] names = new String[12];
        for (int month = 0; month < 12; month++) {
            // Month names do not depend on the year, so the range's first year is used. The month
            // is 0-based as in Calendar, and the long name is taken in Arabic.
            names[month] = new UmmalquraCalendar(minYear(), month, 1)
                    .getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("ar"));
        }
        return names;
    }

    @Override
    protected int daysInMonth(int year, int month) {
        // Month lengths come from the library year by year, so the same month can have 29 days in
        // one year and 30 in another.
        return UmmalquraCalendar.lengthOfMonth(year, month);
    }

    @Override
    protected void onDatePicked(int year, int month, int day) {
        if (mListener != null)
            mListener.onDateSet(this, year, month, day);
    }
}
