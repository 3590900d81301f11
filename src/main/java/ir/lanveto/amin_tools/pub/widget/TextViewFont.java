/*
 * Adds fixed line spacing to a text view and, outside the layout editor, takes its typeface and
 * text size for the language stored in the preferences. Every constructor ends in init. setArabic
 * can later force the Arabic font and size whatever language is stored.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class TextViewFont extends AppCompatTextView {

    public TextViewFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TextViewFont(Context context) {
        super(context);

        init();
    }

    private void init() {
        // This runs before the edit-mode check, so previews get the spacing too. Each line's
        // height is scaled by 1.2, and then 5 dp converted to pixels is added; at density 2 that
        // is 10 extra pixels.
        this.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics()), 1.2f);
        if (!isInEditMode()) {
            PrefManager prefManager = new PrefManager(getContext());
            LanguegeType languageType = prefManager.getLanguageType();
            // These use the non-default font keys and a size per language, which setTextSize reads
            // as sp. A language other than these three keeps the stock font and size.
            if (languageType == LanguegeType.Fa) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getFontKeyFa()));
                this.setTextSize(prefManager.getFontSizeFa());
            } else if (languageType == LanguegeType.Ar) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getFontKeyAr()));
                this.setTextSize(prefManager.getFontSizeAr());
            } else if (languageType == LanguegeType.En) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getFontKeyEn()));
                this.setTextSize(prefManager.getFontSizeEn());
            }
        }
    }

    /**
     * Changes only the typeface and size; the line spacing set in init and the current text stay
     * as they are.
     */
    public void setArabic() {
        PrefManager prefManager = new PrefManager(getContext());
        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getFontKeyAr()));
        this.setTextSize(prefManager.getFontSizeAr());
    }

}
