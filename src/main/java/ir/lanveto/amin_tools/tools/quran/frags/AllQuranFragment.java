/*
 * Shows the Quran tools stored in the app database as a grid or a list in a RecyclerView, and lets
 * the user search them, run item menu actions and open them. onViewCreated loads every Quran tool,
 * turns each into a SuperItem row with createItem and hands the rows to AllToolsAdapter, then
 * initToolbar sets up the normal toolbar. The toolbar switches between a normal mode and a search
 * mode, tracked by inSearch. Each search edit, menu action or added alarm queries the database
 * again with the toolbar text and rebinds the adapter. The gridView flag is shared by the layout
 * toggle and both toolbar builders, so the toggle icon follows the current layout.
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

import java.util.ArrayList;

public class AllQuranFragment extends Fragment implements onClick, ToolsMenuClick, onAlarmAdd {
    DataBase mDataBase;
    ArrayList<Tools> mTools = new ArrayList<>();

    ToolbarView toolbarView;

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    AllToolsAdapter mAdapter;

    /**
     * True while the list shows several columns. changeViewRecyclerView flips it, and both toolbar
     * builders read it to pick the toggle icon.
     */
    boolean gridView = true;

    public static AllQuranFragment newInstance() {
        return new AllQuranFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout file is chosen by text direction. onViewCreated then looks up toolbarView and
        // fragment_all_tools_list, so both layouts must contain those IDs.
        if (UiUtils.isRTLLang()) {
            return inflater.inflate(R.layout.fragment_all_tools_rtl, container, false);

        } else {
            return inflater.inflate(R.layout.fragment_all_tools_ltr, container, false);

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The database must be set first, because the adapter's rows and initToolbar's title
        // lookup both read from it.
        mDataBase = DataBase.getInstance(getActivity());
        toolbarView = view.findViewById(R.id.toolbarView);
        mAdapter = new AllToolsAdapter(getActivity(), createItem(mDataBase.getAllQuranTool()), this, this);
        // The adapter starts in Grid kind to match gridView being true and the multi-column layout
        // manager built below.
        mAdapter.setType(AdapterKind.Grid);
        mRecyclerView = view.findViewById(R.id.fragment_all_tools_list);
        int gridCount = getResources().getInteger(R.integer.grid_item);
        // RTL languages get RtlGridLayoutManager instead of the stock GridLayoutManager.
        // changeViewRecyclerView makes the same choice each time it rebuilds the layout.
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
     * Builds the normal toolbar: the Quran gradient, the name of the tool whose activity name is
     * QuranActivity as the title, search and settings buttons on the right and the layout toggle
     * on the left. Resetting inSearch here lets the close button, back press and the layout toggle
     * all return to normal mode just by calling this method.
     */
    private void initToolbar() {
        inSearch = false;
        View.OnClickListener setting_click = new View.OnClickListener() {
            // The cast needs the host to be QuranActivity; any other host throws
            // ClassCastException when settings is tapped.
            @Override
            public void onClick(View v) {
                ((QuranActivity) getActivity()).showFragment(QuranSettingFragment.newInstance());
            }
        };
        View.OnClickListener change_view_click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewRecyclerView();
            }
        };
        View.OnClickListener searchClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initToolbarSearch();
            }
        };
        Tools mTools = mDataBase.getToolsFromActName(QuranActivity.class.getName());
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_quran);
        UiUtils.setStatusBar(getActivity(), getResources().getColor(R.color.tools_quran_content_toolbar_gradiant1));
        toolbarView.setToolbarCenterTitle(mTools.getName(), 0, null);
        toolbarView.setToolbarItemRight1(R.mipmap.ic_search_white, getString(R.string.search_hint_tools), searchClick);
        toolbarView.setToolbarItemRight2(R.mipmap.ic_setting, getString(R.string.my_tools_fragment_ic_hint_setting), setting_click);
        // The icon shows the layout a tap would switch to, so the list icon appears while gridView
        // is true.
        toolbarView.setToolbarItemLeft1((!gridView) ? R.mipmap.ic_view_grid : R.mipmap.ic_view_list, getString(R.string.my_tools_fragment_ic_hint_change_view), change_view_click);
        toolbarView.setToolbarIconVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    //Input view search

    boolean inSearch = false;

    /**
     * Turns the toolbar into a search box. Setting inSearch makes changeViewRecyclerView rebuild
     * this toolbar, not the normal one, after a layout change.
     */
    private void initToolbarSearch() {
        inSearch = true;

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is filtered on every edit, so it follows the typed text without the
                // search key being pressed.
                mAdapter.reBind(createItem(mDataBase.getAllQuranTool(toolbarView.getToolbarInputText())));
            }
        };

        TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false for any other
                // action leaves it to the default handling.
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

        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the unfiltered list before the normal toolbar replaces the input field.
                mAdapter.reBind(createItem(mDataBase.getAllQuranTool()));
                initToolbar();
            }
        };
        toolbarView.setToolbarBackgroundResource(R.drawable.toolbar_bg);
        UiUtils.setStatusBar(getActivity(), getResources().getColor(R.color.colorPrimary));
        toolbarView.setToolbarInputMode(getString(R.string.search_in_prayers), watcher, actionListener
                , 3
                , getResources().getColor(R.color.gray_700)
                , getResources().getColor(R.color.gray_700));

        toolbarView.setToolbarItemLeft1((!gridView) ? R.mipmap.ic_zekr_view_grid : R.mipmap.ic_zekr_view_list, getString(R.string.my_tools_fragment_ic_hint_change_view), change_view_click);
        toolbarView.setToolbarItemRight1(R.mipmap.ic_close_quran, getString(R.string.quran_ic_close), closeClick);

    }

    private void changeViewRecyclerView() {
        // The column count comes from the state before the flip. If the list is a grid, it gets 1
        // column, gridView becomes false and the adapter switches to Linner. If it is a list, it
        // gets grid_item columns and Grid.
        int gridCount = (gridView) ? 1 : getResources().getInteger(R.integer.grid_item);
        gridView = !gridView;

        if (!UiUtils.isRTLLang()) {
            mLayoutManager = new GridLayoutManager(getActivity(), gridCount, GridLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager = new RtlGridLayoutManager(getActivity(), gridCount, GridLayoutManager.VERTICAL, false);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAdapter.changeView((gridView) ? AdapterKind.Grid : AdapterKind.Linner);
        // Rebuilds the current toolbar so the toggle icon matches the new layout. In search mode
        // this runs initToolbarSearch again and attaches fresh listeners to the input.
        if (inSearch)
            initToolbarSearch();
        else
            initToolbar();
    }


    /**
     * The tool is reloaded by the clicked row's ID, so its flags come from the database rather
     * than the row. A tool not yet opened shows an introduction, and only when the host is
     * QuranActivity. An opened tool has its new flag cleared and saved before the activity named
     * in the tool is started with its bundle.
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
        // Each adapter row is reloaded from the database and given its row index as its position,
        // so the menu's position picks the matching tool. For example, the menu of the third row
        // selects mTmpTools.get(2).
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
        // Rebinds with the current search text so the list stays filtered after the menu action
        // has changed the database.
        mAdapter.reBind(createItem(mDataBase.getAllQuranTool(toolbarView.getToolbarInputText())));
    }

    /**
     * A null list gives an empty result. Each Tools becomes a SuperItem that copies its ID, image,
     * name, new flag and position. Its menu entries become a list of their MenuType values in the
     * same order.
     */
    public ArrayList<SuperItem> createItem(ArrayList<Tools> mTmps) {
        if (mTmps == null)
            mTmps = new ArrayList<>();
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
     * to get Menu of each item
     */
    public ArrayList<String> getMenu(int pos) {
        // The labels come in a fixed order. First is the shortcut. Next is remove from or add to
        // my tools, depending on whether the tool with ID pos is in home. Then comes add reminder,
        // and last is update reminder, only if pos already has at least one alarm. The result
        // therefore has three or four entries.
        ArrayList<String> menu = new ArrayList<>();

        //add to shortcut
        menu.add(getActivity().getResources().getString(R.string.zekr_menu_shortcut));

        //view with add
        if (mDataBase.getToolsFromID(pos + "").getInHome())
            menu.add(getActivity().getResources().getString(R.string.zekr_menu_remove_my_tools));
        else
            menu.add(getActivity().getResources().getString(R.string.zekr_menu_add_my_tools));

        //add reminder
        menu.add(getActivity().getResources().getString(R.string.zekr_menu_add_reminder));

        //view edit reminder
        if (mDataBase.getAllToolsAlarm(pos).size() > 0)
            menu.add(getActivity().getResources().getString(R.string.zekr_menu_update_reminder));


        return menu;
    }

    @Override
    public void onAdd(Alarm alarm) {
        // Reloads using the current search text, so an added alarm shows without losing the
        // filter.
        mAdapter.reBind(createItem(mDataBase.getAllQuranTool(toolbarView.getToolbarInputText())));
    }


    /**
     * In search mode, back leaves the search and shows the full list again. Otherwise it finishes
     * the host activity.
     */
    public void onBackPress() {
        if (inSearch) {
            mAdapter.reBind(createItem(mDataBase.getAllQuranTool()));
            initToolbar();
        } else
            getActivity().finish();
    }
}
