/*
 * Shows a list of sort choices built from SortItem objects, one row per item, inside menu_root.
 * Tapping a row first passes that item to the ChangeSortType callback and then calls the outside
 * click listener with a null view. Either callback is skipped when it is not set. Items come from
 * setSortItems, which rebuilds the rows.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.interfaces.ChangeSortType;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.ArrayList;

public class SortView extends FrameLayout {
    private Context mContext;
    LinearLayout linearLayout;

    ChangeSortType mChangeSortType;
    View.OnClickListener mOutListener;

    /**
     * The sort kinds a SortItem can carry.
     */
    public enum sortType {
        Date, Add, Item, Done, Atonement
    }

    ArrayList<SortItem> mSortItems = new ArrayList<>();

    public SortView(Context context) {
        this(context, null);
    }

    public SortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.sort_view_rtl, this);
        } else {
            inflate(context, R.layout.sort_view_rtl, this);
        }

        mContext = getContext();
        // At this point mSortItems is empty, so no rows are added.
        initView();
    }

    /**
     * initView adds rows without removing earlier children of menu_root, so each call appends one
     * row per item.
     */
    public void setSortItems(ArrayList<SortItem> sortItems) {
        mSortItems = sortItems;
        initView();
    }

    public void setChangeSortType(ChangeSortType changeSortType) {
        mChangeSortType = changeSortType;
    }

    public void setOutListener(OnClickListener outListener) {
        mOutListener = outListener;
    }

    private void initView() {
        linearLayout = ((LinearLayout) findViewById(R.id.menu_root));
        for (int i = 0; i < mSortItems.size(); i++) {
            SortItem sortItem = mSortItems.get(i);
            final View view = View.inflate(getContext(), R.layout.row_sort, null);
            TextViewEx text = (TextViewEx) view.findViewById(R.id.item_text);
            text.setText(sortItem.getName());
            final int finalI = i;
            LinearLayout item_root = (LinearLayout) view.findViewById(R.id.item_root);
            item_root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up in mSortItems when the tap happens, so it reads the
                    // list set most recently.
                    if (mChangeSortType != null)
                        mChangeSortType.sortChange(mSortItems.get(finalI));
                    // The outside listener gets null instead of a view, so its code must not use
                    // that argument.
                    if (mOutListener != null)
                        mOutListener.onClick(null);
                }
            });
            linearLayout.addView(view);
        }
    }


}
