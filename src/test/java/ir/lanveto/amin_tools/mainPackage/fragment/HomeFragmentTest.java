/*
 * Robolectric tests for the home tab's tool tiles and its prayer card. The first test walks a
 * table of tiles. For each one it clicks the tile and checks the started intent, then finds the
 * tool's database row by activity name and bundle and expects it marked opened with a count of 1.
 * The other tests store a location to check the prayer card, or change a tool's new flag and the
 * location providers to check that a tile can show an introduction or start nothing. The app field
 * is the Robolectric application used for the database and system services.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.tools.azan.PrayTimesActivity;
import ir.lanveto.amin_tools.tools.calendar.CalendarActivity;
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.CompassActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.MosquesActivity;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;
import ir.lanveto.amin_tools.tools.quran.activity.QuranActivity;
import ir.lanveto.amin_tools.tools.raqat_number.RaqatNumberActivity;
import ir.lanveto.amin_tools.tools.shakeyat.EtesalActivity;
import ir.lanveto.amin_tools.tools.shakeyat.ShakeyatActivity;
import ir.lanveto.amin_tools.tools.weather.WeatherActivity;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachTileOpensItsToolWithItsBundleAndCountsTheOpening() throws Exception {
        // Each row is view id, activity class, and the bundle JSON or null; tiles sharing an
        // activity differ only by bundle, and that pair selects their database row.
        Object[][] tiles = {
                {R.id.imgCompass, CompassActivity.class, null},
                {R.id.imgRaqatNumber, RaqatNumberActivity.class, null},
                {R.id.imgZekr, ZekrActivity.class, null},
                {R.id.imgMosques, MosquesActivity.class, "{\"searchPlace\":\"mosque\"}"},
                {R.id.imgEmamzadeh, MosquesActivity.class, "{\"searchPlace\":\"emamzadeh\"}"},
                {R.id.imgHalal, MosquesActivity.class, "{\"searchPlace\":\"restaurant\"}"},
                {R.id.imgCalendar, CalendarActivity.class, null},
                {R.id.imgEtesal, EtesalActivity.class, null},
                {R.id.imgShakeyat, ShakeyatActivity.class, null},
                {R.id.imgGhaza, PrayFastActivity.class, "{\"viewKind\":\"vajeb\"}"},
                {R.id.imgMostahab, PrayFastActivity.class, "{\"viewKind\":\"mostahab\"}"},
                {R.id.imgMafatih, MafatihActivity.class, null},
                {R.id.imgQuran, QuranActivity.class, null},
                {R.id.imgOughat, PrayTimesActivity.class, null},
                {R.id.imgWeather, WeatherActivity.class, null}};
        Activity main = AppTestSupport.openMain();
        shadowOf(main).getNextStartedActivity(); // the location picker of a first main screen
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            // Runs the click's posted work, including the database update, before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            String name = ((Class<?>) tile[1]).getName();
            assertEquals(name, started.getComponent().getClassName());
            // The class name is the failure message, to identify the tile; null expects no extra
            // at all.
            assertEquals(name, tile[2], started.getStringExtra("tools_bundle_key"));
            Tools row = DataBase.getInstance(app).getToolsFromActNameAndBundle(name, (String) tile[2]);
            assertTrue(name, row.getOpened());
            // A count of exactly 1 holds because each tile is clicked once and each table row
            // names a different activity and bundle pair.
            assertEquals(name, 1, row.getOpenCount());
        }
    }

    @Test
    public void withASavedLocationThePrayerCardShowsTheDayAndItsTimes() throws Exception {
        // A stored location lets the home card compute prayer times when main opens.
        ConfigPreferences.setLocationConfig(app, new LocationInfo(35.6892, 51.3890, 1200));
        Activity main = AppTestSupport.openMain();
        TextView fajr = main.findViewById(R.id.itemFAJR).findViewById(R.id.txtTime);
        // The time must be one or two Extended Arabic-Indic digits, a colon, then two such digits;
        // the text itself is the failure message.
        assertTrue(fajr.getText().toString(), fajr.getText().toString().matches("[۰-۹]{1,2}:[۰-۹]{2}"));
        assertTrue(((TextView) main.findViewById(R.id.txtDate1)).getText().length() > 0);
    }

    @Test
    public void aNewToolShowsItsIntroductionFirstAndThePlacesNeedALocationProvider() throws Exception {
        Activity main = AppTestSupport.openMain();
        AppTestSupport.drainStarted(main);
        DataBase dataBase = DataBase.getInstance(main);
        // ID 5 is the row the compass tile opens, as the click below relies on.
        Tools compass = dataBase.getToolFromID("5");
        compass.setIsNew(true);
        dataBase.updateTools(compass);
        main.findViewById(R.id.imgCompass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With isNew set, the click starts no activity, shows the introduction and clears the
        // flag.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(AppTestSupport.shownFragment(main) instanceof ToolsIntroductionFragment);
        assertFalse(dataBase.getToolFromID("5").getIsNew());
        // Pops the introduction so the home tiles can be clicked again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, the places tile starts no activity.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main.findViewById(R.id.imgMosques).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
