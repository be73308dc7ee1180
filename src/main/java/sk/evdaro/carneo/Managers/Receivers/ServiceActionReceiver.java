/*
 * Relays any broadcast it receives, such as a tap on the app's notifications, as an in-process
 * LocalBroadcastManager broadcast with action INTENT_ACTION_NAME; the incoming intent's contents
 * are not passed on.
 */
package sk.evdaro.carneo.Managers.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ServiceActionReceiver extends BroadcastReceiver {

    public static String INTENT_RECEIVER_NAME = "sk.evdaro.carneo.service.action_intent";
    public static String INTENT_ACTION_NAME = "Carneo.ServiceAction";

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(INTENT_ACTION_NAME));
    }
}
