/*
 * Splash screen that plays staged logo animations while a background task copies the bundled
 * databases from assets and checks them. The two flags copyComplete and animComplete are both set
 * on the main thread, and each path calls handleEndTasks, so whichever finishes second moves on to
 * the intro (first run) or the main activity. If copying fails or a database check throws, the
 * copied files are deleted and checkPermission either asks for storage permission or retries the
 * copy after 3.5 s. A granted request copies again, and a refused one shows a toast and closes.
 * Startup also fixes the app language on first launch and refreshes the Parse installation when
 * the city or device id has changed.
 */
package ir.lanveto.amin_tools.pub.intro;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.parse.ParseInstallation;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.app.Constants;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.AzanDB;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.MafatihDB;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.services.push_service.ParseUtils;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.IOHelper;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;

import java.io.File;
import java.util.Locale;

public class SplashActivity extends BaseActivity {
    /**
     * Posts the main logo animation at 1 s.
     */
    public Handler HANDLER1 = new Handler();
    public Handler HANDLER2 = new Handler();
    public Animation anim1;
    public Animation anim2;
    public Animation anim3;
    /**
     * Set to true by DatabaseCopy.onPostExecute only after all three database checks pass.
     */
    private boolean copyComplete = false;
    /**
     * Set to true by the 3 s handler in initAnimation; navigation needs both flags.
     */
    private boolean animComplete = false;
    private ImageView imgMain, imgName, imgCopyRight;
    private TextViewEx txtVersion;
    private PrefManager prefManager;
    private Context mContext;

