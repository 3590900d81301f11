/*
 * Shows the fasting records of one kind, vajeb or mostahab as passed to newInstance, in a list
 * with a chart that compares counts against the total. The kind travels through the fragment
 * arguments as 0 or 1 and is read back in onViewCreated, which opens the database, builds the
 * toolbar, loads the list and draws the chart, in that order. The add button and the toolbar's
 * sort icon each open a dialog 80 percent of the screen wide. Saving a new item reloads the list
 * with the current sort column and direction and then redraws the chart. Picking a sort reloads
 * only the list. Clicks reported by the adapter also redraw the chart.
 */
package ir.lanveto.amin_tools.tools.pray_fast.fragment;

import android.app.Dialog;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.KeyValue;
import ir.lanveto.amin_tools.pub.db.model.Fasting;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.interfaces.ChangeSortType;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.interfaces.onDialogButtonClick;
import ir.lanveto.amin_tools.pub.model.ChartItem;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ChartView;
import ir.lanveto.amin_tools.pub.view.FastAddItemView;
import ir.lanveto.amin_tools.pub.view.SortItem;
import ir.lanveto.amin_tools.pub.view.SortView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;
import ir.lanveto.amin_tools.tools.pray_fast.adapter.PrayFastAdapter;

import java.util.ArrayList;

/**
 * One instance serves as the listener for three things: the add button, the sort dialog's choice
 * and the adapter's item clicks.
 */
public class FastFragment extends Fragment implements View.OnClickListener , ChangeSortType, onClick {

    RecyclerView.LayoutManager mLayoutManager;
    ChartView mChartView;
    FloatingActionButton addItem;
    PrayFastAdapter mAdapter;
    DataBase mDataBase;
    RecyclerView mRecyclerView;
    ToolbarView toolbarView;
    /**
     * Set in onViewCreated from the "kind" argument. Every query, chart and toolbar lookup reads
     * it, so none of those methods may run before that point.
     */
    Pray.KindType mKindType;

    /**
     * The column name handed to getFasts. It starts empty and sortChange replaces it; for example,
     * a Date choice stores "date". It is kept here so the reload after adding an item keeps the
     * chosen order.
     */
    public String sortType_2="";
    /**
     * The direction flag handed to getFasts together with sortType_2. It is copied from the chosen
     * SortItem's isAsc.
     */
    public boolean ASC = false;

