package ir.lanveto.amin_tools.pub.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartCopiesTheDatabasesAndOpensTheIntroThenMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent next = AppTestSupport.launchSplash();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        for (String db : new String[]{"ToolBox.db", "Muslim.db", "QuranMafatih_v3.db", "azan.db"})
            assertTrue(db, context.getDatabasePath(db).length() > 0);

        next = AppTestSupport.launchSplash();
        assertEquals(MainAppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withParseAndCountlyUnreachableTheStartSavesTheCityOnTheInstallationAndGoesOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.location.Address address = new android.location.Address(java.util.Locale.getDefault());
        address.setLocality("Tehran");
        ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences.setAddress(context, address);
        Intent next = AppTestSupport.launchSplash(); // Parse's and Countly's servers (app_values.xml) do not answer
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Tehran", com.parse.ParseInstallation.getCurrentInstallation().get("city"));
        assertEquals(android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID), com.parse.ParseInstallation.getCurrentInstallation().get("androidId"));
    }
}
