/*
 * Shows a summary screen in one of two modes chosen by the "vajeb" argument: counters read from
 * DataBase, a chart of per-kind values, and a dialog for adding new pray or fast records.
 * newInstance stores the mode, onViewCreated keeps the inflated view and calls createView, which
 * reads the mode, opens the DataBase, sets up the toolbar and cards, and builds the chart. Card
 * taps hand navigation to the hosting PrayFastActivity. The add dialog's positive button refreshes
 * the matching counter and redraws the chart. The Vajeb field is shared state that decides which
 * cards, spinner entries and chart slots are used.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.KeyValue;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.interfaces.onDialogButtonClick;
import ir.lanveto.amin_tools.pub.model.ChartItem;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.CardViewEx;
import ir.lanveto.amin_tools.pub.view.ChartView;
import ir.lanveto.amin_tools.pub.view.FastAddItemView;
import ir.lanveto.amin_tools.pub.view.MySpinnerAdapter;
import ir.lanveto.amin_tools.pub.view.PrayAddItemView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance serves as the click listener for the four cards and the add button, dispatching on
 * view id in onClick.
 */
public class PrayFastMainFragment extends Fragment implements View.OnClickListener {

    ToolbarView toolbarView;
    ChartView mChartView;
    View view;
    CardViewEx pray, fast, prayMostahab, fastMostahab;
    /**
     * Counter texts shown on the cards; createView fills them and the add dialog rewrites one of
     * them after a positive click.
     */
    TextViewEx prayNumber, fastNumber, prayMostahabNumber, fastMostahabNumber;
    FloatingActionButton addItem;
    DataBase mDataBase;
    /**
     * Defaults to true; createView overwrites it from the arguments before the toolbar, cards or
     * chart read it.
     */
    boolean Vajeb = true;

