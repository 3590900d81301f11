/*
 * Robolectric tests of ZekrActivity's list of zekrs, run against the app's seeded database. Before
 * each test the splash is launched, the activity is started, and its RecyclerView and the DataBase
 * singleton are kept in fields. The first test covers the grid toggle, a drag whose new order is
 * read back from the database, and the add-zekr dialog with its validation toast, stored count and
 * tools row. The second test covers three entries of a row's overflow menu: adding to my tools,
 * the reminder form and the introduction.
 */
package ir.lanveto.amin_tools.tools.zekr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.ZekrType;

/**
 * Robolectric applies shadows only to classes it instruments, so listing de.greenrobot.event lets
 * a shadow of a class in that package take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event", shadows = {AppTestSupport.ViewToast.class, AppTestSupport.SubscriberMethodOnArt.class})
public class ZekrActivityTest {

    // Set afresh by the @Before method for each test, so state changed in one test does not reach
    // the other.
    private ZekrActivity activity;
    private RecyclerView list;
    private DataBase dataBase;

    @Before
    public void openZekrFromHome() throws Exception {
        AppTestSupport.launchSplash();
        activity = AppTestSupport.<ZekrActivity>start(new Intent(RuntimeEnvironment.getApplication(), ZekrActivity.class)).get();
        list = activity.findViewById(R.id.list);
        // The assertions read the database directly, so what they check is the stored state, not
        // only what the list shows.
        dataBase = DataBase.getInstance(activity);
    }

    @Test
    public void listSwitchesGridReordersByDragAndAddsAUserZekrWithItsToolRow() throws Exception {
        // The list starts with 11 rows. After one user zekr is added below, it shows 12.
        assertEquals(11, list.getAdapter().getItemCount());
        // The first click switches to more than one span. The second click goes back to one span,
        // and the idle lets posted work run before the span count is read.
        activity.findViewById(R.id.itemLeft2).performClick();
        assertTrue(((GridLayoutManager) list.getLayoutManager()).getSpanCount() > 1);
        activity.findViewById(R.id.itemLeft2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // After the first row is dragged down one place, the stored order has the former second
        // zekr first and the former first zekr second.
        AppTestSupport.dragDown(list, 0);
        assertEquals("تحمید", dataBase.getAllActiveZekr().get(0).getName());
        assertEquals("تسبیح", dataBase.getAllActiveZekr().get(1).getName());

        activity.findViewById(R.id.add_new_zekr).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing ok with an empty name gives the name-error toast and leaves the dialog open for
        // the valid try below.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.zekr_name_error), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.zekr_name)).setText("ذکر توکل");
        ((EditText) dialog.findViewById(R.id.zekr_saying)).setText("توکلت علی الله");
        ((EditText) dialog.findViewById(R.id.zekr_count)).setText("10");
        ((EditText) dialog.findViewById(R.id.zekr_description)).setText("ذکر دلخواه");
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getItemCount());
        // Taking the first active user zekr assumes the new zekr is the only one, which the count
        // going from 11 to 12 supports.
        int id = dataBase.getAllActiveUserZekr().get(0).getID();
        assertEquals(10, dataBase.getZekr(id, ZekrType.UserZekr).getCountNumber());
        // Tools rows are found by the activity class name and a JSON bundle. A user zekr uses
        // "type":1, while the system zekrs in the next test use "type":0.
        Tools tool = dataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), "{\"id\":" + id + ",\"type\":1}");
        assertEquals("ذکر توکل", tool.getName());
    }

    @Test
    public void zekrMenusAddToMyToolsSetAReminderAndShowTheIntroduction() throws Exception {
        AppTestSupport.chooseFromMenu(list.getChildAt(0).findViewById(R.id.tools_item_menu), R.string.zekr_menu_add_my_tools);
        // Adding zekr 1 to my tools sets inHome on its tools row and shows the confirming toast.
        assertTrue(dataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), "{\"id\":1,\"type\":0}").getInHome());
        assertEquals(activity.getString(R.string.zekr_add_to_my_tools), ShadowToast.getTextOfLatestToast());

        // the reminder form gives the zekr a tools row for its notification to open
        AppTestSupport.chooseFromMenu(list.getChildAt(1).findViewById(R.id.tools_item_menu), R.string.zekr_menu_add_reminder);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("تحمید", dataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), "{\"id\":2,\"type\":0}").getName());
        // The reminder dialog is dismissed so that the next getLatestDialog gives the introduction
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();

        AppTestSupport.chooseFromMenu(list.getChildAt(1).findViewById(R.id.tools_item_menu), R.string.introduction);
        assertEquals("سپاس خداوند.", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.frament_introduction_expand_text_view)).getText().toString());
    }
}
