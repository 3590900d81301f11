/*
 * Checks the three place tiles on the home screen: each starts a places activity that hands a geo
 * search around the saved location to another app and finishes at once. A second test shows that
 * with no network the tile starts nothing. It also shows that without a saved location the places
 * activity shows a toast, asks for a location and finishes.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;

@RunWith(RobolectricTestRunner.class)
public class MosquesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theThreeHomeTilesSearchTheirKindAroundTheSavedLocation() throws Exception {
        ConfigPreferences.setLocationConfig(context, new LocationInfo(32.0259, 44.3462, 60));
        Activity main = AppTestSupport.openMain();
        // Tiles and search words are paired by index.
        int[] tiles = {R.id.imgMosques, R.id.imgEmamzadeh, R.id.imgHalal};
        String[] kinds = {"مسجد", "امامزاده", "رستوران"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The tile's started intent is launched as a real activity, which in turn starts the
            // search.
            Activity places = AppTestSupport.start(shadowOf(main).getNextStartedActivity()).get();
            Intent search = shadowOf(places).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, search.getAction());
            assertEquals("geo", search.getData().getScheme());
            // Coordinates are written with six decimals, so 32.0259 becomes 32.025900, followed by
            // the kind as the query.
            assertEquals("32.025900,44.346200?q=" + kinds[i], search.getData().getSchemeSpecificPart());
            assertTrue(places.isFinishing());
        }
    }

    @Test
    @Config(shadows = AppTestSupport.ViewToast.class)
    public void withoutNetworkTheTileOpensNothingAndWithoutLocationOneIsAskedFor() throws Exception {
        ConfigPreferences.setLocationConfig(context, new LocationInfo(32.0259, 44.3462, 60));
        Activity main = AppTestSupport.openMain();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and wifi are marked disconnected, so neither counts as a network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        main.findViewById(R.id.imgMosques).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a network, the click starts no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Clearing the saved location sends the places activity down its no-location path.
        ConfigPreferences.setLocationConfig(context, null);
        // Started directly; the extra is JSON naming the kind of place to search for.
        Activity places = AppTestSupport.start(new Intent(context, MosquesActivity.class).putExtra("tools_bundle_key", "{\"searchPlace\":\"mosque\"}")).get();
        assertEquals(context.getString(R.string.muslim_mate_no_location), ShadowToast.getTextOfLatestToast());
        assertEquals(SelectLocationTabsActivity.class.getName(), shadowOf(places).getNextStartedActivity().getComponent().getClassName());
        assertTrue(places.isFinishing());
    }
}
