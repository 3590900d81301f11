/*
 * A profile menu of five items that all share one click listener, which dispatches by view id. The
 * items show a toast, open the alarm fragment in the host activity, or start the market comment
 * and rating flow. The last two open the backup import and send request fragments by casting the
 * view's context to MainAppActivity. The second item relies on setActivity, and it does nothing
 * unless the host is a ZekrActivity or a MainAppActivity.
 */
package ir.lanveto.amin_tools.pub.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.mainPackage.fragment.BackupImportFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.SendRequestFragment;
import ir.lanveto.amin_tools.pub.app.ToolsAlarmFragment;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.AppMarketIntentManager;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

public class ProfileView extends FrameLayout {

    private Context mContext;
    private PrefManager pref;
    Activity mActivity;
    public ProfileView(Context context) {
        this(context, null);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated before initView, because initView finds the menu items by id.
        super(context, attrs, defStyleAttr);
        if (!UiUtils.isRTLLang()) {
            inflate(context, R.layout.profile_view_rtl, this);
        } else {
            inflate(context, R.layout.profile_view_rtl, this);
        }
        mContext = getContext();
        pref = new PrefManager(mContext);
        initView();

    }

    /**
     * Needed only for the second menu item, which checks this activity's type before showing a
     * fragment.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }


    private void initView() {
        findViewById(R.id.profileMenuItem1).setOnClickListener(mOnClickListener);
        findViewById(R.id.profileMenuItem2).setOnClickListener(mOnClickListener);
        findViewById(R.id.profileMenuItem3).setOnClickListener(mOnClickListener);
        findViewById(R.id.profileMenuItem4).setOnClickListener(mOnClickListener);
        findViewById(R.id.profileMenuItem5).setOnClickListener(mOnClickListener);
    }

    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.profileMenuItem1: {
                    MessageShower.makeLongToast(mContext,
                            getResources().getString(R.string.profile_menu_item_1)).show();
                    break;
                }
                case R.id.profileMenuItem2: {
                    // The alarm fragment is built with the string "0" and handed to whichever
                    // supported host type mActivity turns out to be.
                    ToolsAlarmFragment mToolsAlarmFragment = ToolsAlarmFragment.newInstance("" + 0);
                    if (mActivity instanceof ZekrActivity) {
                        ((ZekrActivity) mActivity).showFragment(mToolsAlarmFragment);
                    } else if (mActivity instanceof MainAppActivity) {
                        ((MainAppActivity) mActivity).showFragment(mToolsAlarmFragment);
                    }
                    break;
                }
                case R.id.profileMenuItem3: {
                    AppMarketIntentManager.commentAndScoring(mContext);
                    break;
                }
                case R.id.profileMenuItem4: {
                    ((MainAppActivity) mContext).showFragment(BackupImportFragment.newInstance());
                    break;
                }

                case R.id.profileMenuItem5: {
                    ((MainAppActivity) mContext).showFragment(SendRequestFragment.newInstance());
                    break;
                }
            }


        }
    };

}
