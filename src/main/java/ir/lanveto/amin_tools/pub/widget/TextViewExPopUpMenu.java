/*
 * Shows popup menu entries as text views. Outside the layout editor, each one gets a selector
 * background, plus a default font and horizontal alignment chosen from the language stored in the
 * preferences. All three constructors end in init, so the styling is the same however the view is
 * created.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class TextViewExPopUpMenu extends androidx.appcompat.widget.AppCompatTextView {

    public TextViewExPopUpMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public TextViewExPopUpMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TextViewExPopUpMenu(Context context) {
        super(context);

        init();
    }

    private void init() {
        // In the layout editor, preferences and font assets are not read, so previews keep the
        // stock background, typeface and gravity.
        if (!isInEditMode()) {
            setBackgroundResource(R.drawable.s_popup_menu_selector);

            PrefManager prefManager = new PrefManager(getContext());
            LanguegeType languageType = prefManager.getLanguageType();
            // Persian and Arabic get right-aligned text and English gets left-aligned text. Any
            // other language value keeps the stock typeface and gravity, though the selector
            // background is still applied.
            if (languageType == LanguegeType.Fa) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyFa()));
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else if (languageType == LanguegeType.Ar) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyAr()));
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else if (languageType == LanguegeType.En) {
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), prefManager.getDefaultFontKeyEn()));
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
    }

}
