/*
 * A form view for adding or editing one prayer record. A spinner picks the prayer type. The date
 * field opens a day picker in the calendar that matches the language setting, and the reminder
 * field opens a dialog that hosts a ReminderView. setActivity must run before the view is used,
 * because it supplies the host activity for the dialogs and the kind (vajeb or mostahab) that the
 * save handler reads. setData then optionally loads an existing record and its alarm. Picked dates
 * pass through onDateSet into setDate and are kept as selectedDate in epoch milliseconds. Save
 * stores and schedules the alarm if one was chosen, stores the prayer and notifies the listener.
 */
package ir.lanveto.amin_tools.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.alarmManager.AlarmUtil;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderAction;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.gregorian.GregorianDatePickerDialog;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.hijri.HijriDatePickerDialog;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi.DatePickerDialog;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi.PersianCalendar;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.interfaces.onDialogButtonClick;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PrayAddItemView extends LinearLayout implements HijriDatePickerDialog.OnDateSetListener,
        DatePickerDialog.OnDateSetListener, GregorianDatePickerDialog.OnDateSetListener {

    Activity mActivity;
    Pray mPray;
    DataBase mDatabase;
    Alarm mAlarm;
    /**
     * Activity id stamped on every alarm this view builds, so the alarm is tied to the calling
     * screen.
     */
    int actID;
    /**
     * Set only by setActivity. It decides the spinner's list, whether the reminder row shows, and
     * whether a saved record starts as done.
     */
    Pray.KindType kindType;
    private Context mContext;

    onDialogButtonClick mOnDialogButtonClick;
    Spinner mSpinner;
    TextViewEx date, reminder, save, cancel, prayDelayText;

    /**
     * Chosen in initView from the language setting. It picks which date picker opens and how
     * picked dates are converted back in setDate.
     */
    ReminderView.calenderType mType = ReminderView.calenderType.Miladi;
    private PrefManager pref;
    /**
     * Epoch milliseconds of the chosen day. It stays 0 until setActivity sets it to now or setData
     * copies the record's date.
     */
    long selectedDate = 0;

    public PrayAddItemView(Context context) {
        this(context, null);
    }


    public PrayAddItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * One listener handles the four text views wired in initView, dispatched by view id.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel: {
                    if (mOnDialogButtonClick != null) {
                        mOnDialogButtonClick.onNegativClick();
                    }
                    break;
                }
                case R.id.date: {
                    showDatePiker();
                    break;
                }
                case R.id.ok: {

                    // A new Pray is created only when setData supplied none; otherwise the loaded
                    // object is refilled and passed to insertPray.
                    if (mPray == null) {
                        mPray = new Pray();
                    }

                    mPray.setDate(selectedDate);
                    // Converts the spinner position with ConvertToPrayType, the counterpart of
                    // ConvertPrayType used in setData.
                    mPray.setPrayType(Pray.ConvertToPrayType(mSpinner.getSelectedItemPosition()));
                    mPray.setKindType(kindType);
                    // Only obligatory (vajeb) records start as not done; any other kind is saved
                    // already done.
                    mPray.setDone(false);
                    if (!kindType.equals(Pray.KindType.vajeb)) {
                        mPray.setDone(true);
                    }

                    // Year stays -1 unless the reminder dialog returned an alarm or setData loaded
                    // one, so a positive year means a reminder was chosen. The row id returned by
                    // insertAlarm is cast to int and stored on both the alarm and the prayer,
                    // which links them. Only active alarms are scheduled. The toast warns when
                    // prayer notifications are off, but the alarm is still saved.
                    if (mAlarm.getYear() > 0) {
                        mAlarm.setID((int) mDatabase.insertAlarm(mAlarm));
                        mPray.setAlarmID(mAlarm.getID());
                        if (mAlarm.isActive()) {
                            AlarmUtil.setAlarm(mAlarm);
                        }
                        if (!pref.getPrayFastPrayNoti()) {
                            UiUtils.makeShortToast(getContext(), getContext().getString(R.string.noti_not_enable)).show();
                        }
                    }
                    mDatabase.insertPray(mPray);
                    // warn when too many obligatory prayers are still pending
                    if (kindType.equals(Pray.KindType.vajeb) && pref.getPrayFastPrayDelayNoti() &&
                            mDatabase.getNotDonePray(kindType) > pref.getPrayFastPrayDelayCount()) {
                        // The "$" in the message is replaced by the configured limit. For example,
                        // with a limit of 5 and six pending obligatory prayers counted after this
                        // insert, the dialog shows and names 5.
                        MessageShower.showDialogMessageSimple(getContext(), getContext().getString(R.string.warning),
                                getContext().getString(R.string.pray_fast_pray_grater_delay_warning).replace("$",
                                        "" + pref.getPrayFastPrayDelayCount()), getContext().getString(R.string.ok));
                    }


                    // The listener is told only after both inserts, so the caller sees the new
                    // data when it reacts.
                    if (mOnDialogButtonClick != null) {
                        mOnDialogButtonClick.onPositiveClick();
                    }
                    break;
                }
                case R.id.reminder: {
                    setAlarm();
                    break;
                }
            }


        }
    };

    public PrayAddItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated before initView, because initView finds its child views by id.
        super(context, attrs, defStyleAttr);
        if (!UiUtils.isRTLLang()) {
            inflate(context, R.layout.pray_add_item_view, this);
        } else {
            inflate(context, R.layout.pray_add_item_view, this);
        }
        mContext = getContext();
        pref = new PrefManager(mContext);
        initView();

    }

    /**
     * Resets the alarm to the unset state, where year and hour of -1 mean no reminder. Voluntary
     * (mostahab) prayers hide the reminder row and use a plain date label. selectedDate defaults
     * to now, so saving without picking a date uses the current moment. The spinner adapter is
     * rebuilt here because kindType only becomes known now.
     */
    public void setActivity(Activity mActivity, int actID, Pray.KindType kindType) {
        this.mActivity = mActivity;
        this.actID = actID;
        this.kindType = kindType;
        mAlarm.setActivityID(this.actID);
        mAlarm.setName(mContext.getResources().getString(R.string.pray) + " ");

        mAlarm.setYear(-1);
        mAlarm.setHour(-1);
        if (this.kindType.equals(Pray.KindType.mostahab)) {
            prayDelayText.setText(getResources().getString(R.string.date));
            findViewById(R.id.reminder_parent).setVisibility(GONE);
        } else {
            prayDelayText.setText(getResources().getString(R.string.pray_date));
            findViewById(R.id.reminder_parent).setVisibility(VISIBLE);
        }
        selectedDate = System.currentTimeMillis();
        MySpinnerAdapter mMySpinnerAdapter = null;
        if (this.kindType == Pray.KindType.vajeb) {
            mMySpinnerAdapter =
                    new MySpinnerAdapter(mContext, R.layout.sppiner_item, Arrays.asList(getResources().getStringArray(R.array.pray_kind)));
        } else {
            mMySpinnerAdapter =
                    new MySpinnerAdapter(mContext, R.layout.sppiner_item, Arrays.asList(getResources().getStringArray(R.array.pray_mostahab)));
        }

        mSpinner.setAdapter(mMySpinnerAdapter);
    }

    /**
     * Call after setActivity: it uses mActivity to format the date text and actID for a fresh
     * alarm. The record's alarm is fetched by its id as a string. The reminder text joins three
     * parts of that alarm's date, taken with selectors 1, 2 and 5, using "/". If no alarm is found
     * or its year is not positive, a fresh unset alarm is built exactly as in setActivity.
     */
    public void setData(Pray mPray) {
        this.mPray = mPray;
        mSpinner.setSelection(Pray.ConvertPrayType(mPray.getPrayType()));
        if (mPray.getDate() > 0) {
            date.setText(ReminderView.getConvertedDate(mActivity, mPray.getDate()));
        }
        mAlarm = mDatabase.getAlarm(mPray.getAlarmID() + "");
        if (mAlarm != null && mAlarm.getYear() > 0) {
            reminder.setText(ReminderView.getConvertedDateToCanlender(mType, mAlarm.getYear(), mAlarm.getMonth(),
                    mAlarm.getDay(), mAlarm.getHour(), mAlarm.getMin(), 1) + "/" +
                    ReminderView.getConvertedDateToCanlender(mType, mAlarm.getYear(), mAlarm.getMonth(),
                            mAlarm.getDay(), mAlarm.getHour(), mAlarm.getMin(), 2) + "/" +
                    ReminderView.getConvertedDateToCanlender(mType, mAlarm.getYear(), mAlarm.getMonth(),
                            mAlarm.getDay(), mAlarm.getHour(), mAlarm.getMin(), 5));
        } else {
            mAlarm = new Alarm();
            mAlarm.setActivityID(actID);
            mAlarm.setName(mContext.getResources().getString(R.string.pray) + " ");

            mAlarm.setYear(-1);
            mAlarm.setHour(-1);
        }
        selectedDate = mPray.getDate();
    }

    public void setOnDialogButtonClick(onDialogButtonClick mOnDialogButtonClick) {
        this.mOnDialogButtonClick = mOnDialogButtonClick;
    }

    /**
     * Maps the language to a calendar: Fa gives Shamsi, Ar gives Hejri, and anything else gives
     * Miladi.
     */
    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDatabase = new DataBase(getContext());
        mAlarm = new Alarm();
        pref = new PrefManager(getContext());
        LanguegeType mTypeC = pref.getLanguageType();
        if (mTypeC == LanguegeType.Fa) {
            mType = ReminderView.calenderType.Shamsi;
        } else if (mTypeC == LanguegeType.Ar) {
            mType = ReminderView.calenderType.Hejri;
        } else {
            mType = ReminderView.calenderType.Miladi;
        }
        mSpinner = findViewById(R.id.type);
        MySpinnerAdapter adapter = null;
        // The adapter set here is replaced in setActivity once the kind is known.
        if (kindType == Pray.KindType.vajeb) {
            adapter =
                    new MySpinnerAdapter(mContext, R.layout.sppiner_item, Arrays.asList(getResources().getStringArray(R.array.pray_kind)));
        } else {
            adapter =
                    new MySpinnerAdapter(mContext, R.layout.sppiner_item, Arrays.asList(getResources().getStringArray(R.array.pray_mostahab)));
        }

        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Renames the pending alarm to the "pray" string, a space and the chosen label,
                // read from the same array the adapter uses for the current kind. Picking position
                // 2 appends the third entry.
                if (mAlarm != null) {
                    mAlarm.setName(mContext.getResources().getString(R.string.pray) + " " + getResources().getStringArray(kindType == Pray.KindType.mostahab ? R.array.pray_mostahab : R.array.pray_kind)[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        date = findViewById(R.id.date);
        reminder = findViewById(R.id.reminder);
        prayDelayText = findViewById(R.id.pray_delay_text);
        save = findViewById(R.id.ok);
        cancel = findViewById(R.id.cancel);

        date.setOnClickListener(mOnClickListener);
        reminder.setOnClickListener(mOnClickListener);
        save.setOnClickListener(mOnClickListener);
        cancel.setOnClickListener(mOnClickListener);
    }


    /**
     * The picker starts at the current date and time. If the date text already holds a "/" after
     * its first character, as onDateSet or setData write it, it starts from selectedDate instead.
     * The instant is then shown in the calendar of mType, with a 0-based month as the Calendar
     * fields give it.
     */
    public void showDatePiker() {
        final Calendar calendar = Calendar.getInstance();
        Date mDate = new Date();
        GregorianCalendar gregorianCalendar =
                new GregorianCalendar(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));

        // a date was already picked, so start the picker from it
        if (date.getText().toString().indexOf("/") > 0) {
            gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTimeInMillis(selectedDate);
        }
        switch (mType) {
            case Miladi:
                calendar.setTime(mDate);
                GregorianDatePickerDialog
                        .newInstance(
                                PrayAddItemView.this,
                                gregorianCalendar.get(Calendar.YEAR),
                                gregorianCalendar.get(Calendar.MONTH),
                                gregorianCalendar.get(Calendar.DAY_OF_MONTH)
                        )
                        .show(mActivity.getFragmentManager(), "GregorianDatePickerDialog");

                break;
            case Hejri:
                // The same instant is converted to Umm al-Qura fields by setting its time on an
                // UmmalquraCalendar.
                UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
                hijriCalendar.setTime(gregorianCalendar.getTime());
                HijriDatePickerDialog
                        .newInstance(
                                PrayAddItemView.this,
                                hijriCalendar.get(Calendar.YEAR),
                                hijriCalendar.get(Calendar.MONTH),
                                hijriCalendar.get(Calendar.DAY_OF_MONTH)
                        )
                        .show(mActivity.getFragmentManager(), "HijriDatePickerDialog");
                break;
            case Shamsi:
                PersianCalendar persianCalendar =
                        new PersianCalendar();
                // PersianCalendar is set to the same milliseconds and read back as Persian year,
                // month and day.
                persianCalendar.setTimeInMillis(gregorianCalendar.getTimeInMillis());


                DatePickerDialog
                        .newInstance(
                                PrayAddItemView.this,
                                persianCalendar.getPersianYear(),
                                persianCalendar.getPersianMonth(),
                                persianCalendar.getPersianDay()
                        )
                        .show(mActivity.getFragmentManager(), "Datepickerdialog");
                break;
        }

    }

    /**
     * The month arrives 0-based, so it is shifted by one, and month and day are padded to two
     * digits. For example, year 1402, monthOfYear 0 and dayOfMonth 5 give "1402/01/05", and
     * setDate receives month 1.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String mm = (monthOfYear + 1 < 10) ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1) + "";
        String dd = (dayOfMonth < 10) ? ("0" + (dayOfMonth)) : dayOfMonth + "";
        String value = year + "/" + mm + "/" + dd;
        date.setText(value);
        setDate(year, monthOfYear + 1, dayOfMonth);
    }

    /**
     * Gregorian picks follow the same format and shift as the Shamsi handler.
     */
    @Override
    public void onDateSet(GregorianDatePickerDialog view, int year, int month, int day) {
        String mm = (month + 1 < 10) ? ("0" + (month + 1)) : (month + 1) + "";
        String dd = (day < 10) ? ("0" + (day)) : day + "";
        String value = year + "/" + mm + "/" + dd;
        date.setText(value);
        setDate(year, month + 1, day);
    }

    /**
     * Hijri picks follow the same format and shift, and setDate reads them in the Hejri calendar
     * selected by mType.
     */
    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int month, int day) {
        String mm = (month + 1 < 10) ? ("0" + (month + 1)) : (month + 1) + "";
        String dd = (day < 10) ? ("0" + (day)) : day + "";
        String value = year + "/" + mm + "/" + dd;
        date.setText(value);
        setDate(year, month + 1, day);
    }

    /**
     * Expects a 1-based month in mType's calendar and converts it with getConvertedDateToMi into
     * the value kept in selectedDate.
     */
    public void setDate(int year, int month, int day) {
        selectedDate = ReminderView.getConvertedDateToMi(mType, year, month, day);
    }

    /**
     * Opens a titleless dialog with a transparent background, whose root is 90% of the screen
     * width (1080 px gives 972). The ReminderView edits mAlarm. Nothing is written to the database
     * here; that waits for the save button.
     */
    public void setAlarm() {

        final Dialog mDialog = new Dialog(mActivity);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_reminder);
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.9);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mDialog.findViewById(R.id.root).setLayoutParams(params);
        ReminderView mReminderView = new ReminderView(mActivity);
        mReminderView.setActivity(mActivity);

        mReminderView.setAlarm(mAlarm);
        mReminderView.setFastSave(false);
        mReminderView.setReminderAction(new ReminderAction() {
            @Override
            public void saveChanges(Alarm mAlarmTemp) {
                // The returned alarm replaces mAlarm, so the save handler later stores and
                // schedules this one.
                reminder.setText(mContext.getResources().getString(R.string.set));
                mAlarm = mAlarmTemp;
                mDialog.dismiss();
            }

            @Override
            public void cancelAction() {
                // Cancelling only dismisses the dialog and leaves mAlarm as it was.
                mDialog.dismiss();
            }
        });

        ((LinearLayout) mDialog.findViewById(R.id.root)).addView(mReminderView);
        mDialog.show();
    }

}
