package ir.lanveto.amin_tools.tools.muslim_mate.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.utils.NetworkUtils;

/**
 * Checks that location and network are on before a lookup.
 */
public class Validations {

    /**
     * Request code of the location settings screen; the callers' onActivityResult retries on it.
     */
    public static final int REQUEST_LOCATION_SETTINGS = 1;

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean gpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkOnline(context);
    }

    /**
     * True when location is on. Otherwise, when askToEnable is set, a dialog offers the location
     * settings (opened for result with request code 1), and false is returned.
     */
    public static boolean gpsEnabledInLocation(final Activity activity, boolean askToEnable, boolean cancelable) {
        if (gpsEnabled(activity))
            return true;
        if (askToEnable) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.muslim_mate_location_off)
                    .setCancelable(cancelable)
                    .setPositiveButton(R.string.muslim_mate_location_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
                        }
                    })
                    .setNegativeButton(R.string.muslim_mate_cancel, null)
                    .show();
        }
        return false;
    }
}
