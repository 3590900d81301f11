/*
 * An edit text that, outside the layout editor preview, changes only its typeface, using the
 * default font key for the language stored in PrefManager, and keeps the text size from XML. All
 * constructors lead to init(). setArabic() changes both font and size to the Arabic values.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class EdtFont extends AppCompatEditText {
    private PrefManager pref;

    public EdtFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EdtFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdtFont(Context context) {
        super(context);
        init();
    }

    /**
     * No setTextSize call here, so the size from XML or style stays. A language other than Fa, Ar
     * or En keeps the inherited typeface too.
     */
    private void init() {
        if (!isInEditMode()) {
            PrefManager pref = new PrefManager(getContext());
            LanguegeType languegeType = pref.getLanguageType();
            if (languegeType == LanguegeType.Fa) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getDefaultFontKeyFa()));
            } else if (languegeType == LanguegeType.Ar) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getDefaultFontKeyAr()));
            } else if (languegeType == LanguegeType.En) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getDefaultFontKeyEn()));
            }
        }
    }

    /**
     * Unlike init(), this also sets the text size, in scaled pixels, and uses getFontKeyAr in
     * place of the default Arabic key, so it can change how the field looks even when Ar is
     * stored.
     */
    public void setArabic() {
        PrefManager pref = new PrefManager(getContext());
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getFontKeyAr()));
        setTextSize(pref.getFontSizeAr());
    }

}
