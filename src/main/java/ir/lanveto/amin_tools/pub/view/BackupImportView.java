/*
 * Shows two settings menu items that back up the database to external storage or restore it from a
 * file the user picks. A tap on either item first checks the storage permission it needs. Without
 * the permission it asks the Activity given to setActivity and stops; nothing here resumes the
 * action once permission is granted, so the public showImportData can be called again from
 * outside. Export passes the result of IOHelper.BackupDB straight to a long toast. Import lists
 * the files of the AminTools folder in a dialog, and a tap on a row hands that File to
 * IOHelper.ImportDB.
 */
package ir.lanveto.amin_tools.pub.view;

import android.Manifest;
import android.annotation.SuppressLint;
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
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.IOHelper;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.io.File;

public class BackupImportView extends FrameLayout {
    private PrefManager pref;

    private Context mContext;
    /**
     * Set only through setActivity and used only as the target of permission requests, so it must
     * be set before a tap that finds a permission missing.
     */
    private Activity mActivity;

    public BackupImportView(Context context) {
        this(context, null);
    }

    public BackupImportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackupImportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (UiUtils.isRTLLang())
            inflate(context, R.layout.backup_import_view_rtl, this);
        else
            inflate(context, R.layout.backup_import_view_rtl, this);

        mContext = getContext();
        pref = new PrefManager(mContext);

        // Has to follow the inflate call, because it looks up both menu items by id in the
        // inflated layout.
        initView();
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    private void initView() {
        findViewById(R.id.settingAllMenuItem1).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem2).setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves both menu items and tells them apart by view id; ids not handled by a
     * case are ignored.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Import needs read access: without it the request goes out with code 114 and the
                // tap ends there; with it the file list opens.
                case R.id.settingAllMenuItem2:// import database
                    boolean hasPermission2 = ContextCompat.checkSelfPermission(mContext,	Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if(!hasPermission2) {
                        ActivityCompat.requestPermissions(mActivity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 114);
                    } else {
                        showImportData();
                    }
                    break;
                // Export needs write access and asks with code 112; when access is already
                // granted, the message returned by IOHelper.BackupDB is shown as a long toast.
                case R.id.settingAllMenuItem1://export and backup database
                    boolean hasPermission = ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if(!hasPermission) {
                        ActivityCompat.requestPermissions(mActivity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                    } else {
                        MessageShower.makeLongToast(mContext, IOHelper.BackupDB()).show();
                    }
                    break;
            }
        }
    };


    /**
     * Builds a dialog with one tappable row per entry in the backup folder; if the folder yields
     * nothing, it shows a toast and returns before any dialog appears.
     */
    public void showImportData() {
        final Dialog mDialog = new Dialog((mContext));
        mDialog.getWindow();
        // The window feature has to be requested before setContentView, because the platform
        // rejects feature requests once content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
        // around the content.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setContentView(R.layout.dialog_file_piker);
        mDialog.setCancelable(true);
        int width, highth;
        WindowManager Manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = Manager.getDefaultDisplay();
        width = display.getWidth();
        highth = display.getHeight();
        // Sizes the dialog root to the full display width, for example 1080 on a 1080-pixel-wide
        // screen, so the list spans the screen.
        LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        mDialog.findViewById(R.id.root).setLayoutParams(lp);

        //Cancel dialog when click
        mDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mDialog != null)
                    mDialog.dismiss();
            }
        });

        LinearLayout layout = mDialog.findViewById(R.id.linner_for_add_view);

        // Backups are read from the AminTools folder directly under the external storage root.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/AminTools";
        File backupDir = new File(path);
        if (!backupDir.exists()) {
            backupDir.getParentFile().mkdirs();
        }
        // listFiles returns null for a missing or unreadable folder and an empty array for an
        // empty one, and both cases end in the no_import_data toast.
        final File[] files = backupDir.listFiles();
        if (files == null || files.length < 1) {
            UiUtils.makeShortToast(mContext, mContext.getString(R.string.no_import_data)).show();
            return;
        }

        if (files != null)
            for (int i = 0; i < files.length; i++) {
                // Rows are added in the order listFiles returns, which is not sorted.
                View v = inflate(getContext(), R.layout.import_item_view, null);

                TextViewEx title = (TextViewEx) v.findViewById(R.id.text);
                title.setTextColor(mContext.getResources().getColor(R.color.black));
                title.setText(files[i].getName());
                title.setGravity(Gravity.LEFT|Gravity.CENTER);
                title.setPadding(20, 20, 20, 20);

                // A final copy of the index, so each row's listener keeps its own file.
                final int j = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores from the tapped file, shows the outcome, closes the dialog and
                        // records the import event.
                        MessageShower.makeLongToast(mContext, IOHelper.ImportDB(files[j])).show();
                        mDialog.dismiss();
                        LogManager.recordEventCountly(mContext, "Public_SaveImportDataBase");
                    }
                });
                layout.addView(v);
            }
        // Shown only after every row is added, and the view event is recorded each time the list
        // opens.
        mDialog.show();
        LogManager.recordViewCountly("Public_ShowImportDataBase");
    }
}
