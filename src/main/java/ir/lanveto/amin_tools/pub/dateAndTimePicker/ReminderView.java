/*
 * A form view for creating or editing a reminder with a name, a date, a time, an optional random
 * time and a repeat interval in days. The date picker follows the saved language and is Gregorian,
 * Umm al-Qura Hijri or Persian. Each picker reports back through the listener methods, which
 * update the text labels and store the date in the held Alarm as a Gregorian year, a zero-based
 * month and a day. The save click checks the labels and copies the repeat into the alarm; when a
 * ReminderAction is set it can also insert and schedule the alarm before handing it over.
 * setActivity must be called before any picker or the repeat dialog opens, because they use the
 * activity's fragment manager and resources, and static helpers convert dates between the three
 * calendars.
 */
package ir.lanveto.amin_tools.pub.dateAndTimePicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.alarmManager.AlarmUtil;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.gregorian.GregorianDatePickerDialog;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.hijri.HijriDatePickerDialog;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi.DatePickerDialog;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi.PersianCalendar;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.time.TimePickerDialog;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.utils.date_utils.DateConverter;
import ir.lanveto.amin_tools.pub.widget.EditTextEx;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * The view is its own callback for all four pickers, so each dialog result lands in one of the
 * onDateSet or onTimeSet overloads below.
 */
