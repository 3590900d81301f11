/*
 * Builds a dialog with a sample text above a seek bar and saves the chosen text size to
 * CalNotifSizePreference on OK. The bar's progress is the size less MIN_SIZE, so its 0 to 22 range
 * maps to 8 to 30 sp. Each move redraws the sample at that size. The preference's change listener
 * may veto the save.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import ir.lanveto.amin_tools.R;

/**
 * A seek bar for CalNotifSizePreference with a sample text drawn at the chosen size; the size is
 * saved on OK.
 */
public class CalNotifSizeDialog extends PreferenceDialogFragmentCompat {

    private SeekBar seekBar;

    @Override
    protected View onCreateDialogView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 24 dp in pixels, e.g. 48 px at density 2.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        final TextView sample = new TextView(context);
        sample.setGravity(Gravity.CENTER);
        sample.setText(R.string.calendar_notif_size_sample);
        layout.addView(sample);

        seekBar = new SeekBar(context);
        seekBar.setMax(CalNotifSizePreference.MAX_SIZE - CalNotifSizePreference.MIN_SIZE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + CalNotifSizePreference.MIN_SIZE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int size = ((CalNotifSizePreference) getPreference()).getSize();
        // A stored 14 sets progress 6. The bar clamps a size outside 8 to 30, so OK then saves the
        // clamped size.
        seekBar.setProgress(size - CalNotifSizePreference.MIN_SIZE);
        // Needed because a size of 8 gives progress 0, which the bar already has. The listener is
        // then not called, and the sample would keep its default size.
        sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        layout.addView(seekBar);
        return layout;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult)
            return;
        CalNotifSizePreference preference = (CalNotifSizePreference) getPreference();
        // Progress 22 gives 30 sp, and progress 0 gives 8 sp.
        int size = seekBar.getProgress() + CalNotifSizePreference.MIN_SIZE;
        if (preference.callChangeListener(size))
            preference.setSize(size);
    }
}
