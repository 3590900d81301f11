/*
 * Lets the user set screen brightness, automatic brightness and keep-screen-on, applies each
 * change to a host Activity's window, and writes all three to PrefManager only when saveSetting is
 * called. The constructor loads the stored values into the seek bar and switches, and their
 * listeners update the fields. The window is changed only after setActivity has supplied an
 * Activity, so values loaded during construction set only the fields. Brightness is held as seek
 * bar progress and stored as that progress divided by 100.
 */
package ir.lanveto.amin_tools.pub.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

public class DisplaySettingView extends FrameLayout {
    private SwitchEx switchAutoLight;
    private SwitchEx switchKeepDisplayOn;
    private TextViewEx txtPercentLightDisplay;
    private SeekBar sbPercentLightDisplay;

    private PrefManager pref;
    private Context mContext;
    /**
     * Holds seek bar progress once the bar has moved; saveSetting divides it by 100.
     */
    private float percentDisplayBrightness;
    private boolean isAutoBrightness;
    private boolean isKeepDisplayOn;

    /**
     * Null until setActivity is called; each window change checks it first.
     */
    private Activity mActivity;


    public DisplaySettingView(Context context) {
        this(context, null);
    }

    public DisplaySettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplaySettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (UiUtils.isRTLLang())
            inflate(context, R.layout.display_setting_view_rtl, this);
        else
            inflate(context, R.layout.display_setting_view_rtl, this);

        mContext = getContext();
        pref = new PrefManager(mContext);
        initView();
    }

    private void initView() {
        switchKeepDisplayOn = (SwitchEx) findViewById(R.id.switchKeepDisplayOn);
        switchAutoLight = (SwitchEx) findViewById(R.id.switchAutoLight);
        txtPercentLightDisplay = (TextViewEx) findViewById(R.id.txtPercentLightDisplay_Setting);
        sbPercentLightDisplay = (SeekBar) findViewById(R.id.sbPercentLightDisplay_Setting);
        // Tints the bar and thumb with the primary colour on API 16 and later, where
        // SeekBar.getThumb exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sbPercentLightDisplay.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            sbPercentLightDisplay.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
        sbPercentLightDisplay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the bar turns automatic brightness off and unchecks its switch, so the
                // manual value takes effect.
                setAutoBrightness(false);
                percentDisplayBrightness = (float) progress;
                txtPercentLightDisplay.setText(progress + "");
                changeDisplayBrightness();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Fires for both user taps and setChecked calls from code, so the field and the window
        // stay in step.
        switchAutoLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DisplaySettingView.this.setAutoBrightness(isChecked);
            }
        });

        switchKeepDisplayOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DisplaySettingView.this.setKeepDisplayOn(isChecked);
            }
        });

        handleDisplayLight();
        changeDisplayBrightness();
    }

    /**
     * Turning auto on resets the window to BRIGHTNESS_OVERRIDE_NONE; turning it off leaves the
     * window's brightness as it is until the bar moves.
     */
    private void setAutoBrightness(boolean autoBrightness) {
        isAutoBrightness = autoBrightness;
        switchAutoLight.setChecked(autoBrightness);
        // With auto on, the window's brightness is left to the device.
        if (autoBrightness && null != mActivity) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            mActivity.getWindow().setAttributes(params);
        }
    }

    /**
     * Sets or clears FLAG_KEEP_SCREEN_ON on the host window; with no Activity only the field
     * changes.
     */
    private void setKeepDisplayOn(boolean keepActive) {
        isKeepDisplayOn = keepActive;
        if (null != mActivity) {
            if (keepActive)
                UiUtils.setKeepDisplayOn(mActivity);
            else
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void handleDisplayLight() {

        percentDisplayBrightness = pref.getPercentLightDisplay();
        // The stored fraction becomes a percent: 0.5 gives 50. setProgress fires onProgressChanged
        // when the value differs, which sets percentDisplayBrightness to 50 and turns auto off;
        // auto is read only after this, so a stored true can switch it back on.
        int percent = Math.round(percentDisplayBrightness * 100);
        sbPercentLightDisplay.setProgress(percent);
        txtPercentLightDisplay.setText(String.valueOf(percent));

        isAutoBrightness = pref.isAutoBrightnessMode();
        // setChecked fires the listener, so a stored true also goes through setAutoBrightness. A
        // stored false leaves the switch untouched.
        if (isAutoBrightness) switchAutoLight.setChecked(true);

        isKeepDisplayOn = pref.isKeepDisplayOn();
        // As with auto brightness, a stored true reaches setKeepDisplayOn through the switch
        // listener.
        if (isKeepDisplayOn) switchKeepDisplayOn.setChecked(true);

    }

    private void changeDisplayBrightness() {
        if (null != mActivity)
            UiUtils.setAppDisplayBrightness(mActivity, percentDisplayBrightness);

    }

    /**
     * Changes made before this call reach only the fields, not the window.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Saves the current fields and shows a confirmation toast; until this runs, changes are not
     * stored.
     */
    public void saveSetting() {
        // Progress 50 is stored as 0.5, the form handleDisplayLight reads back.
        pref.setPercentLightDisplay(percentDisplayBrightness / 100f);
        pref.setAutoBrightnessMode(isAutoBrightness);
        pref.setKeepDisplayOn(isKeepDisplayOn);
        MessageShower.makeLongToast(mContext, R.string.setting_change_display_ok_message).show();
    }
}
