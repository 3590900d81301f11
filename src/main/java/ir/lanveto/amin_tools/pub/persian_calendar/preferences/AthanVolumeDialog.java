/*
 * Shows a seek bar for the athan volume level and, on OK, passes the chosen level to
 * AthanVolumePreference. The bar starts at the stored level, and the preference's change listener
 * may veto the save.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * A seek bar from 0 to 10 for AthanVolumePreference; the level is saved on OK.
 */
public class AthanVolumeDialog extends PreferenceDialogFragmentCompat {

    private SeekBar seekBar;

    @Override
    protected View onCreateDialogView(Context context) {
        seekBar = new SeekBar(context);
        // 24 dp in pixels, e.g. 48 px at density 2.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        seekBar.setPadding(padding, padding, padding, padding);
        seekBar.setMax(AthanVolumePreference.MAX_VOLUME);
        // The progress is the level itself, with no offset; the bar clamps a stored level outside
        // 0 to 10.
        seekBar.setProgress(((AthanVolumePreference) getPreference()).getVolume());
        return seekBar;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult)
            return;
        AthanVolumePreference preference = (AthanVolumePreference) getPreference();
        int volume = seekBar.getProgress();
        if (preference.callChangeListener(volume))
            preference.setVolume(volume);
    }
}
