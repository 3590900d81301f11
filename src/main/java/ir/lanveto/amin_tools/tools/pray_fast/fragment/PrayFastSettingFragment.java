/*
 * Shows a SettingPrayFastView inside lnRoot with a save button that calls its save, shows a toast
 * and, under PrayFastActivity, goes back. createView runs from onViewCreated and again each time
 * the fragment becomes visible to the user, swapping in a fresh settings view each time.
 */
package ir.lanveto.amin_tools.tools.pray_fast.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.SettingPrayFastView;
import ir.lanveto.amin_tools.pub.widget.ButtonPrimarySelector;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;

public class PrayFastSettingFragment extends Fragment {

    /**
     * Kept so createView can find lnRoot and btnSave; it stays null until onViewCreated.
     */
    View view;
    ButtonPrimarySelector save;
    /**
     * Tracks the settings view currently in lnRoot so a later createView can remove it.
     */
    private SettingPrayFastView settingView;

    public static PrayFastSettingFragment newInstance() {
        return new PrayFastSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pray_fast_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.view = view;
        createView();
    }

    public void createView() {
        // setUserVisibleHint can arrive before onViewCreated, when there is no view yet to fill.
        if (view == null) {
            return;
        }
        // Each time createView runs, a new settings view replaces the previous one in lnRoot.
        final SettingPrayFastView settingPrayFastView = new SettingPrayFastView(getActivity());
        LinearLayout lnRoot = view.findViewById(R.id.lnRoot);
        if (settingView != null) {
            lnRoot.removeView(settingView);
        }
        settingView = settingPrayFastView;
        lnRoot.addView(settingPrayFastView);

        save = view.findViewById(R.id.btnSave);
        // The listener is replaced on each createView, so save always acts on the newest settings
        // view.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingPrayFastView.save();
                UiUtils.makeShortToast(getActivity(), getActivity().getString(R.string.save_setting)).show();
                // Going back happens only under PrayFastActivity; elsewhere the screen stays open
                // after saving.
                if (getActivity() instanceof PrayFastActivity) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only becoming visible rebuilds the settings view; becoming hidden does nothing.
        if (isVisibleToUser) {
            createView();
        }
    }
}
