/*
 * Screen that stops azan playback when the user dismisses it, labeled with the prayer named in the
 * launching intent. With hideUI left true, onCreate stops playback and finishes at once, so no
 * views are bound. Otherwise, tapping the root layout or background image stops playback and
 * closes. Back press and onDestroy also call stopAzan, so playback is stopped on every exit path.
 */
package ir.lanveto.amin_tools.tools.azan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

public class AzanActivity extends BaseActivity {
    private Context mContext;
    private String prayerKey;
    private TextViewEx textAlarmName;

    private Utils utils;
    // When set, no UI is shown: the azan is stopped and the activity closes at once
    private boolean hideUI = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        utils = Utils.getInstance(this);

        // Used only for the alarm title in initViews, so a missing extra does not affect the
        // hidden path.
        prayerKey = getIntent().getStringExtra("prayer_name");
        if (!hideUI) {
            initViews();
        } else {
            stopAzan();
        }
    }

    private void initViews() {
        findViewById(R.id.rlRootAthan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAzan();
            }
        });
        findViewById(R.id.background_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAzan();
            }
        });
        TextViewEx tvCity = findViewById(R.id.place);
        tvCity.setText(getString(R.string.in_city_time) + " " + UiUtils.getCityName());

        textAlarmName = findViewById(R.id.athan_name);
        textAlarmName.setText(utils.getAthanName(mContext, prayerKey, false));
    }

    private void stopAzan() {
        Utils.stopPlayAzan(mContext);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs even after stopAzan already finished the activity, so stopPlayAzan can be
        // called twice for one dismissal.
        stopAzan();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopAzan();
    }

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }
}
