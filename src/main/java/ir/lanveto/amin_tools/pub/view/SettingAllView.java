/*
 * Shows the settings menu and sends each item tap to its own action. Some items open a fragment in
 * MainAppActivity, some start an activity, and others show a toast, share the app, check for
 * updates or open the privacy page. Import needs the storage read permission and opens a dialog
 * that lists the files in the AminTools folder. Tapping a listed file imports it through IOHelper.
 * The constructor inflates the view and registers the listener. The host has to call setActivity
 * before the import or update items are tapped, because those paths use mActivity.
 */
package ir.lanveto.amin_tools.pub.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.mainPackage.fragment.DisplaySettingFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.FontSettingFragment;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.persian_calendar.fragment.ApplicationPreferenceFragment;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.IOHelper;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.ShareApplication;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.utils.UpdateManager;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.io.File;
import java.util.Arrays;

public class SettingAllView extends FrameLayout {
    private Context mContext;
    private Activity mActivity;
    private PrefManager pref;

    public SettingAllView(Context context) {
        this(context, null);
    }

    public SettingAllView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingAllView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.setting_all_view_rtl, this);
        } else {
            inflate(context, R.layout.setting_all_view_rtl, this);
        }

        mContext = getContext();

        pref = new PrefManager(mContext);

        initView();
    }

    /**
     * Needed by the permission request and the update check. Until this is called, mActivity is
     * null.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Several branches cast mContext to MainAppActivity, so those items work only when the view's
     * context is that activity.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.settingAllMenuItem1:
                    ((MainAppActivity) mContext).showFragment(FontSettingFragment.newInstance());
                    break;
                case R.id.settingAllMenuItem2:
                    ((MainAppActivity) mContext).showFragment(DisplaySettingFragment.newInstance());
                    break;
                case R.id.settingAllMenuItem3:
                    ActivityLoader.startSelectLocationTabsActivity(mContext);
                    break;
                case R.id.settingAllMenuItem4:
                    MessageShower.makeLongToast(mContext, getResources().getString(R.string.setting_all_menu_item_4)).show();
                    break;
                case R.id.settingAllMenuItemCalendar:
                    ((MainAppActivity) mContext).showFragment(new ApplicationPreferenceFragment());
                    break;
                case R.id.settingAllMenuItemAthanBug:
                    ActivityLoader.startAthanBugSolutionActivity(mContext);
                    break;
                case R.id.settingAllMenuItem6:
                    // When the permission is missing, this tap only asks for it and returns
                    // without the dialog. The dialog opens only on a tap made while the permission
                    // is already granted.
                    boolean permissionGranted = true;
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                114);
                    }
                    if (permissionGranted) {
                        showImportData();
                    }
                    break;
                case R.id.settingAllMenuItem7:
                    MessageShower.makeLongToast(mContext, getResources().getString(R.string.setting_all_menu_item_6)).show();
                    break;
                case R.id.settingAllMenuItem8:
                    ShareApplication.shareUrlApp(mContext);
                    break;
                case R.id.settingAllMenuItem9:
                    // Passes the host activity and four fixed flags to UpdateManager.
                    UpdateManager.checkUpdate(mActivity, true, true, false, false);
                    break;
                case R.id.settingAllMenuItem10:
                    ActivityLoader.startIntroActivityFromSetting(mContext);
                    break;
                case R.id.settingAllMenuItem12:
                    UiUtils.openUrlWithCustomTabsIntent(mContext, "https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID", R.color.colorPrimary);
                    break;
            }
        }
    };

    private void initView() {
        findViewById(R.id.settingAllMenuItem1).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem2).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem3).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem4).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem6).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem7).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem8).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem9).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem10).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItemCalendar).setOnClickListener(mOnClickListener);
        // Item 5 and item 11 get no listener in this method.
        findViewById(R.id.settingAllMenuItemAthanBug).setOnClickListener(mOnClickListener);
        // The privacy policy item is only shown for the Google Play build
        if (Arrays.asList(mContext.getResources().getStringArray(R.array.market_list)).get(0).equals(mContext.getResources().getString(R.string.market_google_play))) {
            findViewById(R.id.settingAllMenuItem12).setVisibility(VISIBLE);
            findViewById(R.id.lineSettingAllMenuItem12).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.settingAllMenuItem12).setVisibility(GONE);
            findViewById(R.id.lineSettingAllMenuItem12).setVisibility(GONE);
        }
        // The listener is attached even when the item is hidden. A hidden item takes no taps, so
        // it is harmless.
        findViewById(R.id.settingAllMenuItem12).setOnClickListener(mOnClickListener);
    }

    /**
     * Builds a dialog with no title and a transparent background. Its root view is as wide as the
     * screen and fills the height. It then adds one text row for each file in the AminTools
     * folder.
     */
    public void showImportData() {
        final Dialog mDialog;
        mDialog = new Dialog(mContext);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_file_piker);
        mDialog.setCancelable(true);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        final int screenWidth = display.getWidth();
        display.getHeight();
        // The width comes from the deprecated Display.getWidth, in pixels.
        final LayoutParams layoutParams = new LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);

        mDialog.findViewById(R.id.root).setLayoutParams(layoutParams);

        mDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        LinearLayout linearLayout = (LinearLayout) mDialog.findViewById(R.id.linner_for_add_view);
        String Fpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AminTools";
        final File f = new File(Fpath);
        // When the folder is missing, only its parent path is created. listFiles then returns null
        // and the dialog shows no rows.
        if (!f.exists()) {
            f.getParentFile().mkdirs();
        }
        final File[] fa = f.listFiles();
        // A null result, such as for a path that is not a directory, leaves the list empty.
        if (fa != null) {
            for (int i = 0; i < fa.length; i++) {
                TextViewEx txt = new TextViewEx(mContext);
                txt.setTextColor(mContext.getResources().getColor(R.color.black));
                txt.setText(fa[i].getName());
                txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                txt.setPadding(20, 20, 20, 20);
                // The anonymous listener needs an effectively final copy of the loop index to pick
                // its file.
                final int finalI = i;
                txt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toast shows whatever ImportDB returns for that file. The dialog then
                        // closes whether the import worked or not.
                        MessageShower.makeLongToast(mContext, IOHelper.ImportDB(fa[finalI])).show();
                        mDialog.dismiss();
                    }
                });
                linearLayout.addView(txt);
            }
        }
        mDialog.show();
    }
}
