/*
 * Delivers queued events on the thread of a given Looper. post takes a pooled PendingPost, appends
 * it to a PostQueue and sends a handler message only when no drain is active. handleMessage then
 * drains the queue through EventBus.invokeSubscriber until it is empty or maxMillisInLoop has
 * passed; in the second case it sends a fresh message and returns so the looper can run other
 * work. The handlerActive flag ties the two together so that a burst of posts triggers a single
 * message.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class HandlerPoster extends Handler implements Poster {

    private final EventBus eventBus;
    private final int maxMillisInLoop;
    private final PostQueue queue;
    /**
     * True while a drain message is pending or running. post reads and sets it under the lock on
     * this.
     */
    private boolean handlerActive;

    protected HandlerPoster(EventBus eventBus, Looper looper, int maxMillisInLoop) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInLoop = maxMillisInLoop;
        queue = new PostQueue();
    }

    @Override
    public void post(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // Only the first post of a burst sends a message; later posts just enqueue for the
            // drain that is already scheduled.
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new BusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // Polling again under the lock closes the race with post. An event enqueued
                    // after the unlocked poll is either found here, or its post runs after
                    // handlerActive is cleared and sends a new message.
                    synchronized (this) {
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // For example, with maxMillisInLoop 10, a drain that has been running for 12 ms
                // sends a fresh message and returns instead of continuing.
                if (timeInMethod >= maxMillisInLoop) {
                    if (!sendMessage(obtainMessage())) {
                        throw new BusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // The flag stays true only when a new message was sent. If a subscriber throws, it
            // drops to false so the next post starts a fresh drain.
            handlerActive = rescheduled;
        }
    }

}
