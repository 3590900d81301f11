/*
 * Counts the units of a prayer from the proximity sensor. Each time the reading goes back to far,
 * one sajde is counted, and every second sajde starts a new raqat, until the raqat limit chosen in
 * the spinner is reached. Each counted step rotates the raqat and sajde images and may queue audio
 * cues through playSound. Counting is armed only through initBtnResetText, and it is gated by the
 * lock toggle, a pause between counts and a pause after onResume. Toolbar items toggle mute,
 * vibration (which changes the device ringer mode, restored in onDestroy) and a four-step dimming
 * overlay.
 */
package ir.lanveto.amin_tools.tools.raqat_number;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSpinner;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.interfaces.onToolIntroduction;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.MySpinnerAdapter;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.ButtonEx;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.Arrays;
import java.util.List;

public class RaqatNumberActivity extends BaseActivity implements SensorEventListener, onToolIntroduction {


    private TextViewEx txtNamazNumber;
    private ImageView raqat, sajde;
    /**
     * counterSensor counts far readings since the last reset and counterRaqat holds the current
     * raqat. counterSajde holds the sajde within it, cycling 1, 2 and then back to 0. degree29 and
     * degree30 are the rotation steps in degrees for the raqat and sajde images.
     */
    private int counterNamaz, counterSajde, counterRaqat, counterSensor, degree29 = 29, degree30 = 30;
    private AppCompatSpinner spnSelectraqat;
    private ButtonEx btnTasbihat, btnReset, btnNext;
    /**
     * isSelectedRaqat arms counting. isComeFromOnResume stays true for timeDelayAfterOnResume ms
     * after each onResume, and readings during that time are ignored.
     */
    private boolean isSelectedRaqat, isMuteVolume, isVibration, isComeFromOnResume;
    private ToolbarView toolbarViewRaqat;
    private int iconVibration;
    /**
     * nightModeCounter walks 1, 2, 3 and is then set to -1, so the next click lands on 0.
     * nightModeIcon holds the icon for the current step.
     */
    private int nightModeCounter, nightModeIcon = R.mipmap.ic_raqat_brightnes_100;
    /**
     * isCanCount is cleared after each counted reading and set again timeBetweenSajdeh ms later.
     * isShowToast is true from onResume until onStop, onDestroy or back, and it silences toasts
     * and the help dialog at other times.
     */
    private boolean isCanCount = true, isShowToast = true;
    /**
     * Both values are in milliseconds and are used as Handler delays.
     */
    private int timeBetweenSajdeh = 1000, timeDelayAfterOnResume = 1500;
    /**
     * Number of raqat for the current prayer, set to the spinner position plus two.
     */
    private int limitRaqatNumber;
    private FrameLayout flNightMode;
    private ImageView imgLock;
    private boolean isLockScreen;
    private AudioManager audioManager;
    /**
     * Ringer mode the device had when the activity was created. It is used to restore the device
     * when vibration is turned off and in onDestroy.
     */
    private int ringerMode;
    private SensorManager mSensorManager;
    private Sensor mProximity;
    private static final int SENSOR_SENSITIVITY = 4;

    private PrefManager pref;
    private Context mContext;

    @Override
    protected int getLayoutResourceId() {
        if (UiUtils.isRTLLang()) {
        }
        return R.layout.raqat_number_activity_rtl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        // Read before initView, because initToolbarIconVibration may already switch the device to
        // vibrate.
        ringerMode = audioManager.getRingerMode();

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Without a proximity sensor nothing can be counted, so the activity is closed. finish
        // only schedules the close, so the setup below still runs.
        if (isShowToast && mProximity == null) {
            MessageShower.makeLongToast(this, getResources().getString(R.string.tools_raqat_number_dont_have_sensor)).show();
            finish();
        }

        mContext = this;
        pref = new PrefManager(this);

        isMuteVolume = pref.isMuteVolumeInToolsRaqatNumber();
        isVibration = pref.isVibrationInToolsRaqatNumber();

        initView();
        // goNextNamaz raises counterNamaz from 0 to 1 and puts the counters and images into their
        // start pose.
        goNextNamaz();


    }


