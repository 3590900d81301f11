package ir.lanveto.amin_tools.pub.persian_calendar.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.CivilDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.IslamicDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.PersianDate;
import ir.lanveto.amin_tools.pub.persian_calendar.entity.ActEntity;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Clock;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.Coordinate;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTime;
import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTimesCalculator;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.tools.azan.MyWorkWithData;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;

import org.json.JSONException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * Calendar and athan settings (the default SharedPreferences that res/xml/preferences.xml and
 * UpdateManager write), today's dates, events and acts, their formatting, and the athan: its
 * scheduling through WorkManager and its playback.
 */
public class Utils {

    private static final String TAG = "Utils";

    private static final String PREF_PRAY_TIME_METHOD = "PrayTimeMethod";
    private static final String PREF_ATHAN_ALARM = "AthanAlarm";
    private static final String PREF_ATHAN_GAP = "AthanGap";
    private static final String PREF_ATHAN_VOLUME = "AthanVolume";
    private static final String PREF_ATHAN_URI = "AthanURI";
    private static final String PREF_LAST_ATHAN_TIME = "LastAthanTime";
    private static final String PREF_NOTIFY_GHAMAR = "NotifyGhamar";
    private static final String PREF_ISLAMIC_OFFSET = "islamicOffset";
    private static final String PREF_ISLAMIC_MONTHS = "islamicMonths";
    private static final String PREF_EVENTS = "calendar_events";
    private static final String PREF_ACTS = "calendar_acts";

    private static final int DEFAULT_ATHAN_VOLUME = 7;
    /**
     * An athan that could not run within this time after its prayer time (device off, work
     * delayed) is not played any more.
     */
    private static final long ATHAN_LATE_LIMIT = 10 * 60 * 1000L;
    /**
     * A prayer time passed by less than this is still scheduled for today, so rescheduling just
     * after the time does not drop its athan.
     */
    private static final long ATHAN_SCHEDULE_GRACE = 2 * 60 * 1000L;
    public static final int ATHAN_NOTIFICATION_ID = 1002;

    private static final String EVENT_PERSIAN = "persian";
    private static final String EVENT_ISLAMIC = "islamic";
    private static final String EVENT_CIVIL = "civil";
    private static final String EVENT_MOON_IN_SCORPION = "moon_in_scorpion";

    private static Utils myInstance;
    private static List<Event> events;

    private final Context context;
    private final SharedPreferences prefs;
    private Map<PrayTime, Clock> prayTimes;
    private boolean isYearWarnGivenOnce;

    /**
     * An entry of the events list ("calendar_events", or res/raw/calendar_events.json until the
     * server sends one): the day in its own calendar, year 0 for every year, and whether it is a
     * holiday. Moon-in-Scorpion entries are dated in the Persian calendar.
     */
    private static class Event {
        String type;
        int year;
        int month;
        int day;
        String title;
        boolean holiday;
    }

    private Utils(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Also hands the current Islamic offset and month table to IslamicDate, so dates built after
     * this call follow the latest settings.
     */
    public static Utils getInstance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (myInstance == null || myInstance.context != application) {
            myInstance = new Utils(application);
            events = null;
        }
        IslamicDate.setIslamicSettings(myInstance.getIslamicOffset(), myInstance.getIslamicMonths(),
                myInstance.getTodayCivil().toJdn());
        return myInstance;
    }

    // ---------------------------------------------------------------- settings

    public Coordinate getCoordinate() {
        LocationInfo locationInfo = ConfigPreferences.getLocationConfig(context);
        if (locationInfo == null || (locationInfo.latitude == 0 && locationInfo.longitude == 0))
            return null;
        return new Coordinate(locationInfo.latitude, locationInfo.longitude, locationInfo.altitude);
    }

    public PrayTimesCalculator.CalculationMethod getCalculationMethod() {
        try {
            return PrayTimesCalculator.CalculationMethod.valueOf(prefs.getString(PREF_PRAY_TIME_METHOD,
                    PrayTimesCalculator.CalculationMethod.Tehran.name()));
        } catch (IllegalArgumentException e) {
            return PrayTimesCalculator.CalculationMethod.Tehran;
        }
    }

