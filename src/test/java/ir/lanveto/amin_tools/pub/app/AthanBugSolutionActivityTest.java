/*
 * Walks from the home screen's settings menu to the help screen for the prayer call, picks a brand
 * and then one of its versions from two spinners filled from the bundled azan database, and checks
 * the steps text shown for that pair. The expected text has the app's Persian name and a closing
 * line from the string resources built into it.
 */
package ir.lanveto.amin_tools.pub.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;

@RunWith(RobolectricTestRunner.class)
public class AthanBugSolutionActivityTest {

    @Test
    public void aBrandAndVersionShowTheirStepsFromAzanDb() throws Exception {
        Activity main = AppTestSupport.openMain();
        main.findViewById(R.id.itemLeft1).performClick(); // home toolbar: settings
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the activities a first run starts, so that the next started activity read
        // afterwards is the help screen.
        AppTestSupport.drainStarted(main);
        main.findViewById(R.id.settingAllMenuItemAthanBug).performClick();
        Activity help = AppTestSupport.start(shadowOf(main).getNextStartedActivity()).get();

        Spinner brand = help.findViewById(R.id.spnBrand);
        assertEquals(4, brand.getCount()); // one entry per brand of azan.db
        // The version spinner is counted only after the brand selection has been handled on the
        // main looper. With brand 1 chosen, it holds two entries.
        brand.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner version = help.findViewById(R.id.spnVersion);
        assertEquals(2, version.getCount());
        version.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("در تنظیمات به «برنامه‌ها» و سپس «" + help.getString(R.string.app_name_fa)
                        + "» بروید، «شروع خودکار» را روشن کنید و «صرفه‌جویی باتری» را روی «بدون محدودیت» بگذارید. "
                        + help.getString(R.string.athan_bug_solution_app_final_description),
                ((TextView) help.findViewById(R.id.txtBody)).getText().toString());
    }
}
