/*
 * Robolectric test of the four linked spinners that walk a tree read from the text/etesal.txt
 * asset. After each choice, the screen is checked against the tree itself: assertShows follows a
 * path of indexes from the root and compares each spinner's title, then the last node's ruling and
 * continuation. The expected texts therefore come from the asset, not from strings written in the
 * test.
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
public class EtesalActivityTest {
    /**
     * Spinner for each tree depth, root first. Element depth of a path is checked against
     * SPINNERS[depth].
     */
    private static final int[] SPINNERS = {R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4};
    private Activity activity;

    @Test
    public void theChosenPlaceShowsItsRulingAndContinuation() throws Exception {
        Intent intent = AppTestSupport.clickHomeTile(R.id.imgEtesal);
        assertEquals(EtesalActivity.class.getName(), intent.getComponent().getClassName());
        activity = AppTestSupport.start(intent).get();
        // Idling 500 ms lets the spinners' posted selection work run before the first check.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertShows(0, 0, 0, 0);
        select(R.id.spinner3, 1);
        assertShows(0, 0, 1, 0);
        // A new choice in spinner2 puts spinner3 back to its first item, as the path (0, 1, 0, 0)
        // shows.
        select(R.id.spinner2, 1);
        assertShows(0, 1, 0, 0);
        // A new first choice starts the spinners below it from their first item.
        select(R.id.spinner3, 1);
        select(R.id.spinner1, 1);
        assertShows(1, 0, 0, 0);
        select(R.id.spinner3, 1);
        assertShows(1, 0, 1, 0);
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The spinners show the path's titles, the screen its ruling ("hokm") and continuation ("edame"), if any. */
    private void assertShows(int... path) throws Exception {
        JSONArray level;
        // The asset is read again on each call and parsed as a JSON array of top-level nodes.
        try (InputStream in = activity.getAssets().open("text/etesal.txt")) {
            level = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject node = null;
        // Each step takes the node at the path's index, checks its title and goes down into its
        // "menu". For example, (1, 0, 1, 0) gives root[1].menu[0].menu[1].menu[0], whose "hokm"
        // and "edame" are then compared.
        for (int depth = 0; depth < path.length; depth++) {
            node = level.getJSONObject(path[depth]);
            assertEquals(node.getString("title"), ((Spinner) activity.findViewById(SPINNERS[depth])).getSelectedItem());
            level = node.optJSONArray("menu");
        }
        assertEquals(node.getString("hokm"), ((TextView) activity.findViewById(R.id.hokm)).getText().toString());
        String continuation = node.getString("edame");
        assertEquals(continuation, ((TextView) activity.findViewById(R.id.description)).getText().toString());
        // tazakor is hidden exactly when the continuation is empty.
        assertEquals(continuation.isEmpty() ? View.GONE : View.VISIBLE, activity.findViewById(R.id.tazakor).getVisibility());
    }
}
