/*
 * Shows the Mafatih favourite tools in a drag-and-drop RecyclerView and keeps the database in step
 * with what the user does. onViewCreated builds the list from createItem, which reads favourite
 * tools and their menus from the database and turns each into a SuperItem. The adapter is wrapped
 * by a RecyclerViewDragDropManager before it is set on the RecyclerView. Drag ends write new
 * positions back to the database; menu actions, EventBus events, alarm additions and onStart
 * rebuild the list through createItem. A toolbar toggle switches between one column and a grid by
 * swapping the layout manager and the adapter mode together.
 */
package ir.lanveto.amin_tools.tools.mafatih.frags;

import android.content.Context;
import android.graphics.Color;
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
import ir.lanveto.amin_tools.pub.db.model.ToolsMenu;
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
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihActivity;

import java.util.ArrayList;

/**
 * Passed as its own listener to the adapter and to ToolMetod.setMenuClick, which is why it
 * implements these callback interfaces.
 */
public class MafatihFavToolsFragment extends Fragment implements onClick, onDrag, ToolsMenuClick, onAlarmAdd {

    private Context mContext;
    private View mView;

    ToolbarView toolbarView;

    /**
     * False means the one-column list; changeViewRecyclerView flips it, and initToolbar picks the
     * toggle icon from it.
     */
    boolean gridView = false;
    //Favourite tools shown in the list
    ArrayList<Tools> mTools = new ArrayList<>();

    //Drag drop
    RecyclerView mRecyclerView;
    /**
     * The RecyclerView holds this wrapped adapter, while the item list is read from and rebound on
     * myItemAdapter.
     */
    RecyclerView.Adapter mWrappedAdapter;
    DragableItemAdapter myItemAdapter;
    RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    RecyclerView.LayoutManager mLayoutManager;

    //DB
    DataBase mDataBase;

    public MafatihFavToolsFragment(){super();}
    public static MafatihFavToolsFragment newInstance() {
        return new MafatihFavToolsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept here because initToolbar needs a Context for the status bar colour.
        mContext = getContext();
        if (UiUtils.isRTLLang()) {
            return inflater.inflate(R.layout.fragment_my_tools_rtl, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_my_tools_rtl, container, false);
        }
    }

    @Override
    public void onViewCreated(View mView, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_MyToolsFragment");
        // Must be set before the adapter is built below, because createItem reads from it.
        mDataBase = DataBase.getInstance(getActivity());
        this.mView = mView;

        initToolbar();

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.list);

