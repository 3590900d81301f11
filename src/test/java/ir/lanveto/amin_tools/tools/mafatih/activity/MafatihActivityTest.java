/*
 * Starts MafatihActivity under Robolectric after the splash launch and drives its tabs the way a
 * user would: reordering and editing favourites, paging through category tabs, and searching and
 * opening from the full list. Assertions read the names shown by the current tab's list and, for
 * favourite order and the home flag, the app's database. The expected names, ids and counts come
 * from the item data the app loads in tests, so changing that data means changing these lists.
 */
package ir.lanveto.amin_tools.tools.mafatih.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolsIntroductionFragment;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.PagerSlidingTabStrip;
import ir.lanveto.amin_tools.tools.mafatih.frags.AllMafatihFragment;
import ir.lanveto.amin_tools.tools.mafatih.frags.MafatihCategoryToolsFragment;

/**
 * Instruments the greenrobot event package so Robolectric can apply shadows to its classes, and
 * installs the two shadow classes from the test support.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event", shadows = {AppTestSupport.ViewToast.class, AppTestSupport.SubscriberMethodOnArt.class})
public class MafatihActivityTest {

    private MafatihActivity activity;

    @Before
    public void openMafatihFromHome() throws Exception {
        AppTestSupport.launchSplash();
        activity = AppTestSupport.<MafatihActivity>start(new Intent(RuntimeEnvironment.getApplication(), MafatihActivity.class)).get();
    }

    // Category and favourite pages hold their list under R.id.list, while the all-items page uses
    // another id; the fallback covers both.
    private RecyclerView shownList() {
        View page = AppTestSupport.shownFragment(activity).getView();
        RecyclerView list = page.findViewById(R.id.list);
        return list != null ? list : page.findViewById(R.id.fragment_all_tools_list);
    }

    private ArrayList<String> names(RecyclerView list) {
        ArrayList<String> names = new ArrayList<>();
        // Reads only the children the RecyclerView has laid out, so names come in on-screen order
        // and rows not laid out are absent.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tools_item_text)).getText().toString());
        return names;
    }

    @Test
    public void favouritesReorderByDragAndLeaveAndJoinThroughTheMenus() throws Exception {
        RecyclerView favourites = shownList();
        assertEquals(Arrays.asList("دعای صبحگاه", "اعمال روز جمعه"), names(favourites));
        // Dragging the first row down swaps the two favourites; the new order must reach the
        // database, not only the adapter.
        AppTestSupport.dragDown(favourites, 0);
        ArrayList<Tools> stored = DataBase.getInstance(activity).getAllMafatihFavTool();
        assertEquals("اعمال روز جمعه", stored.get(0).getName());
        assertEquals("دعای صبحگاه", stored.get(1).getName());

        // Row 0 now holds the item that was second before the drag, so that item is the one
        // removed from favourites.
        AppTestSupport.chooseFromMenu(favourites.getChildAt(0).findViewById(R.id.tools_item_menu), R.string.mafatih_menu_remove_fav);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the removed row slides out
        assertEquals(Arrays.asList("دعای صبحگاه"), names(favourites));

        AppTestSupport.clickTab(activity, 0);
        RecyclerView all = shownList();
        // The fourth row of the full list is added to favourites, and then, through the second
        // menu entry, to the home screen. The database then shows the tool with id 29 on home.
        AppTestSupport.chooseFromMenu(all.getChildAt(3).findViewById(R.id.tools_item_menu), R.string.mafatih_menu_add_fav);
        AppTestSupport.chooseFromMenu(all.getChildAt(3).findViewById(R.id.tools_item_menu), R.string.zekr_menu_add_my_tools);
        assertTrue(DataBase.getInstance(activity).getToolFromID("29").getInHome());
        AppTestSupport.clickTab(activity, 2);
        // The newly added favourite heads the list, ahead of the one left from before.
        assertEquals(Arrays.asList("زیارت کوتاه", "دعای صبحگاه"), names(shownList()));
    }

    @Test
    public void categoryTabsListTheirItemsAndAllTabSearchesAndOpensAnItem() throws Exception {
        AppTestSupport.clickTab(activity, 1);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof MafatihCategoryToolsFragment);
        View page = AppTestSupport.shownFragment(activity).getView();
        // The strip's first child is the layout holding one view per category, so its child count
        // must equal the number of category names.
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) page.findViewById(R.id.tabs)).getChildAt(0);
        String[] categories = activity.getResources().getStringArray(R.array.mafatih_category_items);
        assertEquals(categories.length, tabs.getChildCount());
        ViewPager pager = page.findViewById(R.id.viewpager);
        // Tabs run right to left: index 4, the rightmost, is the first category and is selected on
        // opening.
        assertEquals("ادعیه", ((TextView) tabs.getChildAt(4)).getText().toString());
        assertEquals(Arrays.asList("دعای صبحگاه", "دعای پیش از خواب"), names(currentPage(pager)));
        // right to left: the second category is the second tab from the right; each label names its items
        String[][] labelAndItem = {{"اعمال", "اعمال روز جمعه"}, {"زیارات", "زیارت کوتاه"},
                {"تعقیبات نماز", "تعقیب نماز"}, {"سایر", "دعای سفر"}};
        for (int i = 0; i < labelAndItem.length; i++) {
            // Index 3 - i steps leftward from the tab beside the first, covering the second
            // through fifth categories.
            tabs.getChildAt(3 - i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(labelAndItem[i][0], ((TextView) tabs.getChildAt(3 - i)).getText().toString());
            assertEquals(Arrays.asList(labelAndItem[i][1]), names(currentPage(pager)));
        }

        AppTestSupport.clickTab(activity, 0);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof AllMafatihFragment);
        RecyclerView all = shownList();
        // Six items in all before any search.
        assertEquals(6, all.getAdapter().getItemCount());
        ToolbarView toolbar = AppTestSupport.shownFragment(activity).getView().findViewById(R.id.toolbarView);
        toolbar.findViewById(R.id.itemRight1).performClick();
        toolbar.getToolbarEditText().setText("zzz");
        // The filter applies at once on a text change: a string no item contains leaves the
        // adapter empty without idling.
        assertEquals(0, all.getAdapter().getItemCount());
        toolbar.getToolbarEditText().setText("دعای");
        // Idling lets the RecyclerView lay out the three matching rows before names reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("دعای صبحگاه", "دعای پیش از خواب", "دعای سفر"), names(all));

        // an item never opened shows its introduction; its start button opens the text
        all.getChildAt(2).findViewById(R.id.tools_item_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.shownFragment(activity) instanceof ToolsIntroductionFragment);
        activity.findViewById(R.id.frament_tools_introduction_start_tool).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MafatihContent.class.getName(), next.getComponent().getClassName());
        // The extra is the JSON of the chosen item's category and id, the same form MafatihContent
        // is started with.
        assertEquals("{\"cat\":6,\"id\":206}", next.getStringExtra("tools_bundle_key"));
    }

    private RecyclerView currentPage(ViewPager pager) {
        // Asks the pager adapter for the fragment at the current item and returns that page's
        // list.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.list);
    }
}
