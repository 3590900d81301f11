/*
 * An edit text that, outside the layout editor preview, applies the default font key and the text
 * size PrefManager gives for the stored language. Each constructor ends in init(), so these
 * override values set from XML. No later method changes the language, so the font and size fixed
 * at construction stay until other code sets them.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class EdtToolbar extends AppCompatEditText {


    public EdtToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EdtToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdtToolbar(Context context) {
        super(context);
        init();
    }

    /**
     * Example: with En stored, the asset named by getDefaultFontKeyEn is loaded and getFontSizeEn
     * is applied as scaled pixels. With null or another language, both typeface and size keep
     * their XML values.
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
}
