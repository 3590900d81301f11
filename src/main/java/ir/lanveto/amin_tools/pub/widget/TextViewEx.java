/*
 * Sets the typeface once, at construction, from the language type saved in PrefManager: the asset
 * path stored under that language's default font key is loaded with Typeface.createFromAsset. Fa,
 * Ar and En each use their own key; any other type keeps the default typeface. Edit mode skips
 * this so previews need no preferences or assets. ExpandableTextViewWithChar extends this class,
 * so it runs there as well.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

/**
 * TextView whose typeface follows the saved language type, using the default font key for that
 * language.
 */
public class TextViewEx extends AppCompatTextView {

    public TextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewEx(Context context) {
        super(context);
        init();
    }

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
}
