/*
 * Turns the call events from PhoneCallReceiver into local broadcasts with the action
 * "Carneo.Call". Each broadcast carries a status code, the number, start and end times as strings,
 * and a readable message. Only receivers registered with LocalBroadcastManager in the same process
 * get them.
 */
package sk.evdaro.carneo.Phone.Receivers;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

import sk.evdaro.carneo.Phone.Types.PhoneCallStatus;

public class CallReceiver extends PhoneCallReceiver {
    /**
     * Action string that listeners must register for to receive call events.
     */
    public static String INTENT_ACTION_NAME = "Carneo.Call";

    @Override
    protected void onIncomingCallStarted(final Context context, String number, Date start) {
        final String message = "Incoming call started: " + number + ", start ringing: " + start.toString();
        propagate(context, PhoneCallStatus.incomingCallStarted, number, start, null, message);
    }

    @Override
    protected void onIncomingCallAnswer(final Context context, String number, Date start) {
        // For an answered call, start is the moment the line went off-hook, not when ringing
        // began.
        final String message = "Incoming call answer: " + number + ", start call: " + start.toString();
        propagate(context, PhoneCallStatus.incomingCallAnswer, number, start, null, message);
    }

    @Override
    protected void onIncomingCallEnded(final Context context, String number, Date start, Date end) {
        final String message = "Incoming call ended: " + number + ", start call: " + start.toString() + ", end call: " + end.toString();
        propagate(context, PhoneCallStatus.incomingCallEnded, number, start, end, message);
    }

    @Override
    protected void onIncomingCallMissed(final Context context, String number, Date start, Date end) {
        // Here start and end mark when ringing began and stopped, not call times.
        final String message = "Incoming call missed: " + number + ", start ringing: " + start.toString() + ", end ringing: " + end.toString();
        propagate(context, PhoneCallStatus.incomingCallMissed, number, start, end, message);
    }

    @Override
    protected void onOutgoingCallStarted(final Context context, String number, Date start) {
        final String message = "Outgoing call started: " + number + ", start call: " + start.toString();
        propagate(context, PhoneCallStatus.outgoingCallStarted, number, start, null, message);
    }

    @Override
    protected void onOutgoingCallEnded(final Context context, String number, Date start, Date end) {
        final String message = "Outgoing call ended: " + number + ", start call: " + start.toString() + ", end call: " + end.toString();
        propagate(context, PhoneCallStatus.outgoingCallEnded, number, start, end, message);
    }

    /**
     * Returns true if at least one receiver was registered for the action.
     */
    private boolean propagate(final Context context, PhoneCallStatus status, String number, Date start, Date end, String message) {
        boolean result;
        final Intent intent = new Intent(INTENT_ACTION_NAME);
        // The status travels as its enum ordinal, so reordering PhoneCallStatus changes the
        // meaning of every code sent.
        intent.putExtra("status", status.ordinal());
        intent.putExtra("number", number);
        // A null time becomes an empty string, so started and answered events always send an empty
        // end.
        intent.putExtra("start", (start != null) ? start.toString() : "");
        intent.putExtra("end", (end != null) ? end.toString() : "");
        intent.putExtra("message", message);
        result = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return result;
    }
}
