/*
 * Shows the user's favourite Quran tools in a RecyclerView whose items can be reordered by
 * dragging, and which switches between a grid and a one-column list. onViewCreated builds the
 * layout manager, wraps DragableItemAdapter with RecyclerViewDragDropManager and fills it from
 * createItem, which reads the favourite tools and their menus from DataBase into SuperItem rows.
 * Later reloads also go through createItem: onStart, updateView/addTools events, alarm additions
 * and tool-menu clicks all rebind the adapter. When a drag ends, the adapter's current order is
 * written back to the database as tool positions. The fragment receives EventBus events only
 * between onStart and onStop.
 */
package ir.lanveto.amin_tools.tools.quran.frags;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.adapter.AdapterKind;
import ir.lanveto.amin_tools.mainPackage.adapter.DragableItemAdapter;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolMetod;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.helper.RtlGridLayoutManager;
import ir.lanveto.amin_tools.pub.interfaces.ToolsMenuClick;
import ir.lanveto.amin_tools.pub.interfaces.onAlarmAdd;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.interfaces.onDrag;
import ir.lanveto.amin_tools.pub.utils.IntentManager;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.quran.activity.QuranActivity;

import java.util.ArrayList;

public class QuranFavToolsFragment extends Fragment implements onClick, onDrag, ToolsMenuClick, onAlarmAdd {

    DataBase mDataBase;
    RecyclerView mRecyclerView;
    DragableItemAdapter myItemAdapter;
    RecyclerView.Adapter mWrappedAdapter;
    RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds the tools from the last createItem call, which replaces this list with the result of
     * getFavQuranTool, so the initial empty list is soon discarded.
     */
    ArrayList<Tools> mTools = new ArrayList<Tools>();
    ToolbarView toolbarView;
    /**
     * True while the list uses the multi-column grid. changeViewRecyclerView flips it, and
     * initToolbar reads it to pick the toggle icon.
     */
    boolean gridView = true;
    private View mView;
    private Context mContext;

    public QuranFavToolsFragment() {
    }

