/*
 * Holds one notification text size in memory and keeps it as an int under the preference's key. It
 * is read once on attach, from the stored value or the default, and each setSize writes it back.
 * MIN_SIZE and MAX_SIZE fix the range the dialog offers.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A text size (sp) of the calendar and athan notifications, stored as an int. CalNotifSizeDialog edits it.
 */
public class CalNotifSizePreference extends DialogPreference {

    static final int MIN_SIZE = 8;
    static final int MAX_SIZE = 30;
    private static final int DEFAULT_SIZE = 14;

    private int size;

    public CalNotifSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, DEFAULT_SIZE);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // With no default given, 14 is used.
        size = getPersistedInt(defaultValue instanceof Integer ? (Integer) defaultValue : DEFAULT_SIZE);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        persistInt(size);
    }
}
