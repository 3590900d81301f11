/*
 * Supplies NumberDatePickerDialog with the Shamsi calendar: years 1300 to 1500, month names from
 * the pickers_shamsi_months array and month lengths by the rule below. The picked date goes to the
 * listener set in newInstance.
 */
package ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.NumberDatePickerDialog;
import ir.lanveto.amin_tools.pub.utils.date_utils.persiandatepicker.util.PersianCalendarUtils;

/**
 * Picks a Shamsi (Persian) date. The month is 0-based in and out.
 */
public class DatePickerDialog extends NumberDatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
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
        return 1500;
    }

    @Override
    protected String[] monthNames() {
        // The array must hold twelve names in month order to match the 0-to-11 month picker.
        return getResources().getStringArray(R.array.pickers_shamsi_months);
    }

    /** Six months of 31 days, five of 30, and Esfand of 29, or 30 in a leap year. */
    @Override
    protected int daysInMonth(int year, int month) {
        if (month < 6)
            return 31;
        if (month < 11)
            return 30;
        // Only month index 11 reaches this line, so the year affects the length of the last month
        // alone.
        return PersianCalendarUtils.isPersianLeapYear(year) ? 30 : 29;
    }

    @Override
    protected void onDatePicked(int year, int month, int day) {
        if (mListener != null)
            mListener.onDateSet(this, year, month, day);
    }
}