    public static QuranFavToolsFragment newInstance() {
        return new QuranFavToolsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for initToolbar, which needs a Context to recolour the status bar.
        mContext = getContext();
        if (UiUtils.isRTLLang()) {
            return inflater.inflate(R.layout.fragment_my_tools_rtl, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_my_tools_rtl, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_MyToolsFragment");

        // Must be set before createItem runs below, since createItem reads every tool from it.
        mDataBase = DataBase.getInstance(getActivity());
        // Must be assigned before initToolbar, which finds the toolbar inside this view.
        mView = view;
        initToolbar();
        // The list starts in grid mode to match gridView's initial true, with the column count
        // taken from the grid_item integer resource.
        int spancount = getResources().getInteger(R.integer.grid_item);
        //RecyclerView
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        // RTL languages get RtlGridLayoutManager with the same span and orientation, so only the
        // layout manager class changes.
        if (!UiUtils.isRTLLang()) {
            mLayoutManager = new GridLayoutManager(getActivity(), spancount, GridLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager = new RtlGridLayoutManager(getActivity(), spancount, GridLayoutManager.VERTICAL, false);
        }
        mRecyclerViewDragDropManager = UiUtils.dragableListManniger(getActivity());
        // The fragment is passed for all three callback parameters, because it implements the
        // click, drag and menu interfaces the adapter reports to.
        myItemAdapter = new DragableItemAdapter(getActivity(), createItem(), this, this, this, AdapterKind.Grid);
        myItemAdapter.setSpanType(AdapterKind.Grid);
        // The RecyclerView is given the wrapped adapter rather than myItemAdapter, so that the
        // drag manager sits between the list and the items.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);
        final DraggableItemAnimator animator = new DraggableItemAnimator();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerView.setItemAnimator(animator);
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
    }

    /**
     * Rebuilds the rows from the database on every call and returns an empty list when there are
     * no favourites. Each tool's full menu is loaded and attached to the Tools object, but the
     * SuperItem keeps only the MenuType of each menu entry.
     */
    public ArrayList<SuperItem> createItem() {
        if (mTools == null) {
            mTools = new ArrayList<>();
        }
        mTools.clear();
        mTools = mDataBase.getFavQuranTool();
        ArrayList<SuperItem> tmp = new ArrayList<>();
        for (Tools menu : mTools) {
            menu.setMenu(mDataBase.getMafatihToolsMenu(getActivity(), menu.getID()));
            SuperItem item = new SuperItem();
            item.setID(menu.getID());
            item.setImage(menu.getImage());
            item.setName(menu.getName());
            item.setNew(menu.getIsNew());
            // The position comes from toolPosition, which is the value onDragEnd saves, so a
            // reload keeps the user's order.
            item.setPosition(menu.getToolPosition());
            ArrayList<MenuType> tmpMenu = new ArrayList<>();
            for (int i = 0; i < menu.getMenu().size(); i++) {
                tmpMenu.add(menu.getMenu().get(i).getType());
            }
            item.setType(SuperItem.ItemType.Tools);
            item.setMenu(tmpMenu);
            tmp.add(item);
        }
        return tmp;
    }

    private void initToolbar() {
        View.OnClickListener onClose =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((QuranActivity) getActivity()).showFragment(QuranSettingFragment.newInstance());
                    }
                };

        View.OnClickListener onClickView =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeViewRecyclerView();
                    }
                };
        toolbarView = (ToolbarView) mView.findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_my_tools);
        // The status bar is recoloured to the toolbar gradient's first colour on every toolbar
        // rebuild, including each view toggle.
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.my_tools_gradient_color1));
        toolbarView.setToolbarCenterTitle(getString(R.string.mafatih), 0, null);
        toolbarView.setToolbarItemRight1(R.mipmap.ic_setting, getString(R.string.my_tools_fragment_ic_hint_setting), onClose);
        // The icon shows the mode a tap switches to: the list icon while in grid mode, the grid
        // icon while in list mode.
        toolbarView.setToolbarItemLeft1((!gridView ? R.mipmap.ic_view_grid : R.mipmap.ic_view_list), getString(R.string.my_tools_fragment_ic_hint_change_view), onClickView);
        toolbarView.setToolbarIconVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    //region onDragEnd
    @Override
    public void onDragEnd() {
        // Saves the order shown after a drag. Each row's tool is fetched by its ID as a string and
        // given its index as toolPosition. For example, rows with IDs 7, 3, 5 get positions 0, 1,
        // 2, and all three are written in a single updateToolPosition call.
        Tools tool;
        ArrayList<Tools> tmpArray = new ArrayList<>();
        ArrayList<SuperItem> superItems = myItemAdapter.getItems();
        for (int i = 0; i < superItems.size(); i++) {
            tool = mDataBase.getToolFromID(superItems.get(i).getID() + "");
            tool.setToolPosition(i);
            tmpArray.add(tool);
        }
        mDataBase.updateToolPosition(tmpArray);
    }

    //endregion

    @Override
    public void onClick(Object obj) {
        // Only SuperItem clicks are handled. A tool that has not been opened yet goes to
        // QuranActivity's introduction, and only if that is the host. An opened tool has its new
        // flag cleared and saved before its activity is started from the stored name and bundle.
        if (obj instanceof SuperItem) {
            SuperItem item = (SuperItem) obj;
            Tools tool = mDataBase.getToolFromID(item.getID() + "");
            if (!tool.getOpened()) {
                if (getActivity() instanceof QuranActivity) {
                    ((QuranActivity) getActivity()).onOpenToolIntroduction(tool);
                }
            } else {
                tool.setIsNew(false);
                mDataBase.updateTools(tool);
                IntentManager.startActivityWithBundle(getActivity(), tool.getActivityName(), tool.getActivityBundle(), false);
            }
        }
    }

    //region Grid
    private void changeViewRecyclerView() {
        // The span is chosen from the mode before it flips: grid goes to 1 column, list goes back
        // to grid_item columns. A new layout manager is then set, the adapter is told the new
        // kind, and the toolbar is rebuilt so its icon matches the new mode.
        int spancount = 1;
        if (gridView) {
            spancount = 1;
        } else {
            spancount = getResources().getInteger(R.integer.grid_item);
        }
        gridView = !gridView;
        if (!UiUtils.isRTLLang()) {
            mLayoutManager = new GridLayoutManager(getActivity(), spancount, GridLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager = new RtlGridLayoutManager(getActivity(), spancount, GridLayoutManager.VERTICAL, false);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        myItemAdapter.changeView(gridView ? AdapterKind.Grid : AdapterKind.Linner);
        initToolbar();
    }

    //endregion Grid

    //region onStart
    @Override
    public void onStart() {
        // Registration here is paired with unregistration in onStop. The null check skips the
        // reload when the view has not been set up; otherwise returning to the fragment reloads
        // the rows from the database.
        super.onStart();
        EventBus.getDefault().register(this);
        if (myItemAdapter != null && mDataBase != null)
            myItemAdapter.Rebind(createItem());
    }
    //endregion

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a Tools list in the adapter's order, using setPosition(i) rather than toolPosition
     * and without saving it, so that tmpArray.get(position) is the tool of the tapped row. After
     * ToolMetod handles the chosen menu type, the rows are reloaded to show any change it made.
     */
    @Override
    public void onToolsMenuClickListener(int position, MenuType type) {
        ArrayList<Tools> tmpArray = new ArrayList<>();
        Tools tool;
        ArrayList<SuperItem> superItems = myItemAdapter.getItems();
        for (int i = 0; i < superItems.size(); i++) {
            tool = mDataBase.getToolFromID(superItems.get(i).getID() + "");
            tool.setPosition(i);
            tmpArray.add(tool);
        }
        ToolMetod.setMenuClick(getActivity(), myItemAdapter, position, tmpArray.get(position), type, this);
        myItemAdapter.Rebind(createItem());
    }

    /**
     * With an Object parameter, EventBus delivers every posted event here. Only updateView and
     * addTools trigger a reload; anything else is ignored.
     */
    public void onEvent(Object object) {
        if (object instanceof Events.updateView || object instanceof Events.addTools) {
            myItemAdapter.Rebind(createItem());
        }
    }

    /**
     * Passed as the onAlarmAdd listener to ToolMetod.setMenuClick, so an alarm added from a tool
     * menu refreshes the rows.
     */
    @Override
    public void onAdd(Alarm alarm) {
        myItemAdapter.Rebind(createItem());
    }
}
