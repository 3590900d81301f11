/*
 * Shows today's eight prayer times for the stored location, highlights the next one due and counts
 * down to it every second. onViewCreated binds the toolbar and row views, then initDate computes
 * the times with PrayTimesCalculator, turns them into Date values for today and calls initValue.
 * initValue fills the time texts and calls checkActiveView, which picks the next time after
 * currentClock and calls setCurrentOwghat to enlarge that row. updateTimer then starts a
 * java.util.Timer whose ticks post the remaining time to the UI thread and call goNextPray when it
 * reaches zero. The selection fields, currentClock, lastDate and nextDate are shared by all these
 * steps; onResume and location events re-run them, and onStop stops the timer.
 */
package ir.lanveto.amin_tools.tools.azan;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.CivilDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.IslamicDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.PersianDate;
import ir.lanveto.amin_tools.pub.persian_calendar.fragment.ApplicationPreferenceFragment;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Clock;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Coordinate;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTime;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTimesCalculator;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.services.RestClient;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.NumbersLocal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PrayingFragment extends Fragment {

    private Utils utils;
    private SimpleDateFormat format;
    /**
     * Filled from the calculator map in initDate; a missing map entry leaves a field null, and the
     * exception it causes a few lines later is caught and printed by initDate.
     */
    private Clock clockFajr,clockSunrise, clockDhuhr, clockAsr, clockSunset, clockMaghrib,clockMidnight, clockIsha, currentClock;
    private CivilDate civilDate;
    /**
     * Today's times as full Date values, all on the device's current calendar day; checkActiveView
     * copies them into lastDate and nextDate for the countdown.
     */
    private Date currentDate, dateFajr, dateToloo, dateZuhr, dateAsr, dateGhoroob, dateMaghreb, dateEsha , dateNimeShab;
    private Coordinate coordinate;
    private PersianDate persianDate;
    private PrayTimesCalculator prayTimesCalculator;
    private Map<PrayTime, Clock> prayTimes;
    private String holidays, events,  shamsiDate, miladiDate, ghamariDate, weekDay, country, city;
    private PrayTimeView prayTimeView;
    private ImageView imgTime, imgTime1, imgTime2, imgTime3, imgTime4, imgTime5, imgTime6, imgTime7, imgTime8;
    /**
     * Side of a row image in pixels, one seventh of the screen width; the selected row's image
     * gets twice this.
     */
    int imageW;

    /**
     * txtTitle and txtTimePray are not bound to a layout id; checkActiveView points them at the
     * selected row's title and time views, and setCurrentOwghat hides exactly those two.
     */
    private TextViewEx txtTitle,txtTitle1,txtTitle2,txtTitle3,txtTitle4,txtTitle5,txtTitle6,txtTitle7,txtTitle8,
            txtTimePray,txtTimeFajr,txtTimeToloo,txtTimeZuhr,txtTimeAsr,txtTimeGhoroob,txtTimeMaghreb,
            txtTimeEsha,txtTimeNimeShab;
    /**
     * Row container of the selected prayer; setItemClose skips it and setItemOpen resizes it.
     */
    private LinearLayout linearLayoutItemPray;
    /**
     * One PrayTimeView per row; only the selected row's one is made visible and receives the date
     * texts and the countdown.
     */
    private PrayTimeView ptv1, ptv2, ptv3, ptv4, ptv5, ptv6, ptv7, ptv8;
    private LinearLayout pray1, pray2, pray3, pray4, pray5, pray6, pray7, pray8;
    private Context context;
    private View mView;

    private Calendar calendar = Calendar.getInstance();
    /**
     * Previous and next instants around currentClock, set by checkActiveView; nextDate is the
     * countdown target and goNextPray reads its hour and minute.
     */
    Date lastDate,nextDate;

    /**
     * True until the first onResume finishes, so that first resume does not repeat the selection
     * initDate has just made.
     */
    private boolean isFirstRun = true;
    /**
     * Label of the upcoming prayer followed by its time, for example the Dhuhr label plus "
     * 12:05", after NumbersLocal converts its digits.
     */
    private String nowPray;

    String nextPray = "";

    private Timer timer;
    /**
     * endCal holds nextDate and is read on the timer thread at each tick to get the remaining
     * time.
     */
    Calendar endCal = Calendar.getInstance();
    Calendar startCal = Calendar.getInstance();
    Calendar currCal = Calendar.getInstance();
    /**
     * Read on the timer thread; stopTimer clears it and checkActiveView sets it again just before
     * starting a new timer, so a task run after a stop skips its work.
     */
    private boolean isCanRunTimer;

    private LocationInfo locationInfo;
    private Address address;

    /**
     * Inflates the layout, keeps the hosting activity as context and measures the display. For a
     * screen 1080 pixels wide, imageW is 1080 / 7 = 154 by integer division, so the selected image
     * becomes 308 pixels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        if (UiUtils.isRTLLang())
            v = inflater.inflate(R.layout.fragment_praying_rtl, container, false);
        else
            v = inflater.inflate(R.layout.fragment_praying_rtl, container, false);
        context = getActivity();
        // hh:mm a gives a 12-hour clock with an AM/PM marker in the locale PrefManager returns.
        format = new SimpleDateFormat("hh:mm a", new PrefManager(context).getLocale());

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        imageW = displayMetrics.widthPixels / 7;

        return v;
    }

    /**
     * Order matters: initView binds every row view before initDate reaches initValue and
     * checkActiveView, which write to and resize those views; initToolbar needs mView, set just
     * above.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mView = v;
        initToolbar();

        initView();
        initDate();
    }

    /**
     * Sets up the gradient toolbar and status-bar colour, a help icon on the left and settings and
     * location icons on the right.
     */
    private void initToolbar() {
        ToolbarView toolbar = mView.findViewById(R.id.toolbarView);

        toolbar.setToolbarBackgroundResource(R.drawable.gradient_toolbar_pray);
        UiUtils.setStatusBar(context, context.getResources().getColor(R.color.tools_paray_statusbar));
        toolbar.setToolbarCenterTitle(getResources().getString(R.string.tools_prayer_toolbar_title),
                Color.TRANSPARENT,
                null);

        toolbar.setToolbarItemLeft1(UiUtils.isRTLLang() ? R.mipmap.ic_question_rtl : R.mipmap.ic_question_ltr,
                getString(R.string.athan_bug_solution_setting_title), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLoader.startAthanBugSolutionActivity(getContext());
                    }
                });

        toolbar.setToolbarItemRight1(R.mipmap.ic_setting,
                getResources().getString(R.string.settings),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Settings opens ApplicationPreferenceFragment only when the host is
                        // PrayTimesActivity; in any other activity the tap does nothing.
                        if (getActivity() instanceof PrayTimesActivity) {
                            ((PrayTimesActivity) getActivity()).showFragment(new ApplicationPreferenceFragment());
                        }
                    }
                });
        toolbar.setToolbarItemRight2(R.mipmap.ic_location,
                getResources().getString(R.string.action_location),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLoader.startSelectLocationTabsActivity(getContext());
                    }
                });

        toolbar.setToolbarIconVisibility(
                View.VISIBLE,
                View.INVISIBLE,
                View.VISIBLE,
                View.VISIBLE
        );

    }

    /**
     * Recomputes everything shown from the stored location and today's date, then hands off to
     * initValue. Any exception, for example a null locationInfo when Utils has no coordinate, is
     * printed and the rest of the method is skipped, so fields set earlier keep their old values.
     */
    private void initDate() {
        try {
            locationInfo = ConfigPreferences.getLocationConfig(context);
            address = ConfigPreferences.getAddress(context);

            utils = Utils.getInstance(context);
            utils.clearYearWarnFlag();

            // The coordinate from Utils wins; the stored LocationInfo latitude, longitude and
            // altitude are used only when Utils returns null.
            coordinate = utils.getCoordinate();
            if (coordinate == null) {
                coordinate = new Coordinate(locationInfo.latitude, locationInfo.longitude, locationInfo.altitude);
            }
            // The calculator is rebuilt on every call with the method Utils reports at that
            // moment.
            prayTimesCalculator = new PrayTimesCalculator(utils.getCalculationMethod());
            persianDate = utils.getToday();
            // The Persian date goes through its Julian day number to a Gregorian CivilDate, which
            // feeds the Calendar below and the Islamic date text.
            civilDate = new CivilDate(persianDate.toJdn());
            // Calendar months are 0-based and CivilDate months are not, hence the -1. Only year,
            // month and day are set, so the hour and minute come from the current time that is
            // loaded just before.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(civilDate.getYear(), civilDate.getMonth() - 1, civilDate.getDayOfMonth());
            currentDate = calendar.getTime();

            // The map is keyed by PrayTime; the eight entries read below are the screen's rows, in
            // the order checkActiveView tests them.
            prayTimes = prayTimesCalculator.calculate(currentDate, coordinate);
            clockFajr = prayTimes.get(PrayTime.FAJR);
            clockSunrise = prayTimes.get(PrayTime.SUNRISE);
            clockDhuhr = prayTimes.get(PrayTime.DHUHR);
            clockAsr = prayTimes.get(PrayTime.ASR);
            clockSunset = prayTimes.get(PrayTime.SUNSET);
            clockMaghrib = prayTimes.get(PrayTime.MAGHRIB);
            clockIsha = prayTimes.get(PrayTime.ISHA);
            clockMidnight = prayTimes.get(PrayTime.MIDNIGHT);

            // This snapshot of hour and minute is what checkActiveView compares the prayer times
            // against. Only goNextPray and onResume advance it.
            currentClock = new Clock(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            // Holiday and other event titles for today; in this class only selectDay reads them,
            // for logging.
            holidays = utils.getEventsTitle(persianDate, true);
            events = utils.getEventsTitle(persianDate, false);

            // The deprecated Date constructor takes a year counted from 1900 and a 0-based month,
            // the same values getYear and getMonth return, so each Date lands on the device's
            // current day at the computed hour and minute with zero seconds; Dhuhr at 12:05 gives
            // today 12:05:00.
            Date d = Calendar.getInstance().getTime();
            dateFajr = new Date(d.getYear(), d.getMonth(), d.getDate(), clockFajr.getHour(), clockFajr.getMinute());
            dateToloo = new Date(d.getYear(), d.getMonth(), d.getDate(), clockSunrise.getHour(), clockSunrise.getMinute());
            dateZuhr = new Date(d.getYear(), d.getMonth(), d.getDate(), clockDhuhr.getHour(), clockDhuhr.getMinute());
            dateAsr = new Date(d.getYear(), d.getMonth(), d.getDate(), clockAsr.getHour(), clockAsr.getMinute());
            dateGhoroob = new Date(d.getYear(), d.getMonth(), d.getDate(), clockSunset.getHour(), clockSunset.getMinute());
            dateMaghreb = new Date(d.getYear(), d.getMonth(), d.getDate(), clockMaghrib.getHour(), clockMaghrib.getMinute());
            dateEsha = new Date(d.getYear(), d.getMonth(), d.getDate(), clockIsha.getHour(), clockIsha.getMinute());
            dateNimeShab = new Date(d.getYear(), d.getMonth(), d.getDate(), clockMidnight.getHour(), clockMidnight.getMinute());

            // Each text passes through shape before setCurrentOwghat hands it to
            // PrayTimeView.setData.
            shamsiDate = utils.shape(utils.dateToString(persianDate));
            ghamariDate = utils.shape(utils.dateToString(new IslamicDate(civilDate.toJdn())));
            miladiDate = utils.shape(utils.dateToString(civilDate));
            weekDay = utils.shape(utils.getWeekDayName(persianDate));
            country = UiUtils.getCountryName();
            city = UiUtils.getCityName();
            // Reached only when every step above succeeded, since any exception jumps straight to
            // the catch.
            initValue();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Writes the dates, city, location, all eight times, both getNextOghatTime texts and any
     * non-empty holiday or event titles to the log under the tag LOG. It reads utils, persianDate,
     * civilDate and prayTimes, so it needs a completed initDate; before that utils is null and the
     * first line throws.
     */
    public void selectDay() {

        Log.e("LOG", "selectDay weekDayName: " + utils.shape(utils.getWeekDayName(persianDate)));
        Log.e("LOG", "selectDay getMonthName: " + utils.shape(utils.getMonthName(persianDate)));
        Log.e("LOG", "selectDay getCityName: " + utils.shape(utils.getCityName(false)));

        Log.e("LOG", "selectDay shamsidate: " + utils.shape(utils.dateToString(persianDate)));
        Log.e("LOG", "selectDay geodate: " + utils.shape(utils.dateToString(civilDate)));
        Log.e("LOG", "selectDay islamic currentDate: " + utils.shape(utils.dateToString(new IslamicDate(civilDate.toJdn()))));

        Log.e("LOG", "setOwghat locationInfo: " + RestClient.GsonToString(locationInfo));

        Log.e("LOG", "setOwghat fajr: " + utils.getPersianFormattedClock(prayTimes.get(PrayTime.FAJR)));
        Log.e("LOG", "setOwghat sunrise: " + utils.getPersianFormattedClock(prayTimes.get(PrayTime.SUNRISE)));
        Log.e("LOG", "setOwghat duhr: " + utils.getPersianFormattedClock(prayTimes.get(PrayTime.DHUHR)));
        Log.e("LOG", "setOwghat asr: " + utils.getPersianFormattedClock(prayTimes.get(PrayTime.ASR)));
        Log.e("LOG", "setOwghat sunset: " + utils.getPersianFormattedClock(prayTimes.get(PrayTime.SUNSET)));
        Log.e("LOG", "setOwghat maghreb: " + utils.getPersianFormattedClock(prayTimes.get(PrayTime.MAGHRIB)));
        Log.e("LOG", "setOwghat isha: " + utils.getPersianFormattedClock(prayTimes.get(PrayTime.ISHA)));
        Log.e("LOG", "setOwghat midnight: " + utils.getPersianFormattedClock(prayTimes.get(PrayTime.MIDNIGHT)));

        Log.e("LOG", "setOwghat getNextOghatTime: " + utils.getNextOghatTime(currentClock, true));
        Log.e("LOG", "setOwghat getNextOghatTime: " + utils.getNextOghatTime(currentClock, false));

        if (!TextUtils.isEmpty(holidays))
            Log.e("LOG", "showEvent holiday: " + utils.shape(holidays));
        if (!TextUtils.isEmpty(events))
            Log.e("LOG", "showEvent events: " + utils.shape(events));
    }

    /**
     * Binds the eight rows by id; checkActiveView pairs the numbers with prayers, 1 with Fajr
     * through 8 with midnight, in the same order as the time text views.
     */
    private void initView() {
        pray1 = mView.findViewById(R.id.p1);
        pray2 = mView.findViewById(R.id.p2);
        pray3 = mView.findViewById(R.id.p3);
        pray4 = mView.findViewById(R.id.p4);
        pray5 = mView.findViewById(R.id.p5);
        pray6 = mView.findViewById(R.id.p6);
        pray7 = mView.findViewById(R.id.p7);
        pray8 = mView.findViewById(R.id.p8);

        imgTime1 = mView.findViewById(R.id.imgTime1);
        imgTime2 = mView.findViewById(R.id.imgTime2);
        imgTime3 = mView.findViewById(R.id.imgTime3);
        imgTime4 = mView.findViewById(R.id.imgTime4);
        imgTime5 = mView.findViewById(R.id.imgTime5);
        imgTime6 = mView.findViewById(R.id.imgTime6);
        imgTime7 = mView.findViewById(R.id.imgTime7);
        imgTime8 = mView.findViewById(R.id.imgTime8);

        ptv1 = mView.findViewById(R.id.ptv1);
        ptv2 = mView.findViewById(R.id.ptv2);
        ptv3 = mView.findViewById(R.id.ptv3);
        ptv4 = mView.findViewById(R.id.ptv4);
        ptv5 = mView.findViewById(R.id.ptv5);
        ptv6 = mView.findViewById(R.id.ptv6);
        ptv7 = mView.findViewById(R.id.ptv7);
        ptv8 = mView.findViewById(R.id.ptv8);

        txtTitle1 = mView.findViewById(R.id.txtTitle1);
        txtTitle2 = mView.findViewById(R.id.txtTitle2);
        txtTitle3 = mView.findViewById(R.id.txtTitle3);
        txtTitle4 = mView.findViewById(R.id.txtTitle4);
        txtTitle5 = mView.findViewById(R.id.txtTitle5);
        txtTitle6 = mView.findViewById(R.id.txtTitle6);
        txtTitle7 = mView.findViewById(R.id.txtTitle7);
        txtTitle8 = mView.findViewById(R.id.txtTitle8);

        txtTimeFajr = mView.findViewById(R.id.txtTimeFajr);
        txtTimeToloo = mView.findViewById(R.id.txtTimeToloo);
        txtTimeZuhr = mView.findViewById(R.id.txtTimeZuhr);
        txtTimeAsr = mView.findViewById(R.id.txtTimeAsr);
        txtTimeGhoroob = mView.findViewById(R.id.txtTimeGhoroob);
        txtTimeMaghreb = mView.findViewById(R.id.txtTimeMaghreb);
        txtTimeEsha = mView.findViewById(R.id.txtTimeEsha);
        txtTimeNimeShab = mView.findViewById(R.id.txtTimeNimeShab);
    }

    /**
     * Writes the Persian-formatted clock of each time into its row, then selects the active row; a
     * failure is printed and leaves the selection unchanged.
     */
    private void initValue() {
        try {
            AnimationUtils.loadAnimation(context, R.anim.bottom_top);

            txtTimeFajr.setText(utils.getPersianFormattedClock(clockFajr));
            txtTimeToloo.setText(utils.getPersianFormattedClock(clockSunrise));
            txtTimeZuhr.setText(utils.getPersianFormattedClock(clockDhuhr));
            txtTimeAsr.setText(utils.getPersianFormattedClock(clockAsr));
            txtTimeGhoroob.setText(utils.getPersianFormattedClock(clockSunset));
            txtTimeMaghreb.setText(utils.getPersianFormattedClock(clockMaghrib));
            txtTimeEsha.setText(utils.getPersianFormattedClock(clockIsha));
            txtTimeNimeShab.setText(utils.getPersianFormattedClock(clockMidnight));

            checkActiveView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the first time, in day order, whose getInt is above currentClock's. Example: if the
     * Fajr, sunrise and Dhuhr values are not above it but Asr's is, the Asr branch sets lastDate
     * to Dhuhr's Date, nextDate to Asr's and row 4 as the selection.
     */
    private void checkActiveView(){
        try {
            // Each branch assigns nextPray and the same six selection fields, so the code after
            // the chain works the same whichever prayer was chosen.
            if (clockFajr.getInt() > currentClock.getInt()) {
                nextPray = getString(R.string.azan_1_sobh);
                lastDate = dateNimeShab;
                nextDate = dateFajr;
                prayTimeView = ptv1;
                imgTime = imgTime1;
                txtTitle = txtTitle1;
                txtTimePray = txtTimeFajr;

                linearLayoutItemPray = pray1;

            } else if (clockSunrise.getInt() > currentClock.getInt()) {
                nextPray = getString(R.string.azan_2_toloo);

                lastDate = dateFajr;
                nextDate = dateToloo;
                prayTimeView = ptv2;
                imgTime = imgTime2;
                txtTitle = txtTitle2;
                txtTimePray = txtTimeToloo;

                linearLayoutItemPray = pray2;

            } else if (clockDhuhr.getInt() > currentClock.getInt()) {
                nextPray = getString(R.string.azan_3_zohr);
                lastDate = dateToloo;
                nextDate = dateZuhr;
                prayTimeView = ptv3;
                imgTime = imgTime3;
                txtTitle = txtTitle3;
                txtTimePray = txtTimeZuhr;

                linearLayoutItemPray = pray3;

            } else if (clockAsr.getInt() > currentClock.getInt()) {
                nextPray = getString(R.string.azan_4_asr);
                lastDate = dateZuhr;
                nextDate = dateAsr;
                prayTimeView = ptv4;
                imgTime = imgTime4;
                txtTitle = txtTitle4;
                txtTimePray = txtTimeAsr;

                linearLayoutItemPray = pray4;

            } else if (clockSunset.getInt() > currentClock.getInt()) {
                nextPray = getString(R.string.azan_5_ghoroob);
                lastDate = dateAsr;
                nextDate = dateGhoroob;
                prayTimeView = ptv5;
                imgTime = imgTime5;
                txtTitle = txtTitle5;
                txtTimePray = txtTimeGhoroob;

                linearLayoutItemPray = pray5;

            } else if (clockMaghrib.getInt() > currentClock.getInt()) {
                nextPray = getString(R.string.azan_6_maghreb);
                lastDate = dateGhoroob;
                nextDate = dateMaghreb;
                prayTimeView = ptv6;
                imgTime = imgTime6;
                txtTitle = txtTitle6;
                txtTimePray = txtTimeMaghreb;

                linearLayoutItemPray = pray6;

            } else if (clockIsha.getInt() > currentClock.getInt()) {
                nextPray = getString(R.string.azan_7_isha);
                lastDate = dateMaghreb;
                nextDate = dateEsha;
                prayTimeView = ptv7;
                imgTime = imgTime7;
                txtTitle = txtTitle7;
                txtTimePray = txtTimeEsha;

                linearLayoutItemPray = pray7;

            } else if (clockMidnight.getInt() > currentClock.getInt()) {
                nextPray = getString(R.string.azan_8_nimeh);
                lastDate = dateEsha;
                nextDate = dateNimeShab;
                prayTimeView = ptv8;
                imgTime = imgTime8;
                txtTitle = txtTitle8;
                txtTimePray = txtTimeNimeShab;

                linearLayoutItemPray = pray8;

            } else {
                // When every listed time has passed, the selection wraps to the Fajr row, using
                // lastDate = dateNimeShab and nextDate = tomorrow's Fajr.
                nextPray = getString(R.string.azan_1_sobh);
                lastDate = dateNimeShab;
                // 86400000 ms is one day: a Fajr Date of today at 04:50 becomes tomorrow at 04:50,
                // so the countdown stays positive after the last time of the day.
                nextDate = new Date(dateFajr.getTime() + 86400000L);
                prayTimeView = ptv1;
                imgTime = imgTime1;
                txtTitle = txtTitle1;
                txtTimePray = txtTimeFajr;

                linearLayoutItemPray = pray1;
            }
            // nextDate's own hour and minute form the label, so 4 and 7 give 04:07; NumbersLocal
            // then converts the digits for the context.
            nowPray = NumbersLocal.convertNumberType(context,nextPray + " " + getTimeWithTrueFormat(nextDate.getHours(), nextDate.getMinutes()));
            setCurrentOwghat();
            // Set before updateTimer so the new timer's ticks are not skipped after an earlier
            // stopTimer cleared it.
            isCanRunTimer = true;
            // The list area is made visible only once a row has been selected.
            mView.findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
            updateTimer(Calendar.getInstance().getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero-pads each part to two digits: (9, 5) gives 09:05 and (17, 30) gives 17:30; the hour
     * comes from Date.getHours, so it is on a 24-hour clock.
     */
    private String getTimeWithTrueFormat(int hour, int minute) {
        String minuteInString = "" + minute;
        if (minuteInString.length() == 1) minuteInString = "0" + minuteInString;

        String hourInString = "" + hour;
        if (hourInString.length() == 1) hourInString = "0" + hourInString;

        return hourInString + ":" + minuteInString;
    }

    private void setCurrentOwghat() {
        // The selected PrayTimeView gets nowPray with the three date texts, the weekday, country
        // and city.
        prayTimeView.setData(nowPray, shamsiDate, miladiDate, ghamariDate, weekDay, country, city);
        // Every image is first set to the small size so a row selected earlier shrinks back; the
        // selected image is then doubled.
        setSizeForImageView1(imgTime1);
        setSizeForImageView1(imgTime2);
        setSizeForImageView1(imgTime3);
        setSizeForImageView1(imgTime4);
        setSizeForImageView1(imgTime5);
        setSizeForImageView1(imgTime6);
        setSizeForImageView1(imgTime7);
        setSizeForImageView1(imgTime8);
        setSizeForImageView2(imgTime);

        // Every title and time text is shown again before the selected row's pair is hidden, which
        // clears the previous selection.
        txtTitle1.setVisibility(View.VISIBLE);
        txtTitle2.setVisibility(View.VISIBLE);
        txtTitle3.setVisibility(View.VISIBLE);
        txtTitle4.setVisibility(View.VISIBLE);
        txtTitle5.setVisibility(View.VISIBLE);
        txtTitle6.setVisibility(View.VISIBLE);
        txtTitle7.setVisibility(View.VISIBLE);
        txtTitle8.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.GONE);

        txtTimeFajr.setVisibility(View.VISIBLE);
        txtTimeToloo.setVisibility(View.VISIBLE);
        txtTimeZuhr.setVisibility(View.VISIBLE);
        txtTimeAsr.setVisibility(View.VISIBLE);
        txtTimeGhoroob.setVisibility(View.VISIBLE);
        txtTimeMaghreb.setVisibility(View.VISIBLE);
        txtTimeEsha.setVisibility(View.VISIBLE);
        txtTimeNimeShab.setVisibility(View.VISIBLE);
        txtTimePray.setVisibility(View.GONE);


        // INVISIBLE hides each PrayTimeView while keeping its space in the row.
        ptv1.setVisibility(View.INVISIBLE);
        ptv2.setVisibility(View.INVISIBLE);
        ptv3.setVisibility(View.INVISIBLE);
        ptv4.setVisibility(View.INVISIBLE);
        ptv5.setVisibility(View.INVISIBLE);
        ptv6.setVisibility(View.INVISIBLE);
        ptv7.setVisibility(View.INVISIBLE);
        ptv8.setVisibility(View.INVISIBLE);
        prayTimeView.setVisibility(View.VISIBLE);

        // setItemClose compares against linearLayoutItemPray, so that field must already point at
        // the new selection; it skips that row, and setItemOpen then sizes it.
        setItemClose(pray1);
        setItemClose(pray2);
        setItemClose(pray3);
        setItemClose(pray4);
        setItemClose(pray5);
        setItemClose(pray6);
        setItemClose(pray7);
        setItemClose(pray8);

        setItemOpen(linearLayoutItemPray);
    }

    /**
     * Selected row: full width, height wrapping its content and no weight, so it takes the height
     * its enlarged content needs.
     */
    private void setItemOpen(LinearLayout ll){
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Other rows get full width and weight 1, so they share equally whatever height the opened row
     * leaves.
     */
    private void setItemClose(LinearLayout ll) {
        if (ll != linearLayoutItemPray)
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Sets both sides to imageW and requests a layout pass so the new size is applied.
     */
    private void setSizeForImageView1(ImageView imgTime) {
        imgTime.getLayoutParams().height = imageW;
        imgTime.getLayoutParams().width = imageW;
        imgTime.requestLayout();
    }

    /**
     * Doubles the given image and puts the default drawable back on all eight images.
     */
    private void setSizeForImageView2(ImageView imgTime) {
        imgTime.getLayoutParams().height = imageW * 2;
        imgTime.getLayoutParams().width = imageW * 2;
        imgTime.requestLayout();

        imgTime1.setImageResource(R.drawable.img_pray_time1);
        imgTime2.setImageResource(R.drawable.img_pray_time2);
        imgTime3.setImageResource(R.drawable.img_pray_time3);
        imgTime4.setImageResource(R.drawable.img_pray_time4);
        imgTime5.setImageResource(R.drawable.img_pray_time5);
        imgTime6.setImageResource(R.drawable.img_pray_time6);
        imgTime7.setImageResource(R.drawable.img_pray_time7);
        imgTime8.setImageResource(R.drawable.img_pray_time8);

        switch (imgTime.getId()) {
            case R.id.imgTime1:
                imgTime1.setImageResource(R.drawable.img_pray_time1);
                break;
            case R.id.imgTime2:
                imgTime2.setImageResource(R.drawable.img_pray_time2);
                break;
            case R.id.imgTime3:
                imgTime3.setImageResource(R.drawable.img_pray_time3);
                break;
            case R.id.imgTime4:
                imgTime4.setImageResource(R.drawable.img_pray_time4);
                break;
            case R.id.imgTime5:
                imgTime5.setImageResource(R.drawable.img_pray_time5);
                break;
            case R.id.imgTime6:
                imgTime6.setImageResource(R.drawable.img_pray_time6);
                break;
            case R.id.imgTime7:
                imgTime7.setImageResource(R.drawable.img_pray_time7);
                break;
            case R.id.imgTime8:
                imgTime8.setImageResource(R.drawable.img_pray_time8);
                break;
        }
    }

    /**
     * Paints every row with the same card colour from resources.
     */
    private void removeActiveViews() {
        pray1.setBackgroundColor(getResources().getColor(R.color.tools_paray_time_card_1));
        pray2.setBackgroundColor(getResources().getColor(R.color.tools_paray_time_card_1));
        pray3.setBackgroundColor(getResources().getColor(R.color.tools_paray_time_card_1));
        pray4.setBackgroundColor(getResources().getColor(R.color.tools_paray_time_card_1));
        pray5.setBackgroundColor(getResources().getColor(R.color.tools_paray_time_card_1));
        pray6.setBackgroundColor(getResources().getColor(R.color.tools_paray_time_card_1));
        pray7.setBackgroundColor(getResources().getColor(R.color.tools_paray_time_card_1));
        pray8.setBackgroundColor(getResources().getColor(R.color.tools_paray_time_card_1));
    }

    /**
     * When the fragment leaves the screen, the countdown stops. The null check keeps stopTimer
     * from running before any timer exists, when prayTimeView may still be null.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (timer != null)
            stopTimer();
    }

    /**
     * Unregisters the location subscriber that onResume registered, if it is still registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(GetLocation)) {
            EventBus.getDefault().unregister(GetLocation);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called on the UI thread, runOnUiThread runs the task at once, so on the first resume
     * isFirstRun is still true and initDate's selection stands. Each later resume refreshes
     * currentClock from the device time and selects again, which also restarts the timer onStop
     * stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFirstRun) {
                    currentClock = nowClock();
                    checkActiveView();
                }
            }
        });
        try {
            // The isRegistered check keeps repeated resumes from registering the same subscriber
            // twice.
            if (!EventBus.getDefault().isRegistered(GetLocation)) {
                EventBus.getDefault().register(GetLocation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isFirstRun = false;
    }

    /**
     * Hour from 0 to 23 and minute of the device time; seconds are dropped.
     */
    private Clock nowClock() {
        Calendar now = Calendar.getInstance();
        return new Clock(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /**
     * EventBus subscriber reached through its public onEvent method. A GetLocationEnd event with a
     * true flag makes initDate recompute everything for the new location, ending in a new
     * selection and timer; a false flag is ignored.
     */
    private Object GetLocation = new Object() {
        public void onEvent(Events.GetLocationEnd evetn) {
            if (evetn.getGetLocation()) {
                initDate();
            }
        }
    };

    /**
     * Replaces any running countdown with a Timer whose task first runs after one second and then
     * every second on the Timer's own thread.
     */
    private void updateTimer(Date date) {
        try {
            endCal.setTime(nextDate);
            startCal.setTime(lastDate);
            currCal.setTime(date);
            // A new Timer is created on every call after the previous one is cancelled, and the
            // field keeps only the latest one.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isCanRunTimer) {
                        // Remaining milliseconds until nextDate, measured against the device clock
                        // at every tick rather than by counting ticks.
                        final long diff = endCal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                        // Example: diff 3,725,000 gives milisec 3725 % 60 = 5, second 62 % 60 = 2,
                        // minute 1 and hour 0, so the text is 01:02:05 with no suffix.
                        final int milisec = (int) (diff / 1000) % 60;
                        final int second = (int) ((diff / 60000) % 60);
                        final int minute = (int) ((diff / (3600000)) % 24);
                        final int hour = (int) ((diff / (86400000)));
                        // hour holds diff / 86400000; when it is above zero the fields shift left
                        // and an m is added, so diff 90,000,000 gives hour 1, minute 25 % 24 = 1,
                        // second 0 and the text 01:01:00m.
                        final boolean h = hour > 0;
                        final String time = String.format("%1$02d%4$s%2$02d%5$s%3$02d%6$s",
                                h ? hour : minute, h ? minute : second,
                                h ? second : milisec, ":", ":",
                                h ? "m" : "");
                        // getActivity is null once the fragment is detached, and then the tick
                        // posts nothing.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A diff of zero or less means nextDate has been reached, so
                                    // goNextPray moves the selection on; otherwise the text goes
                                    // to the selected PrayTimeView.
                                    if (diff <= 0) {
                                        goNextPray();
                                    } else {
                                        if (prayTimeView != null) {
                                            prayTimeView.setVisibleTimer(true);
                                            prayTimeView.setTimer(time);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }, 1000, 1000);

        } catch (Exception | OutOfMemoryError e) {
            // A failure while creating or scheduling the timer stops whatever timer the field
            // holds.
            if (timer != null) {
                stopTimer();
            }
        }
    }

    /**
     * Stops the countdown, moves currentClock forward by one minute, and at least to the time that
     * was reached, and re-runs the selection.
     * That selection recomputes lastDate and nextDate and starts a new timer.
     */
    private void goNextPray() {
        stopTimer();
        // One-minute step with wrap-around: 05:59 becomes 06:00 and 23:59 becomes 00:00.
        if (currentClock.getMinute() < 59) {
            currentClock = new Clock(currentClock.getHour(), currentClock.getMinute() + 1);

        } else if (currentClock.getMinute() == 59) {
            if (currentClock.getHour() < 23) {
                currentClock = new Clock(currentClock.getHour() + 1, 0);

            } else if (currentClock.getHour() == 23) {
                currentClock = new Clock(0, 0);
            }
        }
        // If nextDate's hour and minute have a greater getInt, currentClock jumps to them, for
        // example from 05:11 to 05:14; since checkActiveView uses a strict comparison, the time
        // just reached then no longer wins its branch.
        Clock nextClock = new Clock(nextDate.getHours(), nextDate.getMinutes());
        if (nextClock.getInt() > currentClock.getInt()) {
            currentClock = nextClock;
        }
        checkActiveView();
    }

    /**
     * Hides the countdown in the selected PrayTimeView, so prayTimeView must be non-null even when
     * timer is null; then clears the run flag and cancels, purges and drops the timer. A second
     * call only repeats the hiding.
     */
    private void stopTimer() {
        prayTimeView.setVisibleTimer(false);
        if (timer != null) {
            isCanRunTimer = false;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
