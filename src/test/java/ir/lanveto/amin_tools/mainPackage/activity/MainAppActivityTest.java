/*
 * Robolectric tests of the main screen, each opening it through AppTestSupport.openMain after
 * setting the preferences it should read. They cover the bottom bar's tabs and their back stack,
 * and the exit on back at the root with or without the rating dialog. They also check that the
 * location picker opens without a saved location. A last test follows the periodic job that
 * schedules the selected athan and later makes its work again.
 */
package ir.lanveto.amin_tools.mainPackage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.hypertrack.smart_scheduler.SmartScheduler;
import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.fragment.AllSettingFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.AllToolsFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.HomeFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.MyToolsFragment;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.SelectLocationTabsActivity;

/**
 * ViewToast gives each text toast a view for the app to restyle; getTextOfLatestToast then reads
 * the text back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class MainAppActivityTest {

    /**
     * Preferences written through this application before openMain are the ones the started
     * activities read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachTabKeepsItsBackStackBackPopsItAndTwoBacksExit() throws Exception {
        // With the rating turned off, a back at the root warns by toast instead of opening the
        // rating dialog.
        new PrefManager(app).setIsNeedShowRanking(false);
        Activity main = AppTestSupport.openMain();
        assertTrue(AppTestSupport.shownFragment(main) instanceof HomeFragment);

        main.findViewById(R.id.itemLeft1).performClick(); // home toolbar: settings, on the home tab's stack
        // Runs the fragment transaction that the click posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.shownFragment(main) instanceof AllSettingFragment);
        AppTestSupport.clickTab(main, 1);
        assertTrue(AppTestSupport.shownFragment(main) instanceof MyToolsFragment);
        AppTestSupport.clickTab(main, 0);
        assertTrue(AppTestSupport.shownFragment(main) instanceof AllToolsFragment);
        AppTestSupport.clickTab(main, 2); // the home tab comes back where it was left
        assertTrue(AppTestSupport.shownFragment(main) instanceof AllSettingFragment);

        main.onBackPressed(); // back goes through the pushed fragments, newest first
        assertTrue(AppTestSupport.shownFragment(main) instanceof AllToolsFragment);
        main.onBackPressed();
        assertTrue(AppTestSupport.shownFragment(main) instanceof MyToolsFragment);
        main.onBackPressed();
        // Three backs lead from the settings screen to home without showing settings a second
        // time.
        assertTrue(AppTestSupport.shownFragment(main) instanceof HomeFragment);

        main.onBackPressed(); // at the root a first back only warns
        assertEquals(main.getString(R.string.back_pressed), ShadowToast.getTextOfLatestToast());
        // The warning leaves the activity open; the second back right after it finishes.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void inALeftToRightLanguageEachBarItemOpensAndMarksTheTabItNames() throws Exception {
        // With English, the test finds each tab by the label drawn at a position, looked up in the
        // label array, rather than assuming positions follow that array.
        new PrefManager(app).setLanguage(LanguegeType.En.toString());
        new PrefManager(app).setIsNeedShowRanking(false);
        Activity main = AppTestSupport.openMain();
        BottomNavigationBar bar = main.findViewById(R.id.main_bottom_navigation);
        ViewGroup items = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        List<String> places = java.util.Arrays.asList(main.getResources().getStringArray(R.array.main_bottem_navigation_items));
        Class<?>[] tabs = {HomeFragment.class, MyToolsFragment.class, AllToolsFragment.class}; // in the order of places
        // Positions 1, 2 and 0 are visited in turn. For each, the fragment shown must be the one
        // of the label drawn there; for example, the label at index 0 of the array requires a
        // HomeFragment.
        for (int position : new int[]{1, 2, 0}) {
            AppTestSupport.clickTab(main, position);
            String label = ((TextView) items.getChildAt(position).findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_title)).getText().toString();
            assertTrue(label, tabs[places.indexOf(label)].isInstance(AppTestSupport.shownFragment(main)));
        }
        main.onBackPressed(); // back to the all tools tab left before: the bar marks it
        // After back, the selected position's label must again name the shown fragment, so bar and
        // content agree.
        String marked = ((TextView) items.getChildAt(bar.getCurrentSelectedPosition()).findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_title)).getText().toString();
        assertTrue(marked, tabs[places.indexOf(marked)].isInstance(AppTestSupport.shownFragment(main)));
    }

    @Test
    public void whileTheRatingIsAskedBackAtTheRootAsksAndNoEndsIt() throws Exception {
        // The rating is not turned off here, so the first back at the root opens the rating
        // dialog. Its negative button ends the app and clears the flag.
        Activity main = AppTestSupport.openMain();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertTrue(main.isFinishing());
        assertFalse(new PrefManager(app).isNeedShowRanking());
    }

    @Test
    public void withoutALocationTheLocationPickerOpens() throws Exception {
        Activity main = AppTestSupport.openMain();
        // No location was saved, so opening the main screen starts the picker with
        // IsFromLocationBtn set.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectLocationTabsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsFromLocationBtn", false));
    }

    @Test
    public void thePeriodicJobSchedulesTheSelectedAthans() throws Exception {
        // A saved location and FAJR stored under AthanAlarm before start make the app schedule the
        // periodic job instead of opening the picker.
        ConfigPreferences.setLocationConfig(app, new LocationInfo(35.6892, 51.3890, 1200));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("AthanAlarm", "FAJR").commit();
        Activity main = AppTestSupport.openMain();
        // SmartScheduler holds the periodic job under id 1.
        assertTrue(SmartScheduler.getInstance(app).contains(1));
        assertEquals(null, shadowOf(main).getNextStartedActivity()); // a saved location: no picker
        AppTestSupport.openMain(); // a later start keeps the job
        assertTrue(SmartScheduler.getInstance(app).contains(1));

        final WorkManager workManager = WorkManager.getInstance(app);
        final UUID[] first = new UUID[1];
        // Waits for exactly one unique work named athan_FAJR and records its id for the comparison
        // below.
        AppTestSupport.waitFor(() -> {
            List<WorkInfo> works = workManager.getWorkInfosForUniqueWork("athan_FAJR").get();
            return works.size() == 1 && (first[0] = works.get(0).getId()) != null;
        }, 5000);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES); // the job's run: the athan work is made again
        // Passes only once a work with a new id has replaced the first, is still the only one and
        // is ENQUEUED.
        AppTestSupport.waitFor(() -> {
            List<WorkInfo> works = workManager.getWorkInfosForUniqueWork("athan_FAJR").get();
            return works.size() == 1 && !works.get(0).getId().equals(first[0]) && works.get(0).getState() == WorkInfo.State.ENQUEUED;
        }, 5000);
    }
}
