/*
 * Lists the alarms for one tool, or for all tools when its id argument is "0", and lets the user
 * add an alarm for a single tool. The id travels in the fragment arguments set by newInstance.
 * onViewCreated looks up the views, sets up the toolbar and then calls setData, which titles the
 * toolbar, loads alarms from the database into a ToolsAlarm adapter and wires the add button. New
 * alarms come back through onAdd, which passes them to the adapter only when they belong to the
 * tool being shown.
 */
package ir.lanveto.amin_tools.pub.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.interfaces.onAlarmAdd;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

public class ToolsAlarmFragment extends Fragment implements onAlarmAdd {

    /**
     * Argument key under which newInstance stores the tool id that setData reads back.
     */
    private static final String toolID = "tool_id";
    private DataBase mDataBase;
    /**
     * Tool id from the arguments, kept as a string; "0" stands for all tools, and the string is
     * parsed to an int for the alarm query and in onAdd.
     */
    String ID;
    private RecyclerView mRecyclerView;
    private ToolsAlarm mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ToolbarView toolbarView;
    private FloatingActionButton addAlarm;

    public ToolsAlarmFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param id the tool id ("0" for all tools).
     * @return A new instance of fragment ToolsAlarmFragment.
     */
    public static ToolsAlarmFragment newInstance(String id) {
        ToolsAlarmFragment fragment = new ToolsAlarmFragment();
        Bundle args = new Bundle();
        args.putString(toolID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tools_alarm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_ToolsAlarmFragment");
        mDataBase = DataBase.getInstance(getActivity());
        addAlarm = (FloatingActionButton) view.findViewById(R.id.add_alarm);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        // initToolbar has to run before setData, because setData writes its title through
        // toolbarView.
        initToolbar(view);
        setData();
    }

    public void setData() {
        mDataBase = DataBase.getInstance(getActivity());
        // With no arguments, or no id among them, nothing is loaded and the list is left without
        // an adapter.
        if (getArguments() == null) return;
        if (getArguments().getString(toolID) != null) {
            ID = getArguments().getString(toolID);
            String toolBarTitle = "";
            // Two cases: "0", compared ignoring case, gets the all-alarms title; any other id gets
            // the tool-alarms title, a space and that tool's name from the database.
            if (ID != null && ID.equalsIgnoreCase("0")) {
                toolBarTitle += getString(R.string.update_all_alarms);
                toolbarView.setToolbarCenterTitle(toolBarTitle, 0, null);
            } else {
                toolBarTitle += getString(R.string.update_tool_alarms);
                toolBarTitle += " ";
                toolBarTitle += mDataBase.getToolsFromID(ID).getName();
                toolbarView.setToolbarCenterTitle(toolBarTitle, 0, null);
            }

            // Adding is offered only for a single tool, since the click handler below looks the
            // tool up by this id.
            if (ID.equals("0"))
                addAlarm.setVisibility(View.GONE);
            else
                addAlarm.setVisibility(View.VISIBLE);

            // The id string is parsed to an int for the alarm query, while the adapter receives
            // the string as it is.
            mAdapter = new ToolsAlarm(getActivity(), mDataBase.getAllToolsAlarm(Integer.valueOf(ID)), ID);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);

            addAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tool is read again on each click, and its name, description and image
                    // are copied into a SuperItem for the reminder dialog. This fragment is passed
                    // as the onAlarmAdd listener, so a saved alarm returns through onAdd.
                    Tools tool = mDataBase.getToolsFromID(ID);
                    SuperItem superItem = new SuperItem();
                    superItem.setName(tool.getName());
                    superItem.setDescription(tool.getDescription());
                    superItem.setImage(tool.getImage());
                    UiUtils.showReminderDialog(getActivity(), tool.getActivityName(), tool.getActivityBundle(), superItem, ToolsAlarmFragment.this);
                    LogManager.recordEventCountly(getActivity(), "Add tools alarm");
                }
            });
        }
    }

    /**
     * Init toolbar
     */
    private void initToolbar(View view) {
        toolbarView = (ToolbarView) view.findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_profile);

        UiUtils.setStatusBar(getContext(), getContext().getResources().getColor(R.color.profile_gradient_color1));
        // The app name is only a first title; setData replaces it once the id is known.
        toolbarView.setToolbarCenterTitle(getString(R.string.app_name), 0, null);
        toolbarView.setToolbarIconVisibility(View.INVISIBLE, View.GONE, View.INVISIBLE, View.GONE);
    }

    @Override
    public void onAdd(Alarm alarm) {
        // An alarm is added only if an adapter exists and the alarm's activity ID equals the shown
        // id. For example, with ID "5" an alarm for activity 7 is ignored, and in the all-tools
        // view ("0") only activity 0 matches.
        if (mAdapter != null && alarm.getActivityID() == Integer.valueOf(ID).intValue())
            mAdapter.addItem(alarm);
    }
}