    /**
     * The flag travels in the arguments Bundle under "vajeb" so it survives fragment recreation;
     * createView reads it back under the same key.
     */
    public static PrayFastMainFragment newInstance(boolean Vajeb) {
        PrayFastMainFragment fragment = new PrayFastMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("vajeb", Vajeb);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs a screen view each time the layout is inflated.
        LogManager.recordViewCountly("ToolsNamaz_PrayFastMainFragment");
        if (UiUtils.isRTLLang()) {
            return inflater.inflate(R.layout.fragment_pray_fast_main_rtl, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_pray_fast_main_rtl, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept in a field because createView finds every widget through it and returns early while
        // it is null.
        this.view = view;
        createView();
    }

    public void createView() {
        if (view == null) {
            return;
        }
        // get returns null when the key is absent, so the default Vajeb = true stays; the fragment
        // must have arguments set, since getArguments() is dereferenced directly.
        if (getArguments().get("vajeb") != null) {
            Vajeb = getArguments().getBoolean("vajeb");
        }
        // Opened before initToolbar and the counters, which both query it.
        mDataBase = new DataBase(getActivity());

        toolbarView = view.findViewById(R.id.toolbarView);
        // Must run after toolbarView, mDataBase and Vajeb are set, since the toolbar title and
        // buttons depend on all three.
        initToolbar();
        mChartView = view.findViewById(R.id.chart);
        pray = view.findViewById(R.id.pray);
        fast = view.findViewById(R.id.fast);
        prayMostahab = view.findViewById(R.id.pray_mostahab);
        fastMostahab = view.findViewById(R.id.fast_mostahab);
        prayNumber = view.findViewById(R.id.pray_count);
        fastNumber = view.findViewById(R.id.fast_count);
        prayMostahabNumber = view.findViewById(R.id.pray_mostahab_count);
        fastMostahabNumber = view.findViewById(R.id.fast_mostahab_count);
        addItem = view.findViewById(R.id.add_item);

        // Vajeb counters show records not yet done while mostahab counters show records done; each
        // text is the count, a space, then a unit string.
        prayNumber.setText(mDataBase.getNotDonePray(Pray.KindType.vajeb) + " " + getActivity().getResources().getString(R.string.pray));
        fastNumber.setText(mDataBase.getNotDoneFast(Pray.KindType.vajeb) + " " + getActivity().getResources().getString(R.string.day));
        prayMostahabNumber.setText(mDataBase.getDonePray(Pray.KindType.mostahab) + " " + getActivity().getResources().getString(R.string.pray));
        fastMostahabNumber.setText(mDataBase.getDoneFast(Pray.KindType.mostahab) + " " + getActivity().getResources().getString(R.string.day));

        // All four cards get the listener although only two are visible, so switching visibility
        // needs no rewiring.
        pray.setOnClickListener(this);
        fast.setOnClickListener(this);
        prayMostahab.setOnClickListener(this);
        fastMostahab.setOnClickListener(this);
        addItem.setOnClickListener(this);

        if (Vajeb) {
            pray.setVisibility(View.VISIBLE);
            fast.setVisibility(View.VISIBLE);
            prayMostahab.setVisibility(View.GONE);
            fastMostahab.setVisibility(View.GONE);
        } else {
            pray.setVisibility(View.GONE);
            fast.setVisibility(View.GONE);
            prayMostahab.setVisibility(View.VISIBLE);
            fastMostahab.setVisibility(View.VISIBLE);
        }

        // Called last because it needs both mChartView and mDataBase.
        initChart();
    }

    private void initToolbar() {
        // The Tools row is found by this activity's class name plus a JSON bundle keyed viewKind
        // with "vajeb" or "mostahab"; its name becomes the title and the same object is handed to
        // the intro dialog.
        Tools mTool = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName(), MyApplication.keyValueToJson("viewKind", Vajeb ? "vajeb" : "mostahab"));
        toolbarView.setToolbarCenterTitle(mTool.getName(), R.color.tools_pray_fast_toolbar_text_color, null);
        toolbarView.setToolbarBackgroundResource(R.color.tools_pray_fast_toolbar_color);
        // The question icon is mirrored by text direction; tapping it opens the introduction
        // dialog for mTool.
        toolbarView.setToolbarItemLeft1(UiUtils.isRTLLang()?R.mipmap.ic_question_rtl:R.mipmap.ic_question_ltr, getString(R.string.tools_raqat_number_message_ic_question), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.showItroductonDialog(getActivity(), mTool);
            }
        });
        // The settings button exists only in vajeb mode.
        if (Vajeb) {
            toolbarView.setToolbarItemRight1(R.mipmap.ic_setting, getString(R.string.my_tools_fragment_ic_hint_setting), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instanceof check makes the button do nothing when hosted by any other
                    // activity.
                    if (getActivity() instanceof PrayFastActivity) {
                        ((PrayFastActivity) getActivity()).showSetting();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Count ids share cases with card ids so either routes to the same screen; in createView
        // only the cards and add_item register this listener.
        switch (v.getId()) {
            case R.id.add_item:
                addPrayFastItem();
                break;
            case R.id.fast_count:
            case R.id.fast:
                if (getActivity() instanceof PrayFastActivity) {
                    ((PrayFastActivity) getActivity()).showFast(Pray.KindType.vajeb);
                }
                break;
            case R.id.fast_mostahab_count:
            case R.id.fast_mostahab:
                if (getActivity() instanceof PrayFastActivity) {
                    ((PrayFastActivity) getActivity()).showFast(Pray.KindType.mostahab);
                }
                break;
            case R.id.pray_count:
            case R.id.pray:
                if (getActivity() instanceof PrayFastActivity) {
                    ((PrayFastActivity) getActivity()).showPray(Pray.KindType.vajeb);
                }
                break;
            case R.id.pray_mostahab_count:
            case R.id.pray_mostahab:
                if (getActivity() instanceof PrayFastActivity) {
                    ((PrayFastActivity) getActivity()).showPray(Pray.KindType.mostahab);
                }
                break;
        }
    }

    /**
     * Builds a dialog whose body is swapped by the spinner between a pray form and a fast form;
     * each form's buttons dismiss the dialog.
     */
    private void addPrayFastItem() {
        FragmentActivity activity = getActivity();
        final Dialog mDialog = new Dialog(activity);
        // no title bar for dialog
        mDialog.getWindow();
        // requestWindowFeature must precede setContentView, otherwise Android throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout draw its own shape.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        mDialog.setContentView(R.layout.dialog_add_pray_fast);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Dialog width is 80% of the screen, e.g. 1080 px wide gives 864 px.
        int width = (int) (displaymetrics.widthPixels * 0.8);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The root gets that width with height wrapping its content.
        mDialog.findViewById(R.id.root).setLayoutParams(params);

        Spinner spinner = mDialog.findViewById(R.id.type);
        MySpinnerAdapter mySpinnerAdapter;
        // Vajeb mode lists the vajeb kinds and mostahab mode lists the mostahab kinds, which is
        // why onItemSelected shifts mostahab positions.
        if (Vajeb) {
            mySpinnerAdapter = new MySpinnerAdapter(getActivity(),
                    R.layout.sppiner_item, Arrays.asList(getResources().getStringArray(R.array.pray_fast_kind_vajeb)));
        } else {
            mySpinnerAdapter = new MySpinnerAdapter(getActivity(),
                    R.layout.sppiner_item, Arrays.asList(getResources().getStringArray(R.array.pray_fast_kind_mostahab)));
        }
        spinner.setAdapter(mySpinnerAdapter);
        // Container that holds exactly one add form at a time.
        LinearLayout root = mDialog.findViewById(R.id.add_views);
        // A Spinner reports its initial selection once laid out, so the first form appears without
        // the user choosing anything.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                int pos = 0;
                // the mostahab list only holds the last two kinds
                if (!Vajeb) {
                    // E.g. mostahab position 0 maps to case 2 (pray), position 1 to case 3 (fast).
                    pos = position + 2;
                } else {
                    pos = position;
                }
                // Clearing first keeps only the form for the current selection.
                root.removeAllViews();
                switch (pos) {
                    case 0: {
                        // Case 0 adds a vajeb pray form tied to the Tools row whose bundle has
                        // type pray and kind vajeb.
                        Tools tool1 = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName(),
                                getBundle("pray", Pray.KindType.vajeb));
                        int id = tool1.getID();
                        PrayAddItemView prayAddItem = new PrayAddItemView(getActivity());
                        prayAddItem.setPadding(0, 0, 0, 0);
                        prayAddItem.setActivity(getActivity(), id, Pray.KindType.vajeb);
                        prayAddItem.setOnDialogButtonClick(new onDialogButtonClick() {
                            @Override
                            public void onPositiveClick() {
                                // Refreshes the vajeb pray counter from the database before
                                // dismissing, then redraws the chart with the new totals.
                                prayNumber.setText(mDataBase.getNotDonePray(Pray.KindType.vajeb) + " "
                                        + getActivity().getResources().getString(R.string.number));
                                mDialog.dismiss();
                                updateChart();
                            }

                            @Override
                            public void onNegativClick() {
                                mDialog.dismiss();
                            }
                        });
                        root.addView(prayAddItem);
                    }
                    break;
                    // Case 1 adds a vajeb fast form; its positive click refreshes the vajeb fast
                    // counter.
                    case 1: {
                        Tools tool1 = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName(),
                                getBundle("fast", Pray.KindType.vajeb));
                        int id = tool1.getID();
                        FastAddItemView fastAddItemView = new FastAddItemView(getActivity());
                        fastAddItemView.setPadding(0, 0, 0, 0);
                        fastAddItemView.setActivity(getActivity(), id, Pray.KindType.vajeb);
                        fastAddItemView.setOnDialogButtonClick(new onDialogButtonClick() {
                            @Override
                            public void onPositiveClick() {
                                fastNumber.setText(mDataBase.getNotDoneFast(Pray.KindType.vajeb) + " "
                                        + getActivity().getResources().getString(R.string.day));
                                mDialog.dismiss();
                                updateChart();
                            }

                            @Override
                            public void onNegativClick() {
                                mDialog.dismiss();
                            }
                        });
                        root.addView(fastAddItemView);
                    }
                    break;
                    // Case 2 adds a mostahab pray form; its counter shows done count, matching
                    // createView.
                    case 2: {
                        Tools tool1 = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName(),
                                getBundle("pray", Pray.KindType.mostahab));
                        int id = tool1.getID();
                        PrayAddItemView prayAddItem = new PrayAddItemView(getActivity());
                        prayAddItem.setPadding(0, 0, 0, 0);
                        prayAddItem.setActivity(getActivity(), id, Pray.KindType.mostahab);
                        prayAddItem.setOnDialogButtonClick(new onDialogButtonClick() {
                            @Override
                            public void onPositiveClick() {
                                prayMostahabNumber.setText(mDataBase.getDonePray(Pray.KindType.mostahab) + " "
                                        + getActivity().getResources().getString(R.string.number));
                                mDialog.dismiss();
                                updateChart();
                            }

                            @Override
                            public void onNegativClick() {
                                mDialog.dismiss();
                            }
                        });
                        root.addView(prayAddItem);
                    }
                    break;
                    // Case 3 adds a mostahab fast form with the same refresh-dismiss-redraw
                    // sequence.
                    case 3: {
                        Tools tool1 = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName(),
                                getBundle("fast", Pray.KindType.mostahab));
                        int id = tool1.getID();
                        FastAddItemView fastAddItemView = new FastAddItemView(getActivity());
                        fastAddItemView.setPadding(0, 0, 0, 0);
                        fastAddItemView.setActivity(getActivity(), id, Pray.KindType.mostahab);
                        fastAddItemView.setOnDialogButtonClick(new onDialogButtonClick() {
                            @Override
                            public void onPositiveClick() {
                                fastMostahabNumber.setText(mDataBase.getDoneFast(Pray.KindType.mostahab) + " "
                                        + getActivity().getResources().getString(R.string.day));
                                mDialog.dismiss();
                                updateChart();
                            }

                            @Override
                            public void onNegativClick() {
                                mDialog.dismiss();
                            }
                        });
                        root.addView(fastAddItemView);
                    }
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shown after the listener is attached so the initial selection callback builds the first
        // form.
        mDialog.show();
    }

    /**
     * Builds the bundle string used by the dialog's Tools lookups from two KeyValue pairs whose
     * values are wrapped in double quotes, e.g. type "fast" and kind mostahab give values "fast"
     * and "mostahab" with quotes, and DataBase.createBundle combines them.
     */
    public String getBundle(String type, Pray.KindType kind) {
        ArrayList<KeyValue> keyValueArrayList = new ArrayList<>();
        KeyValue keyValue1 = new KeyValue();
        KeyValue keyValue2 = new KeyValue();
        keyValue1.setKey("type");
        keyValue1.setValue("\"" + type + "\"");
        keyValue2.setKey("kind");
        // Any kind other than vajeb is written as mostahab.
        keyValue2.setValue("\"" + (kind.equals(Pray.KindType.vajeb) ? "vajeb" : "mostahab") + "\"");
        keyValueArrayList.add(keyValue1);
        keyValueArrayList.add(keyValue2);
        return DataBase.createBundle(keyValueArrayList);
    }

    /**
     * The names array length sets the slot count; each slot gets a done value, a total as
     * maxValue, and colours from getChartColor with index i applied to the min and max base
     * colours.
     */
    public void initChart() {
        ArrayList<ChartItem> chartItems = new ArrayList<>();
        String[] names;
        if (Vajeb) {
            names = getResources().getStringArray(R.array.pray_fast_main_chart);
        } else {
            names = getResources().getStringArray(R.array.pray_fast_mostahab_chart);
        }
        // Front values are done counts and back values are totals, so each bar shows progress
        // toward its maximum.
        float[] value = frontChartValue(names.length, Vajeb ? Pray.KindType.vajeb : Pray.KindType.mostahab);
        float[] maxValue = backChartValue(names.length, Vajeb ? Pray.KindType.vajeb : Pray.KindType.mostahab);
        for (int i = 0; i < names.length; i++) {
            ChartItem chartItem = new ChartItem();
            chartItem.setName(names[i]);
            chartItem.setValue(value[i]);
            chartItem.setMaxValue(maxValue[i]);
            chartItem.setColor(MyApplication.getChartColor(i, getResources().getColor(R.color.chart_min_color)));
            chartItem.setMaxColor(MyApplication.getChartColor(i, getResources().getColor(R.color.chart_max_color)));
            chartItems.add(chartItem);
        }
        mChartView.setFrontChartItems(chartItems);
        mChartView.Load();
    }

    /**
     * Rebuilds the whole item list from the database the same way as initChart, so the chart
     * reflects records added through the dialog.
     */
    public void updateChart() {
        ArrayList<ChartItem> chartItems = new ArrayList<>();
        String[] names;
        if (Vajeb) {
            names = getResources().getStringArray(R.array.pray_fast_main_chart);
        } else {
            names = getResources().getStringArray(R.array.pray_fast_mostahab_chart);
        }
        float[] value = frontChartValue(names.length, Vajeb ? Pray.KindType.vajeb : Pray.KindType.mostahab);
        float[] maxValue = backChartValue(names.length, Vajeb ? Pray.KindType.vajeb : Pray.KindType.mostahab);
        for (int i = 0; i < names.length; i++) {
            ChartItem chartItem = new ChartItem();
            chartItem.setName(names[i]);
            chartItem.setValue(value[i]);
            chartItem.setMaxValue(maxValue[i]);
            chartItem.setColor(MyApplication.getChartColor(i, getResources().getColor(R.color.chart_min_color)));
            chartItem.setMaxColor(MyApplication.getChartColor(i, getResources().getColor(R.color.chart_max_color)));
            chartItems.add(chartItem);
        }
        mChartView.setFrontChartItems(chartItems);
        mChartView.Load();
    }

    /**
     * Totals per slot in a fixed order: indices 0 to 4 are the five pray times, then in vajeb mode
     * 5 is Ayat and 6 is fast, otherwise 5 is fast. length must be at least 7 in vajeb mode and 6
     * otherwise or the writes overflow the array; extra slots stay 0.
     */
    public float[] backChartValue(int length, Pray.KindType kind) { //back chart value
        float[] value = new float[length];

        value[0] = mDataBase.getPrayCount(kind, Pray.ConvertPrayType(Pray.prayType.Morning)); //morning
        value[1] = mDataBase.getPrayCount(kind, Pray.ConvertPrayType(Pray.prayType.Noon)); //noon
        value[2] = mDataBase.getPrayCount(kind, Pray.ConvertPrayType(Pray.prayType.Evening)); //evening
        value[3] = mDataBase.getPrayCount(kind, Pray.ConvertPrayType(Pray.prayType.Sunset)); //sunset
        value[4] = mDataBase.getPrayCount(kind, Pray.ConvertPrayType(Pray.prayType.Night)); //night
        // The branch follows the Vajeb field, not the kind parameter, so both must agree for the
        // slot layout to match the names array.
        if (Vajeb) {
            value[5] = mDataBase.getPrayCount(kind, Pray.ConvertPrayType(Pray.prayType.Ayat)); //ayat
            value[6] = mDataBase.getFastCount(kind); //fast
        } else {
            value[5] = mDataBase.getFastCount(kind); //fast
        }
        return value;
    }

    /**
     * Done counts in the same slot order as backChartValue, so front and back values line up per
     * index.
     */
    public float[] frontChartValue(int length, Pray.KindType kind) { //front chart value
        float[] value = new float[length];

        value[0] = mDataBase.getDonePray(kind, Pray.ConvertPrayType(Pray.prayType.Morning)); //morning
        value[1] = mDataBase.getDonePray(kind, Pray.ConvertPrayType(Pray.prayType.Noon)); //noon
        value[2] = mDataBase.getDonePray(kind, Pray.ConvertPrayType(Pray.prayType.Evening)); //evening
        value[3] = mDataBase.getDonePray(kind, Pray.ConvertPrayType(Pray.prayType.Sunset)); //sunset
        value[4] = mDataBase.getDonePray(kind, Pray.ConvertPrayType(Pray.prayType.Night)); //night
        if (Vajeb) {
            value[5] = mDataBase.getDonePray(kind, Pray.ConvertPrayType(Pray.prayType.Ayat)); //ayat
            value[6] = mDataBase.getDoneFast(kind); //fast
        } else {
            value[5] = mDataBase.getDoneFast(kind); //fast
        }
        return value;
    }
}
