/*
 * Shows the Quran tools from the app database in a RecyclerView whose toolbar is always a search
 * box. onViewCreated loads every Quran tool, turns each into a SuperItem row with createItem and
 * gives the rows to AllToolsAdapter. initToolbar then wires the input so that each edit or search
 * action queries the database again with the toolbar text and rebinds. gridView is shared between
 * the layout toggle and initToolbar, which picks the toggle icon from it. Item taps open a tool or
 * its introduction, menu actions are passed to ToolMetod, and an added alarm reloads the list.
 */
package ir.lanveto.amin_tools.tools.quran.frags;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.adapter.AdapterKind;
import ir.lanveto.amin_tools.mainPackage.adapter.AllToolsAdapter;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolMetod;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.ToolsMenu;
import ir.lanveto.amin_tools.pub.helper.RtlGridLayoutManager;
import ir.lanveto.amin_tools.pub.interfaces.ToolsMenuClick;
import ir.lanveto.amin_tools.pub.interfaces.onAlarmAdd;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.utils.IntentManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.quran.activity.QuranActivity;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.util.ArrayList;

public class AllQuranFragment2 extends Fragment implements onClick, ToolsMenuClick, onAlarmAdd {
    DataBase mDataBase;
    ArrayList<Tools> mTools = new ArrayList<Tools>();

    ToolbarView toolbarView;

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    AllToolsAdapter mAdapter;

    /**
     * True while the list uses several columns. It starts true to match the Grid adapter kind and
     * the grid layout set in onViewCreated.
     */
    boolean gridView = true;

