/*
 * Robolectric tests of the sura list screen, driven through its real views. Before each test,
 * setUp runs the splash step, starts QuranActivity and keeps its tool list, which the tests then
 * click, filter or open menus on. One test switches the grid to a single column, filters by name,
 * and follows a sura that was never opened through its introduction to QuranContent. One opens
 * QuranActivity2 in English and checks that tabs and back keep the bottom bar's selection in step
 * with the shown fragment. One uses the row menu's add, reminder and introduction items.
 */
package ir.lanveto.amin_tools.tools.quran.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolsIntroductionFragment;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.quran.frags.AllQuranFragment;
import ir.lanveto.amin_tools.tools.quran.frags.QuranFavToolsFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ViewToast.class)
public class QuranActivityTest {

    private QuranActivity activity;
    private RecyclerView list;

    @Before
    public void openQuranFromHome() throws Exception {
        AppTestSupport.launchSplash();
        // start returns a controller, and get gives the created activity; the list is looked up
        // only after that, because its views exist only once the activity is built.
        activity = AppTestSupport.<QuranActivity>start(new Intent(RuntimeEnvironment.getApplication(), QuranActivity.class)).get();
        list = activity.findViewById(R.id.fragment_all_tools_list);
    }

    /**
     * Clicks the name text of the row-th laid-out child of the list, then drains the main looper
     * so that work posted by the click, such as a fragment change, runs before the caller asserts.
     * getChildAt counts visible children, not adapter positions, so 0 is the first row on screen.
     */
    private void clickName(int row) {
        list.getChildAt(row).findViewById(R.id.tools_item_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void suraListSwitchesGridAndListSearchesByNameAndOpensASura() throws Exception {
        ToolbarView toolbar = activity.findViewById(R.id.toolbarView);
        // The list starts with 5 suras in a grid of more than one column, and itemLeft1 turns it
        // into a single column.
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(((GridLayoutManager) list.getLayoutManager()).getSpanCount() > 1);
        toolbar.findViewById(R.id.itemLeft1).performClick();
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        toolbar.findViewById(R.id.itemRight1).performClick();
        // "zzz" matches no sura name, and the count is already 0 before the looper is idled.
        toolbar.getToolbarEditText().setText("zzz");
        assertEquals(0, list.getAdapter().getItemCount());
        activity.onBackPressed(); // back leaves the search and lists every sura again
        assertEquals(5, list.getAdapter().getItemCount());
        // Search is opened again, and the looper is idled after the name is typed so that the
        // count of 1 is read after any posted update.
        toolbar.findViewById(R.id.itemRight1).performClick();
        toolbar.getToolbarEditText().setText("کوثر");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // a sura never opened shows its introduction first; its start button opens the sura
        clickName(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_bottem_navigation_content) instanceof ToolsIntroductionFragment);
        activity.findViewById(R.id.frament_tools_introduction_start_tool).performClick();
        // The intent to QuranContent carries the chosen sura as JSON under tools_bundle_key with
        // value 108, the same extra that QuranContentTest and PlayerQuranViewTest send.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuranContent.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"value\":\"108\"}", next.getStringExtra("tools_bundle_key"));
    }

    @Test
    public void inALeftToRightLanguageTheOtherQuranScreenOpensAndMarksTheTabEachBarItemNames() throws Exception {
        // The language is stored before QuranActivity2 is started, so the new screen is created
        // with it.
        new PrefManager(activity).setLanguage(LanguegeType.En.toString());
        Activity other = AppTestSupport.start(new Intent(activity, QuranActivity2.class)).get();
        BottomNavigationBar bar = other.findViewById(R.id.main_bottom_navigation_mafatih);
        AppTestSupport.clickTab(other, 1); // all suras
        assertTrue(AppTestSupport.shownFragment(other) instanceof AllQuranFragment);
        AppTestSupport.clickTab(other, 0); // favourites
        assertTrue(AppTestSupport.shownFragment(other) instanceof QuranFavToolsFragment);
        // After tab 1 and then tab 0, back returns to the all-suras fragment, and the bar's
        // position 1 shows that it follows the back step, not only clicks.
        other.onBackPressed(); // back to all suras: the bar marks its item
        assertTrue(AppTestSupport.shownFragment(other) instanceof AllQuranFragment);
        assertEquals(1, bar.getCurrentSelectedPosition());
    }

    @Test
    public void suraMenuAddsToMyToolsSetsAReminderAndShowsTheIntroduction() throws Exception {
        // The second visible row (child 1) is the tool whose ID is "22". Adding it sets that
        // tool's in-home flag and shows the add_to_my_lib toast.
        AppTestSupport.chooseFromMenu(list.getChildAt(1).findViewById(R.id.tools_item_menu), R.string.zekr_menu_add_my_tools);
        assertTrue(DataBase.getInstance(activity).getToolFromID("22").getInHome());
        assertEquals(activity.getString(R.string.add_to_my_lib), ShadowToast.getTextOfLatestToast());

        // The menu is opened again on the same row for each item. The reminder item leaves a
        // dialog showing.
        AppTestSupport.chooseFromMenu(list.getChildAt(1).findViewById(R.id.tools_item_menu), R.string.zekr_menu_add_reminder);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppTestSupport.chooseFromMenu(list.getChildAt(1).findViewById(R.id.tools_item_menu), R.string.introduction);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_bottem_navigation_content) instanceof ToolsIntroductionFragment);
    }
}
