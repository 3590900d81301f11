/*
 * An edit text that, outside the layout editor preview, takes both its default font asset and its
 * text size from PrefManager, picked by the stored language. Each constructor ends in init(), so
 * these values replace the ones from XML. setArabic() later forces the Arabic font key and size
 * whatever language is stored.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class EditTextEx extends AppCompatEditText {
    private PrefManager pref;

    public EditTextEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextEx(Context context) {
        super(context);
        init();
    }

    /**
     * Font and size are set as a pair for each language. A language other than Fa, Ar or En,
     * including null, leaves both the XML typeface and size unchanged. setTextSize treats the
     * number as scaled pixels.
     */
    private void init() {
        if (!isInEditMode()) {
            PrefManager pref = new PrefManager(getContext());
            LanguegeType languegeType = pref.getLanguageType();
            if (languegeType == LanguegeType.Fa) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getDefaultFontKeyFa()));
                setTextSize(pref.getFontSizeFa());
            } else if (languegeType == LanguegeType.Ar) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getDefaultFontKeyAr()));
                setTextSize(pref.getFontSizeAr());
            } else if (languegeType == LanguegeType.En) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getDefaultFontKeyEn()));
                setTextSize(pref.getFontSizeEn());

            }
        }
    }

    /**
     * Uses getFontKeyAr instead of the getDefaultFontKeyAr used in init(), so the typeface can
     * differ from the Ar one chosen at creation. It runs even in edit mode and reads PrefManager
     * afresh.
     */
    public void setArabic() {
        PrefManager pref = new PrefManager(getContext());
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getFontKeyAr()));
        setTextSize(pref.getFontSizeAr());
    }
}
