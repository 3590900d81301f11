/*
 * Shows the stored prayer records of one kind, either vajeb or mostahab, as a sortable list with a
 * chart above it that compares done prayers with all prayers for each prayer time. newInstance
 * stores the kind in the arguments, and onViewCreated reads it back before it builds the database
 * helper, toolbar, list and chart. The floating button opens an add dialog, and the toolbar sort
 * icon opens a sort dialog. The sort column and direction are kept in shared fields so every later
 * reload keeps the chosen order. Adapter clicks only refresh the chart, and every other method
 * depends on onViewCreated having set mDataBase and mKindType first.
 */
package ir.lanveto.amin_tools.tools.pray_fast.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.KeyValue;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.interfaces.ChangeSortType;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.interfaces.onDialogButtonClick;
import ir.lanveto.amin_tools.pub.model.ChartItem;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ChartView;
import ir.lanveto.amin_tools.pub.view.PrayAddItemView;
import ir.lanveto.amin_tools.pub.view.SortItem;
import ir.lanveto.amin_tools.pub.view.SortView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;
import ir.lanveto.amin_tools.tools.pray_fast.adapter.PrayFastAdapter;

import java.util.ArrayList;

public class PrayFragment extends Fragment implements View.OnClickListener , ChangeSortType , onClick{

    ChartView mChartView;
    DataBase mDataBase;
    PrayFastAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    /**
     * Sort column name passed to DataBase.getPrays. sortChange sets it, and both sortChange and
     * the add dialog's reload read it.
     */
    public String sortType_2 = "";
    /**
     * Sort direction paired with sortType_2. sortChange sets it from the chosen SortItem.
     */
    public boolean ASC = false;
    Pray.KindType mKindType;
    FloatingActionButton addItem;
    ToolbarView toolbarView;

    /**
     * The kind is stored as an int under "kind": 0 for vajeb and 1 for any other kind.
     * onViewCreated decodes it the same way.
     */
    public static PrayFragment newInstance(Pray.KindType kind) {
        PrayFragment mPrayFragment = new PrayFragment();
        Bundle b = new Bundle();
        b.putInt("kind", kind.equals(Pray.KindType.vajeb) ? 0 : 1);
        mPrayFragment.setArguments(b);
        return mPrayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogManager.recordViewCountly("ToolsNamaz_PrayFragment");
        if (UiUtils.isRTLLang())
            return inflater.inflate(R.layout.fragment_pray_rtl, container, false);
        return inflater.inflate(R.layout.fragment_pray_rtl, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mDataBase = new DataBase(getActivity());
        // A missing "kind" argument defaults to 0, so the fragment then behaves as vajeb.
        int x = getArguments().getInt("kind", 0);
        mKindType = (x == 0) ? Pray.KindType.vajeb : Pray.KindType.mostahab;
        mChartView = (ChartView) view.findViewById(R.id.chart);
        toolbarView = (ToolbarView) view.findViewById(R.id.toolbarView);
        // initToolbar reads mDataBase and mKindType, so it must run after both are assigned.
        initToolbar();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The first load uses the starting values of sortType_2 and false, because no sort option
        // has been picked yet.
        ArrayList<Pray> prays = mDataBase.getPrays(mKindType, sortType_2, false);
        ArrayList<Object> objects = new ArrayList<>();
        objects.addAll(prays);
        // Passing this as the adapter's onClick listener routes item clicks to onClick(Object),
        // which redraws the chart.
        mAdapter = new PrayFastAdapter(getActivity(), objects, this);
        mRecyclerView.setAdapter(mAdapter);
        addItem = (FloatingActionButton) view.findViewById(R.id.add_item);
        addItem.setOnClickListener(this);
        // The chart is built last, after the list, from per-type counts queried separately from
        // the list.
        initChart();
    }

    private void initToolbar() {
        // The tool row is found by the activity class name plus the bundle string from getBundle.
        // The name of that row becomes the toolbar title.
        Tools mTools = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName(), getBundle("pray", mKindType));
        toolbarView.setToolbarCenterTitle(mTools.getName(), R.color.tools_pray_fast_toolbar_text_color, null);
        toolbarView.setToolbarBackgroundResource(R.color.tools_pray_fast_toolbar_color);
        toolbarView.setToolbarItemLeft1(R.mipmap.ic_sort, getContext().getResources().getString(R.string.toolbar_icon_sort_hint), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled here. The sort icon has its own listener in initToolbar.
        if (v.getId() == R.id.add_item) {
            addPrayItem();
        }
    }

    private void addPrayItem() {
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.getWindow();
        // Android only accepts window features before content is set, so this call has to come
        // before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_empty);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // The dialog root is set to 80% of the screen width with wrapped height. For example, a
        // width of 1080 px gives 1080 * 0.8 = 864 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((double) width * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        View mRoot = mDialog.findViewById(R.id.root);
        mRoot.setLayoutParams(params);
        LinearLayout mRtLView = (LinearLayout) mDialog.findViewById(R.id.content_linear);
        // The ID of the same tool row used for the toolbar title is handed to the add view,
        // together with the kind, so new records are saved for this tool.
        int id = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName(), getBundle("pray", mKindType)).getID();
        PrayAddItemView mPrayAddItemView = new PrayAddItemView(getActivity());
        mPrayAddItemView.setActivity(getActivity(), id, mKindType);
        mPrayAddItemView.setOnDialogButtonClick(new onDialogButtonClick() {
            @Override
            public void onNegativClick() {
                mDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                // The list is reloaded with the current sortType_2 and ASC, so a new record
                // appears in the order the user last chose.
                ArrayList<Pray> prays = mDataBase.getPrays(mKindType, sortType_2, ASC);
                ArrayList<Object> objects = new ArrayList<>();
                objects.addAll(prays);
                mAdapter.reBind(objects);
                // The chart is redrawn too, because adding a record changes the per-type totals
                // and done counts.
                updateChart();
                mDialog.dismiss();
            }
        });
        mRtLView.addView(mPrayAddItemView);
        mDialog.show();
    }

