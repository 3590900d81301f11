/*
 * Robolectric tests that open the settings screen from the main screen's home toolbar, click its
 * menu items, and check what each item saves or starts. openSettings stores the main activity in
 * the shared field main and returns the intent started when the settings opened. Every test
 * therefore calls it before click, because click looks up views on that activity and then advances
 * the main looper 100 ms. Saved values are read back through a new PrefManager. Window attributes
 * are checked directly, to show that display changes apply before saving. The class installs the
 * toast shadow from AppTestSupport.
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
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.AthanBugSolutionActivity;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.persian_calendar.fragment.ApplicationPreferenceFragment;
import ir.lanveto.amin_tools.pub.view.DisplaySettingView;
import ir.lanveto.amin_tools.pub.widget.TextViewFont;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.SelectLocationTabsActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class AllSettingFragmentTest {

    /**
     * Null until openSettings runs; every view lookup and assertion below goes through it.
     */
    private Activity main;

    /** The main screen with its settings open (home toolbar, left item); returns what opening them started. */
    private Intent openSettings() throws Exception {
        main = AppTestSupport.openMain();
        // Clears the intents queued while main opened, so the intent returned below is only what
        // opening the settings started.
        AppTestSupport.drainStarted(main);
        main.findViewById(R.id.itemLeft1).performClick();
        // Runs the work posted by the toolbar click before the started intents are drained.
        shadowOf(Looper.getMainLooper()).idle();
        return AppTestSupport.drainStarted(main);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Advancing the clock 100 ms, instead of only running pending tasks, also lets short
        // delayed posts from the click run before the next assertion.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theChosenFontAndSizeAreSavedAndTheFontWidgetsUseThem() throws Exception {
        openSettings();
        // Item 1 opens the font panel that holds the spinner, the size slider and the save button
        // used below.
        click(R.id.settingAllMenuItem1);
        ((Spinner) main.findViewById(R.id.spnFontFa_Setting)).setSelection(1);
        ((SeekBar) main.findViewById(R.id.sbSizeFa_Setting)).setProgress(14);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The label reads 24 for slider progress 14, so this slider's shown size is its progress
        // plus 10.
        assertEquals("24", ((TextView) main.findViewById(R.id.txtSizeFontFa_Setting)).getText().toString());
        click(R.id.btnSave);

        PrefManager pref = new PrefManager(main);
        // Spinner position 1 is saved as this font asset path.
        assertEquals("fonts/DejaVuSans-Bold.ttf", pref.getFontKeyFa());
        assertEquals(24, pref.getFontSizeFa());
        // A TextViewFont created after saving reads the saved size; applyDimension turns 24 sp
        // into pixels with the test display metrics, so it compares in the same unit as
        // getTextSize, to within 0.01.
        TextViewFont text = new TextViewFont(main);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, main.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01f);
    }

    @Test
    public void theDisplaySettingsApplyAtOnceAndAreSaved() throws Exception {
        openSettings();
        click(R.id.settingAllMenuItem2);
        CompoundButton autoLight = main.findViewById(R.id.switchAutoLight);
        // Auto is switched on first, so the slider move below shows that a manual brightness turns
        // auto mode off.
        autoLight.setChecked(true);
        ((SeekBar) main.findViewById(R.id.sbPercentLightDisplay_Setting)).setProgress(40);
        assertFalse(autoLight.isChecked()); // the slider turns auto off
        ((CompoundButton) main.findViewById(R.id.switchKeepDisplayOn)).setChecked(true);
        WindowManager.LayoutParams window = main.getWindow().getAttributes();
        // Progress 40 is already on the window as screenBrightness 0.4 before the save, which is
        // the progress divided by 100.
        assertEquals(0.4f, window.screenBrightness, 0.001f);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        click(R.id.btnSave);

        PrefManager pref = new PrefManager(main);
        assertEquals(0.4f, pref.getPercentLightDisplay(), 0.001f);
        assertTrue(pref.isKeepDisplayOn());
        // Saved as off because the slider cleared the switch before the save.
        assertFalse(pref.isAutoBrightnessMode());

        autoLight.setChecked(true);
        // Switching auto back on resets the window to BRIGHTNESS_OVERRIDE_NONE, handing brightness
        // back to the system setting.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, main.getWindow().getAttributes().screenBrightness, 0.001f);
        click(R.id.btnSave);
        // The same PrefManager reflects the second save when queried again.
        assertTrue(pref.isAutoBrightnessMode());
        // A newly inflated DisplaySettingView sets its switch from the saved preference.
        assertTrue(((CompoundButton) new DisplaySettingView(main).findViewById(R.id.switchAutoLight)).isChecked()); // the next opening
    }

    @Test
    public void theOtherItemsOpenTheirScreens() throws Exception {
        Intent battery = openSettings(); // asked once, for the athan alarms
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals(View.GONE, main.findViewById(R.id.settingAllMenuItem12).getVisibility()); // privacy: Play builds only

        click(R.id.settingAllMenuItem3);
        // getNextStartedActivity removes intents in order, so each assertion sees only the
        // activity started by the click just before it.
        assertEquals(SelectLocationTabsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.settingAllMenuItemAthanBug);
        assertEquals(AthanBugSolutionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(R.id.settingAllMenuItem8);
        // The started intent is a chooser whose EXTRA_INTENT holds the real send intent; the
        // shared text must begin with the expected prefix.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("اوقات شرعی"));

        // A one-byte file whose name follows the backup pattern, placed in the AminTools folder on
        // external storage, is what the restore dialog should list.
        File backups = new File(Environment.getExternalStorageDirectory(), "AminTools");
        backups.mkdirs();
        Files.write(new File(backups, "2024-1-2-3-4-5-ToolBox.db").toPath(), new byte[]{1});
        // Granted before the click, because the listing reads external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.settingAllMenuItem6);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects the views whose text holds the file name; exactly one row is
        // expected.
        ShadowDialog.getLatestDialog().findViewById(R.id.linner_for_add_view)
                .findViewsWithText(found, "2024-1-2-3-4-5-ToolBox.db", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // Dismissed so it is no longer the latest dialog for any later check.
        ShadowDialog.getLatestDialog().dismiss();

        click(R.id.settingAllMenuItemCalendar);
        assertTrue(AppTestSupport.shownFragment(main) instanceof ApplicationPreferenceFragment);
    }
}
