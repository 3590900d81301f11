/*
 * Builds the zekr settings panel: four switches for vibration and sound on each count and at the
 * end, plus entries that open dialogs for the input mode, for setting one daily reminder time on
 * the zekrs from getAllDayZekr, and for removing those reminders. The switch states are decoded
 * from PrefManager into four boolean fields at construction. The click listener keeps those fields
 * updated, and nothing is stored until the host calls saveSetting. The alarm dialogs go through
 * DataBase and AlarmUtil using mActivity, so setActivity must be called before those dialogs or
 * the time picker are used.
 */
package ir.lanveto.amin_tools.tools.zekr.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.alarmManager.AlarmUtil;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.time.TimePickerDialog;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrEndType;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picker callback so a time chosen in the alarm dialog comes back through
 * onTimeSet.
 */
public class ZekrSettingView extends FrameLayout implements TimePickerDialog.OnTimeSetListener {


    private Context mContext;
    private PrefManager pref;
    /**
     * Created on the first showDialogZekrSayType and reused after that; until then it is null and
     * saveSetting skips it.
     */
    ZekySayTypeView displaySettingView;
    /**
     * Time label of the most recently shown alarm dialog. onTimeSet and setAllDayZekrAlarm read
     * it, so they depend on that dialog having been shown.
     */
    TextViewEx selectTime;
    /**
     * Last time picked in this view, kept across openings of the alarm dialog; empty means none,
     * and removeAllDayZekrAlarm resets it.
     */
    String selectedTime = "";

    /**
     * Working copies of the four switches; initView fills them from the stored ZekrEndType values
     * and saveSetting encodes them back.
     */
    private boolean endSaySound, endSayVibre, everySaySound, everySayVibre;

    /**
     * Needed for DataBase.getInstance, the fragment manager and resources; null until setActivity
     * is called.
     */
    private Activity mActivity;

    public ZekrSettingView(Context context) {
        this(context, null);
    }

