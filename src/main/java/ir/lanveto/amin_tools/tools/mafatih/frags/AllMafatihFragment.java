/*
 * Lists all Mafatih tools in a RecyclerView, each database Tools row turned into a SuperItem by
 * createItem and shown through AllToolsAdapter. The toolbar search field re-queries the database
 * on every edit or search key and rebinds the adapter. A toolbar button switches between a
 * one-column list and a grid. Item clicks open the tool or its introduction, and menu clicks go to
 * ToolMetod handlers chosen by the item type that createItem set; the list is then rebound.
 * mDataBase is set in onViewCreated, and createItem and getmenu depend on it.
 */
package ir.lanveto.amin_tools.tools.mafatih.frags;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihActivity;
import ir.lanveto.amin_tools.mainPackage.adapter.AdapterKind;
import ir.lanveto.amin_tools.mainPackage.adapter.AllToolsAdapter;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolMetod;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.ToolsMenu;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrType;
import ir.lanveto.amin_tools.pub.helper.RtlGridLayoutManager;
import ir.lanveto.amin_tools.pub.interfaces.ToolsMenuClick;
import ir.lanveto.amin_tools.pub.interfaces.onAlarmAdd;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.utils.IntentManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllMafatihFragment extends Fragment implements onClick, ToolsMenuClick, onAlarmAdd {

    /**
     * Assigned in onViewCreated; createItem and getmenu read it, so neither may run before the
     * view is created.
     */
    DataBase mDataBase;
    ToolbarView toolbarView;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    AllToolsAdapter mAdapter;
    ArrayList<Tools> mTools = new ArrayList<Tools>();
    /**
     * False means the one-column list layout; changeViewRecyclerView flips it and initToolbar
     * reads it to pick the toggle icon.
     */
    boolean gridView = false;

    public static AllMafatihFragment newInstance() {
        return new AllMafatihFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout variant follows the current language direction; both variants must contain
        // the toolbarView and fragment_all_tools_list ids looked up in onViewCreated.
        if (UiUtils.isRTLLang())
            return inflater.inflate(R.layout.fragment_all_tools_rtl, container, false);
        else
            return inflater.inflate(R.layout.fragment_all_tools_ltr, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mDataBase = DataBase.getInstance(getActivity());
        toolbarView = view.findViewById(R.id.toolbarView);
        // The fragment passes itself as both the item-click and the menu-click listener, so clicks
        // come back to onClick and onToolsMenuClickListener. The first list is fetched with no
        // search text.
        mAdapter = new AllToolsAdapter(getActivity(), createItem(mDataBase.getAllMafatihToolFromType()), this, this);
        mAdapter.setType(AdapterKind.Linner);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_all_tools_list);
        // Starts as a one-span vertical grid, which matches gridView being false; the RTL manager
        // is used for right-to-left languages.
        if (!UiUtils.isRTLLang())
            mLayoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        else
            mLayoutManager = new RtlGridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        initToolbar();
    }

    private void initToolbar() {
        // initToolbar runs again on every view toggle, so it rebuilds all listeners and the left
        // icon each time.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-queries the database with the whole current toolbar text and
                // rebinds the adapter, so each typed character costs one full query.
                mAdapter.reBind(createItem(mDataBase.getAllMafatihToolFromType(toolbarView.getToolbarInputText())));

            }
        };
        TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed by returning true; other IME actions return
                // false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mAdapter.reBind(createItem(mDataBase.getAllMafatihToolFromType(toolbarView.getToolbarInputText())));
                    return true;
                }
                return false;
            }
        };
        View.OnClickListener mOnClickListener_view_change = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewRecyclerView();
            }
        };
        toolbarView.setToolbarBackgroundResource(R.drawable.toolbar_bg);
        UiUtils.setStatusBar(getActivity(), getResources().getColor(R.color.mafatih_gradient_color2));

        toolbarView.setToolbarInputMode(getString(R.string.search_in_prayers), mTextWatcher, mEditorActionListener, EditorInfo.IME_ACTION_SEARCH, getResources().getColor(R.color.gray_700), getResources().getColor(R.color.gray_700));
        // The icon shows the mode the button will switch to: the grid icon while gridView is
        // false, the list icon otherwise.
        toolbarView.setToolbarItemLeft1(!gridView ? R.mipmap.ic_mafatih_view_grid : R.mipmap.ic_mafatih_view_list, getString(R.string.my_tools_fragment_ic_hint_change_view), mOnClickListener_view_change);
        toolbarView.setToolbarItemRight1(R.mipmap.ic_close_mafatih, getString(R.string.my_tools_fragment_ic_hint_close_search), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged above, which re-queries with the
                // emptied text.
                toolbarView.getToolbarEditText().setText("");
            }
        });
    }

    private void changeViewRecyclerView() {
        GridLayoutManager gridLayoutManager;
        // The span count is chosen from the state before the flip. From list mode it becomes the
        // grid_item integer resource and gridView turns true; from grid mode it stays 1 and
        // gridView turns false.
        int spanCount = 1;
        if (!gridView) {
            spanCount = getResources().getInteger(R.integer.grid_item);
        }
        gridView = !gridView;
        if (!UiUtils.isRTLLang()) {
            gridLayoutManager = new GridLayoutManager(getActivity(), spanCount, LinearLayoutManager.VERTICAL, false);
        } else {
            gridLayoutManager = new RtlGridLayoutManager(getActivity(), spanCount, LinearLayoutManager.VERTICAL, false);
        }

        // A new layout manager replaces the old one, and the adapter is told the matching item
        // kind so its item layouts follow.
        mLayoutManager = gridLayoutManager;
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.changeView(gridView ? AdapterKind.Grid : AdapterKind.Linner);
        // Refreshes the toolbar so the toggle icon matches the new mode.
        initToolbar();
    }


    /**
     * A tool not yet opened goes to the introduction screen, but only when hosted by
     * MafatihActivity. An opened tool has its new flag cleared and saved before its activity
     * starts.
     */
    @Override
    public void onClick(Object obj) {
        // Only SuperItem payloads are handled, and the tool is re-read from the database by ID
        // rather than taken from the adapter item.
        if (obj instanceof SuperItem) {
            Tools tools = mDataBase.getToolFromID(((SuperItem) obj).getID() + "");
            if (!tools.getOpened()) {
                if (getActivity() instanceof MafatihActivity)
                    ((MafatihActivity) getActivity()).onOpenToolIntroduction(tools);
            } else {
                if (tools.getIsNew()) {
                    tools.setIsNew(false);
                    mDataBase.updateTools(tools);
                }
                IntentManager.startActivityWithBundle(getActivity(), tools.getActivityName(), tools.getActivityBundle(), false);
            }
        }
    }

    @Override
    public void onToolsMenuClickListener(int pos, MenuType type) {
        // Reloads every listed item from the database by ID and stamps its adapter index as its
        // position, so localTools.get(pos) matches the clicked row. For example, with three rows
        // the tools get positions 0, 1 and 2.
        ArrayList<Tools> localTools = new ArrayList<Tools>();
        ArrayList<SuperItem> sup = mAdapter.getItems();
        for (int i = 0; i < sup.size(); i++) {
            Tools tools = mDataBase.getToolFromID(sup.get(i).getID() + "");
            tools.setPosition(i);
            localTools.add(tools);
        }

        // The item type that createItem set decides which ToolMetod handler receives the menu
        // action.
        if (sup.get(pos).getType() == SuperItem.ItemType.Tools) {
            ToolMetod.setMenuClick(getActivity(), mAdapter, pos, localTools.get(pos), type, this);
        } else if (sup.get(pos).getType() == SuperItem.ItemType.SystemZekr || sup.get(pos).getType() == SuperItem.ItemType.UserZekr) {
            Tools tools = mDataBase.getToolFromID(sup.get(pos).getID() + "");
            // The bundle is parsed only when it is present, non-empty and not the literal text
            // null.
            if (tools.getActivityBundle() != null && !tools.getActivityBundle().equalsIgnoreCase("null") && tools.getActivityBundle().length() > 0) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(tools.getActivityBundle());

                    // The bundle's id field names the zekr, and the item type decides whether it
                    // is looked up as a user zekr or a system zekr.
                    Zekr z = mDataBase.getZekr(jsonObject.getInt("id"), sup.get(pos).getType() == SuperItem.ItemType.UserZekr ? ZekrType.UserZekr : ZekrType.SystemZekr);
                    ToolMetod.zekrMenuClick(getActivity(), z, type, mAdapter.getItems().get(pos).getMenu(), this);
                } catch (JSONException e) {
                    // A malformed bundle only prints the stack trace, and no menu action runs.
                    e.printStackTrace();
                }
            }
        } else if (sup.get(pos).getType() == SuperItem.ItemType.Other) {
            ToolMetod.setOtherMenuClick(getActivity(), localTools.get(pos), type);
        }
        // Rebinds with the current search text after every branch, so the list shows any change
        // the menu action made.
        mAdapter.reBind(createItem(mDataBase.getAllMafatihToolFromType(toolbarView.getToolbarInputText())));
    }


    /**
     * Turns database tools into adapter items, copying ID, image, name, new flag and position. A
     * null list yields an empty result.
     */
    public ArrayList<SuperItem> createItem(ArrayList<Tools> list) {
        ArrayList<Tools> tool = list == null ? new ArrayList<Tools>() : list;

        ArrayList<SuperItem> superItems = new ArrayList<>();

        for (Tools t : tool) {
            SuperItem superItem = new SuperItem();
            superItem.setID(t.getID());
            superItem.setImage(t.getImage());
            superItem.setName(t.getName());
            superItem.setNew(t.getIsNew());
            superItem.setPosition(t.getPosition());
            // Menu types come from the tool's stored menu; when it has none, getmenu supplies the
            // defaults.
            ArrayList<MenuType> menus = new ArrayList<>();
            for (int i = 0; i < t.getMenu().size(); i++) {
                menus.add(t.getMenu().get(i).getType());
            }
            // A ZekrActivity tool with a usable bundle is SystemZekr when the bundle's type field
            // is 0 and UserZekr otherwise, falling back to SystemZekr if the JSON fails to parse.
            // Without a usable bundle it is SystemZekr when its menu came from the defaults and
            // Tools when its menu was stored. Any other tool is Other with default menus and Tools
            // with stored ones.
            if (menus.size() < 1) {
                if (t.getActivityName().equals(ZekrActivity.class.getName())) {
                    menus = getmenu(t.getActivityName(), superItem.getID());
                    if (t.getActivityBundle() != null && !t.getActivityBundle().equalsIgnoreCase("null") && t.getActivityBundle().length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(t.getActivityBundle());
                            if (jsonObject.getInt("type") == 0) {
                                superItem.setType(SuperItem.ItemType.SystemZekr);
                            } else {
                                superItem.setType(SuperItem.ItemType.UserZekr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            superItem.setType(SuperItem.ItemType.SystemZekr);
                        }
                    } else {
                        superItem.setType(SuperItem.ItemType.SystemZekr);
                    }
                } else {
                    menus = getmenu(t.getActivityName(), superItem.getID());
                    superItem.setType(SuperItem.ItemType.Other);
                }
            } else {
                if (t.getActivityName().equals(ZekrActivity.class.getName())) {
                    if (t.getActivityBundle() != null && !t.getActivityBundle().equalsIgnoreCase("null") && t.getActivityBundle().length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(t.getActivityBundle());
                            if (jsonObject.getInt("type") == 0) {
                                superItem.setType(SuperItem.ItemType.SystemZekr);
                            } else {
                                superItem.setType(SuperItem.ItemType.UserZekr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            superItem.setType(SuperItem.ItemType.SystemZekr);
                        }
                    } else {
                        superItem.setType(SuperItem.ItemType.Tools);
                    }
                } else {
                    superItem.setType(SuperItem.ItemType.Tools);
                }
            }
            superItem.setMenu(menus);
            superItems.add(superItem);
        }

        return superItems;
    }

    /**
     * Builds the default menu for a tool that stores none. ZekrActivity tools get shortcut,
     * removeFromMyTool, setAlarm and updateAlarm, in that order. Other tools are re-read by ID and
     * get removeFromMyTool if their in-home flag is set or addToMyTools if not, followed by
     * shortcut.
     */
    public ArrayList<MenuType> getmenu(String activityName, int iD) {
        ArrayList<MenuType> menus = new ArrayList<>();
        if (activityName.equalsIgnoreCase(ZekrActivity.class.getName())) {
            MenuType t = MenuType.shortcut;
            menus.add(t);
            t = MenuType.removeFromMyTool;
            menus.add(t);
            t = MenuType.setAlarm;
            menus.add(t);
            t = MenuType.updateAlarm;
            menus.add(t);
        } else {
            Tools tool = mDataBase.getToolsFromID(iD + "");
            if (tool.getInHome()) {
                MenuType type = MenuType.removeFromMyTool;
                menus.add(type);
            } else {
                MenuType type = MenuType.addToMyTools;
                menus.add(type);
            }
            MenuType type = MenuType.shortcut;
            menus.add(type);
        }
        return menus;
    }

    @Override
    public void onAdd(Alarm alarm) {
        mAdapter.reBind(createItem(mDataBase.getAllMafatihToolFromType(toolbarView.getToolbarInputText())));
    }
}
