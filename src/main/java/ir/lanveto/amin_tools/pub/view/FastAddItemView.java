/*
 * Provides a form for adding or editing one fasting record, with a date picker and an optional
 * reminder alarm. The constructor inflates the layout, picks the calendar from the language
 * preference and wires all four buttons to one click listener. setActivity must be called before
 * use and before setData, because it resets selectedDate to now and overwrites the fields of
 * mAlarm. Picked dates are turned into milliseconds in selectedDate, and the reminder dialog
 * replaces mAlarm. Save builds a Fasting from this shared state, stores the alarm first when one
 * was set, then the fast, and reports to the onDialogButtonClick listener.
 */
package ir.lanveto.amin_tools.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
import ir.lanveto.amin_tools.pub.db.model.Fasting;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.interfaces.onDialogButtonClick;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FastAddItemView extends LinearLayout implements HijriDatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateSetListener, GregorianDatePickerDialog.OnDateSetListener {

    private Context mContext;
    onDialogButtonClick mOnDialogButtonClick;
    TextViewEx reminder, date, cancel, save, fastDelayText;
    /**
     * Calendar used for the pickers, for date conversion and for the reminder label; initView
     * replaces this default from the language preference.
     */
    ReminderView.calenderType mType = ReminderView.calenderType.Miladi;
    Activity mActivity;
    DataBase mDatabase;
    /**
     * Reminder being edited; a year of -1 marks "no reminder chosen", and only a positive year
     * makes save store it.
     */
    Alarm mAlarm;
    Pray.KindType kindType;
    int actID;
    SwitchEx atonement;
    Fasting mFasting;

    public FastAddItemView(Context context) {
        this(context, null);
    }

    public FastAddItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Read in initView for the language and at save time for the notification settings and the
     * delay threshold.
     */
    private PrefManager pref;

    public FastAddItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.fast_add_item_view, this);
        } else {
            inflate(context, R.layout.fast_add_item_view, this);
        }
        mContext = getContext();
        pref = new PrefManager(mContext);
        initView();
    }

    public void setOnDialogButtonClick(onDialogButtonClick mOnDialogButtonClick) {
        this.mOnDialogButtonClick = mOnDialogButtonClick;
    }

    /**
     * Needed before the pickers or the reminder dialog open, since both use mActivity. Calling it
     * after setData would set the loaded alarm's year back to -1 and selectedDate back to now.
     */
    public void setActivity(Activity mActivity, int actID, Pray.KindType kindType) {
        this.mActivity = mActivity;
        this.actID = actID;
        this.kindType = kindType;
        mAlarm.setActivityID(actID);
        mAlarm.setName(mContext.getResources().getString(R.string.fasting));
        // Year and hour of -1 are the sentinel for an unset reminder, checked by save and by
        // setData.
        mAlarm.setYear(-1);
        mAlarm.setHour(-1);
        // A mostahab fast gets the plain date label and no reminder row; any other kind shows the
        // reminder row.
        if (kindType.equals(Pray.KindType.mostahab)) {
            fastDelayText.setText(getResources().getString(R.string.date));
            findViewById(R.id.reminder_parent).setVisibility(GONE);
        } else {
            fastDelayText.setText(getResources().getString(R.string.pray_date));
            findViewById(R.id.reminder_parent).setVisibility(VISIBLE);
        }

        if (kindType.equals(Pray.KindType.mostahab)) {
            atonement.setVisibility(GONE);
        }

        // Defaults the saved date to now, so saving without picking a date stores the current
        // time.
        selectedDate=System.currentTimeMillis();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDatabase = new DataBase(mContext);
        mAlarm = new Alarm();

        pref = new PrefManager(getContext());
        LanguegeType mLang = pref.getLanguageType();
        // Fa maps to Shamsi, Ar to Hejri, and every other language to Miladi.
        if (mLang == LanguegeType.Fa) {
            mType = ReminderView.calenderType.Shamsi;
        } else if (mLang == LanguegeType.Ar) {
            mType = ReminderView.calenderType.Hejri;
        } else {
            mType = ReminderView.calenderType.Miladi;
        }

        atonement = (SwitchEx) findViewById(R.id.atonement);
        date = (TextViewEx) findViewById(R.id.date);
        reminder = (TextViewEx) findViewById(R.id.reminder);
        fastDelayText = (TextViewEx) findViewById(R.id.fast_delay_text);
        save = (TextViewEx) findViewById(R.id.ok);
        cancel = (TextViewEx) findViewById(R.id.cancel);
        date.setOnClickListener(mOnClickListener);
        reminder.setOnClickListener(mOnClickListener);
        save.setOnClickListener(mOnClickListener);
        cancel.setOnClickListener(mOnClickListener);

    }

    /**
     * Shared by the date, reminder, cancel and ok views; the view id picks the action.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.date:
                    showDatePiker();
                    break;
                case R.id.reminder:
                    setAlarm();
                    break;
                case R.id.cancel:
                    if (mOnDialogButtonClick != null) {
                        mOnDialogButtonClick.onNegativClick();
                    }
                    break;
                case R.id.ok:
                    // In edit mode mFasting is the record given to setData and is updated in
                    // place; otherwise a new one is made.
                    if (mFasting == null) {
                        mFasting = new Fasting();
                    }
                    mFasting.setDate(selectedDate);
                    mFasting.setAtonement(atonement.isChecked());
                    mFasting.setFastType(Fasting.FastType.Vajeb);
                    mFasting.setKindType(kindType);
                    mFasting.setDone(false);
                    // Only a vajeb fast starts as not done; every other kind is saved as already
                    // done.
                    if (!kindType.equals(Pray.KindType.vajeb)) {
                        mFasting.setDone(true);
                    }
                    // A reminder was picked, so it is inserted first and its new row id is linked
                    // to the fast before the fast is inserted.
                    if (mAlarm.getYear() > 0) {
                        int alarmId = (int) mDatabase.insertAlarm(mAlarm);
                        mAlarm.setID(alarmId);
                        mFasting.setAlarmID(alarmId);
                        if (mAlarm.isActive()) {
                            AlarmUtil.setAlarm(mAlarm);
                        }
                        // The alarm is still stored when notifications are off in preferences; the
                        // user only gets a toast about it.
                        if (!pref.getPrayFastFastNoti()) {
                            UiUtils.makeShortToast(getContext(), getContext().getString(R.string.noti_not_enable)).show();
                        }
                    }
                    mDatabase.insertFast(mFasting);

                    // For vajeb fasts, warns when the count of not-done fasts exceeds the
                    // configured delay count. The "$" in the message is replaced by that count, so
                    // a count of 5 yields the number 5 in the text.
                    if (kindType.equals(Pray.KindType.vajeb) && pref.getPrayFastFastDelayNoti() && mDatabase.getNotDoneFast(kindType) > pref.getPrayFastFastDelayCount()) {
                        MessageShower.showDialogMessageSimple(getContext(), getContext().getString(R.string.warning), getContext().getString(R.string.pray_fast_fast_grater_delay_warning).replace("$", "" + pref.getPrayFastFastDelayCount()), getContext().getString(R.string.ok));
                    }

                    if (mOnDialogButtonClick != null) {
                        mOnDialogButtonClick.onPositiveClick();
                    }

                    break;
            }
        }
    };

    /**
     * Opens the picker matching mType, starting from the current day. Once the date label holds a
     * formatted date, it starts from selectedDate instead.
     */
    public void showDatePiker() {

        Calendar now = Calendar.getInstance();
        Date today = new Date();

        Calendar calendar = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        // The label only contains "/" after onDateSet or setData has written a date, so the
        // default label text keeps today's date.
        if (date.getText().toString().indexOf("/") > 0) {
            calendar = new GregorianCalendar();
            calendar.setTimeInMillis(selectedDate);
        }
        switch (mType) {
            case Miladi:
                now.setTime(today);
                GregorianDatePickerDialog mGregorianDatePickerDialog = GregorianDatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                mGregorianDatePickerDialog.show(mActivity.getFragmentManager(), "GregorianDatePickerDialog");
                break;
            case Shamsi:
                // The Gregorian instant is turned into Persian year, month and day so the Shamsi
                // picker opens on the same day.
                PersianCalendar persianCalendar = new PersianCalendar();
                persianCalendar.setTimeInMillis(calendar.getTimeInMillis());
                DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance(this, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                mDatePickerDialog.show(mActivity.getFragmentManager(), "Datepickerdialog");
                break;
            case Hejri:
                // The same instant is turned into an Umm al-Qura date for the Hijri picker.
                UmmalquraCalendar cd = new UmmalquraCalendar();
                cd.setTime(calendar.getTime());
                HijriDatePickerDialog mHijriDatePickerDialog = HijriDatePickerDialog.newInstance(this, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
                mHijriDatePickerDialog.show(mActivity.getFragmentManager(), "HijriDatePickerDialog");
                break;
        }
    }

    /**
     * The picker month is zero-based and is made one-based for display and conversion. For
     * example, year 1402, monthOfYear 2 and day 5 show as "1402/03/05" and call setDate(1402, 3,
     * 5).
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear++;
        date.setText("" + year + "/" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "/" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
        setDate(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateSet(GregorianDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear++;
        date.setText("" + year + "/" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "/" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
        setDate(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear++;
        date.setText("" + year + "/" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "/" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
        setDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * Instant in milliseconds saved as the fast's date; 0 until setActivity, setDate or setData
     * sets it.
     */
    long selectedDate = 0;

    /**
     * Takes a one-based month in the mType calendar and stores it as milliseconds via
     * ReminderView.getConvertedDateToMi.
     */
    public void setDate(int year, int month, int day) {
        selectedDate = ReminderView.getConvertedDateToMi(mType, year, month, day);
    }

    /**
     * Shows a ReminderView in a title-less dialog with a transparent background. Only its
     * saveChanges callback replaces mAlarm; cancel keeps the previous reminder.
     */
    public void setAlarm() {
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_reminder);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double w = displayMetrics.widthPixels;
        double widthVal = 0.9;
        // The dialog root is 90% of the screen width, so a 1080 px wide display gives 972 px.
        FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams((int) (w * widthVal), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.findViewById(R.id.root).setLayoutParams(frameLayoutParam);
        ReminderView reminderView = new ReminderView(mActivity);
        reminderView.setActivity(mActivity);
        reminderView.setAlarm(mAlarm);
        // With fast save off, the reminder view is expected to return the alarm through
        // saveChanges, and save inserts it later.
        reminderView.setFastSave(false);
        reminderView.setReminderAction(new ReminderAction() {

            @Override
            public void saveChanges(Alarm mAlarm) {
                reminder.setText(mContext.getResources().getString(R.string.set));
                FastAddItemView.this.mAlarm = mAlarm;
                mDialog.dismiss();
            }

            @Override
            public void cancelAction() {
                mDialog.dismiss();
            }
        });
        ((LinearLayout) mDialog.findViewById(R.id.root)).addView(reminderView);
        mDialog.show();
    }

    /**
     * Loads an existing record into the form. A date of 0 or less leaves the date label unchanged.
     * The alarm is looked up by the stored alarm id in string form.
     */
    public void setData(Fasting fasting) {
        mFasting = fasting;
        if (fasting.getDate() > 0) {
            date.setText(ReminderView.getConvertedDate(mActivity, fasting.getDate()));
        }

        mAlarm = mDatabase.getAlarm("" + fasting.getAlarmID());
        if (mAlarm != null && mAlarm.getYear() > 0) {
            // The label is built from three parts of the alarm's date, converted into mType
            // through getConvertedDateToCanlender with selectors 1, 2 and 5, and joined with "/".
            reminder.setText(
                    ReminderView.getConvertedDateToCanlender(mType, mAlarm.getYear(), mAlarm.getMonth(), mAlarm.getDay(), mAlarm.getHour(), mAlarm.getMin(), 1) + "/" +
                            ReminderView.getConvertedDateToCanlender(mType, mAlarm.getYear(), mAlarm.getMonth(), mAlarm.getDay(), mAlarm.getHour(), mAlarm.getMin(), 2) + "/" +
                            ReminderView.getConvertedDateToCanlender(mType, mAlarm.getYear(), mAlarm.getMonth(), mAlarm.getDay(), mAlarm.getHour(), mAlarm.getMin(), 5)
            );
        } else {
            // With no stored alarm, or one without a year, a fresh sentinel alarm is used, so save
            // inserts no reminder unless one is picked.
            mAlarm = new Alarm();
            mAlarm.setActivityID(actID);
            mAlarm.setName(mContext.getResources().getString(R.string.fasting));
            mAlarm.setYear(-1);
            mAlarm.setHour(-1);
        }
        atonement.setChecked(fasting.isAtonement());
        selectedDate=fasting.getDate();
    }
}
