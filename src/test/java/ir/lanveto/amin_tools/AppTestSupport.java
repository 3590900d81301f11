package ir.lanveto.amin_tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import ir.lanveto.amin_tools.pub.intro.SplashActivity;

/** Drives the app as its host would: the launcher start, the handlers, background tasks and the next activities. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Runs the main looper (clock included) and lets background threads work until the condition holds. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Starts SplashActivity from the launcher intent and waits until it starts its next activity. */
    public static Intent launchSplash() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class);
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    /**
     * Opens the main screen as on a later run and clicks the home screen's tile; returns the intent the tile starts.
     * WorkManager is set up here as the app's start-up provider does on a device (Robolectric runs no providers).
     */
    public static Intent clickHomeTile(int tileId) throws Exception {
        if (androidx.work.impl.WorkManagerImpl.getInstance() == null)
            androidx.work.WorkManager.initialize(org.robolectric.RuntimeEnvironment.getApplication(),
                    new androidx.work.Configuration.Builder().build());
        launchSplash();
        Activity main = start(launchSplash()).get();
        main.findViewById(tileId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Builds, starts and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
