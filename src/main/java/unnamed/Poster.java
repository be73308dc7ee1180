/*
 * Strategy for delivering an event to a subscription, which HandlerPoster implements on a Looper
 * thread.
 */
package unnamed;

interface Poster {

    void post(Subscription subscription, Object event);

}