        // Starts with one column, matching gridView being false.
        if (!UiUtils.isRTLLang())
            mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        else
            mLayoutManager = new RtlGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);

        // drag & drop manager
        mRecyclerViewDragDropManager = UiUtils.dragableListManniger(getActivity());
        // createItem runs here, so the first list comes straight from the database.
        myItemAdapter = new DragableItemAdapter(getActivity(),createItem(), this, this, this, AdapterKind.Grid);
        myItemAdapter.setSpanType(AdapterKind.Linner);

        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);      // wrap for dragging
        final DraggableItemAnimator animator = new DraggableItemAnimator();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);
        // Hooks the drag manager's touch handling into this RecyclerView.
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
    }

    /**
     * Reassigns mTools to the database's current favourites and maps each one to a new SuperItem
     * carrying its ID, image, name, new flag, position and menu types. Each call returns a fresh
     * list for Rebind.
     */
    public ArrayList<SuperItem> createItem() {
        if (mTools == null)
            mTools = new ArrayList<>();
        mTools.clear();

        mTools = mDataBase.getAllMafatihFavTool();
        ArrayList<SuperItem> superItems = new ArrayList<>();

        for (Tools tool : mTools) {
            // The menu is loaded and stored on the tool before its types are copied; a tool with
            // two menu entries yields two MenuType values in the same order.
            tool.setMenu(mDataBase.getMafatihToolsMenu(getActivity(), tool.getID()));
            SuperItem item = new SuperItem();
            item.setID(tool.getID());
            item.setImage(tool.getImage());
            item.setName(tool.getName());
            item.setNew(tool.getIsNew());
            item.setPosition(tool.getToolPosition());
            ArrayList<MenuType> menus = new ArrayList<>();
            for (int i = 0 ; i < tool.getMenu().size() ; i ++)
                menus.add(tool.getMenu().get(i).getType());
            item.setType(SuperItem.ItemType.Tools);
            item.setMenu(menus);
            superItems.add(item);
        }

        return superItems;
    }

    /**
     * Called again after each view toggle, so the left icon follows gridView: list mode shows the
     * grid icon and grid mode shows the list icon. The settings button casts the host to
     * MafatihActivity, so that activity must host this fragment.
     */
    private void initToolbar() {
        View.OnClickListener settingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MafatihActivity) getActivity()).showFragment(MafatihSettingFragment.newInstance());
            }
        };

        View.OnClickListener changeViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewRecyclerView();
            }
        };

        toolbarView = mView.findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_mafatih);
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.mafatih_gradient_color2));
        toolbarView.setToolbarCenterTitle(getString(R.string.mafatih), Color.TRANSPARENT, null);

        toolbarView.setToolbarItemRight1(R.mipmap.ic_setting, getString(R.string.my_tools_fragment_ic_hint_setting), settingClickListener);
        toolbarView.setToolbarItemLeft1(!gridView ? R.mipmap.ic_view_grid : R.mipmap.ic_view_list, getString(R.string.my_tools_fragment_ic_hint_change_view), changeViewClickListener);
        toolbarView.setToolbarIconVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    /**
     * After a drag, the adapter's item order is the new order. Each tool is reloaded by ID, given
     * its index as tool position, and all of them are saved in one call. For example, dragging the
     * third item to the top gives its tool position 0 and moves the former first two to 1 and 2.
     */
    @Override
    public void onDragEnd() {
        ArrayList<Tools> tools = new ArrayList<>();
        for (int i = 0 ; i < myItemAdapter.getItems().size() ; i ++) {
            Tools tool = mDataBase.getToolFromID(myItemAdapter.getItems().get(i).getID() + "");
            tool.setToolPosition(i);
            tools.add(tool);
        }
        mDataBase.updateToolPosition(tools);
    }

    //Click on a tool item
    @Override
    public void onClick(Object object) {
        // A tool never opened goes to the activity's introduction, and only when the host is
        // MafatihActivity. An opened tool has its new flag cleared and saved before its activity
        // starts with its stored bundle.
        if (object instanceof SuperItem) {
            SuperItem item = (SuperItem) object;
            Tools tools = mDataBase.getToolFromID(item.getID() + "");
            if (!tools.getOpened()) {
                if (getActivity() instanceof MafatihActivity)
                    ((MafatihActivity) getActivity()).onOpenToolIntroduction(tools);
            } else {
                tools.setIsNew(false);
                mDataBase.updateTools(tools);
                IntentManager.startActivityWithBundle(getActivity(), tools.getActivityName(), tools.getActivityBundle(), false);
            }
        }
    }

    /**
     * The column count is chosen from the state before the flip: grid goes back to 1 column, and
     * list goes to R.integer.grid_item columns. A new layout manager is built because the span
     * count is given only at construction here.
     */
    private void changeViewRecyclerView() {
        int numColumn;
        if (gridView) {
            numColumn = 1;
        } else {
            numColumn = getResources().getInteger(R.integer.grid_item);
        }
        gridView = !gridView;
        if (!UiUtils.isRTLLang())
            mLayoutManager = new GridLayoutManager(getActivity(), numColumn, GridLayoutManager.VERTICAL, false);
        else
            mLayoutManager = new RtlGridLayoutManager(getActivity(), numColumn, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        myItemAdapter.changeView(gridView ? AdapterKind.Grid : AdapterKind.Linner);
        initToolbar();
    }
    /**
     * Registering here and unregistering in onStop limits event delivery to the started period.
     * The rebind picks up database changes made while the fragment was stopped; the null check
     * skips it until onViewCreated has run.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (myItemAdapter != null && mDataBase != null)
            myItemAdapter.Rebind(createItem());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //Menu
    @Override
    public void onToolsMenuClickListener(int position, MenuType type) {
        // Builds a tool list indexed like the adapter, with each position set to its index, so
        // tools.get(position) is the clicked row's tool. After ToolMetod acts, the list is rebuilt
        // from the database.
        ArrayList<Tools> tools = new ArrayList<>();
        for (int i = 0 ; i < myItemAdapter.getItems().size() ; i ++) {
            Tools tool = mDataBase.getToolFromID(myItemAdapter.getItems().get(i).getID() + "");
            tool.setPosition(i);
            tools.add(tool);
        }

        ToolMetod.setMenuClick(getActivity(), myItemAdapter, position, tools.get(position), type, this);
        myItemAdapter.Rebind(createItem());
    }

    /**
     * The Object parameter makes EventBus deliver every posted event here; only updateView and
     * addTools trigger a rebuild.
     */
    public void onEvent(Object event) {
        if (event instanceof Events.updateView || event instanceof Events.addTools) {
            myItemAdapter.Rebind(createItem());
        }
    }

    /**
     * Rebuilds so that an alarm added from a tool menu shows in the list.
     */
    @Override
    public void onAdd(Alarm alarm) {
        myItemAdapter.Rebind(createItem());
    }
}
