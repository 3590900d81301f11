/*
 * Robolectric tests for the profile screen, opened from the home toolbar's right item. click
 * clicks a view on main and advances the looper 100 ms. openProfile sets main, clears the intents
 * queued while it opened, and opens the profile, so it runs first. One test follows the reminders,
 * rating and request items; the other exports a backup, changes a tool, then imports the backup
 * from the listed dialog and expects the change undone. Toasts are read through ShadowToast, with
 * the class's toast shadow installed.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.ToolsAlarmFragment;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class ProfileFragmentTest {

    private Activity main;

    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void openProfile() throws Exception {
        main = AppTestSupport.openMain();
        AppTestSupport.drainStarted(main);
        click(R.id.itemRight1); // home toolbar: profile
    }

    @Test
    public void remindersRatingAndRequestOpen() throws Exception {
        openProfile();
        click(R.id.profileMenuItem2);
        ToolsAlarmFragment reminders = (ToolsAlarmFragment) AppTestSupport.shownFragment(main);
        assertEquals("0", reminders.getArguments().getString("tool_id")); // the reminders of every tool
        // Pops the reminders fragment before the next item is clicked.
        main.onBackPressed();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        click(R.id.profileMenuItem3);
        Intent rate = shadowOf(main).getNextStartedActivity(); // the first store of market_list
        // The rating intent targets the expected store package and a details URI for the app's id.
        assertEquals("com.farsitel.bazaar", rate.getPackage());
        assertEquals("bazaar://details?id=ir.lanveto.amin_tools", rate.getDataString());

        click(R.id.profileMenuItem5);
        // Item 5 shows the request form.
        assertTrue(AppTestSupport.shownFragment(main) instanceof SendRequestFragment);
    }

    @Test
    public void aBackupIsListedAndImportingItBringsTheToolsBack() throws Exception {
        // Granted first, because export writes and import lists the AminTools folder on external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openProfile();
        // Item 4 opens the backup panel, whose entries reuse the settingAllMenuItem ids.
        click(R.id.profileMenuItem4);
        click(R.id.settingAllMenuItem1); // export
        File[] backups = new File(Environment.getExternalStorageDirectory(), "AminTools").listFiles();
        // One export gives one file, named as six number groups and -ToolBox.db; the toast shows
        // its absolute path.
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().matches("\\d+-\\d+-\\d+-\\d+-\\d+-\\d+-ToolBox.db"));
        assertEquals(backups[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        DataBase dataBase = DataBase.getInstance(main);
        // Changing this tool after the export makes the database differ from the backup.
        Tools weather = dataBase.getToolFromID("8");
        weather.setInHome(true);
        dataBase.updateTools(weather);

        click(R.id.settingAllMenuItem2); // import: the backups are listed
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.linner_for_add_view);
        // One row per backup file in the folder.
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        assertEquals(main.getString(R.string.import_complete), ShadowToast.getTextOfLatestToast());
        // The import replaces the database, so the tool is out of the home list again, as it was
        // at export.
        assertFalse(DataBase.getInstance(main).getToolFromID("8").getInHome());
    }
}
