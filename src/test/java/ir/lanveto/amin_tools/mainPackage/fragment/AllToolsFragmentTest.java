/*
 * Robolectric tests for the all-tools tab: its grid and list toggle, its search by name, and what
 * a tap on a tool row does. openAllTools opens main, selects tab 0 and clears the intents started
 * on opening. search types into the shared input, idles the looper and looks the list up again, so
 * assertions read whichever list is shown at that point. Expected counts come from the active
 * tools in the database, read through DataBase.getInstance.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;

@RunWith(RobolectricTestRunner.class)
public class AllToolsFragmentTest {

    private Activity main;
    /**
     * The list currently shown; it is refreshed after each search because the view may be
     * replaced.
     */
    private RecyclerView list;

    private void openAllTools() throws Exception {
        main = AppTestSupport.openMain();
        AppTestSupport.clickTab(main, 0);
        list = main.findViewById(R.id.fragment_all_tools_list);
        // After this drain, getNextStartedActivity returns only intents started by the test's own
        // clicks.
        AppTestSupport.drainStarted(main);
    }

    private void search(String text) {
        ((EditText) main.findViewById(R.id.edtInput)).setText(text);
        // Lets the filtering started by the text change run on the main looper before rows are
        // counted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list = main.findViewById(R.id.fragment_all_tools_list); // the shown fragment's list
    }

    @Test
    public void theEnabledToolsShowAsAGridOrAListAndAreSearchedByName() throws Exception {
        openAllTools();
        // With no search text, every active tool is one adapter item.
        assertEquals(DataBase.getInstance(main).getAllActiveTool().size(), list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        main.findViewById(R.id.itemLeft1).performClick(); // grid to list
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // List mode keeps the GridLayoutManager but drops it to one span, and the adapter reports
        // view type 1 for its rows.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(1, list.getAdapter().getItemViewType(0));

        search("مستحب");
        assertEquals(3, list.getAdapter().getItemCount()); // rows 15, 17 and 19 of the bundled tools
        main.findViewById(R.id.itemRight1).performClick(); // clear the search
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Clearing the search brings back the full count of active tools.
        assertEquals(DataBase.getInstance(main).getAllActiveTool().size(), list.getAdapter().getItemCount());
    }

    @Test
    public void aFirstTapShowsTheIntroductionWhoseButtonOpensTheToolThenTapsOpenIt() throws Exception {
        openAllTools();
        search("نماز و روزه مستحب");
        // After an exact-name search the matched tool is the first child, and the tap goes to its
        // text view.
        list.getChildAt(0).findViewById(R.id.tools_item_text).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The first tap shows the introduction fragment with the tool name as the toolbar title.
        assertTrue(AppTestSupport.shownFragment(main) instanceof ToolsIntroductionFragment);
        assertEquals("نماز و روزه مستحب", ((TextView) main.findViewById(R.id.txtTitleToolbar)).getText().toString());

        main.findViewById(R.id.frament_tools_introduction_start_tool).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PrayFastActivity.class.getName(), started.getComponent().getClassName());
        // The tool's bundle travels as a JSON string under tools_bundle_key.
        assertEquals("{\"viewKind\":\"mostahab\"}", started.getStringExtra("tools_bundle_key"));
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null); // back from the tool
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // After the tool returns a result, the all-tools fragment is shown again.
        assertTrue(AppTestSupport.shownFragment(main) instanceof AllToolsFragment);

        search("نماز و روزه مستحب");
        list.getChildAt(0).findViewById(R.id.tools_item_text).performClick();
        // The second tap starts the tool directly with the same extra, and the all-tools fragment
        // stays shown, so the introduction appears only on the first tap.
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(PrayFastActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"viewKind\":\"mostahab\"}", started.getStringExtra("tools_bundle_key"));
        assertTrue(AppTestSupport.shownFragment(main) instanceof AllToolsFragment);
    }
}
