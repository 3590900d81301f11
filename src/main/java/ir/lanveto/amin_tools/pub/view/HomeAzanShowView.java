/*
 * Computes today's eight prayer times for the saved location, marks which one is current, and
 * shows the Persian, Islamic and civil dates with holidays, events and daily acts.
 * initData(Activity) starts a Timer that every minute hops to the UI thread and calls initData().
 * initData() rebuilds the dates and times, then runs initActive to set each item's state and pick
 * a scroll target, and initEvents to fill the text rows. onWindowFocusChanged scrolls the
 * horizontal strip to that target. An EventBus subscriber reruns the setup when a location lookup
 * ends, and detaching cancels the timer and unregisters the subscriber.
 */
package ir.lanveto.amin_tools.pub.view;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.model.AzanShowerType;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.CivilDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.IslamicDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.PersianDate;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Clock;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Coordinate;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTime;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTimesCalculator;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.widget.ExpandableTextViewWithChar;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeAzanShowView extends FrameLayout {

    /**
     * The eight item views in display order; initActive relies on this order when it marks earlier
     * items Before and later ones After.
     */
    private HomeAzanItemView item1FAJR, item2SUNRISE,
            item3DHUHR, item4ASR,
            item5SUNSET, item6MAGHRIB,
            item7ISHA, item8MIDNIGHT;
    private LocationInfo locationInfo;
    private Coordinate coordinate;
    private Address address;
    private Activity mActivity;
    private Context mContext;
    private HorizontalScrollView horizontalScrollViewAzan;
    private Timer timer;
    private PrayTimesCalculator prayTimesCalculator;
    private Map<PrayTime, Clock> prayTimes;
    private boolean isWeatherInit;
    private TextViewEx txtDate1, txtDate2, txtHoliday, txtGhamar, txtEvent;
    private ExpandableTextViewWithChar txtActs;
    private String holidays, events, ghamar;
    private IslamicDate islamicDate;
    private CivilDate civilDate;
    private PersianDate persianDate;
    private Utils utils;
    /**
     * Scroll target picked by initActive. It is initialized from item1FAJR before initViews has
     * assigned that field, so it starts as null; onWindowFocusChanged checks for null before using
     * it.
     */
    private HomeAzanItemView curentHomeAzanItemView = item1FAJR;
    private HomeWeatherView homeWeatherView;
    /**
     * One Calendar reused by every initData call: its date is overwritten each time from the civil
     * date, while the hour and minute come from the system clock.
     */
    private Calendar calendar = Calendar.getInstance();

    ///// Local Calculate /////
    private Date currentDate;
    /**
     * Clocks from the latest calculation, plus currentClock holding the current hour and minute;
     * initActive compares them through getInt.
     */
    private Clock clockFajr, clockSunrise, clockDhuhr, clockAsr, clockSunset, clockMaghrib, clockIsha, clockMidnight, currentClock;

    public HomeAzanShowView(Context context) {
        this(context, null);
    }

    public HomeAzanShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAzanShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view first, so the findViewById calls in initViews can
        // find its children.
        inflate(context, R.layout.view_home_azan_show, this);
        mContext = context;
        // object is a field initializer, and those run before the constructor body, so it is
        // already set here. Registration is repeated in onAttachedToWindow because
        // onDetachedFromWindow unregisters it.
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
        initViews();
    }

    private void initViews() {
        item1FAJR = findViewById(R.id.itemFAJR);
        item2SUNRISE = findViewById(R.id.itemSUNRISE);
        item3DHUHR = findViewById(R.id.itemDHUHR);
        item4ASR = findViewById(R.id.itemASR);
        item5SUNSET = findViewById(R.id.itemSUNSET);
        item6MAGHRIB = findViewById(R.id.itemMAGHRIB);
        item7ISHA = findViewById(R.id.itemISHA);
        item8MIDNIGHT = findViewById(R.id.itemMIDNIGHT);
        txtDate1 = findViewById(R.id.txtDate1);
        txtDate2 = findViewById(R.id.txtDate2);
        txtHoliday = findViewById(R.id.txtHoliday);
        txtGhamar = findViewById(R.id.txtGhamar);
        txtEvent = findViewById(R.id.txtEvent);
        txtActs = findViewById(R.id.txtActs);
        horizontalScrollViewAzan = findViewById(R.id.horizontalScrollViewAzan);
        homeWeatherView = findViewById(R.id.homeWeatherView);
    }

    /**
     * Starts or restarts the once-a-minute refresh. A null activity returns before any timer is
     * made, because the task needs the activity for runOnUiThread. Each call replaces the previous
     * timer, so repeated calls (for example from the location event) leave only one refresh
     * running.
     */
    public void initData(Activity activity) {
        this.mActivity = activity;
        if (mActivity == null)
            return;
        try {
            if (timer == null)
                timer = new Timer();
            else {
                timer.cancel();
                timer.purge();
                // a cancelled Timer cannot schedule new tasks
                timer = new Timer();
            }

            // The first run is immediate (delay 0), then one runs every 60000 ms. TimerTask.run
            // executes on the timer's background thread, so the view work is sent to the UI
            // thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                }
            }, 0, 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calculate And Init Azan Data
     */
    public void initData() {
        // Without a saved location nothing is computed and the views keep what they showed before.
        // This method touches views, so any direct caller must also be on the UI thread.
        this.locationInfo = ConfigPreferences.getLocationConfig(mContext);
        if (this.locationInfo == null)
            return;

        // isWeatherInit makes the weather view load once per instance rather than on every minute
        // tick.
        if (!isWeatherInit) {
            isWeatherInit = true;
            homeWeatherView.initData();
        }

        this.address = ConfigPreferences.getAddress(mContext);
        utils = Utils.getInstance(mContext);
        utils.clearYearWarnFlag();

        this.coordinate = utils.getCoordinate();
        // The coordinate from Utils wins; the saved location's latitude, longitude and altitude
        // are the fallback when it is null.
        if (this.coordinate == null) {
            this.coordinate = new Coordinate(this.locationInfo.latitude, this.locationInfo.longitude, this.locationInfo.altitude);
        }

        // The calculator is rebuilt on each run, so a changed calculation method is picked up on
        // the next minute tick.
        prayTimesCalculator = new PrayTimesCalculator(utils.getCalculationMethod());

        // Today's Persian date is the source. The civil and Islamic dates are derived from it
        // through the Julian day number, so all three name the same day.
        persianDate = utils.getToday();
        civilDate = new CivilDate(persianDate.toJdn());
        islamicDate = new IslamicDate(civilDate.toJdn());

        // refresh the time of day so the active item follows the clock
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar months are zero-based, so the civil month is shifted down by one; for example
        // civil month 3 becomes Calendar.MARCH (2). set(year, month, day) leaves the hour and
        // minute from the line above intact.
        calendar.set(civilDate.getYear(), civilDate.getMonth() - 1, civilDate.getDayOfMonth());
        currentDate = calendar.getTime();
        // Calculate
        prayTimes = prayTimesCalculator.calculate(currentDate, this.coordinate);
        this.clockFajr = prayTimes.get(PrayTime.FAJR);
        this.clockSunrise = prayTimes.get(PrayTime.SUNRISE);
        this.clockDhuhr = prayTimes.get(PrayTime.DHUHR);
        this.clockAsr = prayTimes.get(PrayTime.ASR);
        this.clockSunset = prayTimes.get(PrayTime.SUNSET);
        this.clockMaghrib = prayTimes.get(PrayTime.MAGHRIB);
        this.clockIsha = prayTimes.get(PrayTime.ISHA);
        this.clockMidnight = prayTimes.get(PrayTime.MIDNIGHT);
        // Current
        this.currentClock = new Clock(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        // Each item gets its localized name and its time formatted by Utils; the third argument is
        // always null here.
        item1FAJR.setData(getResources().getString(R.string.azan_1_sobh), utils.getPersianFormattedClock(clockFajr), null);
        item2SUNRISE.setData(getResources().getString(R.string.azan_2_toloo), utils.getPersianFormattedClock(clockSunrise), null);
        item3DHUHR.setData(getResources().getString(R.string.azan_3_zohr), utils.getPersianFormattedClock(clockDhuhr), null);
        item4ASR.setData(getResources().getString(R.string.azan_4_asr), utils.getPersianFormattedClock(clockAsr), null);
        item5SUNSET.setData(getResources().getString(R.string.azan_5_ghoroob), utils.getPersianFormattedClock(clockSunset), null);
        item6MAGHRIB.setData(getResources().getString(R.string.azan_6_maghreb), utils.getPersianFormattedClock(clockMaghrib), null);
        item7ISHA.setData(getResources().getString(R.string.azan_7_isha), utils.getPersianFormattedClock(clockIsha), null);
        item8MIDNIGHT.setData(getResources().getString(R.string.azan_8_nimeh), utils.getPersianFormattedClock(clockMidnight), null);
        // initActive reads all eight clocks and currentClock, so it has to come after the
        // assignments above.
        initActive();
        initEvents();
    }

    /**
     * Looks up holiday, event and moon titles for persianDate, builds the two date lines, and
     * shows or hides each row depending on whether its text is null or empty. Text is set through
     * post, so it lands on a later UI-thread pass, while visibility changes apply at once.
     */
    private void initEvents() {
        holidays = utils.getEventsTitle(persianDate, true);
        events = utils.getEventsTitle(persianDate, false);
        ghamar = utils.getEventsTitleMoonInScorpion(persianDate);
        ghamar = utils.shape(ghamar);
        String txtDate1Str = utils.getWeekDayName(civilDate) + " " + utils.dateToString(persianDate);
        String txtDate2Str = utils.dateToString3(new IslamicDate(civilDate.toJdn())) + " - " + utils.dateToString3(civilDate);
        // Above JELLY_BEAN (API 16), a right-to-left mark U+200F is prepended so each line starts
        // with a right-to-left character.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            txtDate1Str = "\u200f" + txtDate1Str;
            txtDate2Str = "\u200f" + txtDate2Str;
        }
        // Copied into effectively final locals so the anonymous Runnables can capture them.
        String finalPersianDate = txtDate1Str;
        txtDate1.post(new Runnable() {
            @Override
            public void run() {
                txtDate1.setText(finalPersianDate);
            }
        });
        String finalOtherDate = txtDate2Str;
        txtDate2.post(new Runnable() {
            @Override
            public void run() {
                txtDate2.setText(finalOtherDate);
            }
        });
        if (holidays != null && !holidays.equals("")) {
            txtHoliday.post(new Runnable() {
                @Override
                public void run() {
                    txtHoliday.setText(holidays);
                }
            });
            txtHoliday.setVisibility(VISIBLE);
        } else
            txtHoliday.setVisibility(GONE);
        if (events != null && !events.equals("")) {
            txtEvent.post(new Runnable() {
                @Override
                public void run() {
                    txtEvent.setText(events);
                }
            });
            txtEvent.setVisibility(VISIBLE);
        } else
            txtEvent.setVisibility(GONE);
        if (ghamar != null && !ghamar.equals("")) {
            txtGhamar.post(new Runnable() {
                @Override
                public void run() {
                    txtGhamar.setText(ghamar);
                }
            });
            txtGhamar.setVisibility(VISIBLE);
        } else
            txtGhamar.setVisibility(GONE);
        // The whole lnRooydad block is hidden only when holidays, events and ghamar are all null
        // or empty; any single non-empty one keeps it visible.
        if ((holidays == null || holidays.equals(""))
                && (events == null || events.equals(""))
                && (ghamar == null || ghamar.equals("")))
            findViewById(R.id.lnRooydad).setVisibility(GONE);
        else
            findViewById(R.id.lnRooydad).setVisibility(VISIBLE);

        // Daily acts are keyed by Islamic day of month and month. The local txtActs shadows the
        // field, so this.txtActs is the view and txtActs is the text.
        String txtActs = utils.getTodayActs(islamicDate.getDayOfMonth(), islamicDate.getMonth());
        if (txtActs != null && !txtActs.equals("")) {
            findViewById(R.id.lnActs).setVisibility(VISIBLE);
            this.txtActs.post(() -> this.txtActs.setText(txtActs));
        } else
            findViewById(R.id.lnActs).setVisibility(GONE);
    }

    /**
     * Walks the times in order and makes Active the first one whose getInt exceeds currentClock's;
     * earlier items become Before and later ones After. The scroll target is the item after the
     * active one, while Midnight is its own target. Example: with currentClock past Dhuhr but
     * below Asr, the first three checks fail, Asr becomes Active, Fajr to Dhuhr are Before, Sunset
     * to Midnight are After, and the target is item5SUNSET.
     */
    private void initActive() {
        if (clockFajr.getInt() > this.currentClock.getInt()) {
            item1FAJR.setAzanShowerType(AzanShowerType.Active);
            item2SUNRISE.setAzanShowerType(AzanShowerType.After);
            item3DHUHR.setAzanShowerType(AzanShowerType.After);
            item4ASR.setAzanShowerType(AzanShowerType.After);
            item5SUNSET.setAzanShowerType(AzanShowerType.After);
            item6MAGHRIB.setAzanShowerType(AzanShowerType.After);
            item7ISHA.setAzanShowerType(AzanShowerType.After);
            item8MIDNIGHT.setAzanShowerType(AzanShowerType.After);
            curentHomeAzanItemView = item2SUNRISE;
        } else if (clockSunrise.getInt() > this.currentClock.getInt()) {
            item1FAJR.setAzanShowerType(AzanShowerType.Before);
            item2SUNRISE.setAzanShowerType(AzanShowerType.Active);
            item3DHUHR.setAzanShowerType(AzanShowerType.After);
            item4ASR.setAzanShowerType(AzanShowerType.After);
            item5SUNSET.setAzanShowerType(AzanShowerType.After);
            item6MAGHRIB.setAzanShowerType(AzanShowerType.After);
            item7ISHA.setAzanShowerType(AzanShowerType.After);
            item8MIDNIGHT.setAzanShowerType(AzanShowerType.After);
            curentHomeAzanItemView = item3DHUHR;
        } else if (clockDhuhr.getInt() > this.currentClock.getInt()) {
            item1FAJR.setAzanShowerType(AzanShowerType.Before);
            item2SUNRISE.setAzanShowerType(AzanShowerType.Before);
            item3DHUHR.setAzanShowerType(AzanShowerType.Active);
            item4ASR.setAzanShowerType(AzanShowerType.After);
            item5SUNSET.setAzanShowerType(AzanShowerType.After);
            item6MAGHRIB.setAzanShowerType(AzanShowerType.After);
            item7ISHA.setAzanShowerType(AzanShowerType.After);
            item8MIDNIGHT.setAzanShowerType(AzanShowerType.After);
            curentHomeAzanItemView = item4ASR;
        } else if (clockAsr.getInt() > this.currentClock.getInt()) {
            item1FAJR.setAzanShowerType(AzanShowerType.Before);
            item2SUNRISE.setAzanShowerType(AzanShowerType.Before);
            item3DHUHR.setAzanShowerType(AzanShowerType.Before);
            item4ASR.setAzanShowerType(AzanShowerType.Active);
            item5SUNSET.setAzanShowerType(AzanShowerType.After);
            item6MAGHRIB.setAzanShowerType(AzanShowerType.After);
            item7ISHA.setAzanShowerType(AzanShowerType.After);
            item8MIDNIGHT.setAzanShowerType(AzanShowerType.After);
            curentHomeAzanItemView = item5SUNSET;
        } else if (clockSunset.getInt() > this.currentClock.getInt()) {
            item1FAJR.setAzanShowerType(AzanShowerType.Before);
            item2SUNRISE.setAzanShowerType(AzanShowerType.Before);
            item3DHUHR.setAzanShowerType(AzanShowerType.Before);
            item4ASR.setAzanShowerType(AzanShowerType.Before);
            item5SUNSET.setAzanShowerType(AzanShowerType.Active);
            item6MAGHRIB.setAzanShowerType(AzanShowerType.After);
            item7ISHA.setAzanShowerType(AzanShowerType.After);
            item8MIDNIGHT.setAzanShowerType(AzanShowerType.After);
            curentHomeAzanItemView = item6MAGHRIB;
        } else if (clockMaghrib.getInt() > this.currentClock.getInt()) {
            item1FAJR.setAzanShowerType(AzanShowerType.Before);
            item2SUNRISE.setAzanShowerType(AzanShowerType.Before);
            item3DHUHR.setAzanShowerType(AzanShowerType.Before);
            item4ASR.setAzanShowerType(AzanShowerType.Before);
            item5SUNSET.setAzanShowerType(AzanShowerType.Before);
            item6MAGHRIB.setAzanShowerType(AzanShowerType.Active);
            item7ISHA.setAzanShowerType(AzanShowerType.After);
            item8MIDNIGHT.setAzanShowerType(AzanShowerType.After);
            curentHomeAzanItemView = item7ISHA;
        } else if (clockIsha.getInt() > this.currentClock.getInt()) {
            item1FAJR.setAzanShowerType(AzanShowerType.Before);
            item2SUNRISE.setAzanShowerType(AzanShowerType.Before);
            item3DHUHR.setAzanShowerType(AzanShowerType.Before);
            item4ASR.setAzanShowerType(AzanShowerType.Before);
            item5SUNSET.setAzanShowerType(AzanShowerType.Before);
            item6MAGHRIB.setAzanShowerType(AzanShowerType.Before);
            item7ISHA.setAzanShowerType(AzanShowerType.Active);
            item8MIDNIGHT.setAzanShowerType(AzanShowerType.After);
            curentHomeAzanItemView = item8MIDNIGHT;
        } else if (clockMidnight.getInt() > this.currentClock.getInt()) {
            item1FAJR.setAzanShowerType(AzanShowerType.Before);
            item2SUNRISE.setAzanShowerType(AzanShowerType.Before);
            item3DHUHR.setAzanShowerType(AzanShowerType.Before);
            item4ASR.setAzanShowerType(AzanShowerType.Before);
            item5SUNSET.setAzanShowerType(AzanShowerType.Before);
            item6MAGHRIB.setAzanShowerType(AzanShowerType.Before);
            item7ISHA.setAzanShowerType(AzanShowerType.Before);
            item8MIDNIGHT.setAzanShowerType(AzanShowerType.Active);
            curentHomeAzanItemView = item8MIDNIGHT;
        } else {
            item1FAJR.setAzanShowerType(AzanShowerType.Active);
            item2SUNRISE.setAzanShowerType(AzanShowerType.After);
            item3DHUHR.setAzanShowerType(AzanShowerType.After);
            item4ASR.setAzanShowerType(AzanShowerType.After);
            item5SUNSET.setAzanShowerType(AzanShowerType.After);
            item6MAGHRIB.setAzanShowerType(AzanShowerType.After);
            item7ISHA.setAzanShowerType(AzanShowerType.After);
            item8MIDNIGHT.setAzanShowerType(AzanShowerType.After);
            curentHomeAzanItemView = item2SUNRISE;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs on every focus change, gained or lost, using the target's left and top within its
        // parent.
        if (curentHomeAzanItemView != null)
            initScrollToCurrentItem(curentHomeAzanItemView.getLeft(), curentHomeAzanItemView.getTop());
    }

    private void initScrollToCurrentItem(final int left, final int top) {
        // The scroll is deferred 100 ms through the scroll view's message queue; left and top were
        // read when focus changed, not when the delayed scroll runs.
        horizontalScrollViewAzan.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollViewAzan.scrollTo(left, top);
            }
        }, 100);
    }

    /////////////////////////      EventBus       ////////////////////////////

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach-then-attach. The isRegistered check prevents a double
        // registration, since the constructor has already registered on first attach.
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is cancelled but not restarted on reattach, so initData(Activity) must be
        // called again for the periodic refresh to resume.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }

    /**
     * The subscriber handed to EventBus in place of the view itself; EventBus finds its public
     * onEvent method by name and calls it with posted GetLocationEnd events.
     */
    private Object object = new Object() {
        public void onEvent(Events.GetLocationEnd getLocationEnd) {
            // Only a lookup that reports success restarts the refresh. initData(Activity) reuses
            // the stored activity and returns early if none has been given yet.
            if (getLocationEnd.getGetLocation())
                try {
                    initData(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    };
}
