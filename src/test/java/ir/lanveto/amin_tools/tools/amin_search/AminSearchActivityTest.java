/*
 * Opens AminSearchActivity the way a tool row does, building the intent from the tools database
 * row with id "20": its activity class name and its bundle. The activity has to launch a VIEW
 * intent carrying the Custom Tabs session extra and then finish at once. When no activity can
 * handle that intent, it instead shows the no-app toast and still finishes.
 */
package ir.lanveto.amin_tools.tools.amin_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class AminSearchActivityTest {

    @Test
    public void toolRowOpensTheSearchPageInACustomTabAndFinishes() throws Exception {
        AppTestSupport.launchSplash();
        Tools row = DataBase.getInstance(RuntimeEnvironment.getApplication()).getToolFromID("20");
        // Class.forName turns the row's stored activity name into the class to start, and the
        // row's bundle travels under the "tools_bundle_key" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(row.getActivityName()))
                .putExtra("tools_bundle_key", row.getActivityBundle());

        AminSearchActivity activity = Robolectric.buildActivity(AminSearchActivity.class, intent).setup().get();
        // getNextStartedActivity returns the intent the activity started during setup; the session
        // extra marks it as a Custom Tabs launch rather than a plain VIEW intent.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://lookup.example"), page.getData());
        assertTrue(page.hasExtra("android.support.customtabs.extra.SESSION"));
        assertTrue(activity.isFinishing());

        // no browser on the device: the app says so and still finishes
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = Robolectric.buildActivity(AminSearchActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.no_app_for_start_intent), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
