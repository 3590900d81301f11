/*
 * Makes the text dialog of AthanNumericPreference accept digits only. It switches the edit field
 * to the plain number input type after the default binding, which offers no minus sign or decimal
 * point.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;

/**
 * The text dialog of an AthanNumericPreference, taking digits only.
 */
public class AthanNumericDialog extends EditTextPreferenceDialogFragmentCompat {

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        EditText editText = view.findViewById(android.R.id.edit);
        // The field is found by the standard edit id; without it nothing changes.
        if (editText != null)
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
