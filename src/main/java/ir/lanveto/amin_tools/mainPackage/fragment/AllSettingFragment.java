/*
 * Builds a settings screen in code. After the XML layout is inflated, onViewCreated logs a view
 * event, stores the root view and context, and fills the lnRoot container with a toolbar and a
 * SettingAllView. It then runs the battery dialog check. The status bar colour is set while
 * building and again whenever the fragment becomes visible after its view exists.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.SettingAllView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

public class AllSettingFragment extends Fragment {
    private Context mContext;
    private View view;

    public static AllSettingFragment newInstance() {
        return new AllSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_AllSettingFragment");
        // Saved for createView and setUserVisibleHint; createView does nothing until this is set.
        this.view = view;
        mContext = getContext();
        createView();
        UiUtils.DialogCheckBattery(mContext);
    }

    public void createView() {
        if (view == null)
            return;
        final ToolbarView toolbarView = new ToolbarView(mContext);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.setting_gradient_color1));
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.my_tools_fragment_ic_hint_setting), 0, null);
        final SettingAllView settingCommon = new SettingAllView(mContext);
        // The settings view is handed the hosting activity as well as the context.
        settingCommon.setActivity(getActivity());
        // fragment_all_setting must have a LinearLayout with this ID. Each call appends both
        // views, so running createView twice adds a second toolbar and settings view.
        LinearLayout l = (LinearLayout) view.findViewById(R.id.lnRoot);
        l.addView(toolbarView);
        l.addView(settingCommon);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before the view exists; the status bar is only updated once it does.
        if (isVisibleToUser && view != null) {
            UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.setting_gradient_color1));
        }
    }

}
