/*
 * Lists Tools in a RecyclerView with buttons to open a tool, add it to or remove it from home, and
 * toggle it as a favorite; each row's labels come from the item's current flags. A tap on the icon
 * or the name depends on the hosting Activity: MainAppActivity shows the tool introduction,
 * MafatihActivity starts the tool's activity with its bundle, and any other host does nothing.
 * Add/remove and favorite taps pass the change to ToolMetod.setMenuClick with a MenuType and
 * relabel the button right away. The favorite button is shown only outside MainAppActivity.
 */
package ir.lanveto.amin_tools.mainPackage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolMetod;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.utils.IntentManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.ButtonEx;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihActivity;

import java.util.ArrayList;

public class CategoryToolsAdapter extends RecyclerView.Adapter<CategoryToolsAdapter.MyViewHolder> {
    /**
     * Copied from the constructor's list; reBind replaces its contents.
     */
    private ArrayList<Tools> mItems = new ArrayList<>();
    AdapterKind type = AdapterKind.Grid;
    private Activity mActivity;

    public CategoryToolsAdapter(Activity context, ArrayList<Tools> items) {
        mActivity = context;
        mItems.addAll(items);
    }

    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public TextViewEx name;
        public ButtonEx open;
        public ButtonEx addRemove;
        public ButtonEx favAddRemove;
        public ImageView icon;
        public ImageView newItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tools_item_text);
            open = itemView.findViewById(R.id.tools_open);
            addRemove = itemView.findViewById(R.id.tools_add_remove);
            favAddRemove = itemView.findViewById(R.id.fav_delete);
            icon = itemView.findViewById(R.id.tools_item_img);
            newItem = itemView.findViewById(R.id.tools_item_new);
        }

    }

    /**
     * Null input is ignored; otherwise the backing list is refilled and all rows are rebound,
     * which restores the labels from the new items' flags.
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
                // The checks run in order, so a host that is neither activity type gets no action
                // on this tap; the name listener below routes the same way.
                if (mActivity instanceof MainAppActivity)
                    ((MainAppActivity) mActivity).onOpenToolIntroduction(item);
                else if (mActivity instanceof MafatihActivity)
                    IntentManager.startActivityWithBundle(mActivity, item.getActivityName(), item.getActivityBundle(), false);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof MainAppActivity)
                    ((MainAppActivity) mActivity).onOpenToolIntroduction(item);
                else if (mActivity instanceof MafatihActivity)
                    IntentManager.startActivityWithBundle(mActivity, item.getActivityName(), item.getActivityBundle(), false);
            }
        });

        holder.addRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is not flipped here, only passed to ToolMetod with the matching
                // MenuType; the label is swapped at once so the button shows the next action.
                if (item.getInHome()) {
                    ToolMetod.setMenuClick(mActivity, item, MenuType.removeFromMyTool);
                    holder.addRemove.setText(mActivity.getResources().getString(R.string.add));
                } else {
                    ToolMetod.setMenuClick(mActivity, item, MenuType.addToMyTools);
                    holder.addRemove.setText(mActivity.getResources().getString(R.string.delete));

                }
            }
        });
        holder.favAddRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike add/remove, the favorite flag is also flipped on the item itself, so the
                // next tap takes the other branch even without a rebind.
                if (item.getIsFav()) {
                    ToolMetod.setMenuClick(mActivity, item, MenuType.removeFromMafatihFav);
                    holder.favAddRemove.setText(mActivity.getResources().getString(R.string.add_fav));
                    item.setFav(false);
                } else {
                    ToolMetod.setMenuClick(mActivity, item, MenuType.addToMafatihFav);
                    item.setFav(true);
                    holder.favAddRemove.setText(mActivity.getResources().getString(R.string.remove_fav));
                }
            }
        });
        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same activity name that checkPackageInstall tests during bind to
                // choose the run or install label; the click itself always goes through
                // startActivityWithBundle.
                String activityNameAndBundle = item.getActivityName();
                IntentManager.startActivityWithBundle(mActivity, activityNameAndBundle, item.getActivityBundle(), false);
            }
        });
        // Every view state from here on is set in both branches, because holders are recycled and
        // would otherwise keep another row's badge, labels or visibility.
        if (item.getIsNew())
            holder.newItem.setImageResource(R.mipmap.ic_new);
        else
            holder.newItem.setImageResource(R.drawable.transparent);
        UiUtils.loadImage(mActivity, holder.icon, item.getImage());
        if (item.getInHome())
            holder.addRemove.setText(mActivity.getResources().getString(R.string.delete));
        else
            holder.addRemove.setText(mActivity.getResources().getString(R.string.add));
        if (item.getIsFav())
            holder.favAddRemove.setText(mActivity.getResources().getString(R.string.remove_fav));
        else
            holder.favAddRemove.setText(mActivity.getResources().getString(R.string.add_fav));

        // When checkPackageInstall returns true for the tool's activity name the button reads run;
        // otherwise it reads install.
        if (IntentManager.checkPackageInstall(mActivity, item.getActivityName()))
            holder.open.setText(mActivity.getResources().getString(R.string.run));
        else
            holder.open.setText(mActivity.getResources().getString(R.string.install));

        // Favorite toggling is hidden on the main screen and shown in any other host, such as
        // MafatihActivity.
        if (mActivity instanceof MainAppActivity)
            holder.favAddRemove.setVisibility(View.GONE);
        else
            holder.favAddRemove.setVisibility(View.VISIBLE);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        MyViewHolder myViewHolder;
        if (type == AdapterKind.Linner) {
            View view = mInflater.inflate(R.layout.category_tools_list_linner_item, parent, false);
            myViewHolder = new MyViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.category_tools_list_linner_item, parent, false);
            myViewHolder = new MyViewHolder(view);
        }

        return myViewHolder;
    }

}
