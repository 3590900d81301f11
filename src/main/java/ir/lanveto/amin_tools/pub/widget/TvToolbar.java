/*
 * Outside the layout editor, sets the typeface of a toolbar text view from the default font key
 * for the Persian, Arabic or English language stored in the preferences. Size and gravity are left
 * as the layout or style defines them.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class TvToolbar extends AppCompatTextView {

    public TvToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public TvToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TvToolbar(Context context) {
        super(context);

        init();
    }

    private void init() {
        if (!isInEditMode()) {
            PrefManager prefManager = new PrefManager(getContext());
            LanguegeType languageType = prefManager.getLanguageType();
            // A language value other than these three leaves the stock typeface untouched.
            if (languageType == LanguegeType.Fa) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyFa()));
            } else if (languageType == LanguegeType.Ar) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyAr()));
            } else if (languageType == LanguegeType.En) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyEn()));
            }
        }
    }

}
