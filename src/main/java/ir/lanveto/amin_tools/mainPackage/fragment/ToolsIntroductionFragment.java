/*
 * Shows an introduction page for one tool and lets the user start it. After the view is inflated,
 * onViewCreated finds the views and calls setData. setData reads the tool id from the fragment
 * arguments, loads that Tools record from DataBase, and fills the text page and toolbar from the
 * record's image, name and description. Pressing the start button counts the opening and saves the
 * record. It then either returns to the host activity or opens the tool's activity.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.model.TextModel;
import ir.lanveto.amin_tools.pub.utils.IntentManager;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.PageShowTextView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.ButtonPrimarySelector;

public class ToolsIntroductionFragment extends Fragment {


    /**
     * Argument key under which the caller passes the tool's id as a String. setData reads it with
     * getString, so an id stored under another type is seen as null.
     */
    private final String toolID = "tool_id";
    DataBase mDataBase;
    ButtonPrimarySelector startTool;
    PageShowTextView introductionPage;
    private ToolbarView toolbarView;

    public ToolsIntroductionFragment() {
        // Required empty public constructor
    }


    public static ToolsIntroductionFragment newInstance() {
        return new ToolsIntroductionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (UiUtils.isRTLLang()) {
            return inflater.inflate(R.layout.fragment_tools_introduction_rtl, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_tools_introduction_rtl, container, false);
        }

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_ToolsIntroductionFragment");

        mDataBase = DataBase.getInstance(getActivity());
        startTool = (ButtonPrimarySelector) view.findViewById(R.id.frament_tools_introduction_start_tool);
        introductionPage = (PageShowTextView) view.findViewById(R.id.introducation);
        toolbarView = view.findViewById(R.id.toolbarView);
        // setData runs only after the three views are found, because it writes into
        // introductionPage, startTool and toolbarView.
        setData();

    }


    public void setData() {
        mDataBase = DataBase.getInstance(getActivity());
        final Bundle bundle = getArguments();
        // Without arguments, or without a tool id, nothing is filled in and the start button gets
        // no click listener.
        if (bundle != null) {
            if (bundle.getString(toolID) != null) {
                // The id must match a stored tool, since the record's fields are read below
                // without a null check.
                final Tools mTools = mDataBase.getToolFromID(bundle.getString(toolID));
                TextModel model = new TextModel();
                model.setImageTitleDrawableName(mTools.getImage());
                model.setTitle(mTools.getName());
                model.setBody(mTools.getDescription());

                introductionPage.setData(getActivity(), model);
                startTool.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The open flag and the counter are changed on the same object and written
                        // back before navigating. For example, an open count of 3 is saved as 4.
                        mTools.setOpend(true);
                        mTools.setOpenCount(mTools.getOpenCount() + 1);
                        mDataBase.updateTools(mTools);
                        // Compares the host activity's fully qualified class name with the stored
                        // activity name, ignoring case. On a match the user is already inside the
                        // tool, so back is pressed to leave the introduction rather than opening
                        // the tool again.
                        if (getActivity().getClass().getName().equalsIgnoreCase(mTools.getActivityName())) {
                            getActivity().onBackPressed();
                        } else {
                            IntentManager.startActivityWithBundle(getActivity(), mTools.getActivityName(), mTools.getActivityBundle(), false, 2);
                        }
                    }
                });

                toolbarView.setToolbarBackgroundResource(R.color.colorPrimary);

                toolbarView.setToolbarCenterTitle(mTools.getName(), 0, null);

            }
        }


    }

}
