package ir.lanveto.amin_tools.tools.quran.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

@RunWith(RobolectricTestRunner.class)
public class QuranActivityTest {

    @Before
    public void copyDatabases() throws Exception {
        AppTestSupport.launchSplash();
    }

    @Test
    public void suraListSwitchesGridAndListAndSearchesByName() throws Exception {
        QuranActivity activity = AppTestSupport.<QuranActivity>start(
                new Intent(RuntimeEnvironment.getApplication(), QuranActivity.class)).get();
        RecyclerView list = activity.findViewById(R.id.fragment_all_tools_list);
        ToolbarView toolbar = activity.findViewById(R.id.toolbarView);
        assertEquals(5, list.getAdapter().getItemCount());
        int columns = ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
        assertTrue(columns > 1);

        toolbar.findViewById(R.id.itemLeft1).performClick();
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        toolbar.findViewById(R.id.itemRight1).performClick();
        toolbar.getToolbarEditText().setText("کوثر");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        toolbar.getToolbarEditText().setText("zzz");
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
