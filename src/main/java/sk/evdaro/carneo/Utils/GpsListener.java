/*
 * Requests one location fix and forwards it, together with provider and status callbacks, to a
 * wrapped LocationListener after logging it. handleGps starts the request only when fine or coarse
 * location permission is granted. onLocationChanged then unregisters this listener before
 * forwarding, so each handleGps call delivers at most one location.
 */
package sk.evdaro.carneo.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import sk.evdaro.carneo.Helpers.LogHelper;

public class GpsListener implements LocationListener {
    /**
     * The manager registers and unregisters this instance; the wrapped listener receives every
     * forwarded callback.
     */
    private final LocationManager locationManager;
    private final LocationListener locationListener;

    public GpsListener(LocationManager locationManager, LocationListener locationListener) {
        this.locationManager = locationManager;
        this.locationListener = locationListener;
    }

    /**
     * Without either location permission it returns silently, so the wrapped listener gets no
     * callback at all. Because the main Looper is passed, the callbacks run on the main thread.
     */
    public void handleGps(Context activityContext){
        // Criteria required for getting the provider
        Criteria criteria = new Criteria();

        // Set Phone Accuracy
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // The criteria do not require altitude and allow providers that may cost money, so fewer
        // providers are ruled out.
        criteria.setAltitudeRequired(false);
        criteria.setCostAllowed(true);

        if (ContextCompat.checkSelfPermission(activityContext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                activityContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        locationManager.requestSingleUpdate(criteria, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unregistering first stops this listener from getting further fixes once one has been
        // forwarded.
        locationManager.removeUpdates(this);
        LogHelper.d("lat: " + location.getLatitude());
        LogHelper.d("lng: " + location.getLongitude());

        this.locationListener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogHelper.d("onStatusChanged: " + status);
        // Status and provider callbacks only add a log line before passing the same arguments
        // through unchanged.
        this.locationListener.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LogHelper.d("onProviderEnabled: " + provider);
        this.locationListener.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LogHelper.d("onProviderDisabled: " + provider);
        this.locationListener.onProviderDisabled(provider);
    }
}
