/*
 * Backs a RecyclerView of Zekr items that can be shown as a grid or a list and reordered by
 * dragging through the advrecyclerview draggable API. Items live in the shared mitems list;
 * binding forwards icon and name taps to the onClick listener and opens a popup menu from each
 * item's menu icon. The popup builds a JSON bundle of the item's id and type and pairs it with the
 * host activity's class name to find, add or remove tool records in DataBase, create a shortcut,
 * or open alarm screens. Drag moves rewrite mitems in place and then report to the onDrag
 * listener.
 */
package ir.lanveto.amin_tools.tools.zekr.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.adapter.AdapterKind;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolMetod;
import ir.lanveto.amin_tools.pub.app.ToolsAlarmFragment;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderAction;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrType;
import ir.lanveto.amin_tools.pub.helper.DrawableUtils;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.interfaces.ToolsMenuClick;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.interfaces.onDrag;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.PopUp;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DragableZekrItemAdapter extends RecyclerView.Adapter<DragableZekrItemAdapter.MyViewHolder> implements DraggableItemAdapter<DragableZekrItemAdapter.MyViewHolder> {

    /**
     * Selects how onMoveItem reorders items: 0 shifts the dragged item, and any other value,
     * including this default of 1, swaps the two positions.
     */
    private int mItemMoveMode = 1;

    Activity mActivity;
    /**
     * Drives getItemViewType, which in turn picks the layout inflated in onCreateViewHolder.
     */
    AdapterKind Type = AdapterKind.Grid;
    /**
     * Holds the list reference passed to a constructor, so later edits here also show up in the
     * caller's list.
     */
    public ArrayList<Zekr> mitems;
    onClick mOnClickListener;
    onDrag mOnDragListener;
    ToolsMenuClick mToolsMenuClick;

    /**
     * Screen height in pixels, filled only by the constructor that takes both listeners.
     */
    int height;

    /**
     * Cached largest ID across mitems, used by getItemId to offset the IDs of non-system items; 0
     * means it has not been computed yet.
     */
    private int maxID = 0;
    /**
     * Last touch Y inside an item's menu icon, written by its touch listener.
     */
    int touchY;
    //Constructor
    public DragableZekrItemAdapter(Activity mActivity, ArrayList<Zekr> users) {
        mitems=users;
        this.mActivity = mActivity;
        // Stable IDs make RecyclerView rely on getItemId, which must give each row a distinct
        // value.
        setHasStableIds(true);
    }
    public DragableZekrItemAdapter(Activity mActivity, ArrayList<Zekr> users, onClick onClickListener, onDrag onDragListener) {
        mitems=users;
        mOnClickListener = onClickListener;
        mOnDragListener = onDragListener;
        this.mActivity = mActivity;
        setHasStableIds(true);
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }
    public DragableZekrItemAdapter(Activity mActivity, ArrayList<Zekr> users, onClick onClickListener, onDrag onDragListener, ToolsMenuClick toolsMenuClick) {
        mitems=users;
        mOnClickListener = onClickListener;
        mOnDragListener = onDragListener;
        this.mActivity = mActivity;
        this.mToolsMenuClick = toolsMenuClick;
        setHasStableIds(true);
    }

    //Cause adapter to rebind
    public void rebind(ArrayList<Zekr> zekrs) {
        // zekrs must be a different list from mitems, because clear runs before addAll and would
        // empty a shared list first.
        if(mitems == null) mitems = new ArrayList<>();

		mitems.clear();
		mitems.addAll(zekrs);
        // Resetting the cache makes the next getItemId call rescan the new items.
        maxID = 0;
        notifyDataSetChanged();
    }
	
	public void remove(int position)
	{
        // Out-of-range positions leave the list unchanged, but the full refresh below still runs.
        if (position < mitems.size() && position >= 0) mitems.remove(position);
		notifyDataSetChanged();
	}

    public ArrayList<Zekr> getTools() {
        return mitems;
    }
    public void setOnClickListener(onClick onClickListener) {
        mOnClickListener = onClickListener;
    }
    public void setOnDragListener(onDrag onDragListener) {
        mOnDragListener = onDragListener;
    }
    public void setToolsMenuClick(ToolsMenuClick toolsMenuClick) {
        mToolsMenuClick = toolsMenuClick;
    }
    public void setSpanType(AdapterKind type) {
        this.Type = type;
        // Notifying each row makes RecyclerView ask getItemViewType again, so rows switch between
        // the grid and list layouts.
        for (int i = 0; i < mitems.size(); i++) {
            notifyItemChanged(i);
        }
    }
    public void setItemMoveMode(int itemMoveMode) {
        mItemMoveMode = itemMoveMode;
    }

    @Override
    public long getItemId(int i) {
        // System zekrs use their own ID; every other item is offset by maxID. For example, with a
        // system item of ID 2 and user items of IDs 1 and 4, maxID is 4, so the user items get 5
        // and 8 and the system item keeps 2.
        if(mitems.get(i).getType() == ZekrType.SystemZekr)
            return mitems.get(i).getID();
        else
        {
            int d;
            // maxID is computed on the first call and kept after that. It is reset on rebind, and
            // not recomputed on remove while it is nonzero. If every ID is 0, the scan runs again on each
            // call.
            if(maxID!=0) d = mitems.get(i).getID() + maxID;
            else
            {
                // The scan includes system items as well, so maxID is the largest ID of any kind
                // in the list.
                for(int y=0; mitems.size()>y ;y++)
                {
                    maxID = Math.max(maxID, mitems.get(y).getID());
                }
                d = mitems.get(i).getID() + maxID;
            }
            return d;
        }
    }
    @Override
    public int getItemViewType(int position) {
        // 1 means the linear layout and 0 the grid layout; onCreateViewHolder branches on the same
        // values.
        return Type == AdapterKind.Linner ? 1:0;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if(i == 1){
            View itemView = layoutInflater.inflate(R.layout.zekr_list_linner_item,parent,false);
            return new MyViewHolder(itemView);
        }
        View itemView = layoutInflater.inflate(R.layout.zekr_list_grid_item,parent,false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        // Captured as final so the click listeners below report the item bound now, not whatever
        // the position holds later.
        final Zekr item = mitems.get(i);
        holder.name.setText(item.getName());
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) mOnClickListener.onClick(item);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) mOnClickListener.onClick(item);
            }
        });
        UiUtils.loadImage(mActivity, holder.icon, item.getImage());

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopupWindow(v, item);
            }
        });

        // Returning false leaves the event unconsumed, so the menu icon's click listener still
        // fires after Y is recorded.
        holder.menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchY = (int) event.getY();
                return false;
            }
        });

        // These flags come from the drag manager; the background is touched only when
        // STATE_FLAG_IS_UPDATED marks a change, so rows that were not dragged keep their current
        // look.
        final int dragState = holder.getDragStateFlags();
        if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
            int bgResId;
            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.item_dragging_active_state;
                // Clears the foreground drawable's state on the actively dragged row.
                DrawableUtils.clearState(holder.mContainer.getForeground());
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.drawable.item_dragging_state;
            } else {
                bgResId = R.drawable.item_normal_state;
            }
            holder.mContainer.setBackgroundResource(bgResId);
        }
    }
    private void initiatePopupWindow(View v, final Zekr zekr) {
        try {
            final DataBase mDataBase = DataBase.getInstance(mActivity);
            // The activity class name together with the JSON bundle acts as the key for tool
            // records in DataBase.
            final String act = mActivity.getClass().getName();
            JSONObject jsonbundle = new JSONObject();
            try {
                jsonbundle.put("id", zekr.getID());
                jsonbundle.put("type", Zekr.ConvertType(zekr.getType()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String bundle = jsonbundle.toString();
            ArrayList<MenuType> list = new ArrayList<>();
            list.add(MenuType.shortcut);
            // Whether the item is already a saved tool is checked when the menu is built, choosing
            // between the add and remove entries.
            list.add((mDataBase.ToolExist(act, bundle)) ? MenuType.removeFromMyTool : MenuType.addToMyTools);
            list.add(MenuType.setAlarm);
            list.add(MenuType.updateAlarm);
            PopUp.initiatePopupWindow(v, mActivity, list, new PopUp.MenuClick() {
                @Override
                public void MenuItemClick(MenuType menuType) {
                    switch (menuType){
                        case shortcut: {
                            // Shortcut creation, including loading the image as a bitmap, runs on
                            // AsyncTask's background executor instead of the UI thread.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    ToolMetod.createGroupShortcut(mActivity, act, bundle, zekr.getName(), UiUtils.getImageBitmap(mActivity, zekr.getImage()));
                                }
                            });
                            break;
                        }
                        // Both entries share one branch: the tool record is rebuilt from the zekr,
                        // and ToolExist is checked again at click time to decide between delete
                        // and insert.
                        case addToMyTools:
                        case removeFromMyTool: {
                            Tools tool = new Tools();
                            tool.setInHome(true);
                            tool.setOpend(true);
                            tool.setDescription(zekr.getDescription());
                            tool.setEnable(true);
                            tool.setIsNew(false);
                            tool.setMenu(null);
                            tool.setParentID(0);
                            tool.setPosition(0);
                            tool.setImage(zekr.getImage());
                            tool.setName(zekr.getName());
                            tool.setActivityName(mActivity.getClass().getName());
                            tool.setActivityBundle(bundle);
                            if (mDataBase.ToolExist(tool)) {
                                mDataBase.deleteTool(tool);
                                UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.zekr_delete_from_my_tools)).show();
                            } else {
                                mDataBase.insertNewTool(tool);
                                UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.zekr_add_to_my_tools)).show();
                            }
                            // Posted after either outcome so subscribers can reload the tools
                            // list.
                            EventBus.getDefault().post(new Events.addTools());
                            break;
                        }
                        case setAlarm: {
                            showReminderDialog(bundle);
                            break;
                        }
                        case updateAlarm:
                            // Only a ZekrActivity host can show the alarm fragment; for any other
                            // host this entry does nothing.
                            if (mActivity instanceof ZekrActivity) {
                                JSONObject jsonbundle = new JSONObject();
                                try {
                                    jsonbundle.put("id", zekr.getID());
                                    jsonbundle.put("type", Zekr.ConvertType(zekr.getType()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String bundle = jsonbundle.toString();
                                // The matching tool's ID is looked up by activity name and bundle
                                // and handed to the fragment as a string.
                                ToolsAlarmFragment fragment = ToolsAlarmFragment.
                                        newInstance(mDataBase.getToolsFromActNameAndBundle(mActivity.getClass().getName(), bundle).getID() + "");
                                ((ZekrActivity) mActivity).showFragment(fragment);
                            }
                            break;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return mitems.size();
    }
    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {return  null; }
    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) { return true; }
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Example with [A, B, C, D] moved from 0 to 2: mode 0 removes A and reinserts it, giving
        // [B, C, A, D]; swap mode exchanges the two ends, giving [C, B, A, D].
        if (mItemMoveMode == 0) {
            final Zekr item = mitems.remove(fromPosition);
            mitems.add(toPosition, item);
            notifyItemMoved(fromPosition, toPosition);
        } else {
            Zekr item1 = mitems.get(fromPosition);
            Zekr item2 = mitems.get(toPosition);
            mitems.set(fromPosition, item2);
            mitems.set(toPosition, item1);
            // The swap changes two positions at once, so the whole list is refreshed instead of
            // reporting a single move.
            notifyDataSetChanged();
        }

        // Runs after every move callback, which can come several times during one drag gesture.
        if(mOnDragListener != null) mOnDragListener.onDragEnd();
    }
    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return true;
    }
    @Override
    public void onItemDragStarted(int position) { }
    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) { }
    public void showReminderDialog(final String bundle) {
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.getWindow();
        // A window feature has to be requested before setContentView, which is why this comes
        // first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_reminder);

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog root is sized to 90 percent of the screen width; a 1080-pixel-wide screen
        // gives 972 pixels, with height wrapping the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.9), FrameLayout.LayoutParams.WRAP_CONTENT);
        mDialog.findViewById(R.id.root).setLayoutParams(params);

        ReminderView view = new ReminderView(mActivity);
        view.setActivity(mActivity);
        // The reminder is tied to the ID of the tool record matched by activity name and bundle.
        view.setActivityID(DataBase.getInstance(mActivity).getToolsFromActNameAndBundle(mActivity.getClass().getName(), bundle).getID());
        view.setReminderAction(new ReminderAction() {
            // Both save and cancel show a toast and close the dialog.
            @Override
            public void saveChanges(Alarm alarm) {
                UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.save)).show();
                mDialog.dismiss();
            }

            @Override
            public void cancelAction() {
                UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.cancel)).show();
                mDialog.dismiss();
            }
        });
        ((LinearLayout) mDialog.findViewById(R.id.root)).addView(view);
        mDialog.show();
    }

    /**
     * Looks up the views shared by the grid and list item layouts.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public View mDragHandle;
        public FrameLayout mContainer;
        public ImageView icon;
        public ImageView menu;
        public TextViewEx name;
        public MyViewHolder(View v) {
            super(v);
            mDragHandle = v.findViewById(R.id.drag_handle);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
            name = (TextViewEx) v.findViewById(R.id.tools_item_text);
            icon = (ImageView) v.findViewById(R.id.tools_item_img);
            menu = (ImageView) v.findViewById(R.id.item_menu);
        }
    }

    /**
     * Local alias so the drag state flags can be referenced as Draggable.STATE_FLAG_ constants.
     */
    private interface Draggable extends DraggableItemConstants {
    }
}