public class ReminderView extends FrameLayout implements
        HijriDatePickerDialog.OnDateSetListener,
        DatePickerDialog.OnDateSetListener,
        GregorianDatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {


    /**
     * Needed before setAlarm, the pickers or the repeat dialog, which read resources or the
     * fragment manager from this activity.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * When true, saving also inserts the alarm into the database and schedules it; when false the
     * alarm only goes to ReminderAction.saveChanges for the caller to handle.
     */
    public void setFastSave(boolean fastSave) {
        FastSave = fastSave;
    }

    public boolean isFastSave() {
        return FastSave;
    }

    /**
     * Loads an existing alarm into the form, and the alarm must be non-null because only the date
     * block checks for null. The date label is built from three calls to
     * getConvertedDateToCanlender, one per field, so in Miladi mode a year of 2024, month index 0
     * and day 5 shows as 2024/01/05.
     */
    public void setAlarm(Alarm mAlarm) {
        this.mAlarm = mAlarm;

        if (mAlarm != null && mAlarm.getYear() > 0) {
            reminderDate.setText(
                    ReminderView.getConvertedDateToCanlender(mType, mAlarm.getYear(),
                            mAlarm.getMonth(), mAlarm.getDay(), mAlarm.getHour(), mAlarm.getMin(), Calendar.YEAR)
                            + "/" +
                            ReminderView.getConvertedDateToCanlender(mType, mAlarm.getYear(),
                                    mAlarm.getMonth(), mAlarm.getDay(), mAlarm.getHour(), mAlarm.getMin(), Calendar.MONTH)
                            + "/" +
                            ReminderView.getConvertedDateToCanlender(mType, mAlarm.getYear(),
                                    mAlarm.getMonth(), mAlarm.getDay(), mAlarm.getHour(), mAlarm.getMin(), Calendar.DATE)
            );
        }
        // The time is shown without zero padding, so 9:05 appears as 9:5, and an hour of 0 leaves
        // the label as it was.
        if (mAlarm.getHour() > 0)
            reminderTime.setText(mAlarm.getHour() + ":" + mAlarm.getMin());
        reminderName.setText(mAlarm.getName());
        randomTime.setChecked(false);

        // repeat interval in days
        repetDelayTime = mAlarm.getRepate();
        // Maps the stored day count to the matching row of the repeat dialog, rows 0 to 4 for the
        // presets in dayRepet. Any other count, such as 14, selects row 5 and puts the number in
        // the custom-day field.
        switch (mAlarm.getRepate()) {
            case 0:
                reminderRepet.setText(mActivity.getResources().getString(R.string.reminder_not_repet));
                dayRepetSelected = 0;
                break;
            case 1:
                reminderRepet.setText(mActivity.getResources().getString(R.string.reminder_every_day));
                dayRepetSelected = 1;
                break;
            case 7:
                reminderRepet.setText(mActivity.getResources().getString(R.string.reminder_every_week));
                dayRepetSelected = 2;
                break;
            case 30:
                reminderRepet.setText(mActivity.getResources().getString(R.string.reminder_every_month));
                dayRepetSelected = 3;
                break;
            case 365:
                reminderRepet.setText(mActivity.getResources().getString(R.string.reminder_every_year));
                dayRepetSelected = 4;
                break;
            default:
                reminderRepet.setText(mActivity.getResources().getString(R.string.reminder_custom_day));
                reminderCustomDay.setVisibility(VISIBLE);
                reminderCustomDay.setText(String.valueOf(mAlarm.getRepate()));

                dayRepetSelected = 5;
                break;
        }
    }

    /**
     * Only the stored field is replaced and super is not called. The child views keep the listener
     * that initView registered on them, and this frame gets no click listener of its own.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Creates an empty alarm if none is held, so the activity ID can be set before a date or time
     * is picked. A later setAlarm replaces the alarm, and this ID goes with it.
     */
    public void setActivityID(int activityID) {
        if (mAlarm == null)
            mAlarm = new Alarm();
        mAlarm.setActivityID(activityID);
    }


    /**
     * The calendar used to show and pick dates; initView chooses it from the saved language.
     */
    public enum calenderType {Miladi, Hejri, Shamsi}

    private Context mContext;

    calenderType mType = calenderType.Miladi; // 0 = Miladi // 1 = Hejri // 2 = Shamsi
    /**
     * The repeat interval in days that is written into the alarm on save. setAlarm and the preset
     * rows of the repeat dialog set it, and the custom-day field overrides it when that field is
     * visible.
     */
    int repetDelayTime = 0;
    /**
     * setDate stores this alarm's date as Gregorian with a zero-based month, and showDatePiker and
     * setAlarm read it back the same way.
     */
    Alarm mAlarm;
    public boolean FastSave = true; // true ro defult
    private Activity mActivity;

    /**
     * Receives saved alarms and cancel clicks; while it is null, the save click only runs the
     * checks.
     */
    ReminderAction mReminderAction;
    SwitchEx randomTime;
    EditTextEx reminderName;
    EditTextEx reminderCustomDay;
    TextViewEx reminderDate;
    TextViewEx reminderTime;
    TextViewEx reminderRepet;
    TextViewEx reminderSave;
    TextViewEx reminderCancel;

    public ReminderView(Context context) {
        this(context, null);
    }

    public ReminderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the right-to-left or left-to-right layout before initView looks up its children.
     * mOnClickListener is a field initializer, so it already exists when initView attaches it.
     */
    public ReminderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.reminder_view_rtl, this);
        } else {
            inflate(context, R.layout.reminder_view_ltr, this);
        }
        mContext = getContext();
        mAlarm = new Alarm();
        initView();

    }

    /**
     * One click handler for the date, time, repeat, save and cancel views, dispatched by view ID.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.reminder_date:
                    showDatePiker();
                    break;
                case R.id.reminder_time:
                    // The time picker starts from the current hour and minute in 24-hour mode.
                    // Once the label holds a ':' after its first character, it starts from the
                    // alarm's stored hour and minute instead.
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePicker =
                            TimePickerDialog.newInstance(ReminderView.this,
                                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    if (reminderTime.getText().toString().indexOf(":") > 0)
                        timePicker =
                                TimePickerDialog.newInstance(ReminderView.this, mAlarm.getHour(), mAlarm.getMin(), true);
                    timePicker.show(mActivity.getFragmentManager(), "timePicker");
                    break;
                case R.id.reminder_repet:
                    showRepetDialog();
                    break;
                case R.id.reminder_save:
                    // With random time on, a new time is drawn at save: nextInt(16) + 8 gives
                    // hours 8 to 23 and nextInt(59) gives minutes 0 to 58. Both go into the label
                    // and the alarm before the checks below run.
                    if (randomTime.isChecked()) {
                        Random rand = new Random();
                        int hour = rand.nextInt(16) + 8;
                        hour = hour <= 24 ? hour : 24;

                        rand = new Random();
                        int min = rand.nextInt(59);
                        min = min <= 59 ? min : 59;

                        reminderTime.setText(hour + ":" + min);
                        mAlarm.setHour(hour);
                        mAlarm.setMin(min);
                    }
                    // Checks run in the order time, date, name. The first failure shows a toast
                    // and the break leaves the switch, so nothing is saved. The time and date
                    // checks only look for ':' and '/' in the labels.
                    if (reminderTime.getText().toString().indexOf(":") < 0) {
                        UiUtils.makeShortToast(mContext, mContext.getString(R.string.reminder_time_error)).show();
                        break;
                    }
                    if (reminderDate.getText().toString().indexOf("/") < 0) {
                        UiUtils.makeShortToast(mContext, mContext.getString(R.string.reminder_date_error)).show();
                        break;
                    }
                    if (reminderName.getText().toString().length() < 1) {
                        UiUtils.makeShortToast(mContext, mContext.getString(R.string.reminder_name_error)).show();
                        break;
                    }

                    DataBase db = new DataBase(mContext);
                    mAlarm.setName(reminderName.getText().toString());

                    // The custom field is visible only after row 5 of the repeat dialog was picked
                    // or setAlarm loaded a non-preset count. Text made only of digits can still
                    // overflow int, such as 99999999999; it then throws NumberFormatException and
                    // gets the same toast as non-numeric text.
                    if (reminderCustomDay.getVisibility() == VISIBLE) {
                        if (reminderCustomDay.getText().toString().matches("\\d+")) {
                            try {
                                repetDelayTime = Integer.valueOf(reminderCustomDay.getText().toString());
                            } catch (NumberFormatException e) {
                                UiUtils.makeShortToast(mContext, mContext.getString(R.string.reminder_custom_day_error)).show();
                                break;
                            }
                            mAlarm.setRepate(repetDelayTime);
                            // Without a ReminderAction nothing is stored or scheduled. Under
                            // FastSave the database insert result, cast to int, becomes the alarm
                            // ID, and AlarmUtil schedules the alarm only if it is active;
                            // saveChanges is called either way.
                            if (mReminderAction != null) {
                                if (FastSave) {
                                    mAlarm.setID((int) db.insertAlarm(mAlarm));
                                    if (mAlarm.isActive())
                                        AlarmUtil.setAlarm(mAlarm);
                                }
                                mReminderAction.saveChanges(mAlarm);
                            }
                        } else {
                            UiUtils.makeShortToast(mContext, mContext.getString(R.string.reminder_custom_day_error)).show();
                            break;
                        }
                    } else {
                        // repetDelayTime holds the day count of the last preset picked in
                        // showRepetDialog, or else the loaded alarm's repeat (0 for a new one).
                        mAlarm.setRepate(repetDelayTime);
                        // Same save path as the custom branch: insert and schedule only under
                        // FastSave, then hand the alarm to saveChanges.
                        if (mReminderAction != null) {
                            if (FastSave) {
                                mAlarm.setID((int) db.insertAlarm(mAlarm));
                                if (mAlarm.isActive())
                                    AlarmUtil.setAlarm(mAlarm);
                            }
                            mReminderAction.saveChanges(mAlarm);
                        }
                    }

                    break;
                case R.id.reminder_cancel:
                    // Cancel only notifies the action; the form fields and the held alarm stay as
                    // they are.
                    if (mReminderAction != null)
                        mReminderAction.cancelAction();
                    break;
            }
        }
    };


    /**
     * Looks up the child views and wires their listeners. It sets the custom-day field's
     * visibility from dayRepetSelected, which is 0 at construction so the field starts hidden, and
     * picks the calendar from the saved language.
     */
    private void initView() {

        reminderName = findViewById(R.id.reminder_name);
        reminderCustomDay = findViewById(R.id.reminder_repet_day);
        randomTime = findViewById(R.id.reminder_random_time);
        reminderDate = findViewById(R.id.reminder_date);
        reminderTime = findViewById(R.id.reminder_time);
        reminderRepet = findViewById(R.id.reminder_repet);

        reminderSave = findViewById(R.id.reminder_save);
        reminderCancel = findViewById(R.id.reminder_cancel);
        // INVISIBLE rather than GONE keeps the time label's space in the layout while the save
        // handler supplies a random time.
        randomTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (randomTime.isChecked())
                    reminderTime.setVisibility(INVISIBLE);
                else
                    reminderTime.setVisibility(VISIBLE);
            }
        });
        reminderDate.setOnClickListener(mOnClickListener);
        reminderTime.setOnClickListener(mOnClickListener);
        reminderRepet.setOnClickListener(mOnClickListener);
        reminderSave.setOnClickListener(mOnClickListener);
        reminderCancel.setOnClickListener(mOnClickListener);


        if (dayRepetSelected == 5)
            reminderCustomDay.setVisibility(VISIBLE);
        else
            reminderCustomDay.setVisibility(GONE);

        // Persian maps to the Shamsi calendar, Arabic to the Umm al-Qura Hijri calendar, and every
        // other language to Gregorian.
        LanguegeType lang = new PrefManager(getContext()).getLanguageType();
        if (lang == LanguegeType.Fa)
            mType = calenderType.Shamsi;
        else if (lang == LanguegeType.Ar)
            mType = calenderType.Hejri;
        else
            mType = calenderType.Miladi;


        // Fallback so later code has an alarm, with no limit and no repeat.
        if (mAlarm == null) {
            mAlarm = new Alarm();
            mAlarm.setLimit(0);
            mAlarm.setRepate(0);
        }
    }

    public void setReminderAction(ReminderAction mReminderAction) {
        this.mReminderAction = mReminderAction;
    }


    /**
     * Opens the picker for mType, seeded with today, or with the alarm's stored Gregorian date
     * once the date label holds a '/' after its first character. The seed is converted into the
     * target calendar, and the chosen date returns through the matching onDateSet.
     */
    public void showDatePiker() {

        Calendar now = Calendar.getInstance();
        Date today = new Date();
        GregorianCalendar calendar = new GregorianCalendar(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

        // GregorianCalendar takes a zero-based month, which matches how setDate stores the alarm's
        // month.
        if (reminderDate.getText().toString().indexOf("/") > 0)
            calendar = new GregorianCalendar(mAlarm.getYear(),
                    mAlarm.getMonth(), mAlarm.getDay(),
                    mAlarm.getHour(), mAlarm.getMin());

        DatePickerDialog datePickerDialog;
        HijriDatePickerDialog dpd;
        GregorianDatePickerDialog gdpd;

        switch (mType) {
            case Miladi:
                now.setTime(today);
                gdpd = GregorianDatePickerDialog.newInstance(this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                gdpd.show(mActivity.getFragmentManager(), "GregorianDatePickerDialog");
                break;
            case Hejri:

                // Given the same instant, UmmalquraCalendar yields the Hijri year, zero-based
                // month and day that the picker expects.
                UmmalquraCalendar date = new UmmalquraCalendar();
                date.setTime(calendar.getTime());

                dpd = HijriDatePickerDialog.newInstance(this, date.get(Calendar.YEAR),
                        date.get(Calendar.MONTH),
                        date.get(Calendar.DAY_OF_MONTH));
                dpd.show(mActivity.getFragmentManager(), "HijriDatePickerDialog");
                break;
            case Shamsi:
                // PersianCalendar is moved to the same instant, so the picker opens on the Persian
                // equivalent of the seed date.
                PersianCalendar persianCalendar = new PersianCalendar();
                persianCalendar.setTimeInMillis(calendar.getTimeInMillis());
                datePickerDialog = DatePickerDialog.newInstance(
                        this,
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay());
                datePickerDialog.show(mActivity.getFragmentManager(),"Datepickerdialog");

                break;

        }
    }


    /**
     * Stores the picked hour and minute without padding the label; the seconds value is not used.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
        reminderTime.setText(hour + ":" + minute);
        if (mAlarm == null)
            mAlarm = new Alarm();
        mAlarm.setHour(hour);
        mAlarm.setMin(minute);
    }

    /**
     * Pickers report a zero-based month, which is made one-based for both the label and setDate.
     * The label shows the Persian date, while setDate converts it to Gregorian for storage.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        month += 1;
        reminderDate.setText(year + "/" + month + "/" + day);
        if (mAlarm == null)
            mAlarm = new Alarm();
        setDate(year, month, day);
    }

    /**
     * For example, picking 2024, month 2, day 5 shows 2024/3/5 and setDate stores year 2024, month
     * index 2, day 5.
     */
    @Override
    public void onDateSet(GregorianDatePickerDialog view, int year, int month, int day) {
        month += 1;
        reminderDate.setText(year + "/" + month + "/" + day);
        if (mAlarm == null)
            mAlarm = new Alarm();
        setDate(year, month, day);
    }

    /**
     * The label keeps the Hijri date, and setDate converts it through UmmalquraCalendar for
     * storage.
     */
    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int month, int day) {
        month += 1;
        reminderDate.setText(year + "/" + month + "/" + day);
        if (mAlarm == null)
            mAlarm = new Alarm();

        setDate(year, month, day);

    }

    /**
     * Converts a date given in the form's calendar with a one-based month into Gregorian fields on
     * the alarm. Each field is converted separately, and the stored month is zero-based.
     */
    public void setDate(int year, int month, int day) {
        mAlarm.setYear(ReminderView.getConvertedDateToMi(mType, year, month, day, Calendar.YEAR));
        mAlarm.setMonth(ReminderView.getConvertedDateToMi(mType, year, month, day, Calendar.MONTH));
        mAlarm.setDay(ReminderView.getConvertedDateToMi(mType, year, month, day, Calendar.DATE));
    }


    /**
     * Day counts for dialog rows 0 to 4; row 5 is the custom count and has no entry here.
     */
    final int[] dayRepet = {0, 1, 7, 30, 365};
    /**
     * Index of the highlighted row in the repeat dialog, kept in step with repetDelayTime and the
     * custom field's visibility.
     */
    int dayRepetSelected = 0;

    /**
     * Builds a title-less dialog on a transparent background that lists six rows, with the current
     * row in the primary colour. Picking a row updates the selection, the repeat days, the repeat
     * label and the custom field, then closes the dialog.
     */
    public void showRepetDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_reminder_repet);
        dialog.setCancelable(true);

        // The root is 80% of the display width, for example 864 pixels on a 1080-pixel screen. A
        // height of -1 is MATCH_PARENT, which replaces the WRAP_CONTENT given to the constructor.
        Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
                (int) (width * .8),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        parms.height = -1;
        dialog.findViewById(R.id.root).setLayoutParams(parms);
        final ArrayList<TextViewEx> mTextViewes = new ArrayList<>();
        mTextViewes.add((TextViewEx) dialog.findViewById(R.id.settingAllMenuItem1));
        mTextViewes.add((TextViewEx) dialog.findViewById(R.id.settingAllMenuItem2));
        mTextViewes.add((TextViewEx) dialog.findViewById(R.id.settingAllMenuItem3));
        mTextViewes.add((TextViewEx) dialog.findViewById(R.id.settingAllMenuItem4));
        mTextViewes.add((TextViewEx) dialog.findViewById(R.id.settingAllMenuItem5));
        mTextViewes.add((TextViewEx) dialog.findViewById(R.id.settingAllMenuItem6));


        for (int i = 0; i < mTextViewes.size(); i++) {
            if (dayRepetSelected == i)
                mTextViewes.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
            else
                mTextViewes.get(i).setTextColor(mActivity.getResources().getColor(R.color.black));
            // Copied into a final local so each anonymous listener keeps its own row index.
            final int j = i;
            mTextViewes.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dayRepetSelected = j;
                    // Row 5 leaves repetDelayTime unchanged, because that row makes the custom
                    // field visible and the save handler reads the days from there.
                    if (j < dayRepet.length) {
                        repetDelayTime = dayRepet[j];
                    }
                    reminderRepet.setText(mTextViewes.get(j).getText().toString());
                    if (dayRepetSelected == 5)
                        reminderCustomDay.setVisibility(VISIBLE);
                    else
                        reminderCustomDay.setVisibility(GONE);

                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    /**
     * Converts one field of a date given in the chosen calendar with a one-based month into
     * Gregorian. YEAR and DATE come back as usual, but MONTH comes back zero-based, so Miladi
     * month 3 returns 2. Any other field returns the input year for Miladi and Shamsi, while Hijri
     * returns whatever GregorianCalendar.get gives for that field.
     */
    public static int getConvertedDateToMi(calenderType type, int yearSelected, int monthOfYear,
                                           int dayOfMonth, int fildeSelected) {

        switch (type) {
            case Miladi:
                if (fildeSelected == Calendar.YEAR)
                    return yearSelected;
                else if (fildeSelected == Calendar.MONTH)
                    return monthOfYear - 1;
                else if (fildeSelected == Calendar.DATE)
                    return dayOfMonth;
                break;
            case Hejri:
                // UmmalquraCalendar takes a zero-based month; its instant is then read back
                // through a GregorianCalendar.
                Date hejri = new UmmalquraCalendar(yearSelected, monthOfYear - 1, dayOfMonth)
                        .getTime();

                GregorianCalendar mil = new GregorianCalendar();
                mil.setTimeInMillis(hejri.getTime());
                return mil.get(fildeSelected);
            case Shamsi:
                // DateConverter receives the one-based month, and its month result is reduced by
                // one to match Calendar.MONTH.
                if (fildeSelected == Calendar.YEAR)
                    return DateConverter.getCurrentGeoDateYearFromShamsi(yearSelected,
                            monthOfYear, dayOfMonth);
                else if (fildeSelected == Calendar.MONTH)
                    return DateConverter.getCurrentGeoDateMonthFromShamsi(yearSelected,
                            monthOfYear, dayOfMonth) - 1;
                else if (fildeSelected == Calendar.DATE)
                    return DateConverter.getCurrentGeoDateDayFromShamsi(yearSelected,
                            monthOfYear, dayOfMonth);
                break;

        }
        return yearSelected;
    }

    /**
     * Returns the epoch milliseconds of a date given with a one-based month; Miladi dates fall at
     * midnight in the default time zone. The final return gives back the year as a Long only when
     * the type matches no case.
     */
    public static Long getConvertedDateToMi(calenderType type, int yearSelected,
                                            int monthOfYear, int dayOfMonth) {

        switch (type) {
            case Miladi:
                GregorianCalendar mil = new GregorianCalendar(yearSelected, monthOfYear - 1, dayOfMonth);
                return mil.getTime().getTime();
            case Hejri:
                Date hejri = new UmmalquraCalendar(yearSelected, monthOfYear - 1, dayOfMonth)
                        .getTime();

                GregorianCalendar mil2 = new GregorianCalendar();
                mil2.setTimeInMillis(hejri.getTime());
                return mil2.getTime().getTime();
            case Shamsi:
                PersianCalendar persianCalendar2 = new PersianCalendar();
                persianCalendar2.setPersianDate(yearSelected, monthOfYear - 1, dayOfMonth);
                return persianCalendar2.getTime().getTime();

        }
        return Long.valueOf(yearSelected);
    }

    /**
     * Takes a Gregorian date with a zero-based month plus a time, and returns one field of that
     * instant in the chosen calendar, one-based and padded to two digits. For example, Miladi with
     * month 8 and MONTH gives 9, returned as "09"; values of 10 or more, including years, come
     * back unpadded.
     */
    public static String getConvertedDateToCanlender(calenderType type, int year,
                                                     int monthOfYear, int dayOfMonth, int hour, int minute, int fildeSelected) {
        GregorianCalendar gd = new GregorianCalendar(year, monthOfYear, dayOfMonth,
                hour, minute, 0);
        int txt = year;
        switch (type) {
            case Miladi:
                if (fildeSelected == Calendar.YEAR)
                    txt = year;
                else if (fildeSelected == Calendar.MONTH)
                    txt = monthOfYear + 1;
                else if (fildeSelected == Calendar.DATE)
                    txt = dayOfMonth;
                break;
            case Hejri:
                Calendar hejri = new UmmalquraCalendar();
                hejri.setTime(gd.getTime());

                // UmmalquraCalendar uses zero-based months like Calendar.MONTH, so only MONTH
                // needs one added.
                txt = hejri.get(fildeSelected);
                if (fildeSelected == Calendar.MONTH)
                    txt++;
                break;
            case Shamsi:
                PersianCalendar persianCalendar = new PersianCalendar();
                persianCalendar.setTimeInMillis(gd.getTimeInMillis());
                if (fildeSelected == Calendar.YEAR)
                    txt = persianCalendar.getPersianYear();
                else if (fildeSelected == Calendar.MONTH)
                    txt = 1 + persianCalendar.getPersianMonth();
                else if (fildeSelected == Calendar.DATE)
                    txt = persianCalendar.getPersianDay();
                break;

        }

        return (txt < 10) ? ("0" + txt) : (txt + "");
    }

    /**
     * Formats an epoch-millisecond time as year/month/day in the calendar of the saved language,
     * with month and day padded to two digits. For example, 5 March 2024 in Miladi mode gives
     * 2024/03/05. timeMillis must be non-null because it is unboxed.
     */
    public static String getConvertedDate(Context context, Long timeMillis) {
        LanguegeType lang = new PrefManager(context).getLanguageType();
        calenderType mType = calenderType.Miladi;
        if (lang == LanguegeType.Fa)
            mType = calenderType.Shamsi;
        else if (lang == LanguegeType.Ar)
            mType = calenderType.Hejri;
        else
            mType = calenderType.Miladi;

        String txy = "";
        String txm = "";
        String txd = "";
        // The date parts are read in the device's default time zone.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(timeMillis);

        switch (mType) {
            case Miladi:
                txy = calendar.get(Calendar.YEAR) + "";
                txm = (calendar.get(Calendar.MONTH) + 1 < 10)
                        ? "0" + (calendar.get(Calendar.MONTH) + 1)
                        : (calendar.get(Calendar.MONTH) + 1) + "";
                txd = (calendar.get(Calendar.DATE) < 10) ? "0" + calendar.get(Calendar.DATE)
                        : calendar.get(Calendar.DATE) + "";
                break;
            case Hejri:
                Calendar date = new UmmalquraCalendar();
                date.setTime(calendar.getTime());

                txy = date.get(Calendar.YEAR) + "";
                txm = (date.get(Calendar.MONTH) + 1 < 10)
                        ? "0" + (date.get(Calendar.MONTH) + 1)
                        : (date.get(Calendar.MONTH) + 1) + "";
                txd = (date.get(Calendar.DATE) < 10) ?
                        "0" + date.get(Calendar.DATE) + ""
                        : date.get(Calendar.DATE) + "";
                break;
            case Shamsi:
                PersianCalendar persianCalendar = new PersianCalendar();
                persianCalendar.setTimeInMillis(calendar.getTimeInMillis());
                txy = persianCalendar.getPersianYear() + "";
                txm = persianCalendar.getPersianMonth() + 1 < 10
                        ? "0" + (persianCalendar.getPersianMonth() + 1)
                        : (persianCalendar.getPersianMonth() + 1) + "";
                txd = persianCalendar.getPersianDay() < 10
                        ? "0" + persianCalendar.getPersianDay()
                        : persianCalendar.getPersianDay() + "";
                break;

        }

        return txy + "/" + txm + "/" + txd;
    }

}
