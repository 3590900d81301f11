/*
 * Hosts the Quran settings screen. After the view is created, createView adds a ToolbarView and a
 * SettingQuranView to the lnRoot container. setUserVisibleHint calls createView again whenever the
 * fragment is shown. The builtView check lets those repeat calls recolour the status bar while the
 * content is added only once per inflated view.
 */
package ir.lanveto.amin_tools.tools.quran.frags;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.quran.views.SettingQuranView;

public class QuranSettingFragment extends Fragment {
    private View view;
    private Context mContext;
    private View builtView;

    public static QuranSettingFragment newInstance() {
        return new QuranSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.view = view;
        mContext = getContext();
        createView();
    }

    /**
     * Returns at once when there is no view yet, for example if setUserVisibleHint fires before
     * onViewCreated.
     */
    public void createView(){
        if (view == null)
            return;

        // The toolbar and status bar colour are handled before the builtView check, so every call
        // recolours the status bar. On a repeat call, the toolbar built here is simply dropped.
        ToolbarView toolbar = new ToolbarView(mContext);
        toolbar.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        UiUtils.setStatusBar(mContext,mContext.getResources().getColor(R.color.setting_gradient_color1));
        // builtView remembers which view already holds the content. A fresh view from a new
        // onCreateView is a different object, so it gets its own toolbar and settings.
        if (builtView == view)
            return;
        builtView = view;
        toolbar.setToolbarCenterTitle(getResources().getString(R.string.my_tools_fragment_ic_hint_setting),0,null);
        SettingQuranView settingAllView = new SettingQuranView(mContext);
        settingAllView.setActivity(getActivity());
        LinearLayout root = view.findViewById(R.id.lnRoot);
        root.addView(toolbar);
        root.addView(settingAllView);
    }

    /**
     * Sets the status bar whenever the fragment becomes visible to the user; the settings content
     * is built once per view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a change to visible triggers work; becoming hidden does nothing.
        if (isVisibleToUser){
            createView();
        }
    }
}
