// Stand-in for the SN watch SDK: the event bus that carries parsed data to the SDK's subscribers.
package unnamed;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public class EventBus {

    private static final EventBus defaultInstance = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    /** The latest event of each class, as the facade's sticky calls read it. */
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Logger logger = new Logger.AndroidLogger("EventBus");
    private HandlerPoster mainPoster;

    public static EventBus getDefault() {
        return defaultInstance;
    }

    /** Subscribes each one-parameter method of the object marked with @Subscribe. */
    public void register(Object subscriber) {
        // Unlike greenrobot's EventBus, this stub skips superclass methods, accepts a subscriber
        // that has no subscribed method without complaint, never orders delivery by priority, and
        // does not hand a sticky subscriber the stored sticky event when it registers.
        for (Method method : subscriber.getClass().getDeclaredMethods()) {
            Subscribe s = method.getAnnotation(Subscribe.class);
            if (s == null || method.getParameterTypes().length != 1) continue;
            method.setAccessible(true);
            SubscriberMethod sm = new SubscriberMethod(method, method.getParameterTypes()[0], s.threadMode(), s.priority(), s.sticky());
            subscriptions.add(new Subscription(subscriber, sm));
        }
    }

    public void unregister(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) subscriptions.remove(s);
        }
    }

    public void postResult(Result result) {
        post(result);
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public void post(Object event) {
        for (Subscription s : subscriptions) {
            if (s.subscriberMethod.eventType.isInstance(event)) deliver(s, event);
        }
    }

    public boolean hasStickyEvent(Object event) {
        return event.equals(stickyEvents.get(event.getClass()));
    }

    public void removeStickyEvent(Object event) {
        stickyEvents.remove(event.getClass(), event);
    }

    private void deliver(final Subscription s, final Object event) {
        switch (s.subscriberMethod.threadMode) {
            case MAIN:
            case MAIN_ORDERED:
                if (s.subscriberMethod.threadMode == ThreadMode.MAIN && Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(s, event);
                } else {
                    mainPoster().post(s, event);
                }
                break;
            // BACKGROUND always goes to the pool here, whereas greenrobot's EventBus runs it on
            // the posting thread whenever that thread is not the main thread.
            case BACKGROUND:
            case ASYNC:
                executor.execute(() -> invoke(s, event));
                break;
            default:
                invoke(s, event);
        }
    }

    private synchronized HandlerPoster mainPoster() {
        if (mainPoster == null) mainPoster = new HandlerPoster(this, Looper.getMainLooper(), 10);
        return mainPoster;
    }

    void invokeSubscriber(PendingPost pendingPost) {
        Object event = pendingPost.event;
        Subscription subscription = pendingPost.subscription;
        PendingPost.releasePost(pendingPost);
        invoke(subscription, event);
    }

    private void invoke(Subscription s, Object event) {
        try {
            s.subscriberMethod.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            logger.log(Level.SEVERE, "Could not dispatch " + event.getClass().getName() + " to " + s.subscriber.getClass().getName(), e.getCause());
            if (!(event instanceof ExceptionEvent)) post(new ExceptionEvent(this, e.getCause(), event, s.subscriber));
        } catch (IllegalAccessException e) {
            throw new BusException("Unexpected exception", e);
        }
    }
}
