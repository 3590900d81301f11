/*
 * Checks the three ways the tutorial ends. After a first launch through SplashActivity, both skip
 * and swiping past the last page start the main screen. When the tutorial is opened from the
 * settings menu with the is_come_from_setting extra, skip only finishes it and starts nothing.
 */
package ir.lanveto.amin_tools.pub.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void skipOpensTheMainScreen() throws Exception {
        // The intent launchSplash returns is started as the tutorial screen.
        Activity intro = AppTestSupport.start(AppTestSupport.launchSplash()).get();
        intro.findViewById(R.id.tutorial_skip).performClick();
        assertEquals(MainAppActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void swipingPastTheLastPageOpensTheMainScreen() throws Exception {
        Activity intro = AppTestSupport.start(AppTestSupport.launchSplash()).get();
        ViewPager pager = intro.findViewById(R.id.tutorial_pager);
        // Moving page by page up to TOTAL_PAGES goes past the last page. Idling after each move
        // lets the page-change handling run.
        for (int page = 1; page <= IntroActivity.TOTAL_PAGES; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing has started yet when the last move is made. The main screen starts only after a
        // delay, which 1.5 seconds of looper time covers.
        assertNull(shadowOf(intro).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainAppActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheSettingsIntroItemItOnlyFinishes() throws Exception {
        Activity main = AppTestSupport.openMain();
        main.findViewById(R.id.itemLeft1).performClick(); // home toolbar: settings
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.drainStarted(main); // the location picker and battery prompt of a first run
        main.findViewById(R.id.settingAllMenuItem10).performClick();
        Intent replay = shadowOf(main).getNextStartedActivity();
        // This extra marks a launch from settings, and with it skip finishes without starting any
        // activity.
        assertTrue(replay.hasExtra("is_come_from_setting"));
        Activity intro = AppTestSupport.start(replay).get();
        intro.findViewById(R.id.tutorial_skip).performClick();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