    private void sortView(){
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_empty);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((double) width * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        View mRoot = mDialog.findViewById(R.id.root);
        mRoot.setLayoutParams(params);
        LinearLayout mRtLView = (LinearLayout) mDialog.findViewById(R.id.content_linear);
        SortView mSortView = new SortView(getActivity());
        // The sort view reports the picked option through sortChange on this fragment.
        mSortView.setChangeSortType(this);
        mSortView.setOutListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The options depend on mKindType, as built by getSortItem.
        mSortView.setSortItems(getSortItem());
        mRtLView.addView(mSortView);
        mDialog.show();
    }

    @Override
    public void sortChange(SortItem item) {
        // The switch has no default branch. A sort type not listed here leaves sortType_2 at its
        // previous value while ASC is still updated.
        switch (item.getSortType()) {
            case Date:
                sortType_2 = "date";
                break;
            case Add:
                sortType_2 = "id";
                break;
            case Item:
                sortType_2 = "pray_type";
                break;
            case Done:
                sortType_2 = "done";
                break;
        }
        ASC = item.isAsc();
        // The list is queried again from the database with the new column and direction, not
        // sorted in memory.
        ArrayList<Pray> prays = mDataBase.getPrays(mKindType, sortType_2, ASC);
        ArrayList<Object> objects = new ArrayList<>();
        objects.addAll(prays);

        if (mAdapter == null) {
            mAdapter = new PrayFastAdapter(getActivity(), objects, this);
        } else {
            mAdapter.reBind(objects);
        }
    }

    public ArrayList<SortItem> getSortItem() {
        ArrayList<SortItem> l = new ArrayList<>();
        l.add(new SortItem(getString(R.string.sort_data_asc), SortView.sortType.Date, false));
        l.add(new SortItem(getString(R.string.sort_data_desc), SortView.sortType.Date, true));
        l.add(new SortItem(getString(R.string.sort_add_asc), SortView.sortType.Add, false));
        l.add(new SortItem(getString(R.string.sort_add_desc), SortView.sortType.Add, true));
        l.add(new SortItem(getString(R.string.sort_item_kind), SortView.sortType.Item, true));
        // The "done" sort option is offered only for vajeb records.
        if(mKindType == Pray.KindType.vajeb) {
            l.add(new SortItem(getString(R.string.sort_done), SortView.sortType.Done, false));
        }
        return l;
    }

    public String getBundle(String type, Pray.KindType kindType) {
        ArrayList<KeyValue> args = new ArrayList<>();
        KeyValue kv1, kv2;
        kv1 = new KeyValue();
        kv2 = new KeyValue();
        kv1.setKey("type");
        // Both values are wrapped in double quotes before DataBase.createBundle combines the
        // pairs. For example, ("pray", vajeb) gives the pairs type = "\"pray\"" and kind =
        // "\"vajeb\"".
        kv1.setValue("\"" + type + "\"");
        kv2.setKey("kind");
        // Any kind other than vajeb is written as "mostahab".
        kv2.setValue("\"" + (kindType.equals(Pray.KindType.vajeb) ? "vajeb" : "mostahab") + "\"");
        args.add(kv1);
        args.add(kv2);
        // The returned string is used as a lookup key in getToolsFromActNameAndBundle, so its
        // format must match what the database stored for the tool.
        return DataBase.createBundle(args);
    }

