/*
 * Opens MafatihContent for one item, passing its category and id as JSON in the tools_bundle_key
 * extra. It checks the item's lines, the bookmark stored under the item id, and settings saved
 * through two dialogs. A second launch then shows that the settings and the bookmark carry over to
 * a new instance of the activity.
 */
package ir.lanveto.amin_tools.tools.mafatih.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.MafatihDB;
import ir.lanveto.amin_tools.pub.helper.PrefManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class MafatihContentTest {

    /**
     * Category 2, item 201; 201 is also the id the bookmark is looked up by.
     */
    private static final String MORNING_PRAYER = "{\"cat\":2,\"id\":201}";

    private MafatihContent open() throws Exception {
        return AppTestSupport.<MafatihContent>start(new Intent(RuntimeEnvironment.getApplication(), MafatihContent.class)
                .putExtra("tools_bundle_key", MORNING_PRAYER)).get();
    }

    private TextView line(MafatihContent activity, int row, int id) {
        // Reads a view from a laid-out row of the list; row 1 holds the first Arabic line with its
        // translation.
        return ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(row).findViewById(id);
    }

    @Test
    public void itemShowsItsLinesWithTranslationBookmarkAndSettings() throws Exception {
        AppTestSupport.launchSplash();
        MafatihContent activity = open();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals("اَللّهُمَّ بِکَ اَصْبَحْنا", line(activity, 1, R.id.text).getText().toString());
        assertEquals("خدایا با یاد تو روز را آغاز کردیم", line(activity, 1, R.id.translate).getText().toString());
        assertEquals(View.VISIBLE, line(activity, 1, R.id.translate).getVisibility());

        // The left toolbar button stores a bookmark at position 0 and confirms it with a toast.
        activity.findViewById(R.id.itemLeft1).performClick();
        assertEquals(0, MafatihDB.getInstance(activity).getLastPosition(201));
        assertEquals(activity.getString(R.string.mafatih_content_fragment_bookmark_set), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.itemRight1).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // Items two to five of the settings dialog are each tapped once; the assertions below give
        // the preferences that must result.
        for (int item : new int[]{R.id.settingAllMenuItem2, R.id.settingAllMenuItem3, R.id.settingAllMenuItem4, R.id.settingAllMenuItem5})
            settings.findViewById(item).performClick();
        // Item nine opens a second dialog for display options, whose save button keeps the
        // keep-screen-on switch.
        settings.findViewById(R.id.settingAllMenuItem9).performClick();
        Dialog display = ShadowDialog.getLatestDialog();
        display.findViewById(R.id.switchKeepDisplayOn).performClick();
        display.findViewById(R.id.btnSave).performClick();
        settings.dismiss();
        // Flushes pending main-looper work from the dialogs so the redrawn rows can be read.
        ShadowLooper.idleMainLooper();
        PrefManager pref = new PrefManager(activity);
        assertTrue(pref.getMafatihNightMode());
        assertFalse(pref.getMafatihTranslateEnable());
        assertTrue(pref.getMafatihSoundPlay() && pref.getMafatihSoundScroll());
        assertEquals(activity.getColor(R.color.tools_mafatih_content_item_ar_text_color_night), line(activity, 1, R.id.text).getCurrentTextColor());

        // opened again: at its bookmark, without the translation, the screen kept on
        activity = open();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.GONE, line(activity, 1, R.id.translate).getVisibility());
        // With a bookmark already stored, the same button clears it, and the stored position then
        // reads -1.
        activity.findViewById(R.id.itemLeft1).performClick();
        assertEquals(-1, MafatihDB.getInstance(activity).getLastPosition(201));
    }
}
