/*
 * Shows a five-slot weather strip: slot one for today and slots two to five for the following
 * days, each with a Persian, a lunar and a Gregorian day number, an icon and a "min° | max°"
 * temperature. initData first fills the slots from forecasts cached through ConfigPreferences,
 * then, when the network is online, starts a WeatherUpdate task that fetches the forecast from
 * OpenWeatherMap, splits it into today's entries and one summary per later day, caches both lists
 * and repaints the slots through showDate. Tapping a slot runs initActiveItem, which highlights it
 * and shows only its date and temperature rows. The root layout stays hidden until some data has
 * been shown.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.CivilDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.IslamicDate;
import ir.lanveto.amin_tools.pub.persian_calendar.calendar.PersianDate;
import ir.lanveto.amin_tools.pub.utils.NetworkUtils;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.utils.date_utils.util.PersianDateUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.model.Weather;
import ir.lanveto.amin_tools.tools.muslim_mate.model.WeatherSave;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.NumbersLocal;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.WeatherIcon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWeatherView extends FrameLayout {

    /**
     * Base forecast endpoint, used when the default shared preferences hold no "weather_url"; the
     * query parameters are appended straight after it, so it has to end with "?".
     */
    private final String URL = "https://api.openweathermap.org/data/2.5/forecast?";
    /**
     * Appended after the lang parameter, so it starts with "&"; it is replaced by a
     * "weather_api_id" value from the default shared preferences when one exists.
     */
    private final String API_ID = "&appid=YOUR_OPENWEATHERMAP_API_KEY";

    /**
     * Replaced with the raw today entries after each successful fetch that contained any for the
     * current date.
     */
    private List<Weather> weatherList = new ArrayList<>();
    /**
     * Being a field, this survives between WeatherUpdate runs: only the first non-today entry ever
     * processed seeds lastDayName, and later runs start with lastDayName empty, so their first
     * entry takes the day-change branch instead.
     */
    private boolean firstEntry = true;
    private Context mContext;


    /**
     * Five parallel sets of views follow, where suffix n always belongs to slot n: slot 1 shows
     * today, slots 2 to 5 show the later days.
     */
    private LinearLayout lnDateItem1;
    private LinearLayout lnDateItem2;
    private LinearLayout lnDateItem3;
    private LinearLayout lnDateItem4;
    private LinearLayout lnDateItem5;
    private LinearLayout lnTemperature1;
    private LinearLayout lnTemperature2;
    private LinearLayout lnTemperature3;
    private LinearLayout lnTemperature4;
    private LinearLayout lnTemperature5;
    private LinearLayout lnBackground1;
    private LinearLayout lnBackground2;
    private LinearLayout lnBackground3;
    private LinearLayout lnBackground4;
    private LinearLayout lnBackground5;
    private TextViewEx txtDatePersianItem1;
    private TextViewEx txtDatePersianItem2;
    private TextViewEx txtDatePersianItem3;
    private TextViewEx txtDatePersianItem4;
    private TextViewEx txtDatePersianItem5;
    private TextViewEx txtDateGhamariItem1;
    private TextViewEx txtDateGhamariItem2;
    private TextViewEx txtDateGhamariItem3;
    private TextViewEx txtDateGhamariItem4;
    private TextViewEx txtDateGhamariItem5;
    private TextView txtDateMiladiItem1;
    private TextView txtDateMiladiItem2;
    private TextView txtDateMiladiItem3;
    private TextView txtDateMiladiItem4;
    private TextView txtDateMiladiItem5;
    private ImageView imgWeatherItem1;
    private ImageView imgWeatherItem2;
    private ImageView imgWeatherItem3;
    private ImageView imgWeatherItem4;
    private ImageView imgWeatherItem5;
    private TextViewEx txtTemperature1;
    private TextViewEx txtTemperature2;
    private TextViewEx txtTemperature3;
    private TextViewEx txtTemperature4;
    private TextViewEx txtTemperature5;
    /**
     * One listener is shared by the five lnItem containers; initActiveItem tells them apart by
     * view id.
     */
    View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            initActiveItem(v);

        }
    };

    public HomeWeatherView(Context context) {
        this(context, null);
    }

    public HomeWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so inflation and view binding happen exactly once
     * whichever one the layout system calls.
     */
    public HomeWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_home_weather, this);
        mContext = getContext();
        initViews();
        // Hidden at construction so empty slots are not displayed; initData or a successful fetch
        // makes it visible again.
        findViewById(R.id.lnWeatherRoot).setVisibility(View.GONE);

    }

    /**
     * Binds every slot view to its field; it must run after inflate, otherwise findViewById
     * returns null for all of them.
     */
    private void initViews() {
        findViewById(R.id.lnItem1).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnItem2).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnItem3).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnItem4).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnItem5).setOnClickListener(mOnClickListener);
        lnDateItem1 = (LinearLayout) findViewById(R.id.lnDateItem1);
        lnDateItem2 = (LinearLayout) findViewById(R.id.lnDateItem2);
        lnDateItem3 = (LinearLayout) findViewById(R.id.lnDateItem3);
        lnDateItem4 = (LinearLayout) findViewById(R.id.lnDateItem4);
        lnDateItem5 = (LinearLayout) findViewById(R.id.lnDateItem5);
        lnTemperature1 = (LinearLayout) findViewById(R.id.lnTemperature1);
        lnTemperature2 = (LinearLayout) findViewById(R.id.lnTemperature2);
        lnTemperature3 = (LinearLayout) findViewById(R.id.lnTemperature3);
        lnTemperature4 = (LinearLayout) findViewById(R.id.lnTemperature4);
        lnTemperature5 = (LinearLayout) findViewById(R.id.lnTemperature5);
        lnBackground1 = (LinearLayout) findViewById(R.id.lnBackground1);
        lnBackground2 = (LinearLayout) findViewById(R.id.lnBackground2);
        lnBackground3 = (LinearLayout) findViewById(R.id.lnBackground3);
        lnBackground4 = (LinearLayout) findViewById(R.id.lnBackground4);
        lnBackground5 = (LinearLayout) findViewById(R.id.lnBackground5);
        txtDatePersianItem1 = (TextViewEx) findViewById(R.id.txtDatePersianItem1);
        txtDatePersianItem2 = (TextViewEx) findViewById(R.id.txtDatePersianItem2);
        txtDatePersianItem3 = (TextViewEx) findViewById(R.id.txtDatePersianItem3);
        txtDatePersianItem4 = (TextViewEx) findViewById(R.id.txtDatePersianItem4);
        txtDatePersianItem5 = (TextViewEx) findViewById(R.id.txtDatePersianItem5);
        txtDateGhamariItem1 = (TextViewEx) findViewById(R.id.txtDateGhamariItem1);
        txtDateGhamariItem2 = (TextViewEx) findViewById(R.id.txtDateGhamariItem2);
        txtDateGhamariItem3 = (TextViewEx) findViewById(R.id.txtDateGhamariItem3);
        txtDateGhamariItem4 = (TextViewEx) findViewById(R.id.txtDateGhamariItem4);
        txtDateGhamariItem5 = (TextViewEx) findViewById(R.id.txtDateGhamariItem5);
        txtDateMiladiItem1 = (TextView) findViewById(R.id.txtDateMiladiItem1);
        txtDateMiladiItem2 = (TextView) findViewById(R.id.txtDateMiladiItem2);
        txtDateMiladiItem3 = (TextView) findViewById(R.id.txtDateMiladiItem3);
        txtDateMiladiItem4 = (TextView) findViewById(R.id.txtDateMiladiItem4);
        txtDateMiladiItem5 = (TextView) findViewById(R.id.txtDateMiladiItem5);
        imgWeatherItem1 = (ImageView) findViewById(R.id.imgWeatherItem1);
        imgWeatherItem2 = (ImageView) findViewById(R.id.imgWeatherItem2);
        imgWeatherItem3 = (ImageView) findViewById(R.id.imgWeatherItem3);
        imgWeatherItem4 = (ImageView) findViewById(R.id.imgWeatherItem4);
        imgWeatherItem5 = (ImageView) findViewById(R.id.imgWeatherItem5);
        txtTemperature1 = (TextViewEx) findViewById(R.id.txtTemperature1);
        txtTemperature2 = (TextViewEx) findViewById(R.id.txtTemperature2);
        txtTemperature3 = (TextViewEx) findViewById(R.id.txtTemperature3);
        txtTemperature4 = (TextViewEx) findViewById(R.id.txtTemperature4);
        txtTemperature5 = (TextViewEx) findViewById(R.id.txtTemperature5);
        final HorizontalScrollView horizontalScrollViewWeather = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewWeather);
        // Delayed by 100 ms so the scroll runs after the first layout pass; before layout the
        // children have no width, and scrolling to the right end would have no effect.
        horizontalScrollViewWeather.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollViewWeather.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * Exactly one flag becomes true when v is one of the five slot containers; for any other id
     * all flags stay false, and every slot is shown as inactive with its details hidden.
     */
    private void initActiveItem(View v) {
        boolean item1 = false;
        boolean item2 = false;
        boolean item3 = false;
        boolean item4 = false;
        boolean item5 = false;
        switch (v.getId()) {
            case R.id.lnItem1:
                item1 = true;
                break;
            case R.id.lnItem2:
                item2 = true;
                break;
            case R.id.lnItem3:
                item3 = true;
                break;
            case R.id.lnItem4:
                item4 = true;
                break;
            case R.id.lnItem5:
                item5 = true;
                break;
        }

        // Each slot is restyled on every tap, so a previously active slot is turned back to the
        // inactive look without any stored selection state.
        lnBackground1.setBackgroundResource(item1 == true ? R.drawable.shape_weather_item_active : R.drawable.shape_weather_item_deactive);
        lnBackground2.setBackgroundResource(item2 == true ? R.drawable.shape_weather_item_active : R.drawable.shape_weather_item_deactive);
        lnBackground3.setBackgroundResource(item3 == true ? R.drawable.shape_weather_item_active : R.drawable.shape_weather_item_deactive);
        lnBackground4.setBackgroundResource(item4 == true ? R.drawable.shape_weather_item_active : R.drawable.shape_weather_item_deactive);
        lnBackground5.setBackgroundResource(item5 == true ? R.drawable.shape_weather_item_active : R.drawable.shape_weather_item_deactive);

        imgWeatherItem1.setBackgroundResource(item1 == true ? R.drawable.circle_weather_icon_back_active : R.drawable.circle_weather_icon_back_deactive);
        imgWeatherItem2.setBackgroundResource(item2 == true ? R.drawable.circle_weather_icon_back_active : R.drawable.circle_weather_icon_back_deactive);
        imgWeatherItem3.setBackgroundResource(item3 == true ? R.drawable.circle_weather_icon_back_active : R.drawable.circle_weather_icon_back_deactive);
        imgWeatherItem4.setBackgroundResource(item4 == true ? R.drawable.circle_weather_icon_back_active : R.drawable.circle_weather_icon_back_deactive);
        imgWeatherItem5.setBackgroundResource(item5 == true ? R.drawable.circle_weather_icon_back_active : R.drawable.circle_weather_icon_back_deactive);

        txtDatePersianItem1.setTextColor((item1 == true ? getResources().getColor(R.color.weather_item_active_date_color) : getResources().getColor(R.color.weather_item_deactive_date_color)));
        txtDatePersianItem2.setTextColor((item2 == true ? getResources().getColor(R.color.weather_item_active_date_color) : getResources().getColor(R.color.weather_item_deactive_date_color)));
        txtDatePersianItem3.setTextColor((item3 == true ? getResources().getColor(R.color.weather_item_active_date_color) : getResources().getColor(R.color.weather_item_deactive_date_color)));
        txtDatePersianItem4.setTextColor((item4 == true ? getResources().getColor(R.color.weather_item_active_date_color) : getResources().getColor(R.color.weather_item_deactive_date_color)));
        txtDatePersianItem5.setTextColor((item5 == true ? getResources().getColor(R.color.weather_item_active_date_color) : getResources().getColor(R.color.weather_item_deactive_date_color)));


        // Only the active slot keeps its date and temperature rows; GONE also removes their space,
        // so the inactive slots shrink to the icon and the Persian day.
        lnDateItem1.setVisibility(item1 == true ? VISIBLE : GONE);
        lnDateItem2.setVisibility(item2 == true ? VISIBLE : GONE);
        lnDateItem3.setVisibility(item3 == true ? VISIBLE : GONE);
        lnDateItem4.setVisibility(item4 == true ? VISIBLE : GONE);
        lnDateItem5.setVisibility(item5 == true ? VISIBLE : GONE);
        lnTemperature1.setVisibility(item1 == true ? VISIBLE : GONE);

        lnTemperature2.setVisibility(item2 == true ? VISIBLE : GONE);
        lnTemperature3.setVisibility(item3 == true ? VISIBLE : GONE);
        lnTemperature4.setVisibility(item4 == true ? VISIBLE : GONE);
        lnTemperature5.setVisibility(item5 == true ? VISIBLE : GONE);


    }

    /**
     * Paints from the cache first, so something is shown before or without a network fetch.
     */
    public void initData() {
        WeatherSave weatherSaveTodayList = ConfigPreferences.getTodayListWeather(getContext());
        // The cached today list drives visibility: when it is missing or empty the whole strip
        // stays hidden, even if a week list is cached.
        if (weatherSaveTodayList != null && weatherSaveTodayList.weathers.size() != 0) {
            // Folds the first four today entries into entry 0, so slot 1 shows the day's overall
            // low and high rather than those of one time slot.
            weatherSaveTodayList.weathers = initMinAndMaxForToday(weatherSaveTodayList.weathers);
            showDate(weatherSaveTodayList.weathers, 0, txtTemperature1, imgWeatherItem1, txtDatePersianItem1, txtDateGhamariItem1, txtDateMiladiItem1);

            WeatherSave weatherSave = ConfigPreferences.getWeekListWeather(getContext());
            // Positions 0 to 3 fill slots 2 to 5; showDate returns early for any position past the
            // list end, so a shorter list leaves the remaining slots unchanged.
            if (weatherSave.weathers.size() > 0) {
                showDate(weatherSave.weathers, 0, txtTemperature2, imgWeatherItem2, txtDatePersianItem2, txtDateGhamariItem2, txtDateMiladiItem2);
                showDate(weatherSave.weathers, 1, txtTemperature3, imgWeatherItem3, txtDatePersianItem3, txtDateGhamariItem3, txtDateMiladiItem3);
                showDate(weatherSave.weathers, 2, txtTemperature4, imgWeatherItem4, txtDatePersianItem4, txtDateGhamariItem4, txtDateMiladiItem4);
                showDate(weatherSave.weathers, 3, txtTemperature5, imgWeatherItem5, txtDatePersianItem5, txtDateGhamariItem5, txtDateMiladiItem5);
            }
            findViewById(R.id.lnWeatherRoot).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.lnWeatherRoot).setVisibility(View.GONE);
        }
        // The fetch runs whether or not cached data was found; its result overwrites both the
        // cache and the slots.
        if (NetworkUtils.isNetworkOnline(mContext)) {
            new WeatherUpdate(false).execute();
        }
    }

    /**
     * Paints one slot from Weathers[position]. The date comes from the part of weather.dayName
     * before the first space, in "yyyy-MM-dd" order, and each date text is queued with post so it
     * is set through the view's message queue. Any exception is only logged, so a slot can be left
     * half updated, for example with the new icon and temperature but old date texts.
     */
    public void showDate(List<Weather> Weathers, int position, TextView txtTemperature, ImageView imgIcon, TextView txtDatePersian, TextView txtDateGhamari, TextView txtDateMiladi) {
        try {
            if (position >= Weathers.size()) {
                return;
            }
            Weather weather = Weathers.get(position);
            imgIcon.setImageResource(WeatherIcon.get_icon_id_white(weather.image));
            // Digits are converted by NumbersLocal, so the same "min° | max°" text can appear with
            // localized digits.
            txtTemperature.setText(NumbersLocal.convertNumberType(getContext(), weather.tempMini + "° | " + weather.tempMax + "°"));
            // For a dt_txt value like "yyyy-MM-dd HH:mm:ss", split(" ")[0] keeps the date and
            // split("-") yields year, month and day strings.
            final Date date = getDateFromArray(weather.dayName.split(" ")[0].split("-"));
            txtDateMiladi.post(new Runnable() {
                @Override
                public void run() {
                    txtDateMiladi.setText(String.valueOf(android.text.format.DateFormat.format("dd", date)));
                }
            });
            // Captured in a final local because the Runnable below reads it later, after showDate
            // has returned.
            final String dayPersianDate = PersianDateUtils.getShamsiDateDay(date);

            txtDatePersian.post(new Runnable() {
                @Override
                public void run() {
                    txtDatePersian.setText(dayPersianDate);
                }
            });

            // The lunar day is derived in steps: Persian year, month and day are built into a
            // PersianDate, converted to a Julian day number, then to a CivilDate and again to a
            // Julian day number, from which the IslamicDate is built.
            PersianDate persianDate = new PersianDate(Integer.parseInt(PersianDateUtils.getShamsiDateYear(date)), Integer.parseInt(PersianDateUtils.getShamsiDateMonth(date)), Integer.parseInt(PersianDateUtils.getShamsiDateDay(date)));
            CivilDate civilDate = new CivilDate(persianDate.toJdn());

            final IslamicDate mIslamicDate = new IslamicDate(civilDate.toJdn());
            txtDateGhamari.post(new Runnable() {
                @Override
                public void run() {
                    txtDateGhamari.setText(String.valueOf(mIslamicDate.getDayOfMonth()));
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.parseInt strips leading zeros, so "07" becomes "7"; SimpleDateFormat with "MM" still
     * parses a one-digit month. A ParseException gives null, while a non-numeric part throws
     * NumberFormatException to the caller.
     */
    private Date getDateFromArray(String[] array) {
        String day = Integer.parseInt(array[0]) + "-" + Integer.parseInt(array[1]) + "-" + Integer.parseInt(array[2]);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date result = null;
        try {
            result = sdf.parse(day);
        } catch (ParseException e) {

        }
        return result;
    }

    /**
     * Same normalisation as getDateFromArray, but returns the two-digit day of month, or null when
     * the date cannot be parsed.
     */
    private String getDateDayFromArray(String[] array) {
        String day = Integer.parseInt(array[0]) + "-" + Integer.parseInt(array[1]) + "-" + Integer.parseInt(array[2]);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date result = null;
        try {
            result = sdf.parse(day);
            return String.valueOf(android.text.format.DateFormat.format("dd", result));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * doInBackground fetches and converts the forecast off the main thread; onPostExecute groups
     * the entries by day and updates the cache and views on the main thread.
     */
    private class WeatherUpdate extends AsyncTask<Void, Void, List<Weather>> {
        List<Weather> weathers;
        private boolean showSnackbar;

        public WeatherUpdate(boolean showSnackbar) {
            this.showSnackbar = showSnackbar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Weather> doInBackground(Void... params) {
            try {
                weathers = new ArrayList<>();
                // Without a saved location no request is made; the null result makes onPostExecute
                // return without touching the views.
                LocationInfo coordinatyGps = ConfigPreferences.getLocationConfig(mContext);
                if (coordinatyGps == null) {
                    return null;
                }
                String dataJson;
                OkHttpClient client = new OkHttpClient();
                // The final URL is base + "lat=..&lon=..&lang=.." + the appid suffix, so base and
                // suffix from preferences must keep the "?" and "&" framing that the defaults
                // have.
                Request request = new Request.Builder()
                        .url(PreferenceManager.getDefaultSharedPreferences(mContext).getString("weather_url", URL) + "lat=" + coordinatyGps.latitude + "&lon=" + coordinatyGps.longitude + "&lang=" + getLanguegeForWeather() + PreferenceManager.getDefaultSharedPreferences(mContext).getString("weather_api_id", API_ID))
                        .build();

                // A blocking call, which is acceptable here only because doInBackground runs on a
                // worker thread; the body can be read only once.
                Response response = client.newCall(request).execute();
                dataJson = response.body().string();
                if (dataJson != null) {

                    JSONObject jsonObject = new JSONObject(dataJson);

                    // getting JSON Array node
                    JSONArray weatherData = jsonObject.getJSONArray("list");

                    // Each element of "list" is one forecast time slot; only the first element of
                    // its "weather" array supplies the icon and description.
                    for (int i = 0; i < weatherData.length(); i++) {

                        JSONObject streamsData = weatherData.getJSONObject(i);
                        JSONObject mainData = streamsData.getJSONObject("main");
                        JSONArray weatherWeatherData = streamsData.getJSONArray("weather");
                        JSONObject weatherData1 = weatherWeatherData.getJSONObject(0);
                        String description = weatherData1.getString("description");
                        String ruImage = weatherData1.getString("icon");

                        String dayName = streamsData.getString("dt_txt");
                        // Temperatures are read as strings and later rounded after subtracting
                        // 273.15, for example "293.4" gives 20.25 and then 20, and "272.65" gives
                        // -0.5, which Math.round turns into 0. A missing key throws JSONException
                        // and ends the whole task.
                        String temp = mainData.getString("temp");
                        String tempMini = mainData.getString("temp_min");
                        String tempMax = mainData.getString("temp_max");
                        String humidity = mainData.getString("humidity");
                        JSONObject windJson = streamsData.getJSONObject("wind");
                        String speed = windJson.getString("speed");


                        // temperatures arrive in Kelvin
                        weathers.add(new Weather(dayName, "" + Math.round(Float.valueOf(temp) - (float) 273.15), "" + Math.round(Float.valueOf(tempMini) - (float) 273.15), "" + Math.round(Float.valueOf(tempMax) - (float) 273.15), ruImage, description, humidity, speed));
                    }
                }
            } catch (Exception ex) {
                // Any failure returns null, so a partly built list is discarded and the cached
                // display stays as it was.
                return null;
            }
            return weathers;
        }

        @Override
        protected void onPostExecute(List<Weather> s) {
            super.onPostExecute(s);
            // A null result means no location, a network error or an unparsable response; nothing
            // is changed.
            if (s == null) {

                return;
            }
            try {

                // Entries dated today go to listToday unchanged; every later day is reduced to at
                // most one entry in listWeek.
                List<Weather> listToday = new ArrayList<>();
                List<Weather> listWeek = new ArrayList<>();
                String lastDayName = "";
                String image = "";


                Integer mini = null;
                Integer max = null;
                for (Weather i : s) {
                    String[] dayNameSplit = i.dayName.split(" ");
                    // getDataNow is converted to English digits before comparing, because dt_txt
                    // uses ASCII digits while the formatted date may not.
                    if (NumbersLocal.convertNumberTypeToEnglish(mContext, getDataNow()).equals(dayNameSplit[0].trim())) {
                        listToday.add(i);
                        continue;
                    }
                    if (firstEntry) {
                        lastDayName = dayNameSplit[0].trim();
                        firstEntry = false;
                    }
                    // The entry that starts a new day only resets the pair; it is not itself
                    // checked for the 12:00 or 21:00 slot.
                    if (!dayNameSplit[0].trim().equals(lastDayName)) {
                        lastDayName = dayNameSplit[0].trim();
                        mini = null;
                        max = null;
                    } else {
                        // The noon entry's tempMini is taken as the day's high, with its icon; the
                        // 21:00 entry's tempMini is taken as the low. For example, noon at 24 and
                        // 21:00 at 17 emit a day with mini "17" and max "24".
                        if (i.dayName.contains("12:00:00")) {
                            max = Integer.parseInt(i.tempMini);
                            image = i.image;
                        } else if (i.dayName.contains("21:00:00")) {
                            mini = Integer.parseInt(i.tempMini);
                        }
                        // Null stands for "not yet seen", so a day is emitted only once both slots
                        // have set a value. The values are then cleared so each day is
                        // added at most once.
                        if (mini != null && max != null) {

                            // This also overwrites the source entry i, so the list s holds the
                            // paired values for that 21:00 entry afterwards.
                            i.tempMax = "" + max;
                            i.tempMini = "" + mini;
                            listWeek.add(new Weather(lastDayName, "" + mini, "" + max, image, i.description));
                            mini = null;
                            max = null;
                        }
                    }

                }
                // Today's entries are cached in raw form before initMinAndMaxForToday changes
                // entry 0; since weatherList holds the same objects, its first entry sees the
                // combined values too.
                if (listToday.size() > 0) {

                    weatherList.clear();
                    ConfigPreferences.setTodayListWeather(mContext, listToday);


                    weatherList.addAll(listToday);
                    listToday = initMinAndMaxForToday(listToday);
                    showDate(listToday, 0, txtTemperature1, imgWeatherItem1, txtDatePersianItem1, txtDateGhamariItem1, txtDateMiladiItem1);

                }
                // Up to four later days are painted; extra days are cached but not shown, and with
                // fewer than four the leftover slots keep their earlier contents.
                if (listWeek.size() > 0) {

                    ConfigPreferences.setWeekListWeather(mContext, listWeek);

                    showDate(listWeek, 0, txtTemperature2, imgWeatherItem2, txtDatePersianItem2, txtDateGhamariItem2, txtDateMiladiItem2);
                    showDate(listWeek, 1, txtTemperature3, imgWeatherItem3, txtDatePersianItem3, txtDateGhamariItem3, txtDateMiladiItem3);
                    showDate(listWeek, 2, txtTemperature4, imgWeatherItem4, txtDatePersianItem4, txtDateGhamariItem4, txtDateMiladiItem4);
                    showDate(listWeek, 3, txtTemperature5, imgWeatherItem5, txtDatePersianItem5, txtDateGhamariItem5, txtDateMiladiItem5);
                }
                // Shown for any non-null result, even when both lists came out empty.
                findViewById(R.id.lnWeatherRoot).setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Returns the Persian name of the day when the chosen language is Fa, and the given day
     * unchanged for any other language.
     */
    private String handleDayOfWeek(String day) {

        PrefManager prefManager = new PrefManager(getContext());
        if (prefManager.getLanguageType() == LanguegeType.Fa) {
            return UiUtils.getPersianDayFromMiladiDay(day);
        } else {
            return day;
        }
    }

    private String getLanguegeForWeather() {
        PrefManager prefManager = new PrefManager(getContext());
        // The enum's toString value is sent as the lang query parameter.
        return prefManager.getLanguageType().toString();
    }

    /**
     * Formats the current device date as "yyyy-MM-dd", the same shape as the date part of dt_txt.
     */
    public String getDataNow() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
        return timeformat.format(calendar.getTime());
    }


    /**
     * Uses only the first four entries: their lowest tempMini and highest tempMax are written onto
     * entry 0. For example, minima 18, 16, 15, 17 and maxima 22, 25, 24, 20 give "15" and "25".
     * All reads happen before any write, so when there are fewer than four entries the exception
     * leaves every entry unchanged.
     */
    private List<Weather> initMinAndMaxForToday(List<Weather> listToday) {
        try {
            List<Integer> intMini = new ArrayList<>();
            intMini.add(Integer.parseInt(listToday.get(0).tempMini));
            intMini.add(Integer.parseInt(listToday.get(1).tempMini));
            intMini.add(Integer.parseInt(listToday.get(2).tempMini));
            intMini.add(Integer.parseInt(listToday.get(3).tempMini));
            Object miniObject = Collections.min(intMini);
            int mini = (int) miniObject;

            List<Integer> intMax = new ArrayList<>();
            intMax.add(Integer.parseInt(listToday.get(0).tempMax));
            intMax.add(Integer.parseInt(listToday.get(1).tempMax));
            intMax.add(Integer.parseInt(listToday.get(2).tempMax));
            intMax.add(Integer.parseInt(listToday.get(3).tempMax));
            Object maxObject = Collections.max(intMax);
            int max = (int) maxObject;
            Weather weather = listToday.get(0);
            weather.tempMini = String.valueOf(mini);
            weather.tempMax = String.valueOf(max);
            // Removing entry 0 and inserting the same object again keeps it at the front; it is
            // the object already changed above.
            listToday.remove(0);
            listToday.add(0, weather);
        } catch (Exception e) {
            // fewer than four entries for today: keep the list as it is
        }


        return listToday;
    }

}
