/*
 * A justified text view whose typeface follows the language stored in the preferences, using the
 * default font key for Persian, Arabic or English. Text size is not read from the preferences;
 * callers set it through setTextSizeCustom.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.codesgood.views.JustifiedTextView;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class TextViewJustify extends JustifiedTextView {

    public TextViewJustify(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public TextViewJustify(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TextViewJustify(Context context) {
        super(context);

        init();
    }

    private void init() {
        // In the layout editor no preference or font asset is read, so the preview keeps the stock
        // typeface.
        if (!isInEditMode()) {
            PrefManager prefManager = new PrefManager(getContext());
            LanguegeType languageType = prefManager.getLanguageType();
            if (languageType == LanguegeType.Fa) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyFa()));
            } else if (languageType == LanguegeType.Ar) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyAr()));
            } else if (languageType == LanguegeType.En) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyEn()));
            }
        }
    }

    /**
     * setTextSize treats the int as scaled pixels, so 16 gives 16 sp.
     */
    public void setTextSizeCustom(int fontSize) {
        this.setTextSize(fontSize);
    }

}
