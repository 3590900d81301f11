package ir.lanveto.amin_tools.tools.muslim_mate.utility;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;

import java.util.List;
import java.util.Locale;

/**
 * Saves a new location and tells the screens that show it.
 */
public class LocationChangedHandler {

    /**
     * Saves the device's fix with the address the Geocoder finds for it (none when it finds none).
     */
    public static void handle(Activity activity, Location location) {
        Address address = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty())
                    address = addresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        save(activity, new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAltitude()), address);
    }

    /**
     * Saves the location and its address, then posts Events.GetLocationEnd.
     */
    public static void save(Context context, LocationInfo locationInfo, Address address) {
        ConfigPreferences.setLocationConfig(context, locationInfo);
        ConfigPreferences.setAddress(context, address);
        EventBus.getDefault().post(new Events.GetLocationEnd(true));
    }
}
