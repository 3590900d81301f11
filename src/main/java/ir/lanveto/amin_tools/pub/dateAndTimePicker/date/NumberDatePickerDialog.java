/*
 * Builds a date dialog from three NumberPickers for a calendar that a subclass describes. The
 * subclass makes the arguments with dateArguments and supplies the year range, twelve month names
 * and month lengths. It receives the chosen date in onDatePicked when OK is pressed. A listener on
 * the year and month pickers keeps the day picker's maximum equal to the selected month's length.
 * The picker values are saved under the same keys as the arguments, so saved state can replace
 * them.
 */
package ir.lanveto.amin_tools.pub.dateAndTimePicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.lanveto.amin_tools.R;

/**
 * Date dialog of three NumberPickers (year, month by name, day) for a calendar that the platform
 * DatePicker does not know. The subclass gives the calendar: its month names, month lengths and
 * year range, and hands the picked date (month 0-based) to its listener.
 */
public abstract class NumberDatePickerDialog extends DialogFragment {

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    /**
     * These keys are the same ones onCreateDialog reads and onSaveInstanceState writes.
     */
    protected static Bundle dateArguments(int year, int month, int day) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_YEAR, year);
        bundle.putInt(KEY_MONTH, month);
        bundle.putInt(KEY_DAY, day);
        return bundle;
    }

    protected abstract int minYear();

    protected abstract int maxYear();

    protected abstract String[] monthNames();

    protected abstract int daysInMonth(int year, int month);

    protected abstract void onDatePicked(int year, int month, int day);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes priority, so a re-created dialog reopens on the values the user had
        // scrolled to. When there is no saved state, the arguments must have been set through
        // dateArguments.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        // The year is clamped into the subclass's range. With 1300 to 1500, a year of 1290 opens
        // at 1300 and 1600 opens at 1500.
        int year = Math.max(minYear(), Math.min(maxYear(), state.getInt(KEY_YEAR)));

        yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(minYear());
        yearPicker.setMaxValue(maxYear());
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);

        monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(monthNames());
        // The month value is a 0-based index into monthNames().
        monthPicker.setValue(state.getInt(KEY_MONTH));

        dayPicker = new NumberPicker(getActivity());
        dayPicker.setMinValue(1);
        // The day range has to be set before the day value, which is then capped at the month's
        // length. A day of 31 in a 30-day month opens at 30.
        updateDayRange();
        dayPicker.setValue(Math.min(state.getInt(KEY_DAY), dayPicker.getMaxValue()));

        // One listener serves both pickers, because changing either the year or the month can
        // change the month's length.
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);

        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        pickers.addView(dayPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(pickers)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDatePicked(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pickers are null if no dialog was ever created. Nothing is saved then, and a
        // re-created dialog falls back to the arguments.
        if (yearPicker != null) {
            outState.putInt(KEY_YEAR, yearPicker.getValue());
            outState.putInt(KEY_MONTH, monthPicker.getValue());
            outState.putInt(KEY_DAY, dayPicker.getValue());
        }
    }

    /** The day wheel ends at the length of the chosen month; a day past it moves to the last day. */
    private void updateDayRange() {
        // This reads the year and month pickers, so both must exist first. onCreateDialog creates
        // them before its first call.
        dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
    }
}
