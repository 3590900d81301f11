/*
 * Shows the active zekr entries in a draggable RecyclerView that can switch between a one-column
 * list and a grid, and lets the user add a user zekr through a dialog. createItem rebuilds the
 * items from the database, turning each Zekr into a SuperItem that carries an id/type bundle and a
 * menu. Taps, menu clicks and drag ends come back through the listener interfaces this fragment
 * implements, and each handler maps the SuperItem back to a Zekr by ID and type. A newly added
 * zekr is also stored as a Tools row by addToTools. While the fragment is resumed, EventBus
 * updateView events rebuild the list.
 */
package ir.lanveto.amin_tools.tools.zekr.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.adapter.AdapterKind;
import ir.lanveto.amin_tools.mainPackage.adapter.DragableItemAdapter;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolMetod;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.KeyValue;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrEndType;
import ir.lanveto.amin_tools.pub.db.model.ZekrType;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.helper.RtlGridLayoutManager;
import ir.lanveto.amin_tools.pub.interfaces.ToolsMenuClick;
import ir.lanveto.amin_tools.pub.interfaces.onAlarmAdd;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.interfaces.onDrag;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.EditTextEx;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.util.ArrayList;

/**
 * The fragment is its own item click, drag, menu, button and alarm-add listener, so the adapter
 * and ToolMetod get this one instance for all of their callbacks.
 */
public class ZekrMainFragment extends Fragment implements onClick, onDrag, ToolsMenuClick, View.OnClickListener, onAlarmAdd {

    /**
     * Holds the Zekr objects from the last createItem call, and is reassigned from
     * getAllActiveZekr each time that method runs.
     */
    ArrayList<Zekr> mZekrs = new ArrayList<>();
    DataBase mDataBase;
    DragableItemAdapter myItemAdapter;
    ToolbarView toolbarView;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    RecyclerView.Adapter mWrappedAdapter;
    /**
     * False means the one-column list; changeViewRecyclerView flips it, and initToolbar reads it
     * to pick the switch icon.
     */
    boolean gridView = false;
    /**
     * Reassigned each time the add dialog opens; the OK and cancel handlers dismiss whichever
     * dialog is current.
     */
    Dialog mDialog;
    FloatingActionButton mAddNewZekr;

    public static ZekrMainFragment newInstance() {
        return new ZekrMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (UiUtils.isRTLLang()) {
            return inflater.inflate(R.layout.fragment_zekr, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_zekr, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("ToolsZekr_ZekrMainFragment");
        // The database must be set before initList, because createItem reads from it.
        mDataBase = DataBase.getInstance(getActivity());
        toolbarView = view.findViewById(R.id.toolbarView);
        mRecyclerView = view.findViewById(R.id.list);
        mAddNewZekr = view.findViewById(R.id.add_new_zekr);
        mAddNewZekr.setOnClickListener(this);
        // initToolbar runs before initList, and both read gridView while it is still false, so the
        // screen always starts in one-column list mode.
        initToolbar();
        initList();

    }

    public ArrayList<SuperItem> createItem() {
        if (mZekrs == null)
            mZekrs = new ArrayList<>();
        mZekrs.clear();
        mZekrs = mDataBase.getAllActiveZekr();
        ArrayList<SuperItem> items = new ArrayList<>();

        // Each item gets a bundle with the keys "id" and "type"; onClick and addToTools build the
        // same encoding, which lets the Tools row made for a zekr be found again later.
        for (Zekr zekr : mZekrs) {
            SuperItem item = new SuperItem();
            item.setID(zekr.getID());
            item.setImage(zekr.getImage());
            item.setName(zekr.getName());
            item.setNew(zekr.isNew());
            item.setPosition(zekr.getPosition());
            ArrayList<KeyValue> keyValues = new ArrayList<>();
            KeyValue keyValueID = new KeyValue();
            KeyValue keyValueType = new KeyValue();
            keyValueID.setKey("id");
            keyValueID.setValue(zekr.getID() + "");
            keyValueType.setKey("type");
            keyValueType.setValue(zekr.ConvertType(zekr.getType()) + "");
            keyValues.add(keyValueID);
            keyValues.add(keyValueType);
            String bundle = mDataBase.createBundle(keyValues);
            item.setMenu(ToolMetod.getZekrMenu(getActivity(), bundle));
            // Only UserZekr maps to the user item type and every other ZekrType becomes
            // SystemZekr; the click, drag and menu handlers rely on this mapping when they convert
            // back.
            item.setType(zekr.getType() == ZekrType.UserZekr ? SuperItem.ItemType.UserZekr : SuperItem.ItemType.SystemZekr);
            items.add(item);
        }
        return items;
    }

    private void initList() {
        if (!UiUtils.isRTLLang()) {
            mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager = new RtlGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        }

        // The drag manager wraps the adapter; the RecyclerView gets the wrapped adapter, and the
        // manager is attached last, once the layout manager and adapter are in place.
        mRecyclerViewDragDropManager = UiUtils.dragableListManniger(getActivity());
        myItemAdapter = new DragableItemAdapter(getActivity(), createItem(), this, this, this, AdapterKind.Linner);
        myItemAdapter.setSpanType(AdapterKind.Linner);
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);
        DraggableItemAnimator animator = new DraggableItemAnimator();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);   // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);

    }

