package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

/**
 * A whole number kept as text (such as the minutes the athan plays before the prayer time).
 * AthanNumericDialog edits it.
 */
public class AthanNumericPreference extends EditTextPreference {

    public AthanNumericPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
