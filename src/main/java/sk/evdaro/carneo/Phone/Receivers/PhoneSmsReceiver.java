/*
 * Parses incoming SMS broadcasts into one message per sender and passes each one to the
 * onIncomingSmsMessage hook. The hook does nothing here; subclasses override it. getMessages
 * decodes every PDU and joins the bodies of PDUs that come from the same address. onReceive
 * reports each result with its display address, isMms set to false and the time it was handled.
 * Any exception during handling is ignored.
 */
package sk.evdaro.carneo.Phone.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.SparseArray;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import sk.evdaro.carneo.Phone.Types.SimpleSmsMessage;

public class PhoneSmsReceiver extends BroadcastReceiver {
    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (intent == null) return;
            final String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if (action == null || !action.equals(ACTION_SMS_RECEIVED)) return;
            final SparseArray<SimpleSmsMessage> messages = getMessages(intent);
            if (messages != null) {
                // SparseArray iterates in ascending key order, which is the order in which each
                // sender's first PDU arrived.
                for (int i = 0; i < messages.size(); i++) {
                    final SimpleSmsMessage message = messages.get(messages.keyAt(i));
                    if (message == null) continue;
                    onIncomingSmsMessage(context, message.getDisplayOriginatingAddress(), message.getDisplayMessageBody(), false, new Date());
                }
            }
        } catch (Exception ignored) {}
    }

    private SparseArray<SimpleSmsMessage> getMessages(Intent intent) {
        final Bundle extras = intent.getExtras();
        // Without a PDU array, null is returned and nothing is reported.
        if (extras != null && extras.containsKey("pdus")) {
            final Object pdusObject = extras.get("pdus");
            if (pdusObject instanceof Object[]) {
                final Object[] pdus = ((Object[]) pdusObject);
                final int count = pdus.length;
                final String format = getIncomingMessageFormat(extras);
                final SparseArray<SimpleSmsMessage> messages = new SparseArray<>(count);
                final Map<String, Integer> messagesMap = new HashMap<>(count);
                for (int i = 0; i < count; i++) {
                    final SmsMessage message = getIncomingMessage(pdus[i], format);
                    String address = message.getOriginatingAddress();
                    String displayAddress = message.getDisplayOriginatingAddress();
                    String display = message.getDisplayMessageBody();
                    address = (address != null) ? address : "";
                    displayAddress = (displayAddress != null) ? displayAddress : "";
                    display = (display != null) ? display : "";
                    // Example: PDUs from A, A, B give key 0 holding both A bodies and key 2
                    // holding B; PDUs with an empty address are never merged.
                    if (!address.isEmpty() && messagesMap.containsKey(address)) {
                        final Integer index = messagesMap.get(address);
                        if (index != null) {
                            final SimpleSmsMessage existing = messages.get(index);
                            if (existing != null) existing.appendMessageBody(display);
                        }
                    } else {
                        // The PDU index is the key, so the keys can have gaps.
                        messages.put(i, new SimpleSmsMessage(address, displayAddress, display));
                        if (!address.isEmpty()) messagesMap.put(address, i);
                    }
                }
                return messages;
            }
        }
        return null;
    }

    private SmsMessage getIncomingMessage(Object pdu, String format) {
        // The format string is only read on Android 6 and later; when it is absent, the
        // single-argument decoder is used.
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (format != null)) ?
                SmsMessage.createFromPdu((byte[]) pdu, format) :
                SmsMessage.createFromPdu((byte[]) pdu);
    }

    private String getIncomingMessageFormat(Bundle bundle) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? bundle.getString("format") : null;
    }

    /**
     * Called once per sender per broadcast; phoneNumber is the display address.
     */
    protected void onIncomingSmsMessage(final Context ctx, String phoneNumber, String message, boolean isMms, Date date) {}
}
