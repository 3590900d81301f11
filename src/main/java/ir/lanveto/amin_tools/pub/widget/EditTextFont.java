/*
 * An edit text that, outside the layout editor preview, applies the font key and text size
 * PrefManager gives for the stored language, using the getFontKey getters and not the default-font
 * ones. setArabic() applies the same Arabic pair that init() picks for Ar. Every constructor runs
 * init() after the superclass, so these values override XML.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class EditTextFont extends AppCompatEditText {
    private PrefManager pref;

    public EditTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextFont(Context context) {
        super(context);
        init();
    }

    /**
     * Example: with Ar stored, init() applies getFontKeyAr and getFontSizeAr, the exact pair
     * setArabic() applies, so a later setArabic() call changes nothing unless the preferences
     * changed in between. An unmatched language, null included, keeps the XML typeface and size.
     */
    private void init() {
        if (!isInEditMode()) {
            PrefManager pref = new PrefManager(getContext());
            LanguegeType languegeType = pref.getLanguageType();
            if (languegeType == LanguegeType.Fa) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getFontKeyFa()));
                setTextSize(pref.getFontSizeFa());
            } else if (languegeType == LanguegeType.Ar) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getFontKeyAr()));
                setTextSize(pref.getFontSizeAr());
            } else if (languegeType == LanguegeType.En) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getFontKeyEn()));
                setTextSize(pref.getFontSizeEn());
            }
        }
    }

    /**
     * Needs no edit mode guard to reach this code, and it builds its own PrefManager on each call.
     */
    public void setArabic() {
        PrefManager pref = new PrefManager(getContext());
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getFontKeyAr()));
        setTextSize(pref.getFontSizeAr());
    }
}