    /**
     * A Thread instance can be started only once, so checkPermission runs this one inside a new
     * Thread each time. The thread only hands the copy task to the pool executor.
     */
    Thread checkAndCopy = new Thread(new Runnable() {

        @Override
        public void run() {
            // Starts a fresh DatabaseCopy task on the pool executor each time the runnable runs.
            new SplashActivity.DatabaseCopy(SplashActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    });

    @Override
    protected int getLayoutResourceId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        mContext = this;
        UiUtils.setStatusBar(this, getResources().getColor(R.color.splash_gradient_color1));
        // Language is applied before anything else reads resources in this method, so later
        // getString calls use the chosen locale.
        initLang();
        // Must exist before the copy task starts, because doInBackground and handleEndTasks both
        // read it.
        prefManager = new PrefManager(mContext);
        checkParse();//check and update parse data if needed
        initAnimation();

        //now delete before db
        deleteDatabase("Muslim.db");
        // Only Muslim.db and azan.db are removed through Context.deleteDatabase here; ToolBox.db
        // and QuranMafatih_v3.db are left for the copy to handle.
        deleteDatabase("azan.db");

        new SplashActivity.DatabaseCopy(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Utils.stopPlayAzan(this);

    }

    /**
     * Runs the one-time mosque removal on ToolBox's DataBase when the preference asks for it. The
     * flag is cleared only after removeMosque returns, so a throwing removal leaves it set and the
     * removal is tried again on the next launch.
     */
    private void disableMosqueTools() {
        try {
            PrefManager prefManager =new PrefManager(mContext);
            if (prefManager.isNeedRemoveMosque()){
                DataBase.getInstance(this).removeMosque();
                prefManager.setNeedRemoveMosque(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the installation data again when the stored city or Android id differs from the
     * current one or is null, empty or the text "null". Nothing is sent when the current city is
     * null. For example, a stored city of null makes the first equals test false, so the negation
     * is true and saveUserId runs before any later test can touch the null. Every exception is
     * printed and ignored.
     */
    private void checkParse() {
        try {
            String android_id = Settings.Secure.getString(MyApplication.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String currentCity = UiUtils.getCityName();
            if (currentCity != null) {
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                if (!currentCity.equals(installation.get(ParseUtils.city)) || installation.get(ParseUtils.city)==null
                        || installation.get(ParseUtils.city).equals("") || installation.get(ParseUtils.city).equals("null")
                        || !android_id.equals(installation.get(ParseUtils.androidId))
                        || installation.get(ParseUtils.androidId)==null
                        || installation.get(ParseUtils.androidId).equals("") || installation.get(ParseUtils.androidId).equals("null"))
                    ParseUtils.saveUserId();//send new data to parse
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a failed copy or failed database check. needPermission is true when
     * WRITE_EXTERNAL_STORAGE is already granted: in that case the copy is retried after 3.5 s,
     * otherwise permission is requested with code 112 and onRequestPermissionsResult takes over.
     */
    private void checkPermission() {
        boolean needPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!needPermission) {
            ActivityCompat.
                    requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new Thread(checkAndCopy).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 3500);
        }
    }


    /**
     * On first open it stores the device language if it is "ar" and "en" otherwise, plus a
     * "language" preference of "0" or "1". For example, a device in "fa" gets "en" and "1". On
     * every launch the stored language then becomes the default locale and the base context's
     * resource locale.
     */
    private void initLang() {
        if (ConfigPreferences.IsApplicationFirstOpen(this)) {
            String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
            ConfigPreferences.setApplicationFirstOpenDone(this);
            ConfigPreferences.setApplicationLanguage(this, lang.equals("ar") ? lang : "en");
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("language", lang.equals("ar") ? "0" : "1");
            editor.apply();
        }

        String lang = ConfigPreferences.getApplicationLanguage(this);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // A new Configuration carries only the locale, and updateConfiguration applies it to the
        // base context resources with the current display metrics.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code used in checkPermission. An empty result array, as when the
            // prompt is cancelled, counts as refused.
            case 112: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted: the copy restarts right away, without the 3.5 s delay
                    // used in checkPermission.
                    new SplashActivity.DatabaseCopy(this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    MessageShower.makeLongToast(this, getString(R.string.permission_request_write_storage))
                            .show();
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Does nothing until both the copy and the animation are done, so it is safe to call from both
     * completion paths. The intro flag is cleared after the intro is started, so later launches go
     * straight to the main activity.
     */
    private void handleEndTasks() {
        if (copyComplete && animComplete) {
            if (prefManager.isNeedShowIntro()) {
                ActivityLoader.startIntroActivity(this);
                prefManager.setNeedShowIntro(false);
            } else
                ActivityLoader.startMainActivity(this, true);
        }
    }

    private void initAnimation() {
        txtVersion = (TextViewEx) findViewById(R.id.txtVersion);
        imgMain = (ImageView) findViewById(R.id.imgMain);
        imgName = (ImageView) findViewById(R.id.imgName);
        imgCopyRight = (ImageView) findViewById(R.id.imgCopyRight);
        anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_1);
        anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_2);
        anim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtVersion.setText(getString(R.string.version) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            txtVersion.setVisibility(View.GONE);
        }
        HANDLER1.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgMain.setVisibility(View.VISIBLE);
                imgMain.startAnimation(anim1);
            }
        }, 1000);
        HANDLER2.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgName.setVisibility(View.VISIBLE);
                imgName.startAnimation(anim2);
                txtVersion.setVisibility(View.VISIBLE);
                txtVersion.startAnimation(anim2);
                imgCopyRight.setVisibility(View.VISIBLE);
                imgCopyRight.startAnimation(anim3);
            }
        }, 1500);

        //delay animation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animComplete = true;
                handleEndTasks();
            }
        }, 3000);
    }

    /**
     * Back kills the app's own process instead of finishing, which also stops any copy still
     * running.
     */
    @Override
    public void onBackPressed() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Copies the four bundled databases from assets off the main thread, then checks them on the
     * main thread. It reads and updates the outer activity's prefManager and, through
     * onPostExecute, its copyComplete flag.
     */
    public class DatabaseCopy extends AsyncTask<String, Void, Boolean> {
        private Context context;

        public DatabaseCopy(Context context) {
            this.context = context;
        }


        /**
         * Returns false on any exception so onPostExecute goes straight to checkPermission; the
         * String parameters are not used.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                IOHelper.copyDataBase(context, "db/ToolBox.db", "ToolBox.db");
                IOHelper.copyDataBase(context, "db/Muslim.db", "Muslim.db");
                IOHelper.copyDataBase(context, "db/QuranMafatih_v3.db", "QuranMafatih_v3.db");
                IOHelper.copyDataBase(context, "db/azan.db", "azan.db");

                //for update mafatih db
                if (prefManager.getNeedMafatihDBVersion()) {
                    File file = new File(Constants.MAFATIH_DATABASE_PATH_TO_COPY);
                    new File(Constants.MAFATIH_DATABASE_PATH_TO_COPY).mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }
                    IOHelper.copyDataBase(context, "db/QuranMafatih_v3.db", "QuranMafatih_v3.db");
                    prefManager.setNeedMafatihDBVersion();
                }

                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                final DataBase dataBaseAdapter = DataBase.getInstance(SplashActivity.this);
                final MafatihDB mafatihDB = MafatihDB.getInstance(SplashActivity.this);
                final AzanDB azanDB = AzanDB.getInstance(SplashActivity.this);
                try {
                    dataBaseAdapter.dbExist();
                    mafatihDB.dbExist();
                    azanDB.dbExist();
                    // azan.db is only checked here and then closed, while DataBase and MafatihDB
                    // stay open for later use.
                    azanDB.close();
                    // The mosque tools are removed only once the copy that writes ToolBox.db is done and checked.
                    disableMosqueTools();
                    copyComplete = true;
                    handleEndTasks();// go main
                } catch (Exception ex) {
                    //remove db for refresh
                    dataBaseAdapter.closeDatabase();
                    dataBaseAdapter.mDatabase = null;
                    File file = new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY +
                            "ToolBox.db");
                    new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY).mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }
                    file = new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY +
                            "Muslim.db");
                    new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY).mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }
                    file = new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY +
                            "azan.db");
                    new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY).mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }
                    //remove db for refresh
                    mafatihDB.closeDatabase();
                    mafatihDB.mDatabase = null;
                    file = new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY +
                            "QuranMafatih_v3.db");
                    new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY).mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }
                    checkPermission();
                }
            } else {
                // A failed copy takes the same retry path through checkPermission, without
                // deleting any files.
                checkPermission();
            }

        }

    }
}
