/*
 * Shows the display settings screen. createView builds a ToolbarView and a DisplaySettingView in
 * code, adds them to the lnRoot layout, and binds the layout's Save button to saveSetting on the
 * settings view. onViewCreated runs createView once the view exists, and each later visible hint
 * runs it again, rebuilding both views.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.DisplaySettingView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

public class DisplaySettingFragment extends Fragment {


    /**
     * Set together with view in onViewCreated before createView runs, so the early return on a
     * null view also keeps mContext from being used while it is null.
     */
    private Context mContext;
    private View view;
    /**
     * The views added by the last createView call, kept so the next call can remove them before
     * adding new ones. Both are null before the first build.
     */
    private View mToolbarView;
    private View mDisplaySettingView;

    public static DisplaySettingFragment newInstance() {
        return new DisplaySettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_DisplaySettingFragment");
        this.view = view;
        mContext = getContext();
        createView();
    }

    /**
     * Returns until onViewCreated has stored the view. Each call replaces the toolbar and
     * settings view in lnRoot. The Save listener is replaced, so it acts on the most recent view.
     */
    public void createView() {
        if (view == null) return;

        ToolbarView toolbarView = new ToolbarView(mContext);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        // The status bar color is set again on every rebuild, so each visible hint reapplies the
        // settings color.
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.setting_gradient_color1));

        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.setting_all_menu_item_2), 0, null);

        final DisplaySettingView displaySettingView = new DisplaySettingView(mContext);
        displaySettingView.setActivity(MainAppActivity.mActivity);

        LinearLayout lnRoot = (LinearLayout) view.findViewById(R.id.lnRoot);
        if (mToolbarView != null) lnRoot.removeView(mToolbarView);
        if (mDisplaySettingView != null) lnRoot.removeView(mDisplaySettingView);
        mToolbarView = toolbarView;
        mDisplaySettingView = displaySettingView;
        lnRoot.addView(toolbarView);
        lnRoot.addView(displaySettingView);

        view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displaySettingView.saveSetting();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each visible hint rebuilds both views, so the old settings view, with any unsaved
        // changes in it, is removed from the layout.
        if (isVisibleToUser) {
            createView();
        }
    }

}
