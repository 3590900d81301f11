/*
 * Holds the athan volume level in memory and keeps it as an int under the preference's key. The
 * level is read once when the preference attaches, from the stored value or else the default, and
 * each setVolume writes it back.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * The athan volume, a level from 0 to 10 stored as an int. AthanVolumeDialog edits it.
 */
public class AthanVolumePreference extends DialogPreference {

    static final int MAX_VOLUME = 10;
    private static final int DEFAULT_VOLUME = 7;

    private int volume;

    public AthanVolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, DEFAULT_VOLUME);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // With no default given, defaultValue is not an Integer and 7 is used.
        volume = getPersistedInt(defaultValue instanceof Integer ? (Integer) defaultValue : DEFAULT_VOLUME);
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
        persistInt(volume);
    }
}
