/*
 * A button that, outside the layout editor preview, replaces its typeface with a font asset picked
 * by the language stored in PrefManager. Every constructor ends in init(), so the font applies
 * whether the view comes from XML or from code.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class ButtonEx extends AppCompatButton {

    public ButtonEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonEx(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the superclass constructor, so this typeface replaces any set by XML attributes
     * or styles. A language other than Fa, Ar or En, including null, leaves the inherited typeface
     * in place.
     */
    private void init() {
        // In the layout editor preview nothing below runs, and the view keeps its XML look.
        if(!isInEditMode()){
            PrefManager pref=new PrefManager(getContext());
            LanguegeType languegeType=pref.getLanguageType();
            if (languegeType==LanguegeType.Fa){
                setTypeface(Typeface.createFromAsset(getContext().getAssets(),pref.getDefaultFontKeyFa()));
            }else if (languegeType==LanguegeType.Ar){
                setTypeface(Typeface.createFromAsset(getContext().getAssets(),pref.getDefaultFontKeyAr()));
            }else if (languegeType==LanguegeType.En){
                setTypeface(Typeface.createFromAsset(getContext().getAssets(),pref.getDefaultFontKeyEn()));
            }
        }
    }
}
