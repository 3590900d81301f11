/*
 * Shows the user's home tools, read from the database, as a drag-and-drop grid or list, and keeps
 * their order and state in step with the database. onViewCreated builds the layout manager, wraps
 * a DragableItemAdapter in the drag manager and fills it from createItem, which turns each stored
 * Tools record into a SuperItem with a type and a menu. Drag ends and menu clicks write the
 * adapter's current order back as positions, and taps open either the host's introduction screen
 * or the tool's own activity. While started, the fragment is registered on the default EventBus
 * and reloads the list on update events, on alarm additions and on each onStart.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.mainPackage.adapter.AdapterKind;
import ir.lanveto.amin_tools.mainPackage.adapter.DragableItemAdapter;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrType;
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
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyToolsFragment extends Fragment implements onClick, onDrag, ToolsMenuClick, onAlarmAdd {

    private Context mContext;
    private View mView;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mWrappedAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    /**
     * Holds the records read by the last createItem call; each call replaces the list rather than
     * merging into it.
     */
    ArrayList<Tools> mTools = new ArrayList<>();
    DataBase mDataBase;
    DragableItemAdapter myItemAdapter;
    ToolbarView toolbarView;
    /**
     * True while the multi-column grid is shown; changeViewRecyclerView flips it and initToolbar
     * uses it to pick the toggle icon.
     */
    boolean gridView = true;


    public static MyToolsFragment newInstance() {
        return new MyToolsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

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
        this.mDataBase = DataBase.getInstance(getActivity());
        this.mView = view;

        initToolbar();

        //set adapter
        mRecyclerView = view.findViewById(R.id.list);
        // The column count comes from the grid_item integer resource, and right-to-left languages
        // get RtlGridLayoutManager instead of the plain grid manager.
        if (!UiUtils.isRTLLang()) {
            mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_item), RecyclerView.VERTICAL, false);
        } else {
            mLayoutManager = new RtlGridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_item), RecyclerView.VERTICAL, false);
        }

        mRecyclerViewDragDropManager = UiUtils.dragableListManniger(getActivity());

        // The fragment itself is passed for three listener parameters, so drag, click and menu
        // callbacks come back to the methods below.
        myItemAdapter = new DragableItemAdapter(getActivity(), createItem(), this, this, this, AdapterKind.Grid);
        myItemAdapter.setSpanType(AdapterKind.Grid);
        // The RecyclerView must be given the wrapped adapter, and attachRecyclerView runs last,
        // after the layout manager, adapter and animator are set.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);
        final DraggableItemAnimator animator = new DraggableItemAnimator();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);

        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
    }


    /**
     * Reloads all home tools and builds a new SuperItem list in database order. With no stored
     * menu, getmenu supplies one: a Zekr activity tool becomes SystemZekr unless its bundle JSON
     * has a nonzero "type", which makes it UserZekr, and any other tool becomes Other. With a
     * stored menu, a Zekr tool with a bundle follows the same type rule, and every other tool
     * becomes Tools. Example: a Zekr tool with an empty menu and the bundle {"type":1} becomes
     * UserZekr with four menu entries.
     */
    public ArrayList<SuperItem> createItem() {
        if (mTools == null)
            mTools = new ArrayList<>();
        mTools.clear();
        mTools = mDataBase.getAllHomeTool();
        ArrayList<SuperItem> superItems = new ArrayList<>();

        for (Tools tools : mTools) {
            SuperItem superItem = new SuperItem();
            superItem.setID(tools.getID());
            superItem.setImage(tools.getImage());
            superItem.setName(tools.getName());
            superItem.setNew(tools.getIsNew());
            superItem.setPosition(tools.getPosition());
            ArrayList<MenuType> menu = new ArrayList<>();
            for (int i = 0; i < tools.getMenu().size(); i++) {
                menu.add(tools.getMenu().get(i).getType());
            }
            if (menu.size() < 1) {
                if (tools.getActivityName().equals(ZekrActivity.class.getName())) {
                    menu = getmenu(tools.getActivityName());
                    // A bundle counts as absent when it is null, empty or the text "null" in any
                    // letter case.
                    if (tools.getActivityBundle() == null || tools.getActivityBundle().equalsIgnoreCase("null") || tools.getActivityBundle().length() <= 0) {
                        superItem.setType(SuperItem.ItemType.SystemZekr);
                    } else {
                        try {
                            JSONObject mActivityBundle = new JSONObject(tools.getActivityBundle());
                            if (mActivityBundle.getInt("type") == 0) {
                                superItem.setType(SuperItem.ItemType.SystemZekr);
                            } else {
                                superItem.setType(SuperItem.ItemType.UserZekr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            superItem.setType(SuperItem.ItemType.SystemZekr);
                        }
                    }
                } else {
                    menu = getmenu(tools.getActivityName());
                    superItem.setType(SuperItem.ItemType.Other);
                }
            } else if (tools.getActivityName().equals(ZekrActivity.class.getName())) {
                if (tools.getActivityBundle() == null || tools.getActivityBundle().equalsIgnoreCase("null") || tools.getActivityBundle().length() <= 0) {
                    superItem.setType(SuperItem.ItemType.Tools);
                } else {
                    try {
                        JSONObject mActivityBundle = new JSONObject(tools.getActivityBundle());
                        if (mActivityBundle.getInt("type") == 0) {
                            superItem.setType(SuperItem.ItemType.SystemZekr);
                        } else {
                            superItem.setType(SuperItem.ItemType.UserZekr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        superItem.setType(SuperItem.ItemType.SystemZekr);
                    }
                }
            } else {
                superItem.setType(SuperItem.ItemType.Tools);
            }
            superItem.setMenu(menu);
            superItems.add(superItem);
        }

        return superItems;
    }

    /**
     * Gives the default menu for tools whose stored menu is empty. A Zekr activity name, matched
     * ignoring case, gets shortcut, remove, set alarm and update alarm; any other name gets remove
     * and then shortcut.
     */
    public ArrayList<MenuType> getmenu(String name) {
        ArrayList<MenuType> menus = new ArrayList<>();
        if (name.equalsIgnoreCase(ZekrActivity.class.getName())) {
            menus.add(MenuType.shortcut);
            menus.add(MenuType.removeFromMyTool);
            menus.add(MenuType.setAlarm);
            menus.add(MenuType.updateAlarm);
        } else {
            menus.add(MenuType.removeFromMyTool);
            menus.add(MenuType.shortcut);
        }
        return menus;
    }


    /**
     * Also runs after each view toggle, so the left icon always offers the other mode: the list
     * icon while the grid shows, the grid icon while the list shows.
     */
    private void initToolbar() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeViewRecyclerView();
            }
        };

        toolbarView = mView.findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_home);
        toolbarView.setToolbarCenterTitle(getString(R.string.title_my_tools), 0, null);
        toolbarView.setToolbarItemLeft1(!gridView ? R.mipmap.ic_view_grid : R.mipmap.ic_view_list, getString(R.string.my_tools_fragment_ic_hint_change_view), onClickListener);
        toolbarView.setToolbarIconVisibility(View.VISIBLE,
                View.VISIBLE, View.VISIBLE, View.INVISIBLE);

        // setStatusBarColor exists only from Lollipop and only takes effect once the window draws
        // the system bar backgrounds, hence the flag first.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }


    /**
     * Saves the order after a drag: each adapter item's record is read again by ID, given its
     * index as its position, and all of them are written in one updateToolsPosition call. Example:
     * dragging the third item to the top gives it position 0 and moves the old first and second
     * items to 1 and 2.
     */
    @Override
    public void onDragEnd() {
        ArrayList<Tools> arrayList = new ArrayList<>();
        ArrayList<SuperItem> superItems = myItemAdapter.getItems();
        for (int i = 0; i < superItems.size(); i++) {
            Tools tools = mDataBase.getToolFromID(superItems.get(i).getID() + "");
            tools.setPosition(i);
            arrayList.add(tools);
        }
        mDataBase.updateToolsPosition(arrayList);
    }

    /**
     * Only SuperItem clicks are handled. A tool that has never been opened goes to the host's
     * introduction screen, and only when the host is MainAppActivity; an opened tool loses its new
     * flag, is saved, and then its stored activity starts with its bundle.
     */
    @Override
    public void onClick(Object object) {
        if (object instanceof SuperItem) {
            Tools tool = mDataBase.getToolFromID("" + ((SuperItem) object).getID());
            if (!tool.getOpened()) {
                if (getActivity() instanceof MainAppActivity)
                    ((MainAppActivity) getActivity()).onOpenToolIntroduction(tool);
            } else {
                tool.setIsNew(false);
                mDataBase.updateTools(tool);
                IntentManager.startActivityWithBundle(getActivity(), tool.getActivityName(), tool.getActivityBundle(), false);
            }
        }
    }

    /**
     * Switches between one column (list) and grid_item columns (grid). The span count is set when
     * the layout manager is built, so a new manager replaces the old one, and the adapter is told
     * the new kind. Example: while in grid mode, columnView becomes 1, gridView becomes false and
     * the adapter gets Linner.
     */
    private void changeViewRecyclerView() {
        int columnView = 1;

         if (gridView) {
            columnView = 1;
        } else {
            columnView = getResources().getInteger(R.integer.grid_item);
        }
        gridView = !gridView;

        if (!UiUtils.isRTLLang()) {
            mLayoutManager = new GridLayoutManager(getActivity(), columnView, RecyclerView.VERTICAL, false);
        } else {
            mLayoutManager = new RtlGridLayoutManager(getActivity(), columnView, RecyclerView.VERTICAL, false);
        }


        mRecyclerView.setLayoutManager(mLayoutManager);
        myItemAdapter.changeView(gridView ? AdapterKind.Grid : AdapterKind.Linner);

        initToolbar();
    }

    /**
     * Registering here and unregistering in onStop limits event delivery to the started state. The
     * reload picks up database changes made elsewhere while stopped, and it is skipped until
     * onViewCreated has created the adapter and database.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        if (myItemAdapter != null && mDataBase != null) {
            myItemAdapter.Rebind(createItem());
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * First rebuilds the Tools list with positions equal to the current adapter indices, so
     * arrayList.get(pos) matches adapter item pos. Tools and Other items are handed to
     * ToolMetod.setMenuClick, and only Tools items reload the list afterwards. Zekr items look up
     * their Zekr by the bundle's "id" in the user or system set, chosen by item type.
     */
    @Override
    public void onToolsMenuClickListener(int pos, MenuType menuType) {

        ArrayList<SuperItem> superItems = myItemAdapter.getItems();
        ArrayList<Tools> arrayList = new ArrayList<>();
        for (int i = 0; i < superItems.size(); i++) {
            Tools tools = mDataBase.getToolFromID("" + superItems.get(i).getID());
            tools.setPosition(i);
            arrayList.add(tools);
        }

        final SuperItem.ItemType itemType = superItems.get(pos).getType();
        if (itemType == SuperItem.ItemType.Tools) {
            ToolMetod.setMenuClick(getActivity(), myItemAdapter, pos, arrayList.get(pos), menuType, this);
            myItemAdapter.Rebind(createItem());
        } else if (itemType == SuperItem.ItemType.SystemZekr || itemType == SuperItem.ItemType.UserZekr) {
            Tools tool = mDataBase.getToolFromID("" + (superItems.get(pos)).getID());
            // A zekr item with no usable bundle gets no action.
            if (tool.getActivityBundle() == null || tool.getActivityBundle().equalsIgnoreCase("null") || tool.getActivityBundle().length() <= 0) {

            } else {
                try {
                    JSONObject mActivityBundle = new JSONObject(tool.getActivityBundle());
                    Zekr zekr = mDataBase.getZekr(mActivityBundle.getInt("id"), itemType == SuperItem.ItemType.UserZekr ? ZekrType.UserZekr : ZekrType.SystemZekr);
                    ToolMetod.zekrMenuClick(getActivity(), zekr, menuType, myItemAdapter.getItems().get(pos).getMenu(), this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (itemType == SuperItem.ItemType.Other) {
            ToolMetod.setMenuClick(getActivity(), myItemAdapter, pos, arrayList.get(pos), menuType, this);
        }

    }


    /**
     * The parameter type is Object, so this receives every event posted on the default bus; only
     * updateView and addTools cause a reload.
     */
    public void onEvent(Object object) {

        if (object instanceof Events.updateView || object instanceof Events.addTools) {
            myItemAdapter.Rebind(createItem());
        }
    }

    /**
     * Reloads the list from the database after an alarm is added.
     */
    @Override
    public void onAdd(Alarm alarm) {
        myItemAdapter.Rebind(createItem());
    }
}
