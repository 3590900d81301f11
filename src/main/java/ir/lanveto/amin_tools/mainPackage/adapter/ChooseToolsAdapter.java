/*
 * Lets the user pick which Tools appear at home by tapping rows in a RecyclerView. A tap on the
 * icon, the name or the row container flips the item's inHome flag directly on the Tools object.
 * It also recolors that row, red_200 when selected and white otherwise, without notifying the
 * adapter. Callers read the result back through getItems, which holds the changed objects, and
 * through getSelectedCount.
 */
package ir.lanveto.amin_tools.mainPackage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.ArrayList;

public class ChooseToolsAdapter extends RecyclerView.Adapter<ChooseToolsAdapter.MyViewHolder> {
    /**
     * A new list holding the same Tools objects as the constructor's list, so toggles made here
     * are visible through both.
     */
    private ArrayList<Tools> mItems = new ArrayList<>();
    AdapterKind type = AdapterKind.Grid;
    private Activity mActivity;
    DataBase mDataBase;

    public ChooseToolsAdapter(Activity context, ArrayList<Tools> items) {
        mActivity = context;
        mItems.addAll(items);
        mDataBase = DataBase.getInstance(mActivity);
    }

    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public TextViewEx name;
        public ImageView icon;
        public FrameLayout root;
        public ImageView newItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tools_item_text);
            icon = itemView.findViewById(R.id.tools_item_img);
            root = itemView.findViewById(R.id.container);
            newItem = itemView.findViewById(R.id.tools_item_new);
        }

    }

    /**
     * Ignores null; otherwise swaps the contents and rebinds every row, so the colors follow the
     * new items' flags.
     */
    public void reBind(ArrayList<Tools> items) {
        if (items == null)
            return;
        if (mItems == null)
            mItems = new ArrayList<>();
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<Tools> getItems() {
        return mItems;
    }

    /**
     * Counts the items whose inHome is true, scanning the whole list on each call; for flags true,
     * false, true it returns 2, and 0 for an empty list.
     */
    public int getSelectedCount() {
        int count = 0;
        for (Tools tools : mItems) {
            if (tools.getInHome())
                count++;
        }
        return count;
    }


    public void setType(AdapterKind type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Tools item = mItems.get(position);

        holder.name.setText(item.getName());
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three listeners perform the same toggle, so a tap on the icon, the name or
                // the container flips the selection once.
                item.setInHome(!item.getInHome());
                changeRootColor(item.getInHome(), holder);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setInHome(!item.getInHome());
                changeRootColor(item.getInHome(), holder);
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setInHome(!item.getInHome());
                changeRootColor(item.getInHome(), holder);
            }
        });
        if (item.getIsNew())
            holder.newItem.setImageResource(R.mipmap.ic_new);
        else
            holder.newItem.setImageResource(R.drawable.transparent);

        UiUtils.loadImage(mActivity, holder.icon, item.getImage());

        // Runs on every bind so that a recycled holder takes this item's color instead of the
        // previous row's.
        changeRootColor(item.getInHome(), holder);
    }

    /**
     * Only the container background changes; the name and icon stay as bound.
     */
    private void changeRootColor(boolean inHome, MyViewHolder holder) {
        if (inHome)
            holder.root.setBackgroundColor(mActivity.getResources().getColor(R.color.red_200));
        else
            holder.root.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        MyViewHolder myViewHolder;
        if (type == AdapterKind.Linner) {
            View view = mInflater.inflate(R.layout.tools_list_linner_item, parent, false);
            myViewHolder = new MyViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.tools_list_grid_item, parent, false);
            myViewHolder = new MyViewHolder(view);
        }

        return myViewHolder;
    }


}
