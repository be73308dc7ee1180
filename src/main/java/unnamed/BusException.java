/*
 * Unchecked exception for event-bus failures, such as HandlerPoster failing to send its handler
 * message.
 */
package unnamed;

public class BusException extends RuntimeException {

    private static final long serialVersionUID = -2912559384646531479L;

    public BusException(String message) {
        super(message);
    }

    public BusException(String message, Throwable cause) {
        super(message, cause);
    }

}
