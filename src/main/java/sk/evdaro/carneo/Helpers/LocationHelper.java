/*
 * Reports whether location can be used. The system location mode must not be off, and at least one
 * location permission must be granted.
 */
package sk.evdaro.carneo.Helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class LocationHelper {

    public static boolean isLocationServicesAvailable(Context context)
    {
        int locationMode = 0;

        try
        {
            // If the setting is not found, locationMode stays 0, which equals LOCATION_MODE_OFF,
            // so location counts as disabled.
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        }
        catch (Settings.SettingNotFoundException e)
        {}

        boolean isLocationEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;

        boolean hasCoarseLocatationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasFineLocatationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Background permission exists only from API 29 (Q). On older versions the short-circuit
        // skips the check and the flag is false.
        boolean hasBackgroundLocationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Any single permission is enough, so coarse permission alone returns true when location
        // is on.
        boolean hasLocationPermissions = hasCoarseLocatationPermission || hasFineLocatationPermission || hasBackgroundLocationPermission;

        boolean isAble = isLocationEnabled && hasLocationPermissions;

        return isAble;
    }
}