    public static FastFragment newInstance(Pray.KindType kindType) {
        FastFragment fragment = new FastFragment();
        int type;
        // Any kind other than vajeb is stored as 1, which onViewCreated reads back as mostahab. A
        // null kindType throws here, at equals.
        if (kindType.equals(Pray.KindType.vajeb))
            type = 0;
        else
            type = 1;
        Bundle args = new Bundle();
        args.putInt("kind", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogManager.recordViewCountly("ToolsNamaz_FastFragment");
        View view ;
        if (UiUtils.isRTLLang())
            view = inflater.inflate(R.layout.fragment_fast_rtl, container, false);
        else
            view = inflater.inflate(R.layout.fragment_fast_rtl, container, false);



        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        mDataBase = new DataBase(getActivity());
        // A missing "kind" argument defaults to 0 and therefore to vajeb.
        mKindType = getArguments().getInt("kind", 0) == 0 ? Pray.KindType.vajeb : Pray.KindType.mostahab ;
        mChartView = view.findViewById(R.id.chart);
        toolbarView = view.findViewById(R.id.toolbarView);
        // initToolbar reads both mDataBase and mKindType, so this call has to stay after the two
        // lines above.
        initToolbar();
        mRecyclerView =  view.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The first load uses the initial empty column and a literal false, not the ASC field.
        ArrayList<Fasting>  fastings   = mDataBase.getFasts(mKindType , sortType_2,false);

        ArrayList<Object> itemOb = new ArrayList<>();
        itemOb.addAll(fastings);

        // The fragment itself is passed as the adapter's onClick listener, so item clicks reach
        // onClick(Object) and redraw the chart.
        mAdapter = new PrayFastAdapter(getActivity(), itemOb, this);
        mRecyclerView.setAdapter(mAdapter);
        addItem = view.findViewById(R.id.add_item);
        addItem.setOnClickListener(this);

        initChart();
    }
    private void initToolbar() {
        // Looks up the Tools row by the activity class name plus the bundle string for "fast" and
        // this kind. The result is dereferenced without a null check, so such a row must exist.
        Tools tools = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName() , getBundle("fast" , mKindType));
        toolbarView.setToolbarCenterTitle(tools.getName() , R.color.tools_pray_fast_toolbar_text_color, null);
        toolbarView.setToolbarBackgroundResource(R.color.tools_pray_fast_toolbar_color);
        toolbarView.setToolbarItemLeft1(R.mipmap.ic_sort, getContext().getResources().getString(R.string.toolbar_icon_sort_hint), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortView();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the add button is handled here. The sort icon has its own anonymous listener in
        // initToolbar.
        if (view.getId() == R.id.add_item){
            addFastItem();
        }
    }
    private void addFastItem() {
        final Dialog mDialog = new Dialog(getActivity());
        // no title for the dialog
        mDialog.getWindow();
        // Android requires window features to be requested before setContentView, so this line has
        // to stay above the content being set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_empty);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cast truncates the width. For example, 1080 px gives 864, and 1081 px gives 864.8,
        // which also becomes 864. The height wraps the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.findViewById(R.id.root).setLayoutParams(params);
        LinearLayout root = mDialog.findViewById(R.id.content_linear);
        // Repeats the toolbar's lookup, this time to take the row's ID, which FastAddItemView
        // receives together with the kind.
        int id = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName() , getBundle("fast" , mKindType)).getID();
        FastAddItemView fastAddItemView = new FastAddItemView(getActivity());
        fastAddItemView.setActivity(getActivity() , id , mKindType);
        fastAddItemView.setOnDialogButtonClick(new onDialogButtonClick() {
            @Override
            public void onNegativClick() {
                mDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                // The reload uses the current sortType_2 and ASC, so the new item appears in the
                // order the user chose. The chart is redrawn afterwards, because its counts come
                // from the same table.
                ArrayList<Fasting>  fastings   = mDataBase.getFasts(mKindType , sortType_2,ASC);
                ArrayList<Object> itemOb = new ArrayList<>();
                itemOb.addAll(fastings);
                mAdapter.reBind(itemOb);
                updateChart();
                mDialog.dismiss();
            }
        });
        root.addView(fastAddItemView);
        mDialog.show();
    }
    private void sortView() {
        final Dialog mDialog = new Dialog(getActivity());
        // no title for the dialog
        mDialog.getWindow();
        // As in addFastItem, the feature request has to come before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_empty);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.findViewById(R.id.root).setLayoutParams(params);
        LinearLayout root = mDialog.findViewById(R.id.content_linear);
        SortView sortView = new SortView(getActivity());
        // The user's choice comes back through sortChange on this fragment.
        sortView.setChangeSortType(this);
        // The outside-tap listener is the only dismissal wired up here. sortChange does not close
        // the dialog.
        sortView.setOutListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        sortView.setSortItems(getSortItem());
        root.addView(sortView);
        mDialog.show();
    }


    @Override
    public   void sortChange(SortItem sortItem) {
        // Maps each sort type to a column name for getFasts. A type not listed here leaves the
        // previous column in place, while ASC is still updated below.
        switch (sortItem.getSortType()){
            case Date:
                sortType_2 = "date";
                break;
            case Add:
                sortType_2 = "id";
                break;
            case Item:
                sortType_2 = "fasting_type";
                break;
            case Atonement:
                sortType_2 = "atonement";
                break;
            case Done:
                sortType_2 = "done";
                break;
        }
        ASC = sortItem.isAsc();
        ArrayList<Fasting>  fastings   = mDataBase.getFasts(mKindType , sortType_2,ASC);
        ArrayList<Object> itemOb = new ArrayList<>();
        itemOb.addAll(fastings);
        // If the list has not been built yet, an adapter is created from the sorted rows.
        // Otherwise the new rows are handed to the existing adapter through reBind.
        if (mAdapter == null){
            mAdapter = new PrayFastAdapter(getActivity(), itemOb, this);
        }else{
            mAdapter.reBind(itemOb);
        }
    }

    /**
     * Always holds four entries, date and add order in each direction. The done and atonement
     * entries are added only for vajeb. The third constructor argument becomes the isAsc value
     * that sortChange copies into ASC.
     */
    public ArrayList<SortItem> getSortItem(){
        ArrayList<SortItem> sortItems = new ArrayList<>();
        sortItems.add(new SortItem(getString(R.string.sort_data_asc), SortView.sortType.Date , false));
        sortItems.add(new SortItem(getString(R.string.sort_data_desc), SortView.sortType.Date , true));
        sortItems.add(new SortItem(getString(R.string.sort_add_asc), SortView.sortType.Add , false));
        sortItems.add(new SortItem(getString(R.string.sort_add_desc), SortView.sortType.Add , true));
        if (mKindType == Pray.KindType.vajeb) {
            sortItems.add(new SortItem(getString(R.string.sort_done), SortView.sortType.Done, false));
            sortItems.add(new SortItem(getString(R.string.sort_atonement), SortView.sortType.Atonement, true));
        }
        return sortItems;
    }

