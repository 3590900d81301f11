/*
 * A button that, outside the layout editor preview, is given the selector_button_setting
 * background, a fixed text color and a language-dependent font asset read through PrefManager. Any
 * constructor leads to init(), which overrides these properties from XML after the superclass has
 * applied them. setArabic() can later switch the view to the Arabic font key and text size.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class ButtonSetting extends AppCompatButton {
    private PrefManager pref;

    public ButtonSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ButtonSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonSetting(Context context) {
        super(context);
        init();
    }

    /**
     * Example: with Fa stored, the background and color are set and then the asset named by
     * getDefaultFontKeyFa is loaded. With an unknown language, only background and color change.
     */
    private void init() {
        if (!isInEditMode()) {
            setBackgroundResource(R.drawable.selector_button_setting);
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
     * Reads PrefManager anew on every call, so it reflects preferences changed since creation. The
     * font key is getFontKeyAr, not getDefaultFontKeyAr, and setTextSize takes the value in scaled
     * pixels.
     */
    public void setArabic() {
        PrefManager pref = new PrefManager(getContext());
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), pref.getFontKeyAr()));
        setTextSize(pref.getFontSizeAr());
    }

}
