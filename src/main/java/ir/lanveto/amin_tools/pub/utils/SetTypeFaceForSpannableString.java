package ir.lanveto.amin_tools.pub.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;

public class SetTypeFaceForSpannableString {
    /**
     * Returns the text as a SpannableString with the language's default font over its whole
     * length. Null or empty input skips the font lookup and gets no span.
     */
    public static SpannableString setTypeface(Context context,CharSequence str) {
        if (str != null && !str.equals("") && str.length() > 0) {
            PrefManager prefManager =new PrefManager(context);
            LanguegeType languegeType = prefManager.getLanguageType();
            // The Fa default font key is the fallback for languages other than Fa, Ar and En.
            String fontKey = prefManager.getDefaultFontKeyFa();
            if (languegeType == LanguegeType.Fa) {
                fontKey = prefManager.getDefaultFontKeyFa();
            } else if (languegeType == LanguegeType.Ar) {
                fontKey = prefManager.getDefaultFontKeyAr();
            } else if (languegeType == LanguegeType.En) {
                fontKey = prefManager.getDefaultFontKeyEn();
            }

            // The typeface is created from assets on each call, with no caching.
            Typeface font =  Typeface.createFromAsset( context.getAssets(), fontKey );
            SpannableString spannable = new SpannableString(str);
            // EXCLUSIVE_EXCLUSIVE is enough here, because SpannableString text cannot grow after
            // creation.
            spannable.setSpan(new CustomTypefaceSpan("", font), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }else {
            return new SpannableString(str);
        }
    }



}