    /**
     * Builds the key/value string that identifies this tool's row, with both values wrapped in
     * double quotes. For example, ("fast", vajeb) yields type "\"fast\"" and kind "\"vajeb\"". Any
     * kind other than vajeb is written as mostahab.
     */
    public String getBundle(String type , Pray.KindType kind){
        ArrayList<KeyValue> keyValues = new ArrayList<>();
        KeyValue keyValue_type = new KeyValue();
        KeyValue keyValue_kind = new KeyValue();
        keyValue_type.setKey("type");
        keyValue_type.setValue("\""+type+"\"");
        keyValue_kind.setKey("kind");
        keyValue_kind.setValue("\""+(kind.equals(Pray.KindType.vajeb) ? "vajeb" : "mostahab")+"\"");
        keyValues.add(keyValue_type);
        keyValues.add(keyValue_kind);
        // DataBase.createBundle turns the two pairs into the single string that
        // getToolsFromActNameAndBundle matches against.
        return DataBase.createBundle(keyValues);
    }


    /**
     * Whatever object the adapter reports, the only effect is a chart redraw built from fresh
     * counts.
     */
    @Override
    public void onClick(Object object) {
        updateChart();
    }


    /**
     * For mostahab the chart is hidden and nothing more happens. Otherwise one ChartItem is built
     * per name in the chart string array. Each item pairs a front value with a maximum and gets
     * min and max colours chosen by its index through MyApplication.getChartColor.
     */
    public void initChart(){
        if (mKindType == Pray.KindType.mostahab){
            mChartView.setVisibility(View.GONE);
            return;
        }
        ArrayList<ChartItem> chart = new ArrayList<>();
        String[] name = getResources().getStringArray(R.array.pray_fast_fast_chart);
        // Both arrays are sized to name.length, but only indices 0 and 1 receive counts. The
        // string array therefore needs at least two entries, and any further bars read 0.
        float[] minChartValue = frontChartValue(name.length, mKindType);
        float[] maxChartValue = backChartValue(name.length, mKindType);

        for (int i = 0; i < name.length; i++) {
            ChartItem item = new ChartItem();
            item.setName(name[i]);
            item.setValue( minChartValue[i]);
            item.setMaxValue(maxChartValue[i]);
            item.setColor( MyApplication.getChartColor(i , getResources().getColor(R.color.chart_min_color)));
            item.setMaxColor(MyApplication.getChartColor(i , getResources().getColor(R.color.chart_max_color)));
            chart.add(item);
            if (mKindType == Pray.KindType.mostahab)
                i++;
        }
        mChartView.setFrontChartItems(chart);
        mChartView.Load();
    }

    /**
     * Follows the same steps as initChart and is called after adds and item clicks, so the bars
     * reflect the current database counts.
     */
    public void updateChart(){
        if (mKindType == Pray.KindType.mostahab){
            mChartView.setVisibility(View.GONE);
            return;
        }
        ArrayList<ChartItem> chart = new ArrayList<>();
        String[] name = getResources().getStringArray(R.array.pray_fast_fast_chart);
        // The counts are queried again on every call, since an add or a click may have changed
        // them.
        float[] minChartValue = frontChartValue(name.length, mKindType);
        float[] maxChartValue = backChartValue(name.length, mKindType);

        for (int i = 0; i < name.length; i++) {
            ChartItem item = new ChartItem();
            item.setName(name[i]);
            item.setValue( minChartValue[i]);
            item.setMaxValue(maxChartValue[i]);
            item.setColor( MyApplication.getChartColor(i , getResources().getColor(R.color.chart_min_color)));
            item.setMaxColor(MyApplication.getChartColor(i , getResources().getColor(R.color.chart_max_color)));
            chart.add(item);
            if (mKindType == Pray.KindType.mostahab)
                i++;
        }
        mChartView.setFrontChartItems(chart);
        mChartView.Load();
    }

    /**
     * Index 0 and index 1 are both the total fast count. These act as the maximums the front
     * values are drawn against.
     */
    public float[] backChartValue(int size , Pray.KindType kindType){
        float[] maxChartValue = new float[size];
        maxChartValue[0] =  mDataBase.getFastCount(kindType);
        maxChartValue[1] =  mDataBase.getFastCount(kindType);
        return maxChartValue;
    }

    /**
     * Index 0 holds the done-fast count and index 1 the value from getPayAnt. Each is drawn
     * against the total from backChartValue; for example, 3 done out of 10 fasts fills three
     * tenths of the first bar.
     */
    public float[] frontChartValue(int size , Pray.KindType kindType){
        float[] minChartValue = new float[size];
        minChartValue[0] = mDataBase.getDoneFast(kindType);
        minChartValue[1] = mDataBase.getPayAnt(kindType);
        return minChartValue;
    }


}
