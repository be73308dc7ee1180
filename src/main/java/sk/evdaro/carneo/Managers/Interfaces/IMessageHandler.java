package sk.evdaro.carneo.Managers.Interfaces;

/**
 * Implementations use ping() to tell whether they can still take messages.
 */
public interface IMessageHandler {
    // Method that is called when given message arrives.
    public void handleMessage(int what, String action, Object obj);
    // Method that returns if given message handler is valid.
    public boolean ping();
}
