/*
 * Binds the bracelet SDK's ZhBraceletService and publishes the bound instance through
 * ZhbraceletApplication's static setter. openBleService asks for the binding, creating the service
 * if needed. The connection callback then stores the service, and a disconnect clears it again.
 * closeBleService undoes the binding at most once, clears the stored reference and stops the
 * service.
 */
package sk.evdaro.carneo.App;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zjw.zhbraceletsdk.application.ZhbraceletApplication;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

/**
 * <p>
 * Class Application of SDK
 */
public class MyZhBraceletApplication extends ZhbraceletApplication {

    /**
     * The same connection object must be passed to both bindService and unbindService, so it is
     * held as one final field.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast expects the in-process LocalBinder that ZhBraceletService returns.
            ZhBraceletService zhBraceletService = ((ZhBraceletService.LocalBinder) iBinder).getService();
            setService(zhBraceletService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            setService(null);
        }
    };

    private boolean bound = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Set the Service object
     *
     * @param tService BLE Service
     */
    private static void setService(ZhBraceletService tService) {
        ZhbraceletApplication.setZhBraceletService(tService);
    }

    public void openBleService() {
        Intent bindIntent = new Intent(this, ZhBraceletService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // The flag is set as soon as the binding is requested, so closeBleService unbinds even if
        // onServiceConnected has not fired yet.
        bound = true;
    }

    /**
     * Releases the binding made in openBleService, clears the service and stops it by intent.
     */
    public void closeBleService(){
        // Checking and clearing the flag first keeps unbindService from running twice; unbinding a
        // connection that is not bound throws IllegalArgumentException.
        if (bound) {
            bound = false;
            unbindService(mServiceConnection);
        }
        // The reference is cleared before stopService, so nothing reads a service that is shutting
        // down.
        setService(null);
        Intent bleService = new Intent(this, ZhBraceletService.class);
        stopService(bleService);
    }

}
