/*
 * Shows the prayers as a multi-choice list, ticked from PrayerSelectPreference's stored keys, and
 * on OK saves the ticked keys back. The checked array is built in onCreate and is indexed like the
 * key array. It is shared with the dialog list and updated on each tap. The names and keys
 * resource arrays must line up by index.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import ir.lanveto.amin_tools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A checked list of the prayers that may have an athan; the choice is saved on OK.
 */
public class PrayerSelectDialog extends PreferenceDialogFragmentCompat {

    private boolean[] checked;
    private String[] keys;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keys = getResources().getStringArray(R.array.calendar_athan_prayer_keys);
        List<String> prayers = ((PrayerSelectPreference) getPreference()).getPrayers();
        checked = new boolean[keys.length];
        // A row is ticked only if its key appears exactly in the stored list.
        for (int i = 0; i < keys.length; i++)
            checked[i] = prayers.contains(keys[i]);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        builder.setMultiChoiceItems(getResources().getStringArray(R.array.calendar_athan_prayer_names), checked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                });
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult)
            return;
        List<String> prayers = new ArrayList<>();
        // The saved list follows the key array's order, not the tap order. Stored entries missing
        // from the key array are dropped, and with nothing ticked the list is empty.
        for (int i = 0; i < keys.length; i++)
            if (checked[i])
                prayers.add(keys[i]);
        PrayerSelectPreference preference = (PrayerSelectPreference) getPreference();
        if (preference.callChangeListener(prayers))
            preference.setPrayers(prayers);
    }
}
