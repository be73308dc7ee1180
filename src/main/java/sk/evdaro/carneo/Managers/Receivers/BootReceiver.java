/*
 * Puts stored alarms back into AlarmManager after the device boots, because AlarmManager alarms do
 * not survive a reboot. It opens the AlarmClockList and calls removeOutOfDate. Then, for each
 * category, it reads the stored alarms, builds a broadcast intent aimed at that category's
 * receiver, copies each alarm's data into the intent extras and schedules it with setAlarmClock.
 * The list is closed once every category has been handled.
 */
package sk.evdaro.carneo.Managers.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import sk.evdaro.carneo.Managers.Types.AlarmClockData;
import sk.evdaro.carneo.Managers.Types.AlarmClockList;
import sk.evdaro.carneo.Utils.AlarmUtils;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The standard boot action and the quick-boot action both lead to the same rescheduling;
        // any other action is ignored.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) ||
           intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON"))
        {
            AlarmManager am = AlarmUtils.getService(context);
            AlarmClockList alarmClockList = new AlarmClockList();
            AlarmClockData[] alarmClockData;

            alarmClockList.open(context);
            alarmClockList.removeOutOfDate();

            for(AlarmClockList.Category category : AlarmClockList.Category.values()) {
                alarmClockData = alarmClockList.getAlarms(category);

                Intent receiverIntent;
                int requestCode, userId;
                PendingIntent pendingIntent;

                if(alarmClockData != null && am != null) {
                    for(AlarmClockData acData : alarmClockData) {
                        receiverIntent = null;
                        // Only these two categories have a target receiver; for any other category
                        // receiverIntent stays null and the alarm is skipped.
                        if(category == AlarmClockList.Category.deviceSynchronization) {
                            receiverIntent = new Intent(context, DeviceAlarmReceiver.class);
                            receiverIntent.setAction(DeviceAlarmReceiver.INTENT_RECEIVER_NAME);
                        } else if(category == AlarmClockList.Category.scaleMeasurement) {
                            receiverIntent = new Intent(context, ScaleAlarmReceiver.class);
                            receiverIntent.setAction(ScaleAlarmReceiver.INTENT_RECEIVER_NAME);
                        }

                        if(receiverIntent != null) {
                            acData.putExtraToIntent(receiverIntent);

                            userId = acData.getUserId();
                            // The request code depends only on category and user. Rescheduling the
                            // same user's alarm therefore yields a matching PendingIntent, which
                            // FLAG_UPDATE_CURRENT refreshes and setAlarmClock replaces instead of
                            // adding a second alarm.
                            requestCode = AlarmClockList.getRequestCode(category, userId);

                            // FLAG_IMMUTABLE exists only from API 23, so older versions pass
                            // FLAG_UPDATE_CURRENT alone.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pendingIntent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            } else {
                                pendingIntent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            }

                            am.setAlarmClock(new AlarmManager.AlarmClockInfo(acData.getTime(), pendingIntent), pendingIntent);
                        }
                    }
                }
            }

            alarmClockList.close();
        }
    }
}
