package ir.lanveto.amin_tools.tools.raqat_number;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;

@RunWith(RobolectricTestRunner.class)
public class RaqatNumberActivityTest {
    @Test
    public void probe() throws Exception {
        AppTestSupport.launchSplash();
        Intent main = AppTestSupport.launchSplash();
        ActivityController<MainAppActivity> c = AppTestSupport.start(main);
        View tile = c.get().findViewById(R.id.imgRaqatNumber);
        System.out.println("TILE " + tile);
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        System.out.println("NEXT " + next);
    }
}
