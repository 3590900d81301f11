/*
 * Binds Mafatih content items to rows holding a text line and an optional translation. The adapter
 * keeps its own copy of the item list. Translation visibility is fixed from a preference when the
 * adapter is built. Day or night text colours are read from preferences on every bind, so
 * notifyDataSetChanged recolours the rows.
 */
package ir.lanveto.amin_tools.tools.mafatih.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.model.MafatihContentItem;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.widget.TextViewFont;

import java.util.ArrayList;

public class MafatihContentAdapter extends RecyclerView.Adapter<MafatihContentAdapter.MyViewHolder> {

    private Activity mActivity;
    /**
     * Owned list: the constructor and reBind copy into it instead of keeping the caller's list.
     */
    private ArrayList<MafatihContentItem> mItems = new ArrayList<>();
    /**
     * Read once in the constructor, so a changed preference applies only to a newly built adapter.
     */
    boolean translateEnable = true;
    PrefManager prefManager;

    public MafatihContentAdapter(Activity activity, ArrayList<MafatihContentItem> items) {
        mActivity = activity;
        prefManager = new PrefManager(activity);
        this.mItems.addAll(items);
        translateEnable = prefManager.getMafatihTranslateEnable();
    }

    public ArrayList<MafatihContentItem> getItems() {
        return mItems;
    }

    /**
     * Replaces the contents and redraws all rows; null is ignored. Copying items first matters
     * when the caller passes getItems() back, because clearing mItems would otherwise empty the
     * source before addAll.
     */
    public void reBind(ArrayList<MafatihContentItem> items) {
        if (items == null)
            return;
        if (this.mItems == null)
            this.mItems = new ArrayList<>();

        ArrayList<MafatihContentItem> newItems = new ArrayList<>(items);
        this.mItems.clear();
        this.mItems.addAll(newItems);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        MafatihContentItem mafatihContentItem = mItems.get(position);
        holder.text.setText(mafatihContentItem.getText());

        // A translation of "0" marks an item without one. The view is hidden and keeps any text
        // left from an earlier bind, which is not shown.
        if (mafatihContentItem.getTranslate().equals("0")) {
            holder.translate.setVisibility(View.GONE);
        } else {
            if (translateEnable)
                holder.translate.setVisibility(View.VISIBLE);
            else
                holder.translate.setVisibility(View.GONE);

            holder.translate.setText(mafatihContentItem.getTranslate());
        }

        // Checked on every bind, so rebinding after the night-mode preference changes recolours
        // both lines.
        if (!prefManager.getMafatihNightMode()) {
            holder.text.setTextColor(mActivity.getResources().getColor(R.color.tools_mafatih_content_item_ar_text_color));
            holder.translate.setTextColor(mActivity.getResources().getColor(R.color.tools_mafatih_content_item_tr_text_color));
        }else {
            holder.text.setTextColor(mActivity.getResources().getColor(R.color.tools_mafatih_content_item_ar_text_color_night));
            holder.translate.setTextColor(mActivity.getResources().getColor(R.color.tools_mafatih_content_item_tr_text_color_night));
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.mafatih_content_item, parent, false);
        return new MyViewHolder(itemRow);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share a single view type and layout.
        return 0;
    }

    /**
     * Holds the two text views. setArabic is applied to the main text once, when the row is
     * created, and not to the translation.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public TextViewFont text;
        public TextViewFont translate;

        public MyViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);
            text.setArabic();
            translate = itemView.findViewById(R.id.translate);
       }
    }
}