    /**
     * Called again after each view switch so the left-2 icon follows gridView: a grid icon while
     * in list mode, a list icon while in grid mode.
     */
    private void initToolbar() {
        toolbarView.setToolbarBackgroundResource(R.color.zekr_toolbar);
        toolbarView.setToolbarCenterTitle(getActivity().getResources().getString(R.string.zekrs_list), R.color.zekr_toolbar_title, null);
        toolbarView.setToolbarIconVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
        toolbarView.setToolbarItemLeft1(UiUtils.isRTLLang() ? R.mipmap.ic_zekr_question_rtl : R.mipmap.ic_zekr_question_ltr, getString(R.string.tools_raqat_number_message_ic_question), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing a null bundle looks up the zekr activity's own tool entry, which the
                // introduction dialog shows.
                Tools tools = mDataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), null);
                UiUtils.showItroductonDialog(getActivity(), tools);
            }
        });
        toolbarView.setToolbarItemRight1(R.mipmap.ic_zekr_setting, getString(R.string.my_tools_fragment_ic_hint_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ZekrActivity) {
                    ((ZekrActivity) getActivity()).showFragment(ZekrSettingFragment.newInstance());
                }
            }
        });
        toolbarView.setToolbarItemLeft2(!gridView ? R.mipmap.ic_zekr_view_grid : R.mipmap.ic_zekr_view_list, getString(R.string.my_tools_fragment_ic_hint_change_view), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewRecyclerView();
            }
        });
    }

    @Override
    public void onClick(Object o) {
        if (o instanceof SuperItem) {
            // The SuperItem type is mapped back to a ZekrType because getZekr takes both the ID
            // and the type.
            Zekr zekr = mDataBase.getZekr(((SuperItem) o).getID(), ((SuperItem) o).getType() == SuperItem.ItemType.UserZekr ? ZekrType.UserZekr : ZekrType.SystemZekr);
            if (zekr != null && getActivity() instanceof ZekrActivity) {
                // Only on a zekr's first opening (open count 0) is its Tools row, found through
                // the id/type bundle, marked as no longer new; later taps skip this lookup.
                if (zekr.getOpenCount() == 0) {
                    ArrayList<KeyValue> keyValues = new ArrayList<>();
                    KeyValue keyValueID = new KeyValue();
                    KeyValue keyValueType = new KeyValue();
                    keyValueID.setKey("id");
                    keyValueID.setValue(zekr.getID() + "");
                    keyValueType.setKey("type");
                    keyValueType.setValue(zekr.ConvertType(zekr.getType()) + "");
                    keyValues.add(keyValueID);
                    keyValues.add(keyValueType);
                    String bundle = mDataBase.createBundle(keyValues);
                    Tools tools = mDataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), bundle);
                    if (tools != null) {
                        tools.setIsNew(false);
                        mDataBase.updateTools(tools);
                    }
                }
                // The detail fragment opens even when no Tools row matched.
                ZekrFragment fragment = ZekrFragment.newInstance(zekr);
                ((ZekrActivity) getActivity()).showFragment(fragment);
            }
        }
    }

    @Override
    public void onDragEnd() {
        // Positions follow the adapter's order after the drag, so the item at index i gets
        // position i. For example, dragging the third item to the top gives it 0 and shifts the
        // two items above it to 1 and 2. Each Zekr is reloaded from the database and only its
        // position is changed before the batch update.
        ArrayList<Zekr> zekr = new ArrayList<>();
        ArrayList<SuperItem> items = myItemAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Zekr oldZekr = mDataBase.getZekr(items.get(i).getID(), items.get(i).getType() == SuperItem.ItemType.UserZekr ? ZekrType.UserZekr : ZekrType.SystemZekr);
            oldZekr.setPosition(i);
            zekr.add(oldZekr);
        }
        mDataBase.updateZekrPosition(zekr);
    }

    private void changeViewRecyclerView() {
        // Example: from list mode, colCount becomes R.integer.grid_item and gridView turns true;
        // from grid mode it goes back to 1.
        int colCount = 1;
        if (gridView) {
            colCount = 1;
        } else {
            colCount = getResources().getInteger(R.integer.grid_item);
        }
        gridView = !gridView;
        // A new layout manager is built each time because the span count is set in its
        // constructor, and the RTL variant is chosen by language as in initList.
        if (!UiUtils.isRTLLang()) {
            mLayoutManager = new GridLayoutManager(getActivity(), colCount, GridLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager = new RtlGridLayoutManager(getActivity(), colCount, GridLayoutManager.VERTICAL, false);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is told the new kind so it can use the grid or list item layout.
        myItemAdapter.changeView(gridView ? AdapterKind.Grid : AdapterKind.Linner);
        initToolbar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_new_zekr) {
            showDialogAddNewUserZekr();
        }
    }

    private void showDialogAddNewUserZekr() {
        mDialog = new Dialog(getActivity());
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_add_new_zekr);
        // The dialog size is the display size minus fixed pixel margins; for example, a 1080×1920
        // display gives a 1016×1756 root.
        Display display = ((WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth() - 64;
        int height = display.getHeight() - 164;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        mDialog.findViewById(R.id.root).setLayoutParams(layoutParams);
        LinearLayout countLinear = mDialog.findViewById(R.id.count_linear);
        SwitchEx unlimited = mDialog.findViewById(R.id.unlimited);
        EditTextEx name = mDialog.findViewById(R.id.zekr_name);
        EditTextEx saying = mDialog.findViewById(R.id.zekr_saying);
        EditTextEx count = mDialog.findViewById(R.id.zekr_count);
        EditTextEx beforSay = mDialog.findViewById(R.id.zekr_befor_count);
        EditTextEx description = mDialog.findViewById(R.id.zekr_description);
        UiUtils.showSoftKeyboardDelay(name, getContext());
        // Hides the count row while unlimited is checked; the OK handler then ignores whatever was
        // typed in that row.
        unlimited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (unlimited.isChecked()) {
                    countLinear.setVisibility(View.GONE);
                } else {
                    countLinear.setVisibility(View.VISIBLE);
                }
            }
        });

        TextViewEx okButton = (TextViewEx) mDialog.findViewById(R.id.ok);
        TextViewEx cancelButton = (TextViewEx) mDialog.findViewById(R.id.cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameText = name.getText().toString();
                String savingText = saying.getText().toString();
                String countText = count.getText().toString();
                String beforText = beforSay.getText().toString();
                String text = description.getText().toString();
                // Unlimited stores Integer.MAX_VALUE as the count, a digit string that passes the
                // later \d+ check and parses without overflow.
                if (unlimited.isChecked()) {
                    countText = String.valueOf(Integer.MAX_VALUE);
                }
                // An empty before-count defaults to "0", so it is never reported as missing.
                if (beforText.length() < 1) {
                    beforText = "0";
                }

                // Fields are checked in the order name, saying, count, description, then number
                // format, and only the first failing check shows a toast.
                if (nameText.length() < 1) {
                    UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_name_error)).show();
                } else if (savingText.length() < 1) {
                    UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_saying_error)).show();
                } else if (countText.length() < 1) {
                    UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_count_error)).show();
                } else if (text.length() < 1) {
                    UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_description_error)).show();
                } else if (beforText.length() > 0 && beforText.matches("\\d+") && countText.length() > 0 && countText.matches("\\d+")) {
                    int countNumber = 0;
                    int targetCount = 0;
                    // A digit-only string can still be out of int range, such as "3000000000",
                    // which Integer.valueOf rejects; that case shows the number error and leaves
                    // the dialog open.
                    try {
                        countNumber = Integer.valueOf(beforText);
                        targetCount = Integer.valueOf(countText);
                    } catch (Exception e) {
                        UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_number_error)).show();
                        return;
                    }

                    // Here the name and saying need at least two characters, though the earlier
                    // checks needed only one, so a one-character name reaches the else branch and
                    // gets the name error.
                    if (nameText.length() > 1 && savingText.length() > 1 && countText.length() > 0 && text.length() > 0) {
                        Zekr zekr = new Zekr();
                        zekr.setDescription(text);
                        zekr.setName(nameText);
                        zekr.setSaying(savingText);
                        Tools zekrTool = mDataBase.getToolsFromActName(ZekrActivity.class.getName());
                        zekr.setImage(zekrTool.getImage());
                        zekr.setEnable(true);
                        zekr.setOpenCount(0);
                        // The position is one more than the adapter's getMaxID() value.
                        zekr.setPosition(myItemAdapter.getMaxID() + 1);
                        zekr.setEndAlarmType(ZekrEndType.Nothing);
                        // The before-count is stored as the total count and the target as the
                        // count number.
                        zekr.setTotalCount(Integer.valueOf(beforText));
                        zekr.setCountNumber(Integer.valueOf(countText));
                        zekr.setType(ZekrType.UserZekr);
                        // The row ID returned by the insert is set before addToTools, which puts
                        // it into the Tools bundle.
                        zekr.setID((int) mDataBase.insertNewZekr(zekr));
                        addToTools(zekr);
                        mDialog.dismiss();
                        // The list is rebuilt from the database after the dialog closes, so the
                        // new zekr shows up.
                        myItemAdapter.Rebind(createItem());
                    } else {
                        if (nameText.length() < 2) {
                            UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_name_error)).show();
                        } else if (savingText.length() < 2) {
                            UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_saying_error)).show();
                        } else if (countText.length() < 1) {
                            UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_count_error)).show();
                        } else if (text.length() < 1) {
                            UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_description_error)).show();
                        }
                    }
                } else {
                    UiUtils.makeShortToast(getActivity(), getString(R.string.zekr_number_error)).show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onToolsMenuClickListener(int position, MenuType type) {
        // position indexes the adapter's current list, so it must match the row whose menu was
        // tapped; the zekr is reloaded by ID and type before the menu action runs.
        ArrayList<SuperItem> items = myItemAdapter.getItems();
        Zekr zekr = mDataBase.getZekr(items.get(position).getID(), items.get(position).getType() == SuperItem.ItemType.UserZekr ? ZekrType.UserZekr : ZekrType.SystemZekr);
        // The fragment itself is passed along so ToolMetod can call back into it.
        ToolMetod.zekrMenuClick(getActivity(), zekr, type, myItemAdapter.getItems().get(position).getMenu(), this);
    }

    /**
     * EventBus calls this method by its onEvent name only while the fragment is registered,
     * between onResume and onPause; it rebuilds all items from the database.
     */
    public void onEvent(Events.updateView event) {
        myItemAdapter.Rebind(createItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume and unregistering on every pause keeps at most one
        // registration at a time.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so no updateView event reaches the fragment once it
        // starts pausing.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Creates a Tools row for the zekr with the same id/type bundle that onClick uses to find it,
     * places it after the current home tools (their count plus one), then links the new tool ID to
     * category 3 and to menus 1 through 5.
     */
    public void addToTools(Zekr zekr) {
        ArrayList<KeyValue> keyValues = new ArrayList<>();
        KeyValue keyValueID = new KeyValue();
        KeyValue keyValueType = new KeyValue();
        keyValueID.setKey("id");
        keyValueID.setValue(zekr.getID() + "");
        keyValueType.setKey("type");
        keyValueType.setValue(zekr.ConvertType(zekr.getType()) + "");

        keyValues.add(keyValueID);
        keyValues.add(keyValueType);
        String bundle = mDataBase.createBundle(keyValues);

        Tools tools = new Tools();
        tools.setInHome(false);
        tools.setOpend(false);
        tools.setDescription(zekr.getDescription());
        tools.setEnable(true);
        tools.setIsNew(false);
        tools.setMenu(null);
        tools.setParentID(3);
        tools.setImage(zekr.getImage());
        tools.setName(zekr.getName());
        tools.setActivityName(ZekrActivity.class.getName());
        tools.setActivityBundle(bundle);
        tools.setPosition(mDataBase.getAllHomeTool().size() + 1);

        // The ID returned by the insert is needed for the category and menu links that follow.
        int id = (int) mDataBase.insertNewTool(tools);
        mDataBase.insertToolsCategory(3, id);
        mDataBase.setMenuToTools(1, id);
        mDataBase.setMenuToTools(2, id);
        mDataBase.setMenuToTools(3, id);
        mDataBase.setMenuToTools(4, id);
        mDataBase.setMenuToTools(5, id);
    }

    @Override
    public void onAdd(Alarm alarm) {
        myItemAdapter.Rebind(createItem());
    }
}
