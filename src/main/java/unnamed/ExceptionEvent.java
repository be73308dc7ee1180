/*
 * Immutable record of a delivery failure, holding the bus, the thrown exception, and the event and
 * subscriber involved when it was thrown.
 */
package unnamed;

public final class ExceptionEvent {

    public final EventBus eventBus;
    public final Throwable throwable;
    public final Object causingEvent;
    public final Object causingSubscriber;

    public ExceptionEvent(EventBus eventBus, Throwable throwable, Object causingEvent, Object causingSubscriber) {
        this.eventBus = eventBus;
        this.throwable = throwable;
        this.causingEvent = causingEvent;
        this.causingSubscriber = causingSubscriber;
    }


}
