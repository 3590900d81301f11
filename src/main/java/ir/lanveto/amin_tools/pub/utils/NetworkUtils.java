/*
 * Reports whether a mobile or wifi network is currently connected, using ConnectivityManager's
 * per-type NetworkInfo.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    // check network connection
    // this method needs Permission: android.permission.ACCESS_NETWORK_STATE

    /**
     * Checks the mobile and wifi connections
     */
    public static boolean isNetworkOnline(Context context) {
        // Only the CONNECTED state counts. CONNECTING or any other network type returns false.
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            //mobile connection check
            NetworkInfo networkInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfoMobile != null && networkInfoMobile.getState() == NetworkInfo.State.CONNECTED) {
                // Mobile is checked first and returns at once, so wifi is consulted only when
                // mobile is not connected.
                return true;
            }

            //wifi connection check
            NetworkInfo networkInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfoWifi != null && networkInfoWifi.getState() == NetworkInfo.State.CONNECTED) {
                isOnline = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing system service or a missing permission, is reported
            // as offline.
            isOnline = false;
        }
        return isOnline;
    }

}
