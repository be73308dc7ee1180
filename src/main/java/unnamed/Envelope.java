/*
 * Immutable pairing of an event with the EventBus it belongs to.
 */
package unnamed;

public final class Envelope {

    public final EventBus  owner;
    public final Object event;

    public Envelope(EventBus owner, Object event) {
        this.owner = owner;
        this.event = event;
    }
}
