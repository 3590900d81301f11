package ir.lanveto.amin_tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.intro.IntroActivity;

/**
 * Starts the app as a user would, with Robolectric as the host: the launcher intent opens
 * SplashActivity, its handlers and database copy finish, the intro is skipped through its own skip
 * button and MainAppActivity opens. Prints the visible texts of the main screen and writes its
 * picture to target/main-screen.png. Run: mvn -B -ntp -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The content providers that Android creates at process start (Robolectric creates them only
        // when asked): androidx.startup's, which sets up WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class, "ir.lanveto.amin_tools.androidx-startup");
        Intent next = AppTestSupport.launchSplash();
        Activity activity = AppTestSupport.start(next).get();
        if (activity instanceof IntroActivity) {
            final Activity intro = activity;
            intro.findViewById(R.id.tutorial_skip).performClick();
            final Intent[] started = new Intent[1];
            AppTestSupport.waitFor(() -> (started[0] = shadowOf(intro).getNextStartedActivity()) != null, 10000);
            activity = AppTestSupport.start(started[0]).get();
        }
        if (!(activity instanceof MainAppActivity))
            throw new AssertionError("not the main screen: " + activity);

        View decor = activity.getWindow().getDecorView();
        System.out.println("Main screen texts:");
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