    public static AllQuranFragment2 newInstance() {
        return new AllQuranFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is chosen by text direction. Both layouts must contain toolbarView and
        // fragment_all_tools_list for onViewCreated's lookups.
        if (UiUtils.isRTLLang()) {
            return inflater.inflate(R.layout.fragment_all_tools_rtl, container, false);

        } else {
            return inflater.inflate(R.layout.fragment_all_tools_ltr, container, false);

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The database is fetched first because the adapter's initial rows are read from it.
        mDataBase = DataBase.getInstance(getActivity());
        toolbarView = view.findViewById(R.id.toolbarView);
        mAdapter = new AllToolsAdapter(getActivity(),
                createItem(mDataBase.getAllQuranTool()),
                this,
                this);

        // Grid kind matches gridView being true and the multi-column layout manager created next.
        mAdapter.setType(AdapterKind.Grid);
        mRecyclerView = view.findViewById(R.id.fragment_all_tools_list);
        int gridCount = getResources().getInteger(R.integer.grid_item);
        if (!UiUtils.isRTLLang()) {
            mLayoutManager = new GridLayoutManager(getActivity(), gridCount, GridLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager = new RtlGridLayoutManager(getActivity(), gridCount, GridLayoutManager.VERTICAL, false);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        initToolbar();
    }

    /**
     * Sets only the search input and the layout toggle; no title, settings or close button is set
     * here. Each call builds new listeners and applies input mode again, which
     * changeViewRecyclerView relies on to refresh the toggle icon.
     */
    private void initToolbar() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is filtered after every edit, so results follow the typed text without
                // the search key being pressed.
                mAdapter.reBind(createItem(mDataBase.getAllQuranTool(toolbarView.getToolbarInputText())));
            }
        };

        TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Any other action returns false and
                // is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mAdapter.reBind(createItem(mDataBase.getAllQuranTool(toolbarView.getToolbarInputText())));
                    return true;
                }
                return false;
            }
        };

        View.OnClickListener change_view_click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewRecyclerView();
            }
        };
        toolbarView.setToolbarBackgroundResource(R.drawable.toolbar_bg);
        UiUtils.setStatusBar(getActivity(), getResources().getColor(R.color.colorPrimary));
        toolbarView.setToolbarInputMode(getString(R.string.search_in_prayers), watcher, actionListener
                , 3
                , getResources().getColor(R.color.gray_700)
                , getResources().getColor(R.color.gray_700));
        // The icon shows the layout a tap would switch to, so the list icon appears while gridView
        // is true.
        toolbarView.setToolbarItemLeft1((!gridView) ? R.mipmap.ic_zekr_view_grid : R.mipmap.ic_zekr_view_list, getString(R.string.my_tools_fragment_ic_hint_change_view), change_view_click);
    }


    private void changeViewRecyclerView() {
        // The column count is read before the flip. A grid becomes 1 column, gridView becomes
        // false and the adapter switches to Linner. A list gets grid_item columns and Grid.
        int gridCount = (gridView) ? 1 : getResources().getInteger(R.integer.grid_item);
        gridView = !gridView;

        if (!UiUtils.isRTLLang()) {
            mLayoutManager = new GridLayoutManager(getActivity(), gridCount, GridLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager = new RtlGridLayoutManager(getActivity(), gridCount, GridLayoutManager.VERTICAL, false);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAdapter.changeView((gridView) ? AdapterKind.Grid : AdapterKind.Linner);
        // Rebuilds the toolbar so the toggle icon matches the new layout.
        initToolbar();
    }


    /**
     * The tool is reloaded by the clicked row's ID. An unopened tool shows its introduction, and
     * only when the host is QuranActivity. An opened tool has its new flag cleared and saved, then
     * its activity is started with its bundle.
     */
    @Override
    public void onClick(Object mObject) {
        if (mObject instanceof SuperItem) {
            Tools mTools = mDataBase.getToolFromID((((SuperItem) mObject).getID()) + "");
            if (!mTools.getOpened()) {
                if (getActivity() instanceof QuranActivity)
                    ((QuranActivity) getActivity()).onOpenToolIntroduction(mTools);
            } else {
                if (mTools.getIsNew()) {
                    mTools.setIsNew(false);
                    mDataBase.updateTools(mTools);
                }
                IntentManager.startActivityWithBundle(getActivity(), mTools.getActivityName(), mTools.getActivityBundle(), false);
            }
        }
    }

    @Override
    public void onToolsMenuClickListener(int position, MenuType type) {
        //create tools to refresh data
        ArrayList<Tools> mTmpTools = new ArrayList<>();
        // Each row is reloaded from the database and given its row index as its position, so the
        // clicked position picks the same tool. For example, the first row's menu selects
        // mTmpTools.get(0).
        ArrayList<SuperItem> items = mAdapter.getItems();
        Tools mToolsOld, mToolsNew;
        for (int i = 0; i < items.size(); i++) {
            mToolsOld = mDataBase.getToolFromID(items.get(i).getID() + "");
            mToolsOld.setPosition(i);
            mTmpTools.add(mToolsOld);
        }

        //methode click
        mToolsNew = mTmpTools.get(position);
        ToolMetod.setMenuClick(getActivity(), mAdapter, position, mToolsNew, type, this);
        // Rebinds with the current search text so the list keeps its filter after the menu action
        // changed the database.
        mAdapter.reBind(createItem(mDataBase.getAllQuranTool(toolbarView.getToolbarInputText())));
    }


    /**
     * A null list gives an empty result. Each Tools becomes a SuperItem that copies its ID, image,
     * name, new flag and position, plus its menu entries reduced to their MenuType values in
     * order.
     */
    public ArrayList<SuperItem> createItem(ArrayList<Tools> mTmps) {
        if (mTmps == null)
            mTmps = new ArrayList<Tools>();
        ArrayList<SuperItem> mItems = new ArrayList<>();
        SuperItem mSuperItem;
        for (Tools mTool : mTmps) {
            mSuperItem = new SuperItem();
            mSuperItem.setID(mTool.getID());
            mSuperItem.setImage(mTool.getImage());
            mSuperItem.setName(mTool.getName());
            mSuperItem.setNew(mTool.getIsNew());
            mSuperItem.setPosition(mTool.getPosition());

            ArrayList<MenuType> mMenus = new ArrayList<>();
            for (int i = 0; i < mTool.getMenu().size(); i++) {
                mMenus.add(mTool.getMenu().get(i).getType());
            }
            mSuperItem.setMenu(mMenus);
            mItems.add(mSuperItem);
        }
        return mItems;
    }

    /**
     * For ZekrActivity, compared ignoring case, the four labels are fixed: shortcut, remove from
     * my tools, add reminder and update reminder, with no database check. Any other activity name
     * gets add or remove depending on whether the tool with ID pos is in home, followed by
     * shortcut.
     */
    public ArrayList<String> getmenu(String activityName, int pos) {
        ArrayList<String> menu = new ArrayList<>();
        if (activityName.equalsIgnoreCase(ZekrActivity.class.getName())) {
            menu.add(getActivity().getResources().getString(R.string.zekr_menu_shortcut));
            menu.add(getActivity().getResources().getString(R.string.zekr_menu_remove_my_tools));
            menu.add(getActivity().getResources().getString(R.string.zekr_menu_add_reminder));
            menu.add(getActivity().getResources().getString(R.string.zekr_menu_update_reminder));
        } else {
            if (mDataBase.getToolsFromID(pos + "").getInHome())
                menu.add(getActivity().getResources().getString(R.string.zekr_menu_remove_my_tools));
            else
                menu.add(getActivity().getResources().getString(R.string.zekr_menu_add_my_tools));

            menu.add(getActivity().getResources().getString(R.string.zekr_menu_shortcut));
        }
        return menu;
    }

    @Override
    public void onAdd(Alarm alarm) {
        // Reloads every Quran tool with no filter, whatever text is in the search box.
        mAdapter.reBind(createItem(mDataBase.getAllQuranTool()));
    }
}
