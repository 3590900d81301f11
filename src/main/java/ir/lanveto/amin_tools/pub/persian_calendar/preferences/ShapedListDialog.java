/*
 * Lists a ShapedListPreference's entries, each passed through Utils.shape, as single-choice rows
 * with the current value ticked. There is no OK button. A tap records its row, reports a positive
 * click to the fragment and dismisses, so onDialogClosed runs with a positive result and saves
 * that row's value if the change listener allows.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;

/**
 * A single-choice list of a ShapedListPreference's entries; a tap saves the value and closes.
 */
public class ShapedListDialog extends PreferenceDialogFragmentCompat {

    /**
     * Stays -1 until a row is tapped, so a close without a tap saves nothing.
     */
    private int clickedIndex = -1;

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        ShapedListPreference preference = (ShapedListPreference) getPreference();
        Utils utils = Utils.getInstance(requireContext());
        CharSequence[] entries = preference.getEntries();
        CharSequence[] shaped = new CharSequence[entries.length];
        for (int i = 0; i < entries.length; i++)
            shaped[i] = utils.shape(entries[i].toString());
        // A value not found among the entry values gives -1, which ticks no row.
        builder.setSingleChoiceItems(shaped, preference.findIndexOfValue(preference.getValue()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickedIndex = which;
                        // This positive click is what makes the fragment report a positive result
                        // when the dialog is dismissed.
                        ShapedListDialog.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(null, null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult || clickedIndex < 0)
            return;
        ShapedListPreference preference = (ShapedListPreference) getPreference();
        // The tapped index picks from the entry values, which must line up with the entries by
        // index.
        String value = preference.getEntryValues()[clickedIndex].toString();
        if (preference.callChangeListener(value))
            preference.setValue(value);
    }
}
