/*
 * Checks that NumbersLocal turns Latin digits into those of the language stored through
 * PrefManager while keeping the signs and the degree mark, leaves them unchanged for English, and
 * reads Persian digits back as Latin. The language is changed between calls, so each call has to
 * follow the current setting.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.lanveto.amin_tools.pub.helper.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class NumbersLocalTest {

    @Test
    public void digitsFollowTheAppsLanguageAndReadBackAsLatin() {
        Context context = RuntimeEnvironment.getApplication();
        new PrefManager(context).setLanguage("ar");
        assertEquals("٢١٨° | -٣°", NumbersLocal.convertNumberType(context, "218° | -3°"));
        new PrefManager(context).setLanguage("en");
        assertEquals("218° | -3°", NumbersLocal.convertNumberType(context, "218° | -3°"));
        assertEquals("2026-09-30", NumbersLocal.convertNumberTypeToEnglish(context, "۲۰۲۶-۰۹-۳۰"));
    }
}