    /**
     * The chart labels come from a string array chosen by kind. The array length sets the size of
     * both value arrays, so label i lines up with value i.
     */
    public void initChart() {
        ArrayList<ChartItem> mChartItems = new ArrayList<>();
        String[] t;
        if(mKindType == Pray.KindType.vajeb) {
            t = getResources().getStringArray(R.array.pray_fast_pray_chart);
        }else{
            t = getResources().getStringArray(R.array.pray_mostahab);
        }
        // The front values are done counts and the back values are totals, which act as each bar's
        // maximum. For example, 4 done out of 10 Morning prayers draws 4 against a max of 10.
        float frontChartValue[] = frontChartValue(t.length, mKindType);
        float backChartValue[] = backChartValue(t.length , mKindType);
        for (int i = 0; i < t.length; i++) {
            ChartItem mChartItem = new ChartItem();
            mChartItem.setName(t[i]);
            mChartItem.setValue(frontChartValue[i]);
            mChartItem.setMaxValue(backChartValue[i]);
            // Each bar takes its colour from its index, using a low base colour for the value and
            // a high base colour for the maximum.
            mChartItem.setColor(MyApplication.getChartColor(i, getResources().getColor(R.color.chart_min_color)));
            mChartItem.setMaxColor(MyApplication.getChartColor(i , getResources().getColor(R.color.chart_max_color)));
            mChartItems.add(mChartItem);
        }
        mChartView.setFrontChartItems(mChartItems);
        mChartView.Load();
    }

    /**
     * Builds the same items as initChart from fresh counts. It is called after a record is added
     * and after an adapter click.
     */
    public void updateChart() {
        ArrayList<ChartItem> mChartItems = new ArrayList<>();
        String[] t;
        if(mKindType == Pray.KindType.vajeb) {
            t = getResources().getStringArray(R.array.pray_fast_pray_chart);
        }else{
            t = getResources().getStringArray(R.array.pray_mostahab);
        }
        float frontChartValue[] = frontChartValue(t.length, mKindType);
        float backChartValue[] = backChartValue(t.length , mKindType);
        for (int i = 0; i < t.length; i++) {
            ChartItem mChartItem = new ChartItem();
            mChartItem.setName(t[i]);
            mChartItem.setValue(frontChartValue[i]);
            mChartItem.setMaxValue(backChartValue[i]);
            mChartItem.setColor(MyApplication.getChartColor(i, getResources().getColor(R.color.chart_min_color)));
            mChartItem.setMaxColor(MyApplication.getChartColor(i , getResources().getColor(R.color.chart_max_color)));
            mChartItems.add(mChartItem);
        }
        mChartView.setFrontChartItems(mChartItems);
        mChartView.Load();
    }


    /**
     * Returns the total record count per prayer type, in the fixed order Morning, Noon, Evening,
     * Sunset, Night, then Ayat for vajeb only. The size must be at least 5, or 6 for vajeb, or
     * indexing throws. Any slots past those stay 0.
     */
    public float[] backChartValue(int size , Pray.KindType kindType) {
        float mF[] = new float[size];
        mF[0] = mDataBase.getPrayCount(kindType , Pray.ConvertPrayType(Pray.prayType.Morning));
        mF[1] = mDataBase.getPrayCount(kindType , Pray.ConvertPrayType(Pray.prayType.Noon));
        mF[2] = mDataBase.getPrayCount(kindType , Pray.ConvertPrayType(Pray.prayType.Evening));
        mF[3] = mDataBase.getPrayCount(kindType , Pray.ConvertPrayType(Pray.prayType.Sunset));
        mF[4] = mDataBase.getPrayCount(kindType , Pray.ConvertPrayType(Pray.prayType.Night));
        // Ayat is counted only for vajeb, matching the extra label in that kind's chart array.
        if(kindType == Pray.KindType.vajeb)
            mF[5] = mDataBase.getPrayCount(kindType, Pray.ConvertPrayType(Pray.prayType.Ayat));
        return mF;
    }

    /**
     * Returns the done count per prayer type in the same order as backChartValue, so index i in
     * both arrays refers to the same prayer type.
     */
    public float[] frontChartValue(int size , Pray.KindType kindType) {
        float mF[] = new float[size];
        mF[0] = mDataBase.getDonePray(kindType, Pray.ConvertPrayType(Pray.prayType.Morning));
        mF[1] = mDataBase.getDonePray(kindType, Pray.ConvertPrayType(Pray.prayType.Noon));
        mF[2] = mDataBase.getDonePray(kindType, Pray.ConvertPrayType(Pray.prayType.Evening));
        mF[3] = mDataBase.getDonePray(kindType, Pray.ConvertPrayType(Pray.prayType.Sunset));
        mF[4] = mDataBase.getDonePray(kindType, Pray.ConvertPrayType(Pray.prayType.Night));
        if(kindType == Pray.KindType.vajeb)
            mF[5] = mDataBase.getDonePray(kindType, Pray.ConvertPrayType(Pray.prayType.Ayat));
        return mF;
    }

    /**
     * Adapter callback for an item click. Only the chart is refreshed, and the list is not
     * reloaded.
     */
    @Override
    public void onClick(Object object) {
        updateChart();
    }
}