    private void showHelpDialog() {

        // The preference is cleared before the dialog is shown, so the help appears once, on the
        // first start press while the screen is visible.
        if (isShowToast && pref.isNeedShowHelpRaqatNumber()) {

            pref.setNeedShowHelpRaqatNumber();

            String helpText = UiUtils.readTextFromAssets(RaqatNumberActivity.this, "text/raqat_help.txt");
            MessageShower.showDialogMessageSimple(RaqatNumberActivity.this, getResources().getString(R.string.tools_raqat_number_help_title), helpText, getResources().getString(R.string.tools_raqat_number_help_button));

        }
    }

    private void initView() {

        flNightMode = findViewById(R.id.flNightMode);

        toolbarViewRaqat = findViewById(R.id.toolbarViewRaqat);
        initToolbarView();


        spnSelectraqat = findViewById(R.id.spnSelectraqat);

        raqat = findViewById(R.id.raqat);
        sajde = findViewById(R.id.sajde);
        imgLock = findViewById(R.id.imgLock);
        txtNamazNumber = findViewById(R.id.txtNamazNumber);

        btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap here always ends with counting armed. resetCounter sets the text to start,
                // so initBtnResetText then flips it to reset and sets isSelectedRaqat.
                if (!isLockScreen) {
                    resetCounter();
                    initBtnResetText();
                }

            }
        });

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // initBtnResetText runs first and may show the help on a first start. goNextNamaz
                // then resets, so after this tap counting is stopped and the button shows start.
                if (!isLockScreen) {
                    initBtnResetText();
                    goNextNamaz();
                }


            }
        });

        List<String> array = Arrays.asList(getResources().getStringArray(R.array.array_raqat_number));
        MySpinnerAdapter adapter = new MySpinnerAdapter(mContext, R.layout.sppiner_item, array);
        spnSelectraqat.setAdapter(adapter);
        spnSelectraqat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (!isLockScreen) {
                    LogManager.recordEventCountly(mContext, "ToolsRaqatNumber_selectRaqat");
                    // Position 0 gives a two-raqat prayer, position 1 gives three, and so on. A
                    // change also stops and clears the current count.
                    limitRaqatNumber = i + 2;
                    resetCounter();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imgLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // While locked, every other click handler here and the spinner listener return
                // without acting. The lock icon itself stays clickable so the lock can be undone.
                isLockScreen = !isLockScreen;
                if (isLockScreen) {
                    MessageShower.makeLongToast(mContext, R.string.tools_raqat_number_screen_lock).show();
                    btnReset.setEnabled(false);
                    btnNext.setEnabled(false);
                    toolbarViewRaqat.setEnabled(false);
                    spnSelectraqat.setEnabled(false);
                    imgLock.setBackgroundResource(R.mipmap.ic_lock_close);

                } else {
                    MessageShower.makeLongToast(mContext, R.string.tools_raqat_number_screen_open).show();
                    btnReset.setEnabled(true);
                    btnNext.setEnabled(true);
                    toolbarViewRaqat.setEnabled(true);
                    spnSelectraqat.setEnabled(true);
                    imgLock.setBackgroundResource(R.mipmap.ic_lock_open);

                }


            }
        });

    }

    /**
     * Toggles by comparing the button text with the start string. From start it arms counting,
     * switches the text to reset and may show the help. From any other text it disarms and goes
     * back to start.
     */
    private void initBtnResetText() {
        if (btnReset.getText().toString().equals(getString(R.string.tools_raqat_number_title_start))) {
            isSelectedRaqat = true;
            btnReset.setText(R.string.tools_raqat_number_title_reset);
            showHelpDialog();

        } else {
            isSelectedRaqat = false;
            btnReset.setText(R.string.tools_raqat_number_title_start);


        }
    }

    private void initToolbarView() {

        // handleMokabber also runs this method again, so every toolbar item, including vibration
        // and brightness, is set up again with the current state.
        UiUtils.handleDisplayKeepScreenOn(this, true, false);

        View.OnClickListener clikHelp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isLockScreen) {
                    // Looks up this tool's record by the activity class name and hands it to
                    // onOpenToolIntroduction for the introduction dialog.
                    DataBase db = new DataBase(RaqatNumberActivity.this);
                    Tools tool = db.getToolsFromActNameAndBundle(RaqatNumberActivity.class.getName(), null);
                    onOpenToolIntroduction(tool);
                }

            }
        };

        View.OnClickListener clickVolume = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLockScreen) {
                    handleMokabber();
                }

            }
        };

        toolbarViewRaqat.setToolbarCenterTitle(getResources().getString(R.string.tools_raqat_number_page_title), R.color.raqat_number_toolbar_text, null);
        toolbarViewRaqat.setToolbarBackgroundResource(R.color.raqat_number_toolbar);

        toolbarViewRaqat.setToolbarItemLeft1(UiUtils.isRTLLang() ? R.mipmap.ic_raqat_number_question_rtl : R.mipmap.ic_raqat_number_question_ltr,
                getString(R.string.tools_raqat_number_message_ic_question), clikHelp);
        // The volume icon reflects isMuteVolume at the time of this call. handleMokabber rebuilds
        // the toolbar so the icon is redrawn after each toggle.
        toolbarViewRaqat.setToolbarItemRight1(isMuteVolume ? R.mipmap.ic_raqat_number_volume_off : R.mipmap.ic_raqat_number_volume_on,
                getString(R.string.tools_raqat_number_message_ic_volume), clickVolume);

        initToolbarIconVibration();
        initToolbarIconBrightness();


    }

    private void initToolbarIconVibration() {

        // Vibration on puts the device into vibrate mode, while off restores the mode saved in
        // onCreate rather than a fixed mode. Either way the choice is stored in preferences.
        if (isVibration) {

            iconVibration = R.mipmap.ic_raqat_number_vibration_on;
            setRingtonMode(AudioManager.RINGER_MODE_VIBRATE);
            pref.setVibrationInToolsRaqatNumber(true);

        } else {
            iconVibration = R.mipmap.ic_raqat_number_vibration_off;
            setRingtonMode(ringerMode);
            pref.setVibrationInToolsRaqatNumber(false);

        }


        toolbarViewRaqat.setToolbarItemRight2(iconVibration, getString(R.string.tools_raqat_number_message_ic_vibration), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isLockScreen) {
                    isVibration = !isVibration;

                    if (isShowToast) {
                        if (isVibration) {
                            MessageShower.makeLongToast(mContext, R.string.tools_raqat_number_message_vibration_on).show();
                        } else {
                            MessageShower.makeLongToast(mContext, R.string.tools_raqat_number_message_vibration_off).show();
                        }
                    }

                    // Running the method again applies the new ringer mode, saves it and registers
                    // the item again with the matching icon.
                    initToolbarIconVibration();


                }

            }
        });
    }

    /**
     * Changing the ringer mode can throw SecurityException when notification policy access is not
     * granted. On API 23 (M) and later the user is then sent to that settings screen, and the mode
     * stays as it was.
     */
    private void setRingtonMode(int ringerMode) {
        try {
            audioManager.setRingerMode(ringerMode);
        } catch (SecurityException ex) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)

                startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));

        }
    }


    @Override
    protected void onDestroy() {

        isShowToast = false;
        // Puts back the ringer mode saved in onCreate so vibrate mode does not outlive the screen.
        setRingtonMode(ringerMode);
        super.onDestroy();
    }

    private void initToolbarIconBrightness() {

        toolbarViewRaqat.setToolbarItemLeft2(nightModeIcon, getString(R.string.tools_raqat_number_hint_ic_night_mode), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isLockScreen) {
                    // Four clicks form one cycle. Clicks 1, 2 and 3 apply darker overlay colours
                    // with the 75, 50 and 25 icons, and step 3 sets the counter to -1. The fourth
                    // click then raises it to 0, which clears the overlay.
                    nightModeCounter++;

                    if (nightModeCounter == 0) {
                        flNightMode.setBackgroundResource(R.color.noneColor);
                        nightModeIcon = R.mipmap.ic_raqat_brightnes_100;
                    } else if (nightModeCounter == 1) {
                        flNightMode.setBackgroundResource(R.color.raqat_number_night_mode1);
                        nightModeIcon = R.mipmap.ic_raqat_brightnes_75;
                    } else if (nightModeCounter == 2) {
                        flNightMode.setBackgroundResource(R.color.raqat_number_night_mode2);
                        nightModeIcon = R.mipmap.ic_raqat_brightnes_50;
                    } else if (nightModeCounter == 3) {
                        flNightMode.setBackgroundResource(R.color.raqat_number_night_mode3);
                        nightModeIcon = R.mipmap.ic_raqat_brightnes_25;
                        nightModeCounter = -1;
                    }

                    // The item is registered again so the toolbar shows the new nightModeIcon.
                    initToolbarIconBrightness();
                }

            }
        });

    }

    /**
     * Flips and saves the mute setting, then rebuilds the toolbar so the volume icon follows.
     */
    private void handleMokabber() {

        isMuteVolume = !isMuteVolume;
        pref.setMuteVolumeInToolsRaqatNumber(isMuteVolume);
        initToolbarView();

        if (isShowToast) {
            if (isMuteVolume) {
                MessageShower.makeLongToast(mContext, R.string.tools_raqat_number_message_volume_set_is_off).show();
            } else {
                MessageShower.makeLongToast(mContext, R.string.tools_raqat_number_message_volume_set_is_on).show();
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Toasts are allowed again now that the screen is visible. handleComeFromOnResume makes
        // readings in the next timeDelayAfterOnResume ms be ignored.
        isShowToast = true;
        handleComeFromOnResume();

        mSensorManager.registerListener(this, mProximity,
                SensorManager.SENSOR_DELAY_NORMAL);


    }

    private void handleComeFromOnResume() {
        isComeFromOnResume = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isComeFromOnResume = false;
            }
        }, timeDelayAfterOnResume);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The listener is removed while paused and registered again in onResume, so no readings
        // are counted in the background.
        mSensorManager.unregisterListener(this);


    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowToast = false;
        mSensorManager.unregisterListener(this);

    }




    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A reading below the sensor's maximum range is treated as near, anything else as far.
            // Only the far case can count, because handleSensorEvent requires isEnabled to be
            // false.
            if (event.values[0] < mProximity.getMaximumRange()) {

                // While counting is not armed, each near reading reminds the user to press start.
                if (isShowToast && !isSelectedRaqat) {
                    MessageShower.makeLongToast(mContext, R.string.tools_raqat_number_message_no_selected_start).show();
                }

                handleSensorEvent(true);
            } else {
                handleSensorEvent(false);

            }
        }
    }

    private void handleSensorEvent(boolean isEnabled) {


        // Counts only on a far reading while armed, outside the post-resume window and the
        // debounce, and while the limit is not passed. With limit 2, far readings 1 to 4 give
        // counterRaqat 1, 1, 2, 2 and counterSajde 1, 2, 1, 2. The fourth reading completes the
        // prayer.
        if (isSelectedRaqat && !isComeFromOnResume && isCanCount && !isEnabled && counterRaqat <= limitRaqatNumber) {
            isCanCount = false;

            // counterSensor is even before the first sajde of each raqat (0, 2, 4, ...), so the
            // raqat number rises on readings 1, 3, 5 and so on.
            if (counterSensor % 2 == 0) {
                counterRaqat++;
            }

            counterSensor++;
            counterSajde++;

            // Views and sounds are updated while counterSajde is still 1 or 2, before it is
            // cleared below.
            initValueToViews();

            // Clearing it after the second sajde lets the next reading become sajde 1 of the next
            // raqat.
            if (counterSajde == 2) {
                counterSajde = 0;
            }

            // The prayer ends on the second sajde of the last raqat, for example on reading 6 for
            // a three-raqat prayer. initBtnResetText then sees the reset text, disarms counting
            // and shows start again.
            if (counterRaqat == limitRaqatNumber && counterSensor % 2 == 0) {
                isSelectedRaqat = false;
                initBtnResetText();
                playSound(R.raw.namaz_end, 1500);

                if (isShowToast)
                    MessageShower.makeLongToast(mContext, R.string.tools_raqat_number_message_namaz_complet).show();

                showMessage(getString(R.string.tools_raqat_number_message_namaz_complet_doa), true);

            }
            // With more than two raqat, the tashahod sound plays 1500 ms after the second sajde of
            // raqat 2, which is reading 4.
            handlaPlaySoundTashahod();
            // Re-enables counting after timeBetweenSajdeh ms so one movement is not counted twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCanCount = true;
                }
            }, timeBetweenSajdeh);


        }


    }

    private void initValueToViews() {
        handlePlaySound();

        if (isSelectedRaqat) {
            // On the final sajde only the sajde image turns. counterSajde / 2 is integer division,
            // so the turn is 0 after sajde 1 and -30 degrees after sajde 2.
            if (counterRaqat == limitRaqatNumber && counterSensor % 2 == 0) {
                sajde.animate().rotation(-(counterSajde / 2) * (degree30)).setDuration(500);
            } else if (counterRaqat <= limitRaqatNumber) {
                // The raqat image turns 29 degrees back for each raqat after the first, for
                // example -58 degrees in raqat 3.
                raqat.animate().rotation(-(counterRaqat - 1) * degree29).setDuration(500);

                // The first reading after a reset brings both images from their start pose (+30
                // and +29 degrees, set in resetCounter) to 0.
                if (counterSensor == 1) {
                    sajde.animate().rotation((0)).setDuration(500);
                    raqat.animate().rotation((0)).setDuration(500);
                } else {
                    sajde.animate().rotation(-(counterSajde / 2) * (degree30)).setDuration(500);
                }
            }

        }

        // Always refreshes the prayer number, including when resetCounter calls this while
        // counting is not armed.
        txtNamazNumber.setText(counterNamaz + "");
    }

    private void showMessage(String message, boolean isComplet) {
    }

    private void handlaPlaySoundTashahod() {
        if (limitRaqatNumber > 2 && counterRaqat == 2 && counterSensor % 2 == 0)
            playSound(R.raw.tashahod, 1500);
    }

    /**
     * The sajde cue starts at once and the raqat-number cue 1000 ms later, so they do not overlap.
     * The raqat number is announced on both sajde readings, and raqat above 4 have no cue. With
     * all counters at 0, as after a reset, nothing plays.
     */
    private void handlePlaySound() {

        if (counterSajde == 1) {
            playSound(R.raw.sajde_1, 0);

        }
        if (counterSajde == 2) {
            playSound(R.raw.sajde_2, 0);

        }
        if (counterRaqat == 1) {
            playSound(R.raw.raq_1, 1000);
        }
        if (counterRaqat == 2) {
            playSound(R.raw.raq_2, 1000);
        }
        if (counterRaqat == 3) {
            playSound(R.raw.raq_3, 1000);
        }
        if (counterRaqat == 4) {
            playSound(R.raw.raq_4, 1000);
        }


    }

    /**
     * Does nothing when muted. Otherwise each cue gets a new MediaPlayer, which starts after delay
     * ms and is released once playback completes.
     */
    private void playSound(final int soundId, int delay) {

        if (!isMuteVolume) {
            final MediaPlayer mPlayer = MediaPlayer.create(RaqatNumberActivity.this, soundId);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayer.start();
                }
            }, delay);

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });

        }


    }

    /**
     * Leaves counting disarmed with the button on start, sets the counters to 0 and rotates the
     * images to their start pose.
     */
    private void resetCounter() {
        isSelectedRaqat = false;
        btnReset.setText(R.string.tools_raqat_number_title_start);
        counterSensor = 0;
        counterRaqat = 0;
        counterSajde = 0;

        initValueToViews();
        sajde.animate().rotation(degree30).setDuration(500);
        raqat.animate().rotation(degree29).setDuration(500);
        showMessage("", false);
    }

    /**
     * The prayer number shown in txtNamazNumber only ever rises and is not reset while the
     * activity lives.
     */
    private void goNextNamaz() {
        counterNamaz++;
        resetCounter();
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onOpenToolIntroduction(Tools tools) {
        UiUtils.showItroductonDialog(RaqatNumberActivity.this, tools);
    }


    @Override
    public void onBackPressed() {
        // isShowToast is cleared so no toast or dialog is raised while the activity closes.
        finish();
        isShowToast=false;
        super.onBackPressed();
    }

}
