/*
 * Shows a profile screen made of a toolbar and a ProfileView, both built in code and appended to
 * the layout's lnRoot container, and sets the status bar color to match. createView runs from
 * onViewCreated and again each time the fragment is marked visible. Each run replaces the pair
 * from the previous run, so lnRoot holds one toolbar and one profile view at a time.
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
import ir.lanveto.amin_tools.pub.view.ProfileView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

public class ProfileFragment extends Fragment {

    private View view;
    private Context mContext;
    private View shownToolbar;
    private View shownProfile;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_ProfileFragment");

        this.view = view;
        mContext = getContext();
        createView();
    }

    public void createView() {
        // The visibility hint can arrive before onViewCreated while view is still null, and then
        // nothing is built.
        if (view == null) return;
        // ToolbarView
        ToolbarView toolbarView = new ToolbarView(mContext);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_profile);
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.profile_gradient_color1));
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.my_tools_fragment_ic_hint_profile), 0, null);

        // main_view
        ProfileView profileView = new ProfileView(mContext);
        profileView.setActivity(getActivity());
        LinearLayout lnRoot = view.findViewById(R.id.lnRoot);
        // Removes the views added by the previous call; without this, each visibility change would
        // stack another toolbar and profile under the old ones.
        if (shownToolbar != null) lnRoot.removeView(shownToolbar);
        if (shownProfile != null) lnRoot.removeView(shownProfile);
        shownToolbar = toolbarView;
        shownProfile = profileView;
        lnRoot.addView(toolbarView);
        lnRoot.addView(profileView);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            createView();
        }
    }
}
