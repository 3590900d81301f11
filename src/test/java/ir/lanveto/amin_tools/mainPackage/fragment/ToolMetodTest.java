/*
 * Robolectric tests for the popup menu on each tool row of the all-tools tab. menuOf types a tool
 * name into the search box, checks that the first row shows exactly that name, and returns that
 * row's menu button. AppTestSupport.chooseFromMenu then picks the entry whose string comes from a
 * MenuType constant. Results are read back from the database by tool ID, from the pinned
 * shortcuts, or from the dialog or fragment shown afterwards.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.ToolsAlarmFragment;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.tools.weather.WeatherActivity;

/** The tools' menu (ToolMetod) as the all-tools list offers it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class ToolMetodTest {

    /**
     * Set by openAllTools; menuOf and every lookup use it.
     */
    private Activity main;

    private void openAllTools() throws Exception {
        main = AppTestSupport.openMain();
        AppTestSupport.clickTab(main, 0);
        // Clears the intents started while main opened.
        AppTestSupport.drainStarted(main);
    }

    /** The menu button of the only row the search for this name leaves. */
    private View menuOf(String name) {
        ((EditText) main.findViewById(R.id.edtInput)).setText(name);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = main.findViewById(R.id.fragment_all_tools_list);
        // Fails early when the search leaves another tool in the first row.
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.tools_item_text)).getText().toString());
        return list.getChildAt(0).findViewById(R.id.tools_item_menu);
    }

    @Test
    public void addAndRemoveFromMyToolsAndPinAShortcut() throws Exception {
        openAllTools();
        DataBase dataBase = DataBase.getInstance(main);
        AppTestSupport.chooseFromMenu(menuOf("آب و هوا"), MenuType.addToMyTools.getResId());
        // Adding sets the in-home flag of row 8, the tool with this name.
        assertTrue(dataBase.getToolFromID("8").getInHome());
        assertEquals(8, dataBase.getAllHomeTool().get(0).getID()); // put first on my tools

        AppTestSupport.chooseFromMenu(menuOf("آب و هوا"), MenuType.removeFromMyTool.getResId());
        assertFalse(dataBase.getToolFromID("8").getInHome());

        AppTestSupport.chooseFromMenu(menuOf("آب و هوا"), MenuType.shortcut.getResId());
        List<ShortcutInfo> pinned = new java.util.ArrayList<>();
        // Polls for up to 5000 ms rather than asserting at once; each poll clears and refills the
        // list, so only the latest read counts.
        AppTestSupport.waitFor(() -> {
            pinned.clear();
            pinned.addAll(main.getSystemService(ShortcutManager.class).getPinnedShortcuts());
            return !pinned.isEmpty();
        }, 5000);
        // The pinned shortcut launches WeatherActivity with ACTION_MAIN, and its short label is
        // the tool's name.
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(Intent.ACTION_MAIN, shortcut.getAction());
        assertEquals(WeatherActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals("آب و هوا", pinned.get(0).getShortLabel().toString());
    }

    @Test
    public void favouritesIntroductionAndReminders() throws Exception {
        openAllTools();
        DataBase dataBase = DataBase.getInstance(main);
        AppTestSupport.chooseFromMenu(menuOf("سوره کوثر"), MenuType.addToMafatihFav.getResId());
        // Rows 22 and 21 are the two searched names; the favourite flag is set on one and cleared
        // on the other.
        assertTrue(dataBase.getToolFromID("22").getIsFav());
        AppTestSupport.chooseFromMenu(menuOf("سوره حمد"), MenuType.removeFromMafatihFav.getResId());
        assertFalse(dataBase.getToolFromID("21").getIsFav());

        AppTestSupport.chooseFromMenu(menuOf("سوره کوثر"), MenuType.setAlarm.getResId());
        // Setting an alarm opens a dialog whose root's first child is a ReminderView; it is
        // dismissed so later getLatestDialog calls do not see it.
        assertTrue(((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.root)).getChildAt(0) instanceof ReminderView);
        ShadowDialog.getLatestDialog().dismiss();

        Alarm alarm = new Alarm();
        // Activity ID 22 ties the reminder to the tool searched below.
        alarm.setActivityID(22);
        alarm.setName("سوره کوثر");
        dataBase.insertAlarm(alarm); // with a reminder the menu offers to edit them
        AppTestSupport.chooseFromMenu(menuOf("سوره کوثر"), MenuType.updateAlarm.getResId());
        assertTrue(AppTestSupport.shownFragment(main) instanceof ToolsAlarmFragment);
        // Pops the reminders fragment before the next menu choice.
        main.onBackPressed();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        AppTestSupport.chooseFromMenu(menuOf("سوره کوثر"), MenuType.introduction.getResId());
        // The introduction entry shows the introduction fragment.
        assertTrue(AppTestSupport.shownFragment(main) instanceof ToolsIntroductionFragment);
    }
}
