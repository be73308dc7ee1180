package sk.evdaro.carneo.Utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs runnables after a delay on the main thread.
 */
public class Timer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
