/*
 * Wraps the platform DatePickerDialog in a DialogFragment. newInstance stores the start date in
 * the arguments and the listener in a field. onCreateDialog builds the platform dialog from those
 * arguments and forwards its result.
 */
package ir.lanveto.amin_tools.pub.dateAndTimePicker.date.gregorian;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Picks a civil (Gregorian) date with the platform date picker. The month is 0-based in and out.
 */
public class GregorianDatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(GregorianDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;

    public static GregorianDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        GregorianDatePickerDialog dialog = new GregorianDatePickerDialog();
        // The listener is held only in this field, not in the arguments. A dialog re-created by
        // the system therefore has none, and the null check below drops its result.
        dialog.mListener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", monthOfYear);
        bundle.putInt("day", dayOfMonth);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (mListener != null)
                    mListener.onDateSet(GregorianDatePickerDialog.this, year, month, dayOfMonth);
            }
        }, getArguments().getInt("year"), getArguments().getInt("month"), getArguments().getInt("day"));
    }
}
