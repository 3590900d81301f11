/*
 * Picks a drawable from the first two characters of an icon code, with clouds as the fallback.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.utility;

import ir.lanveto.amin_tools.R;

/**
 * Maps an OpenWeatherMap icon code ("01d", "10n" ...) to a white icon for a coloured background.
 */
public class WeatherIcon {

    public static int get_icon_id_white(String icon) {
        // The suffix is dropped, so "10d" and "10n" both give rain. Null or one-character input
        // becomes "" and, like "03" or "04", falls to the clouds default.
        String code = icon == null || icon.length() < 2 ? "" : icon.substring(0, 2);
        switch (code) {
            case "01":
                return R.drawable.weather_icon_clear;
            case "02":
                return R.drawable.weather_icon_few_clouds;
            case "09":
            case "10":
                return R.drawable.weather_icon_rain;
            case "11":
                return R.drawable.weather_icon_thunderstorm;
            case "13":
                return R.drawable.weather_icon_snow;
            case "50":
                return R.drawable.weather_icon_mist;
            default:
                return R.drawable.weather_icon_clouds;
        }
    }
}
