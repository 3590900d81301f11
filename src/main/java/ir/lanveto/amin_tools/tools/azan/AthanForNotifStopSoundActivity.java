/*
 * Invisible helper activity with no layout (id 0), opened to stop the azan from a notification. It
 * posts Events.stopAthan so that any open AthanForNotifActivity closes itself, then stops playback
 * directly and finishes. Because onDestroy also calls stopAzan, playback is stopped again whenever
 * the activity is torn down.
 */
package ir.lanveto.amin_tools.tools.azan;

import android.content.Context;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;

public class AthanForNotifStopSoundActivity extends BaseActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mContext = AthanForNotifStopSoundActivity.this;
            // The event is posted before stopping locally, so the alert screen and this activity
            // both end up closed.
            EventBus.getDefault().post(new Events.stopAthan());
            stopAzan();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAzan() {
        Utils.stopPlayAzan(mContext);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the stop on teardown, so the sound stops even if onCreate threw before reaching
        // stopAzan.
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
