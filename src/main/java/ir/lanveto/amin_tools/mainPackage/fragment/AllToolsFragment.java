/*
 * Shows the active tools as a searchable grid or list, with each database Tools row mapped to a
 * SuperItem for the adapter by createItem. onViewCreated builds the adapter and layout manager,
 * then initToolbar wires the search input, the grid/list toggle and the clear button. Search
 * edits, menu actions, added alarms and updateView events all query the database again and rebind
 * the adapter. Item clicks show the tool's introduction if it was never opened, otherwise launch
 * its activity. gridView is shared between changeViewRecyclerView and initToolbar, and EventBus
 * delivery is active only between onResume and onPause.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.mainPackage.adapter.AdapterKind;
import ir.lanveto.amin_tools.mainPackage.adapter.AllToolsAdapter;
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
import ir.lanveto.amin_tools.pub.utils.IntentManager;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllToolsFragment extends Fragment implements onClick, ToolsMenuClick, onAlarmAdd {

    DataBase mDataBase;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    AllToolsAdapter mAdapter;
    ToolbarView toolbarView;
    ArrayList<Tools> mTools = new ArrayList<>();
    /**
     * True means the multi-column grid; it starts true to match the AdapterKind.Grid set on the
     * adapter in onViewCreated.
     */
    boolean gridView = true;

    public static AllToolsFragment newInstance() {
        return new AllToolsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (UiUtils.isRTLLang())
            return inflater.inflate(R.layout.fragment_all_tools_rtl, container, false);
        else
            return inflater.inflate(R.layout.fragment_all_tools_ltr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_AllToolsFragment");

        mDataBase = DataBase.getInstance(getActivity());

        toolbarView = (ToolbarView) view.findViewById(R.id.toolbarView);
        // The first load is unfiltered, since the search text is still empty at this point.
        mAdapter = new AllToolsAdapter(getActivity(), createItem(mDataBase.getAllActiveTool()), this, this);
        mAdapter.setType(AdapterKind.Grid);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_all_tools_list);

        // RTL languages get RtlGridLayoutManager; both variants take their column count from the
        // R.integer.grid_item resource.
        if (!UiUtils.isRTLLang())
            mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_item), GridLayoutManager.VERTICAL, false);
        else
            mLayoutManager = new RtlGridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_item), GridLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        initToolbar();
    }

    private void initToolbar() {

        // Each edit runs a new filtered database query with the current toolbar text and rebinds
        // the whole adapter.
        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                mAdapter.reBind(createItem(mDataBase.getAllActiveTool(toolbarView.getToolbarInputText())));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (true); any other action returns false so the
                // system handles it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mAdapter.reBind(createItem(mDataBase.getAllActiveTool(toolbarView.getToolbarInputText())));
                    return true;
                }
                return false;
            }
        };

        View.OnClickListener changeViewClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewRecyclerView();
            }
        };

        toolbarView.setToolbarBackgroundResource(R.drawable.toolbar_bg);
        toolbarView.setToolbarInputMode(getString(R.string.search_hint_tools), tw, onEditorActionListener, EditorInfo.IME_ACTION_SEARCH, getResources().getColor(R.color.gray_700), getResources().getColor(R.color.gray_700));
        // The icon shows the mode the button switches to: the list icon while in grid mode, the
        // grid icon while in list mode.
        if (!gridView)
            toolbarView.setToolbarItemLeft1(R.mipmap.ic_zekr_view_grid, getString(R.string.my_tools_fragment_ic_hint_change_view), changeViewClick);
        else
            toolbarView.setToolbarItemLeft1(R.mipmap.ic_zekr_view_list, getString(R.string.my_tools_fragment_ic_hint_change_view), changeViewClick);
        // Clearing the text fires the TextWatcher above, so the list is queried again with the
        // emptied input.
        toolbarView.setToolbarItemRight1(R.mipmap.ic_main_close, getString(R.string.my_tools_fragment_ic_hint_close_search), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarView.getToolbarEditText().setText("");
            }
        });

        // setStatusBarColor exists only from Lollipop, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must
        // be set for the window to draw that colour.
        if (getActivity() != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void changeViewRecyclerView() {
        // The span is chosen from the old mode before the flip: with grid_item = 3, grid (true)
        // gives span 1 and gridView becomes false; the next call gives span 3 and gridView becomes
        // true again.
        int spanCount = gridView ? 1 : getResources().getInteger(R.integer.grid_item);
        gridView = !gridView;
        if (!UiUtils.isRTLLang())
            mLayoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        else
            mLayoutManager = new RtlGridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);

        // A new layout manager is set because the span is fixed at construction; the adapter is
        // told the new kind so its item layouts match the column count.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.changeView(gridView ? AdapterKind.Grid : AdapterKind.Linner);
        // Re-running initToolbar swaps the toggle icon to fit the new gridView value; it also
        // reapplies the input mode, listeners and status bar.
        initToolbar();
    }


    /**
     * Only SuperItem data is handled. The tool is fetched again by ID. An unopened tool goes to
     * the host's introduction only when the host is MainAppActivity, otherwise nothing happens. An
     * opened tool has its new flag cleared and saved before its stored activity is launched with
     * its bundle.
     */
    @Override
    public void onClick(Object data) {
        if (data instanceof SuperItem) {
            Tools mTools = mDataBase.getToolFromID(((SuperItem) data).getID() + "");
            if (!mTools.getOpened()) {
                if (getActivity() instanceof MainAppActivity)
                    ((MainAppActivity) getActivity()).onOpenToolIntroduction(mTools);
            } else {
                if (mTools.getIsNew()) {
                    mTools.setIsNew(false);
                    mDataBase.updateTools(mTools);
                }
                IntentManager.startActivityWithBundle(getActivity(), mTools.getActivityName(), mTools.getActivityBundle(),
                        false);
            }

        }
    }


    @Override
    public void onToolsMenuClickListener(int position, MenuType type) {
        // Builds a Tools list parallel to the adapter items, each fetched by ID and stamped with
        // its adapter index, so position indexes both lists alike.
        ArrayList<Tools> toolsArrayList = new ArrayList<>();
        ArrayList<SuperItem> superItemArrayList = mAdapter.getItems();
        for (int i = 0; i < superItemArrayList.size(); i++) {
            Tools tools = mDataBase.getToolFromID(superItemArrayList.get(i).getID() + "");
            tools.setPosition(i);
            toolsArrayList.add(tools);
        }


        // Dispatch depends on the item type set by createItem: Tools and Other go to ToolMetod
        // with the fetched row, while zekr types first resolve the Zekr record.
        if (superItemArrayList.get(position).getType() == SuperItem.ItemType.Tools) {
            ToolMetod.setMenuClick(getActivity(), mAdapter, position, toolsArrayList.get(position), type, this);
        } else if (superItemArrayList.get(position).getType() == SuperItem.ItemType.SystemZekr || superItemArrayList.get(position).getType() == SuperItem.ItemType.UserZekr) {
            Tools mTools = mDataBase.getToolFromID(superItemArrayList.get(position).getID() + "");
            // The bundle must be non-null, not the literal text "null" and non-empty; otherwise a
            // zekr item gets no menu action. A JSON error is printed and the action is skipped.
            if (mTools.getActivityBundle() != null && !mTools.getActivityBundle().equalsIgnoreCase("null") && mTools.getActivityBundle().length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(mTools.getActivityBundle());
                    // The zekr id comes from the bundle's "id" field, and the ZekrType is taken
                    // from whether the item is UserZekr or SystemZekr.
                    Zekr mZekr = mDataBase.getZekr(jsonObject.getInt("id"), superItemArrayList.get(position).getType() == SuperItem.ItemType.UserZekr ? ZekrType.UserZekr : ZekrType.SystemZekr);
                    ToolMetod.zekrMenuClick(getActivity(), mZekr, type, mAdapter.getItems().get(position).getMenu(), this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (superItemArrayList.get(position).getType() == SuperItem.ItemType.Other)
            ToolMetod.setOtherMenuClick(getActivity(), toolsArrayList.get(position), type);

        // After any branch the list is reloaded with all active tools, without the toolbar's
        // search text.
        mAdapter.reBind(createItem(mDataBase.getAllActiveTool()));
    }


    /**
     * A null input gives an empty result. Stored menu entries are used when present; otherwise
     * getmenu derives defaults. For example, a non-zekr tool with no stored menu becomes Other
     * with [addToMyTools or removeFromMyTool, shortcut].
     */
    public ArrayList<SuperItem> createItem(ArrayList<Tools> data) {
        if (data == null)
            data = new ArrayList<>();
        ArrayList<SuperItem> superItems = new ArrayList<>();
        for (Tools item : data) {
            SuperItem superItem = new SuperItem();
            superItem.setID(item.getID());
            superItem.setImage(item.getImage());
            superItem.setName(item.getName());
            superItem.setNew(item.getIsNew());
            superItem.setPosition(item.getPosition());
            ArrayList<MenuType> menuTypes = new ArrayList<>();
            for (int i = 0; i < item.getMenu().size(); i++)
                menuTypes.add(item.getMenu().get(i).getType());
            // No stored menu. ZekrActivity tools are typed by the bundle's "type" field (0 gives
            // SystemZekr, anything else UserZekr), and a missing or unparsable bundle falls back
            // to SystemZekr. All other tools become Other.
            if (menuTypes.size() < 1) {
                if (item.getActivityName().equals(ZekrActivity.class.getName())) {
                    menuTypes = getmenu(item.getActivityName(), superItem.getID());

                    if (item.getActivityBundle() != null && !item.getActivityBundle().equalsIgnoreCase("null") && item.getActivityBundle().length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(item.getActivityBundle());
                            if (jsonObject.getInt("type") == 0)
                                superItem.setType(SuperItem.ItemType.SystemZekr);
                            else
                                superItem.setType(SuperItem.ItemType.UserZekr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            superItem.setType(SuperItem.ItemType.SystemZekr);
                        }
                    } else {
                        superItem.setType(SuperItem.ItemType.SystemZekr);
                    }


                } else {
                    menuTypes = getmenu(item.getActivityName(), superItem.getID());
                    superItem.setType(SuperItem.ItemType.Other);
                }
            } else {
                // A stored menu exists. ZekrActivity tools with a bundle are typed by "type" as
                // above. ZekrActivity tools with no usable bundle, and all non-zekr tools, become
                // Tools.
                if (item.getActivityName().equals(ZekrActivity.class.getName())) {
                    if (item.getActivityBundle() != null && !item.getActivityBundle().equalsIgnoreCase("null") && item.getActivityBundle().length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(item.getActivityBundle());
                            if (jsonObject.getInt("type") == 0)
                                superItem.setType(SuperItem.ItemType.SystemZekr);
                            else
                                superItem.setType(SuperItem.ItemType.UserZekr);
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

            superItem.setMenu(menuTypes);
            superItems.add(superItem);
        }

        return superItems;
    }

    /**
     * ZekrActivity tools always get shortcut, removeFromMyTool and setAlarm, plus updateAlarm only
     * when at least one alarm exists for this id. Other tools get removeFromMyTool if shown on
     * home, else addToMyTools, followed by shortcut.
     */
    public ArrayList<MenuType> getmenu(String activityName, int id) {
        ArrayList<MenuType> menuTypes = new ArrayList<>();

        if (activityName.equalsIgnoreCase(ZekrActivity.class.getName())) {
            menuTypes.add(MenuType.shortcut);
            menuTypes.add(MenuType.removeFromMyTool);
            menuTypes.add(MenuType.setAlarm);

            if (mDataBase.getAllToolsAlarm(id).size() > 0)
                menuTypes.add(MenuType.updateAlarm);

        } else {
            Tools tools = mDataBase.getToolsFromID(id + "");
            if (tools.getInHome()) {
                menuTypes.add(MenuType.removeFromMyTool);
            } else
                menuTypes.add(MenuType.addToMyTools);
            menuTypes.add(MenuType.shortcut);
        }

        return menuTypes;
    }

    /**
     * EventBus calls this by the onEvent method name while registered; the list is reloaded
     * without the search text.
     */
    public void onEvent(Events.updateView updateView) {
        mAdapter.reBind(createItem(mDataBase.getAllActiveTool()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the last sticky updateView at once, so each resume can
        // trigger a reload.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops events from rebinding the adapter while the
        // fragment is paused.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Called when an alarm is added; the rebuild lets getmenu add updateAlarm now that an alarm
     * exists.
     */
    @Override
    public void onAdd(Alarm alarm) {
        mAdapter.reBind(createItem(mDataBase.getAllActiveTool()));
    }
}
