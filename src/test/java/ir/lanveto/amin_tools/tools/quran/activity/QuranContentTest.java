/*
 * Robolectric test of the sura reading screen opened with the JSON extra for sura 108. It checks
 * the first verse row's Arabic text and translation, and the bookmark toggle kept in MafatihDB. It
 * then checks that settings saved from the dialog turn on night mode, and that the rows rebuilt
 * afterwards hide the translation and use the night text colour.
 */
package ir.lanveto.amin_tools.tools.quran.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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
import ir.lanveto.amin_tools.tools.quran.views.QuranItemView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class QuranContentTest {

    @Test
    public void suraShowsVersesWithTranslationBookmarkAndReaderSettings() throws Exception {
        AppTestSupport.launchSplash();
        QuranContent activity = AppTestSupport.<QuranContent>start(new Intent(RuntimeEnvironment.getApplication(), QuranContent.class)
                .putExtra("tools_bundle_key", "{\"value\":\"108\"}")).get();
        RecyclerView list = activity.findViewById(R.id.list);
        // The adapter holds 4 items, and the first verse is child 1, so child 0 is a row that
        // comes before the verses.
        assertEquals(4, list.getAdapter().getItemCount());
        QuranItemView first = (QuranItemView) list.getChildAt(1);
        assertEquals("إِنَّا أَعْطَيْنَاكَ الْكَوْثَرَ (۱ )", first.text.getText().toString());
        assertEquals("ما به تو خیر فراوان دادیم", first.translate.getText().toString());
        assertEquals(View.VISIBLE, first.translate.getVisibility());

        View bookmark = activity.findViewById(R.id.itemLeft2);
        // The first click stores last position 0 for sura 108 and shows the bookmark toast. The
        // second click clears it, which reads back as -1.
        bookmark.performClick();
        assertEquals(0, MafatihDB.getInstance(activity).getLastPosition(108));
        assertEquals(activity.getString(R.string.mafatih_content_fragment_bookmark_set), ShadowToast.getTextOfLatestToast());
        bookmark.performClick();
        assertEquals(-1, MafatihDB.getInstance(activity).getLastPosition(108));

        activity.findViewById(R.id.itemRight1).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // Items 2, 3 and 1 of the settings dialog are clicked in that order. After item 1, the
        // latest dialog is the one that holds btnSave, so the save click goes to it rather than to
        // settings.
        settings.findViewById(R.id.settingAllMenuItem2).performClick();
        settings.findViewById(R.id.settingAllMenuItem3).performClick();
        settings.findViewById(R.id.settingAllMenuItem1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        // The settings dialog is dismissed and the main looper drained, so the list rebinds before
        // its rows are read again.
        settings.dismiss();
        ShadowLooper.idleMainLooper();
        PrefManager pref = new PrefManager(activity);
        assertTrue(pref.isQuranNightMode());
        // The row is looked up again because the list may have rebound it. Saving left the
        // translation GONE and set the Arabic text to the night colour.
        first = (QuranItemView) list.getChildAt(1);
        assertEquals(View.GONE, first.translate.getVisibility());
        assertEquals(activity.getColor(R.color.tools_mafatih_content_item_ar_text_color_night), first.text.getCurrentTextColor());
    }
}
