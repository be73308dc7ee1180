/*
 * Static shortcuts onto the default EventBus. A code, with optional data, is wrapped in a Result
 * and posted; a sticky event is posted only when the bus does not already report it, and removed
 * only when it does.
 */
package unnamed;

public class EventBusFacade {

    public static void postCode(int code) {
        postResult(new Result(code));
    }

    public static <T> void postCodeWithData(int code, T t) {
        postResult(new Result<T>(code, t));
    }

    private static void postResult(Result result) {
        EventBus.getDefault().postResult(result);
    }

    public static void postStickyEvent(Object event) {
        if (!EventBus.getDefault().hasStickyEvent(event)) {
            EventBus.getDefault().postSticky(event);
        }
    }

    public static void removeStickyEvent(Object event) {
        if (EventBus.getDefault().hasStickyEvent(event)) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
