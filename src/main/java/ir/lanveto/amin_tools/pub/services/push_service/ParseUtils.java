package ir.lanveto.amin_tools.pub.services.push_service;

import android.content.Context;
import android.provider.Settings;

import com.parse.ParseInstallation;

import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

/**
 * The fields this app keeps on its Parse installation, for pushes by city.
 */
public class ParseUtils {

    public static final String city = "city";
    public static final String androidId = "androidId";

    /**
     * Puts the current city and the ANDROID_ID on the installation and saves it in the
     * background; an unknown value is left out. A failed save (no server) only fails its task.
     */
    public static void saveUserId() {
        Context context = MyApplication.getContext();
        String currentCity = UiUtils.getCityName();
        String currentAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        if (currentCity != null)
            installation.put(city, currentCity);
        if (currentAndroidId != null)
            installation.put(androidId, currentAndroidId);
        installation.saveInBackground();
    }
}
