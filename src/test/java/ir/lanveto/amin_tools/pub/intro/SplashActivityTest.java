/*
 * Launches the splash screen through AppTestSupport.launchSplash, which returns the Intent the
 * splash starts next, and checks where it leads and what it leaves behind. The first test launches
 * twice, so the second launch sees the state the first one left. The second test saves an address
 * before launching, then reads the fields stored on the current ParseInstallation.
 */
package ir.lanveto.amin_tools.pub.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.provider.Settings;

import com.parse.ParseInstallation;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartCopiesTheDatabasesAndOpensTheIntroThenMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent next = AppTestSupport.launchSplash();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // File.length() is 0 for a file that does not exist, so this fails both for a database
        // that was never copied and for one that was copied empty.
        for (String db : new String[]{"ToolBox.db", "Muslim.db", "QuranMafatih_v3.db", "azan.db"})
            assertTrue(db, context.getDatabasePath(db).length() > 0);

        // The same test launches again, so the state the first launch left makes the splash go
        // straight to MainAppActivity and skip the intro.
        next = AppTestSupport.launchSplash();
        assertEquals(MainAppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withParseAndCountlyUnreachableTheStartSavesTheCityOnTheInstallationAndGoesOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.getDefault());
        address.setLocality("Tehran");
        // Saved before the launch so that the splash can read the locality and put it on the
        // installation as "city".
        ConfigPreferences.setAddress(context, address);
        Intent next = AppTestSupport.launchSplash(); // Parse's and Countly's servers (app_values.xml) do not answer
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Tehran", ParseInstallation.getCurrentInstallation().get("city"));
        // The installation's androidId must equal the ANDROID_ID that Settings.Secure reports
        // under Robolectric.
        assertEquals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), ParseInstallation.getCurrentInstallation().get("androidId"));
    }
}
