/*
 * Shows SuperItem entries as grid or Linner rows in a RecyclerView and reports user actions back
 * through two callbacks. Tapping the icon or the name passes the item to the onClick listener. The
 * menu button opens a PopUp built from the item's menu and forwards the chosen MenuType, with the
 * row position, to ToolsMenuClick. The type field drives getItemViewType, which in turn picks the
 * layout in onCreateViewHolder, so a layout switch needs changeView rather than setType alone.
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

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.interfaces.ToolsMenuClick;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.PopUp;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.ArrayList;

public class AllToolsAdapter extends RecyclerView.Adapter<AllToolsAdapter.MyViewHolder> {
    /**
     * Filled by copying the constructor's list, so later changes to the caller's list are not
     * shown until reBind; getItems hands out this same list.
     */
    private ArrayList<SuperItem> mItems = new ArrayList<>();
    AdapterKind type = AdapterKind.Grid;
    private Activity mActivity;
    onClick mOnClickListener;
    ToolsMenuClick mToolsMenuClick;
    int height;

    public AllToolsAdapter(Activity context, ArrayList<SuperItem> items, onClick onClickListener, ToolsMenuClick toolsMenuClick) {
        mActivity = context;
        mItems.addAll(items);
        mOnClickListener = onClickListener;
        mToolsMenuClick = toolsMenuClick;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
    }

    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public View mDragHandle;
        public FrameLayout mContainer;
        public TextViewEx name;
        public ImageView menu;
        public ImageView icon;
        public ImageView newItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            mDragHandle = itemView.findViewById(R.id.drag_handle);
            mContainer = itemView.findViewById(R.id.container);
            name = itemView.findViewById(R.id.tools_item_text);
            menu = itemView.findViewById(R.id.tools_item_menu);
            icon = itemView.findViewById(R.id.tools_item_img);
            newItem = itemView.findViewById(R.id.tools_item_new);
        }

    }

    /**
     * Returns the live backing list, not a copy, so edits by the caller change what the adapter
     * shows after the next notify.
     */
    public ArrayList<SuperItem> getItems() {
        return mItems;
    }

    /**
     * A null argument leaves the current items untouched; otherwise the contents are swapped in
     * place and every row is redrawn.
     */
    public void reBind(ArrayList<SuperItem> items) {
        if (items == null)
            return;
        if (mItems == null)
            mItems = new ArrayList<>();
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Only stores the kind and does not notify, so the new layout appears only as rows are next
     * bound; changeView does that refresh.
     */
    public void setType(AdapterKind type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SuperItem item = mItems.get(position);
        holder.name.setText(item.getName());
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
        // Both branches set an image so that a recycled holder never keeps the badge of the row it
        // showed before.
        if (item.isNew())
            holder.newItem.setImageResource(R.mipmap.ic_new);
        else
            holder.newItem.setImageResource(R.drawable.transparent);
        UiUtils.loadImage(mActivity, holder.icon, item.getImage());
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopupWindow(v, item, position);
            }
        });
    }

    private void initiatePopupWindow(View v, final SuperItem item, final int position) {
        DataBase.getInstance(mActivity);
        // The popup's choice goes out with the position captured when this row was bound; with a
        // null ToolsMenuClick, menu picks do nothing.
        PopUp.initiatePopupWindow(v, mActivity, item.getMenu(), new PopUp.MenuClick() {
            @Override
            public void MenuItemClick(MenuType type) {
                if (mToolsMenuClick != null)
                    mToolsMenuClick.onToolsMenuClickListener(position, type);
            }
        });

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        MyViewHolder myViewHolder;
        // viewType 1 comes from getItemViewType when type is Linner; any other value, here 0 for
        // Grid, gets the grid layout.
        if (viewType == 1) {
            View view = mInflater.inflate(R.layout.tools_list_linner_item, parent, false);
            myViewHolder = new MyViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.tools_list_grid_item, parent, false);
            myViewHolder = new MyViewHolder(view);
        }
        return myViewHolder;
    }

    /**
     * Every position gets the same view type, so changing type affects all rows at once. For
     * example, with Linner, position 5 returns 1 and uses the linner layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (type == AdapterKind.Linner)
            return 1;
        else
            return 0;
    }

    /**
     * Sets the kind, then notifies each row and the whole set, so RecyclerView rebinds, sees the
     * new view type and inflates fresh holders.
     */
    public void changeView(AdapterKind type) {
        this.type = type;
        for (int i = 0; i < mItems.size(); i++) {
            notifyItemChanged(i);
        }
        notifyDataSetChanged();
    }


}
