/*
 * Opens system settings screens from a context: either the app's own details page or the Bluetooth
 * settings. Each method logs a debug message and returns false for a null context. Otherwise it
 * returns true only if startActivity did not throw.
 */
package sk.evdaro.carneo.Helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsHelper {

    public static boolean openAppSettings(Context applicationContext)
    {
        if(applicationContext == null)
        {
            LogHelper.d("Unable to detect current Activity or Application Context.");
            return false;
        }

        boolean result = false;

        try
        {
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package: URI selects the details page of this app by its package name.
            intent.setData(Uri.parse("package:" + applicationContext.getPackageName()));

            // NEW_TASK is needed to start an activity from a non-Activity context. The other two
            // flags keep the settings screen out of the history and out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            applicationContext.startActivity(intent);

            result = true;
        }
        catch(Exception e){}

        return result;
    }

    public static boolean openBluetoothSettings(Context applicationContext)
    {
        if(applicationContext == null)
        {
            LogHelper.d("Unable to detect current Activity or Application Context.");
            return false;
        }

        boolean result = false;

        try
        {
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // Any failure, such as no activity handling the action, is caught and leaves result
            // false.
            applicationContext.startActivity(intent);

            result = true;
        }
        catch(Exception e){}

        return result;
    }
}
