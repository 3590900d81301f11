/*
 * Static accessors over one private SharedPreferences file, fetched anew from the given context on
 * each call. Simple values are stored directly, while the location and the two weather lists go
 * through Gson as JSON strings. Writes use apply, so they take effect in memory at once and reach
 * disk later. getAddress joins the separately stored city and country with the coordinates of the
 * saved LocationInfo, so setLocationConfig and setAddress together make up one saved place.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;

import com.google.gson.Gson;

import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.model.Weather;
import ir.lanveto.amin_tools.tools.muslim_mate.model.WeatherSave;

import java.util.List;
import java.util.Locale;

/**
 * App settings kept in their own preferences file: first open, language, the saved location with
 * its address, and the cached weather lists.
 */
public class ConfigPreferences {
    /**
     * Renaming this file or any key below means earlier saved values are no longer found, and each
     * getter falls back to its default.
     */
    private static final String PREFERENCES_NAME = "muslim_mate_config";
    private static final String KEY_FIRST_OPEN = "application_first_open";
    private static final String KEY_LANGUAGE = "application_language";
    private static final String KEY_LOCATION = "location_config";
    private static final String KEY_CITY = "address_city";
    private static final String KEY_COUNTRY = "address_country";
    private static final String KEY_TODAY_WEATHER = "today_list_weather";
    private static final String KEY_WEEK_WEATHER = "week_list_weather";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean IsApplicationFirstOpen(Context context) {
        // True until setApplicationFirstOpenDone runs, including on a fresh install where the key
        // is absent.
        return getPreferences(context).getBoolean(KEY_FIRST_OPEN, true);
    }

    public static void setApplicationFirstOpenDone(Context context) {
        getPreferences(context).edit().putBoolean(KEY_FIRST_OPEN, false).apply();
    }

    public static String getApplicationLanguage(Context context) {
        // "en" whenever no language has been saved.
        return getPreferences(context).getString(KEY_LANGUAGE, "en");
    }

    public static void setApplicationLanguage(Context context, String language) {
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * Null until a location has been saved.
     */
    public static LocationInfo getLocationConfig(Context context) {
        String json = getPreferences(context).getString(KEY_LOCATION, null);
        // Gson matches JSON members to LocationInfo fields by name.
        return json == null ? null : new Gson().fromJson(json, LocationInfo.class);
    }

    public static void setLocationConfig(Context context, LocationInfo locationInfo) {
        // Gson writes a null argument as the text null, which getLocationConfig reads back as
        // null.
        getPreferences(context).edit().putString(KEY_LOCATION, new Gson().toJson(locationInfo)).apply();
    }

    /**
     * The saved location's city (locality) and country, or null when neither is known.
     */
    public static Address getAddress(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String city = preferences.getString(KEY_CITY, null);
        String country = preferences.getString(KEY_COUNTRY, null);
        // Either part alone is enough to build an Address; the other is then left null.
        if (city == null && country == null)
            return null;
        Address address = new Address(Locale.getDefault());
        address.setLocality(city);
        address.setCountryName(country);
        // Coordinates come from the separately stored location, so without one the Address has no
        // latitude or longitude set.
        LocationInfo locationInfo = getLocationConfig(context);
        if (locationInfo != null) {
            address.setLatitude(locationInfo.latitude);
            address.setLongitude(locationInfo.longitude);
        }
        return address;
    }

    /**
     * A null address clears the saved one, so no city of an earlier location is shown.
     */
    public static void setAddress(Context context, Address address) {
        String city = null;
        String country = null;
        if (address != null) {
            // Locality is preferred, with the administrative area as fallback; an address with
            // locality null and admin area "Fars" stores "Fars" as the city.
            city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
            country = address.getCountryName();
        }
        // Putting null in a SharedPreferences editor removes the key, which is what lets
        // getAddress return null afterwards.
        getPreferences(context).edit().putString(KEY_CITY, city).putString(KEY_COUNTRY, country).apply();
    }

    /**
     * Never null; empty until a forecast has been saved.
     */
    public static WeatherSave getTodayListWeather(Context context) {
        return getWeatherSave(context, KEY_TODAY_WEATHER);
    }

    public static void setTodayListWeather(Context context, List<Weather> weathers) {
        // A null list is stored as an empty one, because WeatherSave keeps its own empty list when
        // given null.
        getPreferences(context).edit().putString(KEY_TODAY_WEATHER, new Gson().toJson(new WeatherSave(weathers))).apply();
    }

    /**
     * Never null; empty until a forecast has been saved.
     */
    public static WeatherSave getWeekListWeather(Context context) {
        return getWeatherSave(context, KEY_WEEK_WEATHER);
    }

    public static void setWeekListWeather(Context context, List<Weather> weathers) {
        getPreferences(context).edit().putString(KEY_WEEK_WEATHER, new Gson().toJson(new WeatherSave(weathers))).apply();
    }

    private static WeatherSave getWeatherSave(Context context, String key) {
        String json = getPreferences(context).getString(key, null);
        WeatherSave weatherSave = json == null ? null : new Gson().fromJson(json, WeatherSave.class);
        // A missing key and JSON whose list came back null both become a fresh empty WeatherSave,
        // so callers can iterate without null checks.
        return weatherSave == null || weatherSave.weathers == null ? new WeatherSave(null) : weatherSave;
    }
}
