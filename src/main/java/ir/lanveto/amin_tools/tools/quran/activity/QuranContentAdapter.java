/*
 * Feeds the Quran content list: position 0 is a header row that shows a day or night besmelah
 * image or hides it, and each later position binds the item at the same index into a
 * QuranItemView. The item list is copied on construction and replaced by reBind, while the
 * translation flag is read from preferences once, so a changed flag needs a new adapter.
 */
package ir.lanveto.amin_tools.tools.quran.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.model.MafatihContentItem;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.tools.quran.views.QuranItemView;

import java.util.ArrayList;

public class QuranContentAdapter extends RecyclerView.Adapter<QuranContentAdapter.ViewHolder> {

    /**
     * Index 0 of this list is never bound, because row 0 is always the header.
     */
    private ArrayList<MafatihContentItem> mItems = new ArrayList<>();
    boolean besmelah;
    private Activity mActivity;
    boolean translateEnable = true;
    PrefManager prefManager;

    public QuranContentAdapter(Activity mActivity, ArrayList<MafatihContentItem> items, boolean besmelah) {
        this.mActivity = mActivity;
        prefManager = new PrefManager(mActivity);

        mItems.addAll(items);
        this.besmelah = besmelah;
        // Read once here; later preference changes are not seen by this adapter instance.
        translateEnable = prefManager.getQuranTranslateEnable();
    }

    public ArrayList<MafatihContentItem> getItems() {
        return mItems;
    }

    /**
     * A null list is ignored; otherwise the contents are replaced in place and every row is
     * redrawn.
     */
    public void reBind(ArrayList<MafatihContentItem> items) {
        if (items == null) {
            return;
        }

        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        mItems.clear();
        mItems.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The casts rely on getItemViewType making row 0 a FirstRow and every other row a
        // MyViewHolder; position 3, for example, binds mItems.get(3).
        if (position > 0) {
            final MafatihContentItem item = mItems.get(position);
            ((MyViewHolder) holder).quranItemView.setData(position, item, translateEnable);

        } else {
            if (besmelah) {
                // Night mode is read on every bind, so notifyDataSetChanged is enough to switch
                // the header image.
                if (prefManager.isQuranNightMode())
                    ((FirstRow) holder).imgBesmellah.setImageResource(R.drawable.quran_besm_night);
                else
                    ((FirstRow) holder).imgBesmellah.setImageResource(R.drawable.quran_besm_day);
            } else
                ((FirstRow) holder).imgBesmellah.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Regular rows are built in code at full parent width; only the header is inflated from a
        // layout.
        if (viewType == 0) {
            QuranItemView view = new QuranItemView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MyViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.quran_first_row, parent, false);
            return new FirstRow(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the header at position 0; all other positions are type 0.
        if (position == 0)
            return 1;
        else
            return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FirstRow extends ViewHolder {

        ImageView imgBesmellah;

        public FirstRow(View itemView) {
            super(itemView);

            imgBesmellah = itemView.findViewById(R.id.image);
        }
    }

    public class MyViewHolder extends ViewHolder {
        private QuranItemView quranItemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            quranItemView = (QuranItemView) itemView;
        }
    }

}
