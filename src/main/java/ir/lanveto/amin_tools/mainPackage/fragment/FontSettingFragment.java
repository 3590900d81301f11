/*
 * Shows the font settings screen. createView adds a ToolbarView and a ChangeFontView, both built
 * in code, to the lnRoot layout and binds the layout's Save button to saveSetting on that font
 * view. It runs from onViewCreated and again on each visible hint, replacing the views it added
 * before.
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
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ChangeFontView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

public class FontSettingFragment extends Fragment {


    /**
     * Assigned with view in onViewCreated just before createView, so whenever createView gets past
     * its null check this is already set.
     */
    private Context mContext;
    private View view;
    /**
     * The last toolbar and font view put into lnRoot, kept so the next rebuild can remove them.
     * Both are null until the first build.
     */
    private ToolbarView mToolbarView;
    private ChangeFontView mChangeFontView;

    public static FontSettingFragment newInstance() {
        return new FontSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_FontSettingFragment");
        this.view = view;
        mContext = getContext();
        createView();
    }

    /**
     * Returns until onViewCreated has stored the view. Every call replaces the toolbar and font
     * view it added to lnRoot before. Save is rebound to the newest font view.
     */
    public void createView() {
        if (view == null) return;

        ToolbarView toolbarView = new ToolbarView(mContext);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        // Reapplied on every rebuild, so each visible hint restores the settings status bar color.
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.setting_gradient_color1));

        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.setting_all_menu_item_1), 0, null);

        final ChangeFontView changeFontView = new ChangeFontView(mContext);

        LinearLayout lnRoot = (LinearLayout) view.findViewById(R.id.lnRoot);
        if (mToolbarView != null) lnRoot.removeView(mToolbarView);
        if (mChangeFontView != null) lnRoot.removeView(mChangeFontView);
        lnRoot.addView(toolbarView);
        lnRoot.addView(changeFontView);
        mToolbarView = toolbarView;
        mChangeFontView = changeFontView;

        view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontView.saveSetting();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hidden hints do nothing. A visible hint replaces the font view, so a selection that was
        // not saved in the old one is dropped with it.
        if (isVisibleToUser) {
            createView();
        }
    }

}
