/*
 * Full-screen alert shown while the azan plays, displaying the prayer name and the city and
 * staying visible over the lock screen. Tapping the root or the background image, pressing back,
 * or receiving an Events.stopAthan post all go through stopAzan, which stops playback and finishes
 * the activity. The keyguard lock is disabled in onCreate and re-enabled in onDestroy. The
 * EventBus subscriber is registered in onCreate and again in onResume if needed, and is
 * unregistered in onDestroy.
 */
package ir.lanveto.amin_tools.tools.azan;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

public class AthanForNotifActivity extends BaseActivity {
    private Context mContext;
    private Utils mUtils;
    private String prayerKey;
    private long prayerTime;
    private TextViewEx textAlarmName;
    private boolean hideUI = false;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    /**
     * A separate subscriber object lets EventBus find the onEvent method by reflection;
     * AthanForNotifStopSoundActivity posts this event so that this screen closes too.
     */
    private Object eventSubscriber = new Object() {
        public void onEvent(Events.stopAthan event) {
            stopAzan();
        }
    };


    @Override
    protected int getLayoutResourceId() {
        // Returns the azan layout while hideUI is false; when hideUI is set it returns 0 and
        // onCreate skips initViews.
        if (!hideUI)
            return R.layout.activity_athan;
        else
            return 0;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any views are set up so the window shows over the lock screen from the
        // start.
        showWhenLockedAndTurnScreenOn();

        mContext = AthanForNotifActivity.this;
        // The isRegistered check keeps the same subscriber from being registered twice across
        // onCreate and onResume.
        if (!EventBus.getDefault().isRegistered(eventSubscriber))
            EventBus.getDefault().register(eventSubscriber);

        mUtils = Utils.getInstance(mContext);

        prayerKey = getIntent().getStringExtra("prayer_name");
        // If the intent has no "prayer_time" extra, the value defaults to 0.
        prayerTime = getIntent().getLongExtra("prayer_time", 0);

        if (!hideUI) {
            initViews();
        } else {
            stopAzan();
        }
    }

    private void showWhenLockedAndTurnScreenOn() {
        // A failure here is only printed, and mKeyguardLock then stays null, which onDestroy
        // checks before re-enabling.
        try {
            KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(
                    Context.KEYGUARD_SERVICE);
            mKeyguardLock = mKeyguardManager.newKeyguardLock(KEYGUARD_SERVICE);
            mKeyguardLock.disableKeyguard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // On API 27 and above the activity methods are used; older versions set the equivalent
            // window flags and also keep the screen on while the alert is shown.
            if (Build.VERSION.SDK_INT >= 27) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        findViewById(R.id.rlRootAthan).setOnClickListener(view -> stopAzan());
        findViewById(R.id.background_image).setOnClickListener(view -> stopAzan());

        TextViewEx textAlarmPlace = findViewById(R.id.place);
        textAlarmPlace.setText(getString(R.string.in_city_time) + " " + UiUtils.getCityName());

        textAlarmName = findViewById(R.id.athan_name);
        textAlarmName.setText(mUtils.getAthanName(mContext, prayerKey, false));
    }

    /**
     * Stops the sound before finishing, so every exit path silences the azan.
     */
    private void stopAzan() {
        Utils.stopPlayAzan(mContext);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopAzan();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(eventSubscriber))
            EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(eventSubscriber))
            EventBus.getDefault().unregister(eventSubscriber);
        // The lock is re-enabled only if it was obtained, which restores the device's normal lock
        // screen.
        if (mKeyguardLock != null)
            mKeyguardLock.reenableKeyguard();
        super.onDestroy();
    }
}
