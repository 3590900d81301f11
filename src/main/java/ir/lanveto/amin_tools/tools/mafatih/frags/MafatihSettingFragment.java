/*
 * Shows the Mafatih settings screen. onCreateView inflates a layout, and createView fills its
 * lnRoot container with a ToolbarView and a SettingMafatihView that is given the host activity.
 * createView runs from onViewCreated and again from setUserVisibleHint when the fragment becomes
 * visible. builtView records which view has been filled, so the same view is not filled twice.
 */
package ir.lanveto.amin_tools.tools.mafatih.frags;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.mafatih.views.SettingMafatihView;

public class MafatihSettingFragment extends Fragment {
    private Context mContext;
    private View view;
    /**
     * Compared by reference with view, so a view recreated after the fragment's view is destroyed
     * gets filled again.
     */
    private View builtView;

    public MafatihSettingFragment(){}
    public static MafatihSettingFragment newInstance() {
        return new MafatihSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_setting, parent, false);
    }

    @Override
    public void onViewCreated(View mView, Bundle savedInstanceState) {
        // Stored so that createView, which also runs from setUserVisibleHint, can reach lnRoot.
        this.view = mView;
        this.mContext = getContext();
        createView();
    }


    /**
     * Does nothing until the view exists. Appends a toolbar and settings view to lnRoot once per
     * created view; later calls only update the status bar.
     */
    public void createView() {
        if (view == null)
            return;

        ToolbarView toolbarView = new ToolbarView(mContext);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.setting_gradient_color1));
        // On a repeat call the toolbar built above is never added, so only the status bar colour
        // changes.
        if (builtView == view)
            return;
        builtView = view;

        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.my_tools_fragment_ic_hint_setting), Color.TRANSPARENT, null);

        SettingMafatihView settingView = new SettingMafatihView(mContext);
        settingView.setActivity(getActivity());

        LinearLayout linearForms = (LinearLayout) view.findViewById(R.id.lnRoot);
        linearForms.addView(toolbarView);
        linearForms.addView(settingView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            createView();
    }
}