    public ZekrSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Inflates into this frame before initView, because initView looks up the inflated children by
     * id.
     */
    public ZekrSettingView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        if (UiUtils.isRTLLang()) {
            inflate(paramContext, R.layout.setting_zekr_rtl, this);
        } else {
            inflate(paramContext, R.layout.setting_zekr_rtl, this);
        }
        this.mContext = getContext();
        pref = new PrefManager(mContext);
        initView();
    }

    private void initView() {

        findViewById(R.id.settingAllMenuItem1).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem2).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem3).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem4).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem5).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem6).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem7).setOnClickListener(mOnClickListener);

        // The ids that get the shared click listener above; clicking one of these switches makes
        // the listener read its new checked state into a field.
        final SwitchEx vibreEvery = (SwitchEx) this.findViewById(R.id.settingAllMenuItem2);
        final SwitchEx soundEvery = (SwitchEx) this.findViewById(R.id.settingAllMenuItem3);
        final SwitchEx vibreEnd = (SwitchEx) this.findViewById(R.id.settingAllMenuItem4);
        final SwitchEx soundEnd = (SwitchEx) this.findViewById(R.id.settingAllMenuItem5);

        // Splits each stored type into two flags: Savalat means sound only, Vibre means vibration
        // only, Both sets both and Nothing clears both.
        ZekrEndType everyType = pref.getEveryZekrType();
        switch (everyType) {
            case Nothing:
                everySaySound = false;
                everySayVibre = false;
                break;
            case Vibre:
                everySaySound = false;
                everySayVibre = true;
                break;
            case Savalat:
                everySaySound = true;
                everySayVibre = false;
                break;
            case Both:
                everySaySound = true;
                everySayVibre = true;
                break;
        }
        ZekrEndType endType = pref.getEndZekrType();
        switch (endType) {
            case Nothing:
                endSaySound = false;
                endSayVibre = false;
                break;
            case Vibre:
                endSaySound = false;
                endSayVibre = true;
                break;
            case Savalat:
                endSaySound = true;
                endSayVibre = false;
                break;
            case Both:
                endSaySound = true;
                endSayVibre = true;
                break;
        }
        vibreEvery.setChecked(everySayVibre);
        soundEvery.setChecked(everySaySound);
        vibreEnd.setChecked(endSayVibre);
        soundEnd.setChecked(endSaySound);
    }

    /**
     * Encodes each pair of flags back into one type, for example sound true and vibration false
     * gives Savalat. All four combinations are covered, so the starting values of endType and
     * everyType are always overwritten.
     */
    public void saveSetting() {
        // Both buttons of the input-mode dialog only dismiss it, so the subview's switches are
        // written here, whichever button closed that dialog.
        if (displaySettingView != null) {
            displaySettingView.saveSetting();
        }

        boolean sound = endSaySound;
        boolean vibre = endSayVibre;
        ZekrEndType endType = ZekrEndType.Vibre;
        if (sound && vibre)
            endType = ZekrEndType.Both;
        else if (!sound && !vibre) {
            endType = ZekrEndType.Nothing;
        } else if (sound) {
            endType = ZekrEndType.Savalat;
        } else if (vibre) {
            endType = ZekrEndType.Vibre;
        }
        pref.setEndZekrType(endType);

        boolean sound2 = everySaySound;
        boolean vibre2 = everySayVibre;
        ZekrEndType everyType = ZekrEndType.Nothing;
        if (sound2 && vibre2)
            everyType = ZekrEndType.Both;
        else if (!sound2 && !vibre2) {
            everyType = ZekrEndType.Nothing;
        } else if (sound2) {
            everyType = ZekrEndType.Savalat;
        } else if (vibre2) {
            everyType = ZekrEndType.Vibre;
        }
        pref.setEveryZekrType(everyType);
    }

    /**
     * Shows the input-mode dialog at full screen width, holding the single reused ZekySayTypeView.
     */
    public void showDialogZekrSayType() {
        Dialog mDialog = new Dialog(mContext);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_zekr_setting);
        mDialog.setCancelable(true);
        Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Root width comes from the default display: full width here, and 9/10 in the alarm
        // dialogs, for example 1080 px gives 972.
        int width = display.getWidth();
        display.getHeight();
        LayoutParams frame = new FrameLayout.LayoutParams(width,
                LayoutParams.MATCH_PARENT);
        mDialog.findViewById(R.id.root).setLayoutParams(frame);
        if (displaySettingView == null) {
            displaySettingView = new ZekySayTypeView(mContext);
        }
        final LinearLayout lnRoot = (LinearLayout) mDialog.findViewById(R.id.lnRoot);
        // This works on each opening only because onDismiss below detaches the view again; a view
        // that still has a parent cannot be added to another one.
        lnRoot.addView(displaySettingView);
        mDialog.findViewById(R.id.btnSave).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        mDialog.dismiss();
                    }
                });
        mDialog.findViewById(R.id.btnCancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                lnRoot.removeAllViewsInLayout();
            }
        });

        mDialog.show();
    }

    /**
     * Dialog for setting one time for all of the getAllDayZekr reminders; saving replaces any
     * existing matching alarms.
     */
    public void showDialogZekrAlarmSet() {
        Dialog mDialog = new Dialog(mContext);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_set_zekr_alarm);
        mDialog.setCancelable(true);
        Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        display.getHeight();
        LayoutParams frame = new FrameLayout.LayoutParams(width * 9 / 10, LayoutParams.MATCH_PARENT);
        mDialog.findViewById(R.id.root).setLayoutParams(frame);

        selectTime = (TextViewEx) mDialog.findViewById(R.id.choose_time);

        // Prefills with the time picked earlier in this view. Otherwise it shows the result of
        // allDayAlarmsTime: the shared stored time, or the change_time or mdtp_time string.
        if (selectedTime.length() > 0) {
            selectTime.setText(selectedTime);

        } else {
            selectTime.setText(allDayAlarmsTime());

        }

        mDialog.findViewById(R.id.btnSave).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {

                        // Saving goes ahead only when the label holds a colon, as an "HH:mm" from
                        // onTimeSet or allDayAlarmsTime does; setAllDayZekrAlarm splits on that
                        // colon.
                        if (selectTime.getText().toString().indexOf(":") < 0)
                            UiUtils.makeShortToast(mContext,
                                    mContext.getString(R.string.reminder_time_error))
                                    .show();
                        else {
                            setAllDayZekrAlarm();
                            mDialog.dismiss();


                        }
                    }
                });
        mDialog.findViewById(R.id.btnCancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

        // Opens the picker at the current hour and minute in 24-hour mode; the result arrives in
        // onTimeSet, and mActivity supplies the fragment manager.
        selectTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        ZekrSettingView.this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        true
                );
                tpd.show(mActivity.getFragmentManager(), "timePicker");
            }
        });
        mDialog.show();
    }

    /**
     * Confirmation dialog; its confirm button cancels and deletes every alarm whose name matches a
     * getAllDayZekr entry.
     */
    public void showDialogRemoveZekrAlarm() {
        Dialog mDialog = new Dialog(mContext);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_remove_zekr_alarm);
        mDialog.setCancelable(true);
        Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        display.getHeight();
        LayoutParams frame = new FrameLayout.LayoutParams(width * 9 / 10, LayoutParams.MATCH_PARENT);
        mDialog.findViewById(R.id.root).setLayoutParams(frame);

        mDialog.findViewById(R.id.btnSave).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {

                        removeAllDayZekrAlarm();
                        mDialog.dismiss();
                    }
                });
        mDialog.findViewById(R.id.btnCancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

        mDialog.show();
    }

    /**
     * Items 2 to 5 only copy their switch state into a field, and saveSetting persists the fields
     * later; the other handled items open dialogs.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View paramView) {
            switch (paramView.getId()) {

                case R.id.settingAllMenuItem1:
                    showDialogZekrSayType();
                    break;
                case R.id.settingAllMenuItem2:
                    everySayVibre = ((SwitchEx) findViewById(R.id.settingAllMenuItem2)).isChecked();
                    break;
                case R.id.settingAllMenuItem3:
                    everySaySound = ((SwitchEx) findViewById(R.id.settingAllMenuItem3)).isChecked();
                    break;
                case R.id.settingAllMenuItem4:
                    endSayVibre = ((SwitchEx) findViewById(R.id.settingAllMenuItem4)).isChecked();
                    break;
                case R.id.settingAllMenuItem5:
                    endSaySound = ((SwitchEx) findViewById(R.id.settingAllMenuItem5)).isChecked();
                    break;

                case R.id.settingAllMenuItem6:
                    showDialogZekrAlarmSet();
                    break;
                case R.id.settingAllMenuItem7:
                    showDialogRemoveZekrAlarm();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Zero-pads hour and minute, for example 7 and 5 give "07:05"; seconds are ignored. Storing
     * the text in selectedTime lets the next opening of the dialog show it again.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        String time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
        selectTime.setText(time);

        selectedTime = selectTime.getText().toString();

    }

    /**
     * Removes the existing matching alarms first, which also empties selectedTime. It then creates
     * one weekly alarm (repeat 7) per zekr at the time in selectTime, with zekr index i picking
     * the weekday through getWeekTime.
     */
    public void setAllDayZekrAlarm() {


        DataBase dataBase = DataBase.getInstance(mActivity);

        removeAllDayZekrAlarm();

        final ArrayList<Zekr> allDayZekrArrayList;
        allDayZekrArrayList = dataBase.getAllDayZekr();

        Alarm alarm;

        for (int i = 0; i < allDayZekrArrayList.size(); i++

                ) {


            // Bundle of zekr id and converted type; it is used to find the tool entry for
            // ZekrActivity with this exact extra, falling back to the entry found by activity name
            // alone.
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", allDayZekrArrayList.get(i).getID());
                obj.put("type", Zekr.ConvertType(allDayZekrArrayList.get(i).getType()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String extra = obj.toString();

            // Index 0 maps to Saturday and 6 to Friday; an index above 6 gets today's date from
            // getWeekTime.
            Calendar c = getWeekTime(i);
            alarm = new Alarm();

            alarm.setShownUser(1);
            alarm.setSystemic(0);
            alarm.setRepate(7);

            alarm.setActive(true);

            if (dataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), extra) != null)
                alarm.setActivityID(dataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), extra).getID());
            else alarm.setActivityID(dataBase.getToolsFromActName(ZekrActivity.class.getName()).getID());

            alarm.setName(allDayZekrArrayList.get(i).getName());


            // Parses the validated "HH:mm" label, for example "07:05" gives hour 7 and minute 5.
            alarm.setHour(Integer.valueOf(selectTime.getText().toString().split(":")[0]));
            alarm.setMin(Integer.valueOf(selectTime.getText().toString().split(":")[1]));


            alarm.setDay(c.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH is zero-based, so January is stored as 0.
            alarm.setMonth(c.get(Calendar.MONTH));
            alarm.setYear(c.get(Calendar.YEAR));


            // The row id returned by the insert is put on the alarm before AlarmUtil schedules it.
            alarm.setID((int) dataBase.insertAlarm(alarm));
            AlarmUtil.setAlarm(alarm);


        }


    }

    /**
     * Alarms are matched to zekrs by name, ignoring case, not by id, so any stored alarm whose
     * name equals a zekr's name is cancelled and deleted. Clearing selectedTime makes the next
     * alarm dialog read its time back from the database.
     */
    public void removeAllDayZekrAlarm() {

        selectedTime = "";

        DataBase dataBase = DataBase.getInstance(mActivity);
        Zekr zekr;
        Alarm alarm;
        final ArrayList<Zekr> allDayZekrArrayList;
        allDayZekrArrayList = dataBase.getAllDayZekr();

        ArrayList<Alarm> allAlarm = dataBase.getAllAlarm();


        for (int j = 0; j < allAlarm.size(); j++) {

            alarm = allAlarm.get(j);



            for (int i = 0; i < allDayZekrArrayList.size(); i++) {

                zekr = allDayZekrArrayList.get(i);

                if (alarm.getName().equalsIgnoreCase(zekr.getName())) {


                    AlarmUtil.cancelAlarm(alarm);
                    dataBase.removeAlarm(alarm.getID());

                }


            }


        }


    }

    /**
     * Takes today at midnight and moves it to the weekday for index i within the current Calendar
     * week, so the date may fall before today. An index outside 0 to 6 leaves today's date.
     */
    public Calendar getWeekTime(int i) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        switch (i) {

            case 0:
                c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                break;
            case 1:
                c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                break;
            case 2:
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case 3:
                c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                break;
            case 4:
                c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                break;
            case 5:
                c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                break;
            case 6:
                c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                break;

        }


        return c;
    }


    /**
     * Returns true as soon as any alarm name matches any zekr name, ignoring case, so a single
     * match counts. It returns false when either list is empty.
     */
    public boolean checkAllDayAlamsSet() {


        DataBase dataBase = DataBase.getInstance(mActivity);
        Zekr zekr;
        Alarm alarm;
        final ArrayList<Zekr> allDayZekrArrayList;
        allDayZekrArrayList = dataBase.getAllDayZekr();

        ArrayList<Alarm> allAlarm = dataBase.getAllAlarm();


        for (int j = 0; j < allAlarm.size(); j++) {

            alarm = allAlarm.get(j);



            for (int i = 0; i < allDayZekrArrayList.size(); i++) {

                zekr = allDayZekrArrayList.get(i);

                if (alarm.getName().equalsIgnoreCase(zekr.getName())) {


                    return true;

                }


            }


        }


        return false;

    }


    /**
     * Gives the shared reminder time as "HH:mm" when every matching alarm has the same time,
     * change_time when they differ, and mdtp_time when none match. For example, alarms at 08:00
     * and 08:00 give "08:00", while 08:00 and 09:30 give change_time.
     */
    public String allDayAlarmsTime() {

        DataBase dataBase = DataBase.getInstance(mActivity);
        Zekr zekr;
        Alarm alarm;
        final ArrayList<Zekr> allDayZekrArrayList;
        allDayZekrArrayList = dataBase.getAllDayZekr();

        ArrayList<Alarm> allAlarm = dataBase.getAllAlarm();

        boolean allZekrSet = checkAllDayAlamsSet();

        String time = "";
        if (allZekrSet) {

            for (int j = 0; j < allAlarm.size(); j++) {

                alarm = allAlarm.get(j);

                for (int i = 0; i < allDayZekrArrayList.size(); i++) {

                    zekr = allDayZekrArrayList.get(i);

                    if (alarm.getName().equalsIgnoreCase(zekr.getName())) {


                        if (time.length() == 0)
                            time = (alarm.getHour() < 10 ? "0" + alarm.getHour() : alarm.getHour()) + ":" + (alarm.getMin() < 10 ? "0" + alarm.getMin() : alarm.getMin());
                        else {

                            // Once time holds change_time, a later formatted time compares unequal
                            // to it, so the result stays change_time.
                            if (!time.equalsIgnoreCase((alarm.getHour() < 10 ? "0" + alarm.getHour() : alarm.getHour()) + ":" + (alarm.getMin() < 10 ? "0" + alarm.getMin() : alarm.getMin()))) {

                                time = mActivity.getResources().getString(R.string.change_time);

                            }


                        }

                    }


                }


            }
        } else time = mActivity.getResources().getString(R.string.mdtp_time);

        return time;
    }


}
