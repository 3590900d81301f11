package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * A list preference whose entries ShapedListDialog shows through Utils.shape.
 */
public class ShapedListPreference extends ListPreference {

    public ShapedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
