/*
 * Tracks phone call state across broadcasts and turns state changes into callbacks for incoming or
 * outgoing call start, answer, end and missed calls, which subclasses override. It also offers
 * static helpers to end or answer a call and to mute and restore the ringer. onReceive records the
 * dialled number from outgoing-call broadcasts and maps phone-state broadcasts to a state.
 * onCallStateChanged compares that state with the previous one before dispatching. All tracking
 * lives in static fields, so it survives across receiver instances and is shared by every
 * subclass.
 */
package sk.evdaro.carneo.Phone.Receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Previous call state; starts idle and is updated after each handled change.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    /**
     * Number of the current call, set from the outgoing-call broadcast or from the ringing state;
     * never null.
     */
    private static String phoneNumber = "";
    /**
     * Ring volume saved by muteRinger; -1 means there is nothing to restore.
     */
    private static int lastRingerVolume = -1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (intent == null) return;
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            if (action == null || extras == null) return;
            // An outgoing-call broadcast only stores the number; the off-hook state broadcast that
            // follows is what reports the call.
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                phoneNumber = extras.getString(Intent.EXTRA_PHONE_NUMBER);
                if (phoneNumber == null) phoneNumber = "";
            } else {
                final String stateStr = extras.getString(TelephonyManager.EXTRA_STATE);
                final String number = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                final String incomingNumber = (number != null) ? number : "";
                // A missing or unrecognised state string is treated as idle.
                int state = TelephonyManager.CALL_STATE_IDLE;
                if (stateStr != null) {
                    if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        state = TelephonyManager.CALL_STATE_OFFHOOK;
                    } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        state = TelephonyManager.CALL_STATE_RINGING;
                    }
                }
                onCallStateChanged(context, state, incomingNumber);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Handle parsed call state
     */
    public void onCallStateChanged(final Context context, int state, String number) {
        // Repeated states are ignored, except a second ringing report that brings a number when
        // none was stored. For example, ringing with "" and then ringing with a number fires
        // incoming-started again with the number, keeping the first start time and the saved
        // volume.
        if (lastState != state || (state == TelephonyManager.CALL_STATE_RINGING && phoneNumber.isEmpty() && !number.isEmpty())) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isIncoming = true;
                    // A new ring starts the clock and drops any volume saved during an earlier
                    // call, so unMuteRinger will not restore it.
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) callStartTime = new Date();
                    phoneNumber = number;
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) lastRingerVolume = -1;
                    onIncomingCallStarted(context, number, callStartTime);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callStartTime = new Date();
                    // Off-hook after ringing is an answer; off-hook from idle is an outgoing call
                    // using the number from the outgoing-call broadcast.
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) onIncomingCallAnswer(context, phoneNumber, callStartTime);
                    else {
                        isIncoming = false;
                        onOutgoingCallStarted(context, phoneNumber, callStartTime);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle straight after ringing means the call was never answered; the ringer is
                    // restored at once.
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        unMuteRinger(context);
                        onIncomingCallMissed(context, phoneNumber, callStartTime, new Date());
                    } else {
                        if (isIncoming) {
                            onIncomingCallEnded(context, phoneNumber, callStartTime, new Date());
                            // After an answered incoming call, the ringer is restored 500 ms later
                            // on the looper of the thread running onReceive.
                            new Handler().postDelayed(() -> unMuteRinger(context), 500);
                        } else onOutgoingCallEnded(context, phoneNumber, callStartTime, new Date());
                    }
                    break;
            }
            // Updated after the callbacks, so isRinging called inside a callback still reports the
            // previous state.
            lastState = state;
        }
    }

    public static boolean isRinging() { return lastState == TelephonyManager.CALL_STATE_RINGING; }

    /**
     * Reaches the hidden getITelephony method of TelephonyManager by reflection; returns null when
     * the telephony service is unavailable.
     */
    private static ITelephony getITelephony(final Context context) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return null;
        @SuppressLint("SoonBlockedPrivateApi") final Method getITelephony = telephonyManager.getClass().getDeclaredMethod("getITelephony");
        getITelephony.setAccessible(true);
        return (ITelephony) getITelephony.invoke(telephonyManager);
    }

    public static boolean endCall(final Context context) {
        boolean result = false;
        try {
            // From Android 9 the public TelecomManager call is used; older versions go through the
            // reflected interface. Any exception gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    @SuppressLint("MissingPermission") final boolean temp = telecomManager.endCall();
                    result = temp;
                }
            } else {
                final ITelephony telephonyService = getITelephony(context);
                if (telephonyService != null) {
                    final boolean temp = telephonyService.endCall();
                    result = temp;
                }
            }
        } catch (Exception ignored) {}
        return result;
    }

    public static boolean answerRingingCall(final Context context) {
        // Runs on a new thread and returns true at once, whatever the outcome.
        new Thread(() -> {
            try { // Try answering call via shell input keyevent command
                final Process process = Runtime.getRuntime().exec("input keyevent " +
                        "79");
                try {
                    // Waits for the shell command to finish; an interrupt restores the thread's
                    // interrupt flag, and the process is destroyed either way.
                    process.waitFor();
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                } finally {
                    process.destroy();
                }
            } catch (IOException e) { // Try with media button if shell command fails
                final Intent headSetUnPluggedIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                final Intent headSetUnPluggedIntent2 = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                // Sends headset-hook down and then up as ordered media-button broadcasts, limited
                // to receivers holding CALL_PRIVILEGED.
                context.sendOrderedBroadcast(headSetUnPluggedIntent, "android.permission.CALL_PRIVILEGED");
                context.sendOrderedBroadcast(headSetUnPluggedIntent2, "android.permission.CALL_PRIVILEGED");
            }
        }).start();
        return true;
    }

    /**
     * Returns false when the previous volume could not be read; whatever value came back is kept
     * for unMuteRinger.
     */
    public static boolean muteRinger(final Context context) {
        final int value = setRingerVolume(context, 0);
        lastRingerVolume = value;
        return (value != -1);
    }

    public static void unMuteRinger(final Context context) {
        // A saved volume of 0 or -1 leaves the ringer as it is.
        if (lastRingerVolume > 0) setRingerVolume(context, lastRingerVolume);
    }

    private static int setRingerVolume(final Context context, int volume) {
        int lastVolume = -1;
        try {
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                // FLAG_ALLOW_RINGER_MODES lets this change also switch the ringer mode, for
                // example to silent at volume 0.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
            }
        } catch (Exception ignored) {}
        return lastVolume;
    }

    /**
     * The default hooks do nothing; CallReceiver overrides them.
     */
    protected void onIncomingCallStarted(final Context ctx, String phoneNumber, Date start) {}
    protected void onIncomingCallAnswer(final Context ctx, String phoneNumber, Date start) {}
    protected void onIncomingCallEnded(final Context ctx, String phoneNumber, Date start, Date end) {}
    protected void onIncomingCallMissed(final Context ctx, String phoneNumber, Date start, Date end) {}
    protected void onOutgoingCallStarted(final Context ctx, String phoneNumber, Date start) {}
    protected void onOutgoingCallEnded(final Context ctx, String phoneNumber, Date start, Date end) {}
}
