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
     */
    public static Intent clickHomeTile(int tileId) throws Exception {
        Activity main = openMain();
        main.findViewById(tileId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A text toast as the platform makes it for the app's targetSdk 29: with a view, which the app's
     * toasts restyle (Robolectric's SDK 35 gives none). Use with @Config(shadows = ...).
     */
    @org.robolectric.annotation.Implements(android.widget.Toast.class)
    public static class ViewToast extends org.robolectric.shadows.ShadowToast {
        @org.robolectric.annotation.Implementation
        protected static android.widget.Toast makeText(android.content.Context context, CharSequence text, int duration) {
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.makeText(context, text, duration);
            android.widget.TextView view = new android.widget.TextView(context);
            view.setText(text);
            toast.setView(view);
            return toast;
        }
    }

    /** Opens the main screen as on a later run (MyApplication starts WorkManager on demand). */
    public static Activity openMain() throws Exception {
        launchSplash();
        return start(launchSplash()).get();
    }

    /**
     * EventBus subscribers as ART calls them: a public onEvent method of a non-public (e.g.
     * anonymous) subscriber class may be invoked, which the JVM's reflection refuses. Use with
     * @Config(instrumentedPackages = "de.greenrobot.event", shadows = AppTestSupport.SubscriberMethodOnArt.class).
     */
    @org.robolectric.annotation.Implements(className = "de.greenrobot.event.SubscriberMethod", isInAndroidSdk = false)
    public static class SubscriberMethodOnArt {
        @org.robolectric.annotation.RealObject
        private Object real;

        @org.robolectric.annotation.Implementation
        protected void __constructor__(java.lang.reflect.Method method, de.greenrobot.event.ThreadMode threadMode, Class<?> eventType) {
            method.setAccessible(true);
            org.robolectric.shadow.api.Shadow.invokeConstructor(org.robolectric.util.ReflectionHelpers.loadClass(
                    getClass().getClassLoader(), "de.greenrobot.event.SubscriberMethod"), real,
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(java.lang.reflect.Method.class, method),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(de.greenrobot.event.ThreadMode.class, threadMode),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Class.class, eventType));
        }
    }

    /** The Persian (year, month, day) of a civil day by ICU's calendar, whose years follow the official ones. */
    public static int[] persianDate(java.time.LocalDate day) {
        android.icu.util.Calendar persian = new android.icu.util.PersianCalendar(android.icu.util.TimeZone.GMT_ZONE, android.icu.util.ULocale.ENGLISH);
        persian.setTimeInMillis(day.toEpochDay() * 86400000L + 43200000L);
        return new int[]{persian.get(android.icu.util.Calendar.YEAR), persian.get(android.icu.util.Calendar.MONTH) + 1,
                persian.get(android.icu.util.Calendar.DAY_OF_MONTH)};
    }

    /** Opens a row's menu (the tools popup of pub.view.PopUp) and clicks the entry of that label. */
    public static void chooseFromMenu(android.view.View menuButton, int labelRes) {
        menuButton.performClick();
        android.view.View content = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        content.findViewsWithText(found, content.getContext().getString(labelRes), android.view.View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty())
            throw new AssertionError("no menu entry " + content.getContext().getString(labelRes));
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forgets the WorkManager that an earlier test's application started (a library static that
     * outlives the test), so this test's application starts its own on first use, as a new process does.
     */
    public static void forgetWorkManager() throws Exception {
        for (String instance : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Long-presses a row of a drag-sortable list (advrecyclerview) and drags it down over the next row, as a finger would. */
    public static void dragDown(androidx.recyclerview.widget.RecyclerView list, int row) {
        // frames as on a device, one per 16 ms of clock, so the drag's per-frame auto-scroll does not run without end
        java.time.Duration frameDelay = org.robolectric.shadows.ShadowChoreographer.getFrameDelay();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        android.view.View from = list.getChildAt(row), to = list.getChildAt(row + 1);
        float x = from.getX() + from.getWidth() / 2f, y = from.getY() + from.getHeight() / 2f;
        float end = to.getY() + to.getHeight() * 0.75f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 50, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (float target = y; target < end; target += from.getHeight() / 4f) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, target, 0));
            ShadowLooper.idleMainLooper(32, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, end, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(frameDelay);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds, starts and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Clicks the main screen's bottom-bar tab at that position (0 all tools, 1 my tools, 2 home). */
    public static void clickTab(Activity main, int position) {
        ((android.view.ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container))
                .getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment that the main screen shows in its content frame. */
    public static androidx.fragment.app.Fragment shownFragment(Activity main) {
        return ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_bottem_navigation_content);
    }

    /**
     * Retrofit as on a device: its Android platform, which hands each answer to the main thread (on
     * Robolectric's JVM it picks its Java platform and answers on OkHttp's threads). Use with
     * @Config(instrumentedPackages = "retrofit2", shadows = AppTestSupport.RetrofitOnAndroid.class).
     */
    @org.robolectric.annotation.Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class RetrofitOnAndroid {
        @org.robolectric.annotation.Implementation
        protected static Object findPlatform() {
            return org.robolectric.util.ReflectionHelpers.callConstructor(org.robolectric.util.ReflectionHelpers.loadClass(
                    RetrofitOnAndroid.class.getClassLoader(), "retrofit2.Platform$Android"));
        }
    }

    /** Takes the activities started so far and not yet looked at; returns the last of them, or null. */
    public static Intent drainStarted(Activity activity) {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            last = next;
        return last;
    }
}
