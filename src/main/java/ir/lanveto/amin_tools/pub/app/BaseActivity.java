/*
 * Serves as the base for the app's activities. It inflates the layout the subclass names, reports
 * start and stop to Countly, and keeps an EventBus subscriber registered while the activity is
 * started. That subscriber asks for storage read permission before fetching an athan sound from
 * the device. The permission and activity result handlers finish such flows by saving a custom
 * athan URI, backing up the database, or posting a download permission event. Activities opened
 * from a notification go to MainAppActivity on back instead of just closing.
 */
package ir.lanveto.amin_tools.pub.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jetradar.multibackstack.BackStackActivity;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.utils.IOHelper;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

import ly.count.android.sdk.Countly;

public abstract class BaseActivity extends BackStackActivity {


    /**
     * Set from the "fromNoti" extra that AlarmReceiver adds to notification intents. It is false
     * for a normal launch.
     */
    boolean fromNotif = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that returns 0 gets no layout here and must set its content itself.
        if (getLayoutResourceId() != 0)
            setContentView(getLayoutResourceId());
        fromNotif = getIntent().getBooleanExtra("fromNoti", false);


    }

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this);
        UiUtils.freeRom();
        // The check stops a repeated onStart from registering the same subscriber twice. Since it
        // is unregistered in onStop, events posted while the activity is stopped are not delivered
        // to it.
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Countly.sharedInstance().onStop();
        UiUtils.freeRom();
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }

    @Override
    public void onBackPressed() {
        if (fromNotif) {
            Intent intent = new Intent(BaseActivity.this, MainAppActivity.class);

            // The new MainAppActivity is started before finishing, so back from a
            // notification-opened activity always lands on the main screen.
            startActivity(intent);
            finish();
        } else super.onBackPressed();

    }

    protected abstract int getLayoutResourceId();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 19 carries the picked sound. Its URI is stored as the custom athan only
        // when the result is OK and the data holds a URI.
        if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null)
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Utils.getInstance(this).setAthanCustomUri(uri);
                        }

                    }

            }
        }

    }

    /**
     * The subscriber is a separate object, so only its onEvent method is registered with EventBus,
     * which finds handlers by that method name. It is created with the activity, before onStart
     * uses it.
     */
    private Object object = new Object() {
        public void onEvent(Events.RequestToGetAthanFromDevice event) {
            if (event.getGetNeed()) {

                boolean pmBackupStorage = (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                // Without the permission, request code 20 is used, and the fetch resumes in
                // onRequestPermissionsResult once the permission is granted.
                if (!pmBackupStorage)
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
                else {
                    UiUtils.getAthanIntent(BaseActivity.this);
                }
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {


            case 20:
                // An empty result array, as when the request is cancelled, counts as denied. All
                // three request codes show the same toast on denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UiUtils.getAthanIntent(BaseActivity.this);

                } else {
                    MessageShower.makeLongToast(BaseActivity.this, getResources().getString(R.string.permission_request_write_storage_back_up)).show();
                }


                break;


            case 112:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The string returned by IOHelper.BackupDB is shown as the toast text.
                    MessageShower.makeLongToast(BaseActivity.this, IOHelper.BackupDB()).show();

                } else {
                    MessageShower.makeLongToast(BaseActivity.this, getResources().getString(R.string.permission_request_write_storage_back_up)).show();
                }
                break;
            // For 116, the grant is passed on as an event to whichever subscriber handles the
            // download.
            case 116:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new Events.RequestGetPermissionForDownloadMafatih(true));
                } else {
                    MessageShower.makeLongToast(BaseActivity.this, getResources().getString(R.string.permission_request_write_storage_back_up)).show();
                }
                break;


        }
    }

}
