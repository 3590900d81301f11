package ir.lanveto.amin_tools.tools.muslim_mate.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationListener;

/**
 * Asks the platform LocationManager for a fix from the GPS and network providers and hands each
 * one to the listener, starting with the last known one. Callers hold a location permission and
 * call stopFusedLocation after the fix they need.
 */
public class FusedLocationService implements android.location.LocationListener {
    private static final long MIN_TIME_MS = 1000;

    private final LocationManager locationManager;
    private final LocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    @SuppressLint("MissingPermission")
    public FusedLocationService(Activity activity, LocationListener listener) {
        this.listener = listener;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location lastKnown = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider))
                continue;
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this, Looper.getMainLooper());
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime()))
                lastKnown = location;
        }
        if (lastKnown != null) {
            // Posted, so the caller has stored this object before its listener is called.
            final Location fix = lastKnown;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(fix);
                }
            });
        }
    }

    public void stopFusedLocation() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!stopped && location != null)
            listener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
