/*
 * Hosts the backup-import screen by adding a toolbar and a BackupImportView to the inflated
 * layout. onViewCreated stores the view and context and calls createView, which also runs each
 * time setUserVisibleHint reports the fragment visible. builtView keeps the content from being
 * added twice to the same root, while the status bar colour is reapplied on every call.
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
import ir.lanveto.amin_tools.pub.model.TextModel;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.BackupImportView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

public class BackupImportFragment extends Fragment {
    private View view;
    private Context mContext;
    private View builtView;

    public static BackupImportFragment newInstance() {
        return new BackupImportFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_backup_import, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_BackupImportFragment");
        this.view = view;
        mContext = getContext();
        createView();
    }

    /**
     * The first call for a given view appends a toolbar and BackupImportView to lnRoot; later
     * calls for the same view only set the status bar.
     */
    public void createView() {
        // setUserVisibleHint can arrive before onViewCreated, while view is still null, so the
        // call does nothing then.
        if (view == null)
            return;
        // A ToolbarView is created on every call, but it is added to the layout only after the
        // builtView check below.
        ToolbarView toolbarView = new ToolbarView(mContext);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_profile);
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.profile_gradient_color1));
        // The check compares identity, so a freshly inflated root after recreation gets its
        // content once again.
        if (builtView == view)
            return;
        builtView = view;
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.profile_menu_item_4), 0, null);
        toolbarView.setToolbarItemLeft1(UiUtils.isRTLLang() ? R.mipmap.ic_question_rtl : R.mipmap.ic_question_ltr, getString(R.string.tools_raqat_number_message_ic_question), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextModel textModel = new TextModel();
                textModel.setTitle(getString(R.string.help));
                // The help dialog body is read from the assets file at the path given here.
                textModel.setBody(UiUtils.readTextFromAssets(getActivity(), "text/backup_imoprt_user_help.txt"));
                UiUtils.showItroductonDialog(getActivity(), textModel);
            }
        });
        BackupImportView backupImportView = new BackupImportView(mContext);
        backupImportView.setActivity(getActivity());
        // lnRoot must be a LinearLayout; adding the toolbar first places it above the import view.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.lnRoot);
        linearLayout.addView(toolbarView);
        linearLayout.addView(backupImportView);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible is the only case acted on; being hidden does nothing here.
        if (isVisibleToUser) {
            createView();
        }
    }
}
