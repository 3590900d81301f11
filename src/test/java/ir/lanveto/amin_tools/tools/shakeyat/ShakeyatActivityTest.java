/*
 * Robolectric test of three linked spinners over a tree read from the text/shakeyat.txt asset,
 * picking the type of doubt, the prayer, and a further choice. After each selection, assertShows
 * follows the path of indexes through the asset and checks each spinner's title, the last node's
 * ruling and guidance, and that the third spinner is visible only on a three-level path. The
 * expected texts come from the asset, not from the test.
 */
package ir.lanveto.amin_tools.tools.shakeyat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;

@RunWith(RobolectricTestRunner.class)
public class ShakeyatActivityTest {
    /**
     * Spinner for each tree depth. A path of length 2 stops before R.id.type, which is then
     * hidden.
     */
    private static final int[] SPINNERS = {R.id.shak_type, R.id.pray_type, R.id.type};
    private Activity activity;

    @Test
    public void theChosenDoubtAndPrayerShowTheirRulingAndGuidance() throws Exception {
        Intent intent = AppTestSupport.clickHomeTile(R.id.imgShakeyat);
        assertEquals(ShakeyatActivity.class.getName(), intent.getComponent().getClassName());
        activity = AppTestSupport.start(intent).get();
        // Idling 500 ms lets the spinners' posted selection work run before the first check.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertShows(0, 0, 0);
        select(R.id.type, 1);
        assertShows(0, 0, 1);
        // A prayer with no further choice hides the third spinner and shows its ruling at once.
        select(R.id.pray_type, 1);
        // The path (0, 1) has two levels, so the third spinner is GONE and the ruling comes from
        // the second-level node.
        assertShows(0, 1);
        select(R.id.shak_type, 1);
        assertShows(1, 0);
        // Returning the first spinner to item 0 gives back the three-level path, with each lower
        // spinner at its first item.
        select(R.id.shak_type, 0);
        assertShows(0, 0, 0);
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The spinners show the path's titles, the screen its ruling ("hokm") and guidance ("rahnama"), if any. */
    private void assertShows(int... path) throws Exception {
        JSONArray level;
        // The asset is read again on each call and parsed as a JSON array of top-level nodes.
        try (InputStream in = activity.getAssets().open("text/shakeyat.txt")) {
            level = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject node = null;
        // Each step takes the node at the path's index, checks its title and goes down into its
        // "menu". For example, (0, 0, 1) gives root[0].menu[0].menu[1].
        for (int depth = 0; depth < path.length; depth++) {
            node = level.getJSONObject(path[depth]);
            assertEquals(node.getString("title"), ((Spinner) activity.findViewById(SPINNERS[depth])).getSelectedItem());
            level = node.optJSONArray("menu");
        }
        // The third spinner is VISIBLE only when the path has three levels.
        assertEquals(path.length == 3 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.type).getVisibility());
        assertEquals(node.getString("hokm"), ((TextView) activity.findViewById(R.id.hokm)).getText().toString());
        String guidance = node.getString("rahnama");
        assertEquals(guidance, ((TextView) activity.findViewById(R.id.description)).getText().toString());
        // tazakor is hidden exactly when the guidance is empty.
        assertEquals(guidance.isEmpty() ? View.GONE : View.VISIBLE, activity.findViewById(R.id.tazakor).getVisibility());
    }
}
