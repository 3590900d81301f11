/*
 * Starts a WebService and stores its url as web_service_url, opens the main screen, and takes the
 * SyncService Intent it started from the application's queue of started services. The service is
 * then built with that Intent and run once, while an EventBus subscriber counts Events.updateView
 * until six arrive. The rows the sync wrote are read back from the ToolBox tables through
 * DataBase. tearDown unregisters the subscriber and stops the server.
 */
package ir.lanveto.amin_tools.pub.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.helper.Events;
import server.WebService;

/** The sync that the main screen starts, against the stand-in web service's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2", shadows = {AppTestSupport.ViewToast.class, AppTestSupport.RetrofitOnAndroid.class})
public class SyncServiceTest {
    private WebService server;
    private final UpdateViews updateViews = new UpdateViews();

    /** What the app's lists hear: a refresh after each of the six answers. */
    public static class UpdateViews {
        public int count;

        /**
         * EventBus of the de.greenrobot.event package finds subscriber methods named onEvent by
         * reflection, so this method's name must stay onEvent and the class must stay public.
         */
        public void onEvent(Events.updateView event) {
            count++;
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(updateViews);
        server.stop();
    }

    @Test
    public void mainScreenSyncWritesServerListsIntoToolBox() throws Exception {
        server = WebService.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("web_service_url", server.url()).commit();
        Activity main = AppTestSupport.openMain();
        Intent started;
        // Pops started services until SyncService turns up, skipping the others the main screen
        // starts; assertNotNull fails once the queue runs out without it.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the main screen starts no SyncService", started);
        } while (!SyncService.class.getName().equals(started.getComponent().getClassName()));

        // Registered after the main screen opened, so only updates from the service run below are
        // counted.
        EventBus.getDefault().register(updateViews);
        // startCommand passes flags 0 and startId 1, as a first start would.
        Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
        // waitFor polls the condition for up to 10000 ms; fewer than six answers fail the test
        // there rather than at the queries.
        AppTestSupport.waitFor(() -> updateViews.count == 6, 10000);

        // Only tools with an id above 31 are listed, and exactly two are expected there.
        assertEquals(Arrays.asList("سوره عصر", "سوره قدر"), column(main, "select name from tbl_tools where id > 31 order by id"));
        assertEquals(Arrays.asList("پرکاربردترین", "قرآن و دعا", "ذکر و عبادت", "اوقات و مکان", "سوره‌های کوتاه"),
                column(main, "select title from tbl_category order by id"));
        // all three tools of the new category, two of them new
        assertEquals(Arrays.asList("23", "32", "33"), column(main, "select tools_id from tbl_tools_category where category_id = 5 order by tools_id"));
        assertEquals(Arrays.asList("معرفی", "اشتراک‌گذاری"), column(main, "select name from tbl_tools_menu where id in (1, 7) order by id"));
        assertEquals(Arrays.asList("33", "70"), column(main, "select count_number from tbl_zekr_system where name in ('تسبیح', 'استغفار') order by id"));
        assertEquals(Arrays.asList("ذکر یونسیه 7", "ذکر شفا 8"), column(main, "select name || ' ' || server_id from tbl_zekr_user order by id"));
    }

    // Reads column 0 of every row as a string, in query order. An empty result gives an empty
    // list, and try-with-resources closes the cursor.
    private static List<String> column(Activity activity, String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = DataBase.getInstance(activity).getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext())
                values.add(cursor.getString(0));
        }
        return values;
    }
}
