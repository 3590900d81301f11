/*
 * Wraps the platform TimePickerDialog in a DialogFragment. The start time and the 24-hour flag
 * travel in the arguments. The listener is a plain field set by newInstance and called from the
 * platform dialog's callback.
 */
package ir.lanveto.amin_tools.pub.dateAndTimePicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * Picks a time of day with the platform time picker. The listener gets the hour (0-23), the minute
 * and a second of 0.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener mListener;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mListener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt("hour", hourOfDay);
        bundle.putInt("minute", minute);
        // is24 changes only how the picker displays the time. The hour passed back is 0 to 23
        // either way.
        bundle.putBoolean("is24", is24HourMode);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(getActivity(), new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The listener is not kept in the arguments, so a re-created fragment has none,
                // and this check then drops the result.
                if (mListener != null)
                    mListener.onTimeSet(TimePickerDialog.this, hourOfDay, minute, 0);
            }
        }, getArguments().getInt("hour"), getArguments().getInt("minute"), getArguments().getBoolean("is24"));
    }
}
