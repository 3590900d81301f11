/*
 * Converts ASCII digits by adding each one's value to the zero of the chosen script, with the
 * language read from PrefManager on every call; the reverse conversion is left to UiUtils.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.utility;

import android.content.Context;

import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

/**
 * Digits in the app language's form: Persian digits for Fa, Arabic-Indic digits for Ar, ASCII
 * otherwise.
 */
public class NumbersLocal {

    public static String convertNumberType(Context context, String text) {
        if (text == null)
            return null;
        LanguegeType languegeType = new PrefManager(context).getLanguageType();
        char zero;
        if (languegeType == LanguegeType.Fa)
            zero = '\u06F0';
        else if (languegeType == LanguegeType.Ar)
            zero = '\u0660';
        else
            return text;
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only '0'..'9' move: with Fa, '7' becomes U+06F0 + 7 = U+06F7, while letters, signs
            // and digits already in another script are copied as they are.
            builder.append(c >= '0' && c <= '9' ? (char) (zero + (c - '0')) : c);
        }
        return builder.toString();
    }

    public static String convertNumberTypeToEnglish(Context context, String text) {
        return UiUtils.replacePersianNumber(text);
    }
}
