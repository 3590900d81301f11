/*
 * Hosts the zekr settings screen. It styles the toolbar and status bar and adds a fresh
 * ZekrSettingView into the root layout. The save button stores the settings, shows a toast and
 * goes back through ZekrActivity.
 */
package ir.lanveto.amin_tools.tools.zekr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.ButtonSetting;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;
import ir.lanveto.amin_tools.tools.zekr.view.ZekrSettingView;

public class ZekrSettingFragment extends Fragment {
    DataBase mDataBase;
    /**
     * Kept so createView can run again from setUserVisibleHint; it stays null until onViewCreated.
     */
    View view;
    ButtonSetting save;
    private ZekrSettingView mSettingView;

    public static ZekrSettingFragment newInstance() {
        return new ZekrSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zekr_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("ToolsZekr_ZekrSettingFragment");
        mDataBase = DataBase.getInstance(getActivity());
        this.view = view;
        createView();
    }

    /**
     * Can run more than once. A null view means the layout is not ready yet, and any earlier
     * ZekrSettingView is removed before the new one is added, so views do not stack up.
     */
    public void createView() {
        if (view == null)
            return;
        ToolbarView toolbarView = view.findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        UiUtils.setStatusBar(getContext(), getContext().getResources().getColor(R.color.setting_gradient_color1));
        toolbarView.setToolbarCenterTitle(getActivity().getResources().getString(R.string.zekr_setting_page_title), 0, null);
        mDataBase = DataBase.getInstance(getActivity());
        ZekrSettingView settingView = new ZekrSettingView(getActivity());
        settingView.setActivity(getActivity());
        LinearLayout zekrSettingRoot = view.findViewById(R.id.lnRoot);
        if (mSettingView != null)
            zekrSettingRoot.removeView(mSettingView);
        mSettingView = settingView;
        zekrSettingRoot.addView(settingView);
        save = view.findViewById(R.id.btnSave);
        // The handler saves through the view instance created in this call, which is the one
        // currently shown.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingView.saveSetting();
                UiUtils.makeShortToast(getActivity(), getActivity().getString(R.string.save_setting)).show();
                // Going back happens only when the host is ZekrActivity.
                if (getActivity() instanceof ZekrActivity)
                    ((ZekrActivity) getActivity()).onBackPressed();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible, the settings view is rebuilt; before
        // onViewCreated, the null-view guard makes this do nothing.
        if (isVisibleToUser) {
            createView();
        }
    }
}
