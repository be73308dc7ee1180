/*
 * Forwards each received SMS as a local broadcast with the action "Carneo.Sms", carrying the
 * number, the date as a string, the body and an mms flag, for receivers registered in the same
 * process.
 */
package sk.evdaro.carneo.Phone.Receivers;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

public class SmsReceiver extends PhoneSmsReceiver {
    public static String INTENT_ACTION_NAME = "Carneo.Sms";

    @Override
    protected void onIncomingSmsMessage(final Context context, String phoneNumber, String message, boolean isMms, Date date) {
        propagate(context, phoneNumber, date, message, isMms);
    }

    private boolean propagate(final Context context, String number, Date date, String message, boolean mms) {
        boolean result;
        final Intent intent = new Intent(INTENT_ACTION_NAME);
        intent.putExtra("number", number);
        intent.putExtra("date", (date != null) ? date.toString() : "");
        intent.putExtra("message", message);
        // The flag is sent as the string "1" or "0", not as a boolean, so readers must use
        // getStringExtra.
        intent.putExtra("mms", Integer.toString(mms ? 1 : 0));
        result = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return result;
    }
}
