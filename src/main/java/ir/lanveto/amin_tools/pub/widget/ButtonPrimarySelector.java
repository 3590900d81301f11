/*
 * A button that, outside the layout editor preview, sets a fixed selector background and text
 * color and then a font asset chosen by the language stored in PrefManager. Each constructor ends
 * in init(), so these replace what XML attributes set. setArabic() can be called later to switch
 * to the Arabic font and text size, whatever language is stored.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class ButtonPrimarySelector extends AppCompatButton {
    private PrefManager pref;

    public ButtonPrimarySelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ButtonPrimarySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonPrimarySelector(Context context) {
        super(context);
        init();
    }

    /**
     * Background and text color are applied first, then the font. The font step changes nothing
     * when the stored language is not Fa, Ar or En.
     */
    private void init() {
        if (!isInEditMode()) {
            setBackgroundResource(R.drawable.s_primary_selector);
            // getResources().getColor(int) returns one color int, so any state list behind this
            // resource collapses to its default color.
            setTextColor(getResources().getColor(R.color.btn_primary_selector_text_color));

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
     * Builds a fresh PrefManager on each call and applies the Arabic key from getFontKeyAr, not
     * getDefaultFontKeyAr as init() does, so the result can differ from the Ar typeface set at
     * creation. setTextSize(float) reads the value as scaled pixels. Unlike init(), this has no
     * edit mode guard.
     */
    public void setArabic() {
        PrefManager pref = new PrefManager(getContext());
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getFontKeyAr()));
        setTextSize(pref.getFontSizeAr());
    }

}
