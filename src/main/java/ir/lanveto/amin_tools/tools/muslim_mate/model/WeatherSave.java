package ir.lanveto.amin_tools.tools.muslim_mate.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved list of forecast entries, as ConfigPreferences stores it.
 */
public class WeatherSave {
    public List<Weather> weathers = new ArrayList<>();

    public WeatherSave(List<Weather> weathers) {
        if (weathers != null)
            this.weathers = weathers;
    }
}
