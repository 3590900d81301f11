/*
 * Wraps a string in a SpannableStringBuilder whose whole text uses the typeface for the language
 * saved in PrefManager. The font is loaded from assets through the application context on every
 * call.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class MySpannableStringBuilder {


    public static SpannableStringBuilder init(String str){

        PrefManager prefManager = new PrefManager(MyApplication.getContext());
        LanguegeType languegeType = prefManager.getLanguageType();
        // The Fa font is loaded first as the fallback, so a language other than Fa, Ar or En still
        // gets a typeface.
        Typeface mTypefaceDefault = Typeface.createFromAsset(MyApplication.getContext().getAssets(), prefManager.getFontKeyFa());

        if (languegeType == LanguegeType.Fa) {
            mTypefaceDefault = Typeface.createFromAsset(MyApplication.getContext().getAssets(), prefManager.getFontKeyFa());
        } else if (languegeType == LanguegeType.Ar) {
            mTypefaceDefault = Typeface.createFromAsset(MyApplication.getContext().getAssets(), prefManager.getFontKeyAr());
        } else if (languegeType == LanguegeType.En) {
            mTypefaceDefault = Typeface.createFromAsset(MyApplication.getContext().getAssets(), prefManager.getFontKeyEn());
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // The end is INCLUSIVE, so text later appended to this builder also takes the typeface.
        spannableStringBuilder.setSpan(new CustomTypefaceSpan("", mTypefaceDefault), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;

    }

}
