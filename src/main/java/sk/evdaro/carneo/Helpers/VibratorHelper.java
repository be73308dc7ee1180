/*
 * Plays a fixed vibration pattern once or repeatedly, and stops it. Both do nothing when there is
 * no context, no vibrator service or no vibrator hardware.
 */
package sk.evdaro.carneo.Helpers;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorHelper {

    /**
     * Alternating off and on durations in milliseconds, starting with a 0 ms delay: three 500 ms
     * pulses separated by 150 ms pauses and ending with a 500 ms pause, for 2300 ms per cycle.
     */
    private static final long[] PATTERN = { 0, 500, 150, 500, 150, 500, 500 };

    // main

    public static void start(Context context, boolean repeat) {

        // A repeat index of 0 loops the whole pattern from its start; -1 plays it once.
        int index = repeat ? 0 : -1;

        Vibrator vibrator = getVibrator(context);

        if (vibrator != null) {

            // Cancelling first makes a new call replace any vibration that is already running.
            vibrator.cancel();

            // API 26 (O) and later use VibrationEffect; older versions use the array overload of
            // vibrate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)

                vibrator.vibrate(VibrationEffect.createWaveform(PATTERN, index));
            else
                vibrator.vibrate(PATTERN, index);
        }
    }

    public static void stop(Context context) {

        Vibrator vibrator = getVibrator(context);

        if (vibrator != null) {

            vibrator.cancel();
        }
    }

    // internal

    private static Vibrator getVibrator(Context context) {

        if (context != null) {

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null)

                if (vibrator.hasVibrator())

                    return vibrator;
        }

        return null;
    }
}
