package sk.evdaro.carneo.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.jakewharton.threetenabp.AndroidThreeTen;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sk.evdaro.carneo.Helpers.FlutterSharedPreferencesHelper;
import sk.evdaro.carneo.Helpers.LocaleHelper;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Helpers.SettingsHelper;
import sk.evdaro.carneo.Managers.DeviceManager;
import sk.evdaro.carneo.Managers.Interfaces.IMessageHandler;
import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Services.ForegroundService;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.PhoneContact;
import sk.evdaro.carneo.R;
import sk.evdaro.carneo.Utils.ContactUtils;
import sk.evdaro.carneo.Utils.DeviceInfo;

public class MainActivity extends FlutterActivity {

  private boolean isBound = false;
  private Intent serviceIntent;
  private MethodChannel methodChannel;
  private DeviceManager boundService;
  private static final String BRIDGE_CHANNEL_NAME = "sk.evdaro.carneo/device";

  // Defines callbacks for service binding, passed to bindService()
  private final ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

      // We've bound to LocalService, cast the IBinder and get LocalService instance
      ForegroundService.LocalBinder binder = (ForegroundService.LocalBinder) service;
      // This cast only succeeds if DeviceManager's binder is a ForegroundService.LocalBinder; any
      // other binder throws ClassCastException, which is outside the try.
      boundService = (DeviceManager) binder.getService();
      if (boundService != null) {
        try {
          // From here on, service messages go to Flutter through handleMessage.
          boundService.setMessageHandler(messageHandler);

          String message = "onServiceConnected (Bind)";
          LogHelper.d(message);
          sendMessageToFlutter(message, null);
        } catch (Exception e) {}
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      // isBound is left set because the binding stays registered with the system, so onDestroy
      // still unbinds it.
      boundService = null;

      String message = "onServiceDisconnected (unexpectedly unbind)";
      LogHelper.d(message);
      sendMessageToFlutter(message, null);
    }
  };

  private final IMessageHandler messageHandler = new IMessageHandler() {
    @Override
    public boolean ping() {
      // Always true while this activity holds the handler, so the service can test that a receiver
      // exists.
      return true;
    }

    @Override
    public void handleMessage(int opId, String method, Object arguments) {
      // opId is dropped; Flutter only receives the method name and arguments.
      sendMessageToFlutter(method, arguments);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GeneratedPluginRegistrant.registerWith(this);

    // Need to call once,first app-open
    AndroidThreeTen.init(this);

    LogHelper.d("Application's onCreate event.");

    FlutterView view = getFlutterView();
    view.setContentDescription(getResources().getString(R.string.app_name));
    // The channel name must match the one the Dart side opens, or calls never arrive.
    methodChannel = new MethodChannel(view, BRIDGE_CHANNEL_NAME);
    methodChannel.setMethodCallHandler((call, result) -> {
        LogHelper.d("onMethodCall (" + (call.method != null ? call.method : "*EMPTY*") + ")");

        // A null or empty method name is answered with notImplemented, not with false.
        if (call.method != null && !call.method.isEmpty()) {
          boolean rc;
          DeviceMethodArgument args;

          switch (call.method) {

            case "deviceInfo":
              result.success(new DeviceInfo().getInfo());
              break;

            case "changeLocale":
              args = new DeviceMethodArgument(call.arguments);
              rc = false;
              if (!args.hasError()) {
                String locale = args.getString("locale");
                try {
                  if (boundService != null) {
                    rc = boundService.updateLocale(locale);
                  }
                } catch (Exception e) {
                }
              }
              // false when the arguments have errors, no service is bound, or updateLocale throws.
              result.success(rc);
              break;

            case "serviceStart":
              boolean running = DeviceManager.isRunning();
              boolean bound = false;
              if (running && (getBoundService() != null)) {
                bound = true;
              }
              // A service that is already running is not started again, so the start request is
              // not repeated.
              rc = running ? true : startService();
              // Parsed as (rc && !bound) ? bindService() : bound. Already bound gives true with no
              // rebind; failed start gives false; running or started but unbound triggers a fresh
              // bind.
              rc = rc && !bound ? bindService() : bound;
              result.success(rc);
              break;

            case "serviceTest":
              rc = DeviceManager.isRunning();
              rc = rc && (getBoundService() != null);
              result.success(rc);
              break;

            case "bluetoothOpenSettings":
              result.success(SettingsHelper.openBluetoothSettings(getApplicationContext()));
              break;

            case "appOpenSettings":
              result.success(SettingsHelper.openAppSettings(getApplicationContext()));
              break;

            case "contactSelect":
              args = new DeviceMethodArgument(call.arguments);
              if (!args.hasError()) {
                // This reports only whether the picker was opened. The chosen contact arrives
                // later through onActivityResult as "contactResult".
                result.success(ContactUtils.openContactPicker(this, args.getDeviceModel("deviceModel")));
              } else {
                result.success(false);
              }
              break;

            default:
              callServiceMethod(call, this, result);
              break;
          }
        } else {
          result.notImplemented();
        }
      }
    );

    serviceIntent = new Intent(this, DeviceManager.class);

    // Binding is attempted only after the start request was accepted, so the bind attaches to the
    // started service.
    if (startService()) {
      bindService();
    }
  }

  /**
   * Getter for boundService
   */
  private DeviceManager getBoundService() {
    return boundService;
  }

  /**
   * Starts DeviceManager service (for android use new foreground service if needed)
   *
   * @return if service successfully started
   */
  private boolean startService() {

    boolean result = false;

    // Before onCreate sets serviceIntent, nothing is started and false is returned.
    if (serviceIntent != null) {
      LogHelper.d("Trying to start service...");
      try {
        // From Android O, a service started this way must call startForeground promptly or the
        // system stops it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // Starts service as foreground on OS O+
          startForegroundService(serviceIntent);
        } else {
          // Starts service
          startService(serviceIntent);
        }
        result = true;
      } catch (Exception e) {
        result = false;
      }
    }

    return result;
  }

  /**
   * Stop the DeviceManager service
   *
   * @return if service successfully stopped
   */
  private boolean stopService() {

    boolean result = false;

    if (serviceIntent != null) {
      LogHelper.d("Trying to stop service...");
      try {
        stopService(serviceIntent);
        result = true;
      } catch (Exception e) {
        result = false;
      }
    }

    return result;
  }

  /**
   * Binds this activity to running DeviceManager service
   */
  private boolean bindService() {
    LogHelper.d("Trying to bind service...");

    try {
      // Reset bound service reference (to refresh connection)
      boundService = null;
      if (bindService(new Intent(this, DeviceManager.class), serviceConnection, Context.BIND_AUTO_CREATE)) {
        isBound = true;
        return true;
      }
    } catch (Exception e) {
    }

    return false;
  }

  /**
   * Unbinds the activity from binded service
   */
  private boolean unbindService() {

    boolean result = false;

    try {
      // Unbind from the service
      if (isBound) {
        LogHelper.d("Trying to unbind service...");

        // The connection is released first. The handler is then cleared so the service stops
        // forwarding messages to this activity.
        unbindService(serviceConnection);
        if (boundService != null) {
          try {
            boundService.clearMessageHandler();
          } catch (Exception e) {
          }
          boundService = null;
        }
        isBound = false;

        LogHelper.d("Unbound service.");

      } else {
        LogHelper.d("No bound service.");
      }
      result = true;
    } catch (Exception e) {
    }

    return result;
  }

  private boolean isMyServiceRunning(Class<?> serviceClass) {
    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    if (manager != null) {
      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.getName().equals(service.service.getClassName())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Calls service method (and clears the binding if the service is not available)
   *
   * @param call    contains call arguments
   * @param context of calling activity
   * @param result  result to be returned
   */
  private void callServiceMethod(MethodCall call, Activity context, MethodChannel.Result result) {

    // If DeviceManager is not running or not bound, call of service method has no sense
    if (!DeviceManager.isRunning() || (boundService == null)) {
      result.success(false);
      boundService = null;
    } else {

      try {

        // The service may answer through result itself. A non-null return value is also pushed as
        // a separate message named after the call, e.g. "x" becomes "xResponse".
        Object opResult = boundService.handleFlutterMethod(call, context, result);

        // Result returned
        if (opResult != null) {

          // Send message to Flutter code
          sendMessageToFlutter(call.method + "Response", opResult);
        }
      } catch (Exception e) {

        // Result not sent, sending false
        result.success(false);
      }
    }
  }

  /**
   * Sends message to Flutter throughout method channel
   *
   * @param method    name of native method
   * @param arguments json string, may be null
   */
  private void sendMessageToFlutter(String method, Object arguments) {

    LogHelper.d("onInvokeMessage (" + (method != null ? method : "*empty*") + ")");

    if ((methodChannel != null) && (method != null)) {

      // This is needed to invokeMethod from MainThread
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(() -> {

          if (methodChannel != null) {
            methodChannel.invokeMethod(method, arguments);
          }
        }
      );
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {

    String localeStringDefault = LocaleHelper.getFirstAvailableStringLocale();
    // The stored language wins over the first available locale. Writing it back creates the key on
    // first run, so the Flutter side reads the same value. The "flutter." prefix is the key prefix
    // the Flutter shared_preferences plugin uses.
    String localeString = FlutterSharedPreferencesHelper.getInstance()
      .getString(newBase, "flutter.Locale.Language", localeStringDefault);

    // Set shared preferences to Flutter only for the first time
    FlutterSharedPreferencesHelper.getInstance()
      .setString(newBase, "flutter.Locale.Language", localeString);

    super.attachBaseContext(LocaleHelper.onAttachBaseContext(newBase, localeString));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    try {
      super.onActivityResult(requestCode,resultCode,data);
    } catch (Exception e) {}

    Map<String, String> result = new HashMap<>();

    // Contact picker result
    DeviceModel deviceId = ContactUtils.testForPickerRequestCode(requestCode);
    // Non-null only for contact picker request codes. With NONE, contact stays null and Flutter
    // gets contactResult with no arguments.
    if (deviceId != null) {

      PhoneContact contact = null;

      // If deviceModel is defined (ignore NONE - manual connection)
      if (deviceId != DeviceModel.NONE) {

        // User selected contact
        if (resultCode == Activity.RESULT_OK) {

          // Obtain the contact
          contact = ContactUtils.getContactData(this, deviceId, data);
        }
        // User canceled
        else {

          // Send result with cancel information
          result.put("cancelled","1");
          // Returning here stops the cancel message from being followed by the null contactResult
          // below.
          sendMessageToFlutter("contactResult", new JSONObject(result).toString());
          return;
        }
      }

      // Send contact data if defined
      if (contact != null) {

        // If is valid, send valid data
        if (contact.isValid()) {

          // Send result with valid contact json
          sendMessageToFlutter("contactResult", contact.toJsonString());
        }

        // Otherwise send contact with invalid data information
        else {

          result.put("invalid","1");
          sendMessageToFlutter("contactResult", new JSONObject(result).toString());
        }
      }
      else {

        // Send result with no JSON - device did not select any contact or access denied
        sendMessageToFlutter("contactResult", null);
      }
    }
    // Google Fit request result
    else if (requestCode == 363986945) {

      // Connect to GoogleFit
      if (resultCode == Activity.RESULT_OK) {

        sendMessageToFlutter("googleFitConnected", null);
      } else {

        sendMessageToFlutter("googleFitConnectionFailed", null);
      }
    }
    // Other results - send to flutter code to handle
    else {

      // Unknown request codes are forwarded with both codes as decimal strings, e.g.
      // {"operationId":"5","resultCode":"-1"}.
      result.put("operationId", Integer.toString(requestCode));
      result.put("resultCode", Integer.toString(resultCode));
      sendMessageToFlutter("activityResult", new JSONObject(result).toString());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions, int[] grantResults) {

    try {
      super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    } catch (Exception e) {}

    // Google Fit permissions request result
    if (requestCode == 363986946) {

      // Permissions granted
      if ((permissions.length > 0) && (grantResults.length > 0) &&
          permissions[0].equals("android.permission.ACTIVITY_RECOGNITION") &&
          (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

        // Granted only when the first permission returned is ACTIVITY_RECOGNITION and it was
        // granted. Empty arrays from an interrupted request fall into the reject branch.
        sendMessageToFlutter("googleFitPermissionsGrant", null);
      }

      // Permissions rejected
      else {

        // Send whether the permission rationale should be shown (always true below Android Q)
        boolean showRationale = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
          ? ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACTIVITY_RECOGNITION")
          : true;
        // The rationale flag is sent as a plain Boolean argument, not as JSON.
        sendMessageToFlutter("googleFitPermissionsReject", showRationale);
      }
    }
  }

  @Override
  public void onPause() {
    LogHelper.d("Application's onPause event.");

    super.onPause();

    // Sets/ clears keep screen on possibility
    if (boundService != null) {
      try {
        // Paired with restoreKeepScreen in onResume. Any exception from the service is ignored, so
        // the pause still reaches Flutter.
        boundService.setKeepScreenOff(this);
      } catch (Exception e) {
      }
    }

    // Send information to the flutter side
    sendMessageToFlutter("appPause", null);
  }

  @Override
  public void onResume() {
    LogHelper.d("Application's onResume event.");

    super.onResume();

    // Sets/ clears keep screen on possibility
    if (boundService != null) {
      try {
        boundService.restoreKeepScreen(this);
      } catch (Exception e) {
      }
    }

    // Send information to the flutter side
    sendMessageToFlutter("appResume", null);
  }

  @Override
  protected void onDestroy() {
    LogHelper.d("Application's onDestroy event.");

    // Only the binding is released. The started service keeps running after the activity is
    // destroyed.
    unbindService();

    super.onDestroy();
  }
}
