/*
 * Looks up the system AlarmManager from a context; the result may be null.
 */
package sk.evdaro.carneo.Utils;

import android.app.AlarmManager;
import android.content.Context;

public class AlarmUtils {
    public static AlarmManager getService(Context context){
        return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }
}
