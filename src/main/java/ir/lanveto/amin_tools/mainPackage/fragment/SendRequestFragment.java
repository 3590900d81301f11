/*
 * Shows a request screen: a toolbar and a SendRequestView, both built in code and appended to the
 * layout's lnRoot container, with the status bar colored to match. createView runs from
 * onViewCreated and again whenever the fragment is marked visible. Each run swaps out the pair
 * from the previous run, held in mToolbarView and mSendRequestView, so the two views never
 * accumulate.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.SendRequestView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

public class SendRequestFragment extends Fragment {

    private Context mContext;
    private View view;
    private ToolbarView mToolbarView;
    private SendRequestView mSendRequestView;

    public static SendRequestFragment newInstance() {
        return new SendRequestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_request, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_SendRequestFragment");

        this.view = view;
        mContext = getContext();
        createView();
    }


    public void createView() {
        // Returns early when the visibility hint comes before onViewCreated has stored the root
        // view.
        if (view == null) return;
        ToolbarView toolbarView = new ToolbarView(mContext);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_profile);
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.profile_gradient_color1));
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.profile_menu_item_5), 0, null);

        // The request view is sized to fill its parent in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        SendRequestView sendRequestView = new SendRequestView(mContext);
        sendRequestView.setLayoutParams(layoutParams);

        LinearLayout lnRoot = view.findViewById(R.id.lnRoot);
        // Removes the pair added by the previous call before the new pair is stored and added.
        lnRoot.removeView(mToolbarView);
        lnRoot.removeView(mSendRequestView);
        mToolbarView = toolbarView;
        mSendRequestView = sendRequestView;
        lnRoot.addView(toolbarView);
        lnRoot.addView(sendRequestView);
    }

    /**
     * Rebuilds the screen each time the fragment becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        if (visible) {
            createView();
        }
    }
}