    /**
     * Days added to the Islamic date; UpdateManager stores it as a string.
     */
    public int getIslamicOffset() {
        try {
            return Integer.parseInt(prefs.getString(PREF_ISLAMIC_OFFSET, "0").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Month lengths from 1 Muharram of the current Islamic year, as UpdateManager stores them
     * ("[30,29,...]"), or null when none are stored.
     */
    public int[] getIslamicMonths() {
        String months = prefs.getString(PREF_ISLAMIC_MONTHS, null);
        if (TextUtils.isEmpty(months))
            return null;
        try {
            return new Gson().fromJson(months, int[].class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isNotifyGhamar() throws JSONException {
        return prefs.getBoolean(PREF_NOTIFY_GHAMAR, false);
    }

    public int getAthanVolume() {
        return prefs.getInt(PREF_ATHAN_VOLUME, DEFAULT_ATHAN_VOLUME);
    }

    public int getCalNotifSizeTitle() {
        return prefs.getInt("CalNotifSizeTitle", 16);
    }

    public int getCalNotifSizeMessage() {
        return prefs.getInt("CalNotifSizeMessage", 14);
    }

    public int getCalNotifSizePray() {
        return prefs.getInt("CalNotifSizePray", 14);
    }

    public int getCalNotifSizeEvent() {
        return prefs.getInt("CalNotifSizeEvent", 13);
    }

    public int getCalNotifSizeHoliday() {
        return prefs.getInt("CalNotifSizeHoliday", 13);
    }

    private List<String> getSelectedAthans() {
        String selected = prefs.getString(PREF_ATHAN_ALARM, "");
        return TextUtils.isEmpty(selected) ? new ArrayList<String>() : Arrays.asList(selected.split(","));
    }

    private int getAthanGap() {
        try {
            return Integer.parseInt(prefs.getString(PREF_ATHAN_GAP, "0").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The app normally runs in the language SplashActivity set; this screen's RTL language
     * (Persian or Arabic) is applied while a settings screen is shown.
     */
    public void changeAppLanguageRTL(Context context) {
        applyLocale(context, new PrefManager(context).getLocale());
    }

    /**
     * Restores the language SplashActivity applied at start.
     */
    public void changeAppLanguageLTR(Context context) {
        applyLocale(context, new Locale(ConfigPreferences.getApplicationLanguage(context)));
    }

    private static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    // ---------------------------------------------------------------- dates

    private CivilDate getTodayCivil() {
        Calendar calendar = Calendar.getInstance();
        return new CivilDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public PersianDate getToday() {
        return new PersianDate(getTodayCivil().toJdn());
    }

    public void clearYearWarnFlag() {
        isYearWarnGivenOnce = false;
    }

    public String dateToString(PersianDate date) {
        return formatNumber(String.valueOf(date.getDayOfMonth())) + " " + getMonthName(date) + " "
                + formatNumber(String.valueOf(date.getYear()));
    }

    public String dateToString(CivilDate date) {
        return formatNumber(String.valueOf(date.getDayOfMonth())) + " "
                + context.getResources().getStringArray(R.array.calendar_civil_months)[date.getMonth() - 1] + " "
                + formatNumber(String.valueOf(date.getYear()));
    }

    public String dateToString(IslamicDate date) {
        return formatNumber(String.valueOf(date.getDayOfMonth())) + " "
                + context.getResources().getStringArray(R.array.calendar_islamic_months)[date.getMonth() - 1] + " "
                + formatNumber(String.valueOf(date.getYear()));
    }

    /**
     * The short numeric form, year/month/day.
     */
    public String dateToString3(IslamicDate date) {
        return formatNumber(String.format(Locale.US, "%d/%02d/%02d", date.getYear(), date.getMonth(), date.getDayOfMonth()));
    }

    public String dateToString3(CivilDate date) {
        return formatNumber(String.format(Locale.US, "%d/%02d/%02d", date.getYear(), date.getMonth(), date.getDayOfMonth()));
    }

    public String getMonthName(PersianDate date) {
        return context.getResources().getStringArray(R.array.calendar_persian_months)[date.getMonth() - 1];
    }

    public String getWeekDayName(PersianDate date) {
        return getWeekDayName(date.toJdn());
    }

    public String getWeekDayName(CivilDate date) {
        return getWeekDayName(date.toJdn());
    }

    /**
     * The day's column in a week that starts on Saturday (0) and ends on Friday (6).
     */
    public static int getDayOfWeek(long jdn) {
        return (int) ((jdn % 7 + 2) % 7);
    }

    private String getWeekDayName(long jdn) {
        return context.getResources().getStringArray(R.array.calendar_week_days)[getDayOfWeek(jdn)];
    }

    /**
     * Android shapes joined Arabic letters itself, so the text is returned as it is.
     */
    public String shape(String text) {
        return text;
    }

    /**
     * Digits in the app language's own figures: Persian, Arabic, or Latin for the others.
     */
    public String formatNumber(String text) {
        String language = new PrefManager(context).getLanguage();
        char zero;
        if (language != null && language.toLowerCase(Locale.US).startsWith("fa"))
            zero = '\u06F0';
        else if (language != null && language.toLowerCase(Locale.US).startsWith("ar"))
            zero = '\u0660';
        else
            return text;
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            result.append(c >= '0' && c <= '9' ? (char) (zero + c - '0') : c);
        return result.toString();
    }

    public String getPersianFormattedClock(Clock clock) {
        if (clock == null)
            return "";
        return formatNumber(String.format(Locale.US, "%02d:%02d", clock.getHour(), clock.getMinute()));
    }

    public String getCityName(boolean showCoordinateIfNoCity) {
        String city = UiUtils.getCityName();
        if (!TextUtils.isEmpty(city))
            return city;
        Coordinate coordinate = getCoordinate();
        if (showCoordinateIfNoCity && coordinate != null)
            return formatNumber(String.format(Locale.US, "%.2f, %.2f", coordinate.getLatitude(), coordinate.getLongitude()));
        return "";
    }

    /**
     * The name and time of the first prayer time after clock today (Fajr when all have passed).
     * With recalculate, today's times are computed afresh first.
     */
    public String getNextOghatTime(Clock clock, boolean recalculate) {
        Coordinate coordinate = getCoordinate();
        if (coordinate == null)
            return "";
        if (prayTimes == null || recalculate)
            prayTimes = new PrayTimesCalculator(getCalculationMethod()).calculate(Calendar.getInstance().getTime(), coordinate);
        PrayTime next = PrayTime.FAJR;
        for (PrayTime prayTime : PrayTime.values()) {
            if (prayTime != PrayTime.IMSAK && prayTimes.get(prayTime).getInt() > clock.getInt()) {
                next = prayTime;
                break;
            }
        }
        return getAthanName(context, next.name(), false) + " " + getPersianFormattedClock(prayTimes.get(next));
    }

    // ---------------------------------------------------------------- events and acts

    public static void setEventsNull() {
        events = null;
    }

    private List<Event> getEvents() {
        if (events == null) {
            String json = prefs.getString(PREF_EVENTS, null);
            if (TextUtils.isEmpty(json)) {
                try (InputStream stream = context.getResources().openRawResource(R.raw.calendar_events);
                     Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A")) {
                    json = scanner.hasNext() ? scanner.next() : "[]";
                } catch (Exception e) {
                    json = "[]";
                }
            }
            List<Event> list = new ArrayList<>();
            try {
                Event[] parsed = new Gson().fromJson(json, Event[].class);
                if (parsed != null)
                    list.addAll(Arrays.asList(parsed));
            } catch (Exception e) {
                Log.e(TAG, "events are not readable", e);
            }
            events = list;
        }
        return events;
    }

    /**
     * Titles of the day's holidays (holiday true) or of its other events, one a line; "" when
     * there are none. An event matches by its own calendar's month and day.
     */
    public String getEventsTitle(PersianDate date, boolean holiday) {
        long jdn = date.toJdn();
        CivilDate civilDate = new CivilDate(jdn);
        IslamicDate islamicDate = new IslamicDate(jdn);
        StringBuilder titles = new StringBuilder();
        for (Event event : getEvents()) {
            if (event.holiday != holiday)
                continue;
            boolean matches;
            if (EVENT_PERSIAN.equals(event.type))
                matches = isDay(event, date.getYear(), date.getMonth(), date.getDayOfMonth());
            else if (EVENT_ISLAMIC.equals(event.type))
                matches = isDay(event, islamicDate.getYear(), islamicDate.getMonth(), islamicDate.getDayOfMonth());
            else if (EVENT_CIVIL.equals(event.type))
                matches = isDay(event, civilDate.getYear(), civilDate.getMonth(), civilDate.getDayOfMonth());
            else
                matches = false;
            if (matches)
                appendLine(titles, event.title);
        }
        return titles.toString();
    }

    public String getEventsTitleMoonInScorpion(PersianDate date) {
        StringBuilder titles = new StringBuilder();
        boolean isYearCovered = false;
        for (Event event : getEvents()) {
            if (!EVENT_MOON_IN_SCORPION.equals(event.type))
                continue;
            isYearCovered |= event.year == date.getYear();
            if (isDay(event, date.getYear(), date.getMonth(), date.getDayOfMonth()))
                appendLine(titles, event.title);
        }
        if (!isYearCovered && !isYearWarnGivenOnce) {
            isYearWarnGivenOnce = true;
            Log.w(TAG, "no Moon-in-Scorpion dates for year " + date.getYear());
        }
        return titles.toString();
    }

    /**
     * The acts of an Islamic day ("calendar_acts"), one a line; "" when there are none.
     */
    public String getTodayActs(int islamicDay, int islamicMonth) {
        StringBuilder titles = new StringBuilder();
        String json = prefs.getString(PREF_ACTS, null);
        if (TextUtils.isEmpty(json))
            return "";
        try {
            ActEntity[] acts = new Gson().fromJson(json, ActEntity[].class);
            for (ActEntity act : acts)
                if (act.getDay() == islamicDay && act.getMonth() == islamicMonth)
                    appendLine(titles, act.getTitle());
        } catch (Exception e) {
            Log.e(TAG, "acts are not readable", e);
        }
        return titles.toString();
    }

    private static boolean isDay(Event event, int year, int month, int day) {
        return (event.year == 0 || event.year == year) && event.month == month && event.day == day;
    }

    private static void appendLine(StringBuilder text, String line) {
        if (TextUtils.isEmpty(line))
            return;
        if (text.length() > 0)
            text.append('\n');
        text.append(line);
    }

    // ---------------------------------------------------------------- athan

    /**
     * The prayer's name (prayer_name is a PrayTime name); with withCity, followed by the city whose
     * horizon the time is for.
     */
    public String getAthanName(Context context, String prayerKey, boolean withCity) {
        int name;
        try {
            name = getPrayTimeName(PrayTime.valueOf(prayerKey));
        } catch (Exception e) {
            return "";
        }
        if (name == 0)
            return "";
        String athanName = context.getString(name);
        String city = UiUtils.getCityName();
        if (withCity && !TextUtils.isEmpty(city))
            athanName += " " + context.getString(R.string.in_city_time) + " " + city;
        return athanName;
    }

    private static int getPrayTimeName(PrayTime prayTime) {
        switch (prayTime) {
            case FAJR:
                return R.string.azan_1_sobh;
            case SUNRISE:
                return R.string.azan_2_toloo;
            case DHUHR:
                return R.string.azan_3_zohr;
            case ASR:
                return R.string.azan_4_asr;
            case SUNSET:
                return R.string.azan_5_ghoroob;
            case MAGHRIB:
                return R.string.azan_6_maghreb;
            case ISHA:
                return R.string.azan_7_isha;
            case MIDNIGHT:
                return R.string.azan_8_nimeh;
            default:
                return 0;
        }
    }

    /**
     * True once for each prayer time, and only while it is recent: a repeated or late run of the
     * athan work plays nothing.
     */
    public boolean canPlayAzan(Context context, long prayerTime) {
        if (prefs.getLong(PREF_LAST_ATHAN_TIME, 0) == prayerTime)
            return false;
        if (System.currentTimeMillis() - prayerTime > ATHAN_LATE_LIMIT)
            return false;
        prefs.edit().putLong(PREF_LAST_ATHAN_TIME, prayerTime).apply();
        return true;
    }

    /**
     * The athan file the user picked, or the app's own athan (res/raw/athan).
     */
    public Uri getAthanUri() {
        String uri = prefs.getString(PREF_ATHAN_URI, null);
        if (!TextUtils.isEmpty(uri))
            return Uri.parse(uri);
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.athan);
    }

    public void setAthanCustomUri(Uri uri) {
        try {
            // Keeps the right to read a picked document after a restart.
            if (Build.VERSION.SDK_INT >= 19)
                context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            Log.w(TAG, "athan file permission is not persistable", e);
        }
        prefs.edit().putString(PREF_ATHAN_URI, uri.toString()).apply();
    }

    public static MediaPlayer createMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The music stream, whose volume playAzanForNotif sets from the athan volume.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return mediaPlayer;
    }

    /**
     * Stops and frees the athan player and removes the athan notification.
     */
    public static void stopPlayAzan(Context context) {
        MediaPlayer mediaPlayer = MyApplication.mediaPlayer;
        MyApplication.mediaPlayer = null;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "athan player was not started", e);
            }
            mediaPlayer.release();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(ATHAN_NOTIFICATION_ID);
    }

    /**
     * Schedules, for each prayer selected for the athan, one MyWorkWithData run at its next time
     * (less the athan gap), and cancels the runs of the others. Each prayer has one unique work
     * that every call replaces, so repeated calls keep one run each.
     */
    public static void startApplicationService(Context context) {
        Utils utils = getInstance(context);
        WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
        Coordinate coordinate = utils.getCoordinate();
        List<String> selected = utils.getSelectedAthans();
        long gap = utils.getAthanGap() * 60 * 1000L;
        long now = System.currentTimeMillis();

        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Map<PrayTime, Clock> todayTimes = null;
        Map<PrayTime, Clock> tomorrowTimes = null;
        if (coordinate != null) {
            PrayTimesCalculator calculator = new PrayTimesCalculator(utils.getCalculationMethod());
            todayTimes = calculator.calculate(today.getTime(), coordinate);
            tomorrowTimes = calculator.calculate(tomorrow.getTime(), coordinate);
        }

        for (PrayTime prayTime : PrayTime.values()) {
            String workName = "athan_" + prayTime.name();
            if (coordinate == null || !selected.contains(prayTime.name())) {
                workManager.cancelUniqueWork(workName);
                continue;
            }
            long time = atClock(today, todayTimes.get(prayTime));
            if (time - gap < now - ATHAN_SCHEDULE_GRACE)
                time = atClock(tomorrow, tomorrowTimes.get(prayTime));
            Data data = new Data.Builder()
                    .putString("prayer_name", prayTime.name())
                    .putLong("prayer_time", time)
                    .build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MyWorkWithData.class)
                    .setInitialDelay(Math.max(0, time - gap - now), TimeUnit.MILLISECONDS)
                    .setInputData(data)
                    .build();
            workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, request);
        }
    }

    private static long atClock(Calendar day, Clock clock) {
        Calendar calendar = (Calendar) day.clone();
        calendar.set(Calendar.HOUR_OF_DAY, clock.getHour());
        calendar.set(Calendar.MINUTE, clock.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
