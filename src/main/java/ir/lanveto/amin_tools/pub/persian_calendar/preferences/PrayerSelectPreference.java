/*
 * Keeps the selected prayer keys as a list in memory and as one comma-joined string under the
 * preference's key. The string is split into the list once on attach, and each setPrayers joins
 * and writes it again, so a saved list reads back in the same order.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The prayers whose athan plays, stored as their PrayTime names joined by commas
 * ("FAJR,DHUHR,MAGHRIB"). PrayerSelectDialog edits it.
 */
public class PrayerSelectPreference extends DialogPreference {

    private List<String> prayers = new ArrayList<>();

    public PrayerSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        String value = getPersistedString(defaultValue instanceof String ? (String) defaultValue : "");
        // The empty check avoids a list of one empty key; with no default given, "" is used. For
        // example, "FAJR,DHUHR" gives [FAJR, DHUHR].
        prayers = TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public List<String> getPrayers() {
        return prayers;
    }

    public void setPrayers(List<String> prayers) {
        this.prayers = prayers;
        persistString(TextUtils.join(",", prayers));
    }
}
