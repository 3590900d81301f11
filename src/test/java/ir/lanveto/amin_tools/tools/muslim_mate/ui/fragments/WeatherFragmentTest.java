/*
 * Runs the weather screen and the main screen's weather card against a local ForecastServer, whose
 * URL is written into the weather_url preference. Each test starts with a city saved through
 * LocationChangedHandler. The first test reaches WeatherActivity through the weather tile, waits
 * for the card to fill, and checks its five tiles of temperatures, icons and dates and the styling
 * of the active day. It then saves a second city and waits for the card to follow. The second test
 * lets the forecast load online, stops the server, marks both network types disconnected, and
 * checks that a newly started WeatherActivity shows the same tiles. The default time zone is set
 * to UTC for every test and restored afterwards.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.LocationChangedHandler;
import ir.lanveto.amin_tools.tools.weather.WeatherActivity;
import server.weather.ForecastServer;

/**
 * The weather screen and the home card against the forecast stand-in (stubs/server/weather, data in forecast.txt):
 * today is the lowest and highest of today's first four entries, each next day the 21:00 and 12:00 entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.greenrobot.event", shadows = AppTestSupport.SubscriberMethodOnArt.class)
public class WeatherFragmentTest {
    /**
     * Tile text views in order; index i of an expected array is compared with tile i + 1.
     */
    private static final int[] TEMPERATURES = {R.id.txtTemperature1, R.id.txtTemperature2, R.id.txtTemperature3, R.id.txtTemperature4, R.id.txtTemperature5};
    /**
     * Tile icon views in the same order as TEMPERATURES.
     */
    private static final int[] ICONS = {R.id.imgWeatherItem1, R.id.imgWeatherItem2, R.id.imgWeatherItem3, R.id.imgWeatherItem4, R.id.imgWeatherItem5};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before setUp changes the default, so tearDown can put
     * back the zone the JVM had.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private ForecastServer server;

    @Before
    public void setUp() throws Exception {
        // The service dates its entries in UTC and the card compares them with the device's date.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Started before its URL is read, and released in tearDown.
        server = ForecastServer.start();
        // commit rather than apply, so the URL is stored synchronously before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("weather_url", server.getForecastUrl()).commit();
        // Every test starts with this city saved; the altitude passed through save is always 1000.
        save(35.6892, 51.3890, "تهران");
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores the zone captured in the field, so later tests in the JVM are not left in UTC.
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void theWeatherTileShowsTodayAndTheNextDaysOfTheSavedCityAndFollowsANewOne() throws Exception {
        Activity main = AppTestSupport.openMain();
        // The weather image on the main screen starts the activity checked just below.
        main.findViewById(R.id.imgWeather).performClick();
        Activity weather = AppTestSupport.start(shadowOf(main).getNextStartedActivity()).get();
        assertEquals(WeatherActivity.class, weather.getClass());
        View card = weather.findViewById(R.id.homeWeatherView);
        // The forecast arrives asynchronously, so the test polls until the first tile shows the
        // expected low and high before checking anything else.
        AppTestSupport.waitFor(() -> "۸° | ۱۳°".equals(text(card, TEMPERATURES[0])), 10000);
        assertEquals("تهران", text(weather.findViewById(R.id.txtWeatherCity)));
        // The first tile is today; the other four are the following days, each as low | high with
        // the icon drawable expected for it.
        assertTiles(card, new String[]{"۸° | ۱۳°", "۱۳° | ۱۸°", "۱۰° | ۱۴°", "۷° | ۱۰°", "۹° | ۱۳°"},
                new int[]{R.drawable.weather_icon_clear, R.drawable.weather_icon_few_clouds, R.drawable.weather_icon_rain,
                        R.drawable.weather_icon_snow, R.drawable.weather_icon_clouds});
        // Compared with dayOfMonth(0) and dayOfMonth(4), so the first and fifth tiles must carry
        // today's and the fourth following day's dates.
        assertEquals(dayOfMonth(0), text(card, R.id.txtDateMiladiItem1));
        assertEquals(dayOfMonth(4), text(card, R.id.txtDateMiladiItem5));
        // today opens as the active day: its temperatures and dates shown, in the active date colour
        assertEquals(View.VISIBLE, card.findViewById(R.id.lnTemperature1).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.lnDateItem1).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.lnTemperature2).getVisibility());
        assertEquals(weather.getColor(R.color.weather_item_active_date_color),
                ((TextView) card.findViewById(R.id.txtDatePersianItem1)).getCurrentTextColor());
        // The stored lists are what the offline test later reads back when no fresh forecast can
        // be fetched.
        assertEquals(8, ConfigPreferences.getTodayListWeather(context).weathers.size());
        assertEquals(4, ConfigPreferences.getWeekListWeather(context).weathers.size());

        // Saving a new location while the activity is open must refresh the card without
        // restarting it.
        save(36.2605, 59.6168, "مشهد");
        AppTestSupport.waitFor(() -> "۳° | ۸°".equals(text(card, TEMPERATURES[0])), 10000);
        assertEquals("مشهد", text(weather.findViewById(R.id.txtWeatherCity)));
        assertTiles(card, new String[]{"۳° | ۸°", "۸° | ۱۲°", "۵° | ۸°", "-۱° | ۳°", "۴° | ۷°"},
                new int[]{R.drawable.weather_icon_clouds, R.drawable.weather_icon_snow, R.drawable.weather_icon_mist,
                        R.drawable.weather_icon_clear, R.drawable.weather_icon_rain});
    }

    @Test
    @Config(qualifiers = "ar")
    public void withoutNetworkTheHomeCardShowsTheSavedForecast() throws Exception {
        // An Arabic device: its dates have Arabic-Indic digits, the service's Latin ones.
        View card = AppTestSupport.openMain().findViewById(R.id.homeWeatherView);
        // Waiting for the fifth tile ensures the whole forecast was fetched and stored before the
        // server goes away.
        AppTestSupport.waitFor(() -> "۹° | ۱۳°".equals(text(card, TEMPERATURES[4])), 10000);
        // With the server stopped and both mobile and Wi-Fi reported disconnected, only the stored
        // forecast can fill the card.
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));

        // A fresh activity, so anything shown comes from what was stored rather than from the
        // earlier screen.
        Activity weather = AppTestSupport.start(new android.content.Intent(context, WeatherActivity.class)).get();
        View offline = weather.findViewById(R.id.homeWeatherView);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.lnWeatherRoot).getVisibility());
        // The same values and icons as the online run prove the card was rebuilt from the saved
        // lists.
        assertTiles(offline, new String[]{"۸° | ۱۳°", "۱۳° | ۱۸°", "۱۰° | ۱۴°", "۷° | ۱۰°", "۹° | ۱۳°"},
                new int[]{R.drawable.weather_icon_clear, R.drawable.weather_icon_few_clouds, R.drawable.weather_icon_rain,
                        R.drawable.weather_icon_snow, R.drawable.weather_icon_clouds});
        // Compared with tomorrow's day formatted under the JVM default locale.
        assertEquals(dayOfMonth(1), text(offline, R.id.txtDateMiladiItem2));
    }

    /**
     * Builds a Persian-locale Address holding only a city and a country name and saves it with a
     * fixed altitude of 1000.
     */
    private void save(double latitude, double longitude, String city) {
        Address address = new Address(new Locale("fa"));
        address.setLocality(city);
        address.setCountryName("ایران");
        LocationChangedHandler.save(context, new LocationInfo(latitude, longitude, 1000), address);
    }

    /**
     * The message names the failing tile; icons are compared through the shadow by the resource id
     * each drawable was created from.
     */
    private static void assertTiles(View card, String[] temperatures, int[] icons) {
        for (int i = 0; i < 5; i++) {
            assertEquals("tile " + (i + 1), temperatures[i], text(card, TEMPERATURES[i]));
            assertEquals("tile " + (i + 1), icons[i], shadowOf(((ImageView) card.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Two-digit day of month in the default time zone, which setUp makes UTC; for example, days =
     * 4 on the 28th of a 30-day month gives "02".
     */
    private static String dayOfMonth(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd").format(calendar.getTime());
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
