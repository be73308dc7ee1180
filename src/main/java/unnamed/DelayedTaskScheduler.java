/*
 * Holds at most one pending timeout in a static slot shared by every caller. Each schedule call
 * removes the earlier task from the given handler before posting a new one, so only the latest
 * timeout fires.
 */
package unnamed;

import android.os.Handler;

public class DelayedTaskScheduler {
    private static Runnable pendingTask;

    public interface TimeoutListener {
        void onTimeout();
    }

    public static void cancelPending(Handler handler) {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }

    }

    public static void schedule(final Handler handler, long delayMillis, final TimeoutListener listener) {
        // Cancelling here is what keeps the timeout single.
        cancelPending(handler);
        pendingTask = new Runnable() {
            @Override
            public void run() {
                // Clears the slot before firing, so a task that the listener schedules stays pending.
                cancelPending(handler);
                // A null listener is allowed, and the task then only empties the slot.
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        };
        handler.postDelayed(pendingTask, delayMillis);
    }
}
