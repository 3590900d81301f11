/*
 * Feeds a RecyclerView from a mutable list of SuperItem rows and lets the advanced-recyclerview
 * drag-drop manager reorder them. One holder class serves two layouts, chosen by the Type field
 * through getItemViewType, so changing Type only takes effect when rows are rebound. Taps on a
 * row's icon or name go to the onClick listener. The menu icon opens a PopUp whose choice is
 * reported with the row position, and each reported move calls onDrag. Stable IDs come from
 * MyApplication.getID with MaxID, which init and Rebind raise to the largest item ID seen.
 */
package ir.lanveto.amin_tools.mainPackage.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.helper.DrawableUtils;
import ir.lanveto.amin_tools.pub.interfaces.ToolsMenuClick;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.interfaces.onDrag;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.PopUp;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.ArrayList;

//Use the DraggableItemAdapter to enable drag and drop support.
public class DragableItemAdapter
        extends RecyclerView.Adapter<DragableItemAdapter.MyViewHolder>
        implements DraggableItemAdapter<DragableItemAdapter.MyViewHolder> {

    /**
     * Looks up the row views for either layout; onBindViewHolder uses name, icon, menu and newItem
     * without null checks, so both layouts need those IDs.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public TextViewEx name;
        public ImageView icon, newItem, menu;
        public FrameLayout mContainer;
        public View mDragHandle;


        public MyViewHolder(View v) {
            super(v);
            mDragHandle = v.findViewById(R.id.drag_handle);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
            name = (TextViewEx) v.findViewById(R.id.tools_item_text);
            menu = (ImageView) v.findViewById(R.id.tools_item_menu);
            icon = (ImageView) v.findViewById(R.id.tools_item_img);
            newItem = (ImageView) v.findViewById(R.id.tools_item_new);
        }


    }

    /**
     * Local alias so the drag state flags can be read as Draggable.STATE_FLAG_… in
     * onBindViewHolder.
     */
    private interface Draggable extends DraggableItemConstants {}

    /**
     * The default mode removes and reinserts the moved row; any other value makes onMoveItem swap
     * the two rows.
     */
    private int mItemMoveMode = RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT;
    public ArrayList<SuperItem> mitems;
    int height;
    AdapterKind Type;
    Activity mActivity;
    /**
     * Starts at -1 so any item ID of 0 or more raises it; it is passed to MyApplication.getID for
     * every stable ID.
     */
    int MaxID = -1;
    onClick mOnClickListener;
    ToolsMenuClick mToolsMenuClick;
    onDrag mOnDragListener;

    public DragableItemAdapter(Activity activity, ArrayList<SuperItem> items, onClick OnClickListener, onDrag OnDragListener, ToolsMenuClick toolsMenuClick, AdapterKind type) {
        // Overwritten straight away by init, which stores the passed type.
        Type = AdapterKind.Grid;
        init(activity, items, OnClickListener, OnDragListener, toolsMenuClick, type);
    }

    /**
     * RecyclerView asks getItemViewType again for changed rows, which is how existing rows switch
     * to the other layout.
     */
    public void changeView(AdapterKind type) {
        this.Type = type;
        for (int i = 0; i < mitems.size(); i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * A position outside the list removes nothing but still refreshes every row; MaxID is not
     * lowered.
     */
    public void remove(int position) {
        if (position < mitems.size() && position >= 0) {
            mitems.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. The content is replaced inside the existing list, so a list returned
     * earlier by getItems shows the new rows. MaxID only grows: an old value of 9 with new IDs 3
     * and 5 stays 9.
     */
    public void Rebind(ArrayList<SuperItem> items) {
        if (items == null)
            return;
        if (mitems == null) {
            mitems = new ArrayList<>();
        }
        mitems.clear();
        mitems.addAll(items);
        for (SuperItem superItems : items) {
            MaxID = Math.max(MaxID, superItems.getID());
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike Rebind, this does not raise MaxID for the new item's ID.
     */
    public void addItem(SuperItem item) {
        if (mitems == null) {
            mitems = new ArrayList<>();
        }
        mitems.add(item);
        notifyItemInserted(mitems.size() - 1);
    }

    public ArrayList<SuperItem> getItems() {
        return mitems;
    }

    /**
     * Keeps the caller's list object itself, so later changes made here are seen by the caller;
     * items must not be null, because the loop below iterates it.
     */
    public void init(Activity activity, ArrayList<SuperItem> items, onClick OnClickListener, onDrag OnDragListener, ToolsMenuClick toolsMenuClick, AdapterKind type) {
        this.mitems = items;
        mOnClickListener = OnClickListener;
        mOnDragListener = OnDragListener;
        mActivity = activity;
        mToolsMenuClick = toolsMenuClick;
        // Stable IDs let RecyclerView follow rows through moves; getItemId supplies them.
        setHasStableIds(true);
        this.Type = type;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        for (SuperItem superItems : mitems) {
            MaxID = Math.max(MaxID, superItems.getID());
        }
    }

    public void setMaxID(int MaxID) {
        this.MaxID = MaxID;
    }

    /**
     * Unlike changeView, this only stores the type and refreshes nothing, so rows change layout at
     * their next bind.
     */
    public void setSpanType(AdapterKind type) {
        Type = type;
    }

    public void setItemMoveMode(int itemMoveMode) {
        mItemMoveMode = itemMoveMode;
    }

    @Override
    public long getItemId(int position) {
        // The ID depends on MaxID as well as the item, so setMaxID or a Rebind that raises MaxID
        // can change the IDs already reported.
        return MyApplication.getID(mitems.get(position), MaxID);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the Linner kind and 0 for all others; onCreateViewHolder maps 1 to the
        // list layout and 0 to the grid layout.
        if (Type == AdapterKind.Linner)
            return 1;
        else
            return 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == 1) {
            v = inflater.inflate(R.layout.tools_list_linner_item, viewGroup, false);
            return new MyViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.tools_list_grid_item, viewGroup, false);
            return new MyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
//set data
        final SuperItem item = mitems.get(position);
        holder.name.setText(item.getName());
        UiUtils.loadImage(mActivity, holder.icon, item.getImage());

        // The listeners capture the item bound here, so a tap reports that item even if the list
        // changed afterwards without a rebind.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick(item);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick(item);
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects moves made since binding; it is
                // -1 (NO_POSITION) if the row has left the adapter.
                initiatePopupWindow(v, item.getMenu(), holder.getAdapterPosition());
            }
        });
        // Both branches set an image, because a recycled holder would otherwise keep the badge of
        // its previous item.
        if (item.isNew())
            holder.newItem.setImageResource(R.mipmap.ic_new);
        else
            holder.newItem.setImageResource(R.drawable.transparent);
        final int dragState = holder.getDragStateFlags();
        // The background is only changed when the drag manager marks the state as updated;
        // otherwise the row keeps the background it already has.
        if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
            int bgResId;
            // The active check comes first, so the row being held gets the active style, not the
            // general dragging style.
            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.item_dragging_active_state;
// need to clear drawable state here to get correct appearance of the dragging item.
                DrawableUtils.clearState(holder.mContainer.getForeground());
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.drawable.item_dragging_state;
            } else {
                bgResId = R.drawable.item_normal_state;
            }
            holder.mContainer.setBackgroundResource(bgResId);
        }
    }

    private void initiatePopupWindow(View v, ArrayList<MenuType> menu, final int position) {
        PopUp.initiatePopupWindow(v, mActivity, menu, new PopUp.MenuClick() {
            @Override
            public void MenuItemClick(MenuType menuType) {
                if (mToolsMenuClick != null)
                    mToolsMenuClick.onToolsMenuClickListener(position, menuType);
            }

        });
    }

    @Override
    public int getItemCount() {
        return mitems.size();
    }

    /**
     * Despite its name, this returns the largest getPosition value, not the MaxID field; it gives
     * 0 for an empty list or when every position is negative.
     */
    public int getMaxID() {
        int max = 0;
        for (int i = 0; i < mitems.size(); i++) {
            max = Math.max(max, mitems.get(i).getPosition());
        }
        return max;
    }

    /**
     * Example with A,B,C,D moving 0→2: default mode removes A to get B,C,D and inserts it at 2,
     * giving B,C,A,D; swap mode gives C,B,A,D. onDragEnd runs after every move step reported, not
     * once per drag, and not at all when the two positions are equal.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        if (mItemMoveMode == RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT) {
            final SuperItem item = mitems.remove(fromPosition);
            mitems.add(toPosition, item);
            notifyItemMoved(fromPosition, toPosition);
        } else {
            final SuperItem item1 = mitems.get(fromPosition);
            final SuperItem item2 = mitems.get(toPosition);
            mitems.set(fromPosition, item2);
            mitems.set(toPosition, item1);
            notifyDataSetChanged();
        }
        if (mOnDragListener != null)
            mOnDragListener.onDragEnd();
    }

    /**
     * Any row can start a drag from any touch point.
     */
    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
// x, y --- relative from the itemView's top-left
        return true;
    }

    /**
     * Returning null leaves the whole list open as a drop range.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
// no drag-sortable range specified
        return null;
    }

    /**
     * Every drop target is accepted.
     */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {

    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

    }

}
