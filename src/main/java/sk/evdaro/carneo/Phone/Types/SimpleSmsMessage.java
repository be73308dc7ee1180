/*
 * Holds one SMS message's sender, display sender and display body. The sender fields are fixed at
 * construction, while the body can be extended by appending text to its end.
 */
package sk.evdaro.carneo.Phone.Types;

public class SimpleSmsMessage {
    private final String originatingAddress;
    private final String displayOriginatingAddress;
    private String displayMessageBody;
    public SimpleSmsMessage(String originatingAddress, String displayOriginatingAddress, String displayMessageBody) {
        this.originatingAddress = originatingAddress;
        this.displayOriginatingAddress = displayOriginatingAddress;
        this.displayMessageBody = displayMessageBody;
    }

    public String getOriginatingAddress() { return originatingAddress; }
    public String getDisplayOriginatingAddress() { return displayOriginatingAddress; }
    public String getDisplayMessageBody() { return displayMessageBody; }
    public void appendMessageBody(String message) { this.displayMessageBody += message; }
}
