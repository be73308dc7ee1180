/*
 * Holds the process-wide handles for the bracelet SDK in static fields. initialize creates the
 * scanner and notification settings and enables the SDK's notification listener component.
 * openBleService binds the SDK service, and the binder callback stores the service reference.
 * closeBleService unbinds, clears and stops the service. initialize must run first, or
 * getScanDevice and getNotificationSetting return null; getService stays null from openBleService
 * until onServiceConnected arrives.
 */
package sk.evdaro.carneo.Managers.Types.zhbracelet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.zjw.zhbraceletsdk.application.ZhbraceletApplication;
import com.zjw.zhbraceletsdk.scan.ScanDevice;
import com.zjw.zhbraceletsdk.service.NotificationSetting;
import com.zjw.zhbraceletsdk.service.NotificationsListenerService;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

/**
 * Manager for Z-hBracelets
 */
public abstract class ZhBraceletManager {
    private static ScanDevice scanner = null;

    /* Bracelets services */
    private static ZhBraceletService service = null;

    private static NotificationSetting notificationSetting = null;

    /**
     * Set to true as soon as a bind is requested, not when the connection arrives; it lets
     * closeBleService unbind only once.
     */
    private static boolean bound = false;

    public static void initialize(Context context) {
        scanner = new ScanDevice();
        notificationSetting = new NotificationSetting(context);
        final PackageManager pm = context.getPackageManager();
        // The component is set to default and then to enabled, so it ends up enabled;
        // DONT_KILL_APP keeps the process alive through each change.
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationsListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationsListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static ScanDevice getScanDevice() { return scanner; }

    public static ZhBraceletService getService() { return service; }
    /**
     * Every change also goes to the SDK's application class, so both hold the same service
     * reference, including null after a close or disconnect.
     */
    private static void setService(ZhBraceletService value) {
        service = value;
        ZhbraceletApplication.setZhBraceletService(service);
    }

    public static NotificationSetting getNotificationSetting() { return notificationSetting; }

    public static void openBleService(Context context) {
        context.bindService(new Intent(context, ZhBraceletService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    /**
     * Releases the binding, stops the service and clears the stored reference.
     */
    public static void closeBleService(Context context){
        // Clearing bound first makes a repeated close skip unbindService, while the service is
        // still cleared and stopped each time.
        if (bound) {
            bound = false;
            context.unbindService(serviceConnection);
        }
        setService(null);
        context.stopService(new Intent(context,ZhBraceletService.class));
    }

    private static final ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            setService(null);
        }

        // The cast assumes a local binder from the in-process service.
        public void onServiceConnected(ComponentName name, IBinder service) {
            setService(((ZhBraceletService.LocalBinder) service).getService());
        }
    };
}
