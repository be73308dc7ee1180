package sk.evdaro.carneo.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import sk.evdaro.carneo.Dialogs.BackgroundLocationPermissionNeededDialog;
import sk.evdaro.carneo.Dialogs.BackgroundLocationPermissionRequestDialog;
import sk.evdaro.carneo.Dialogs.BluetoothPermissionNeededDialog;
import sk.evdaro.carneo.Dialogs.BluetoothPermissionRequestDialog;
import sk.evdaro.carneo.Dialogs.CustomDialog;
import sk.evdaro.carneo.Dialogs.ForegroundLocationPermissionInformationDialog;
import sk.evdaro.carneo.Dialogs.ForegroundLocationPermissionNeededDialog;
import sk.evdaro.carneo.Dialogs.ForegroundLocationPermissionRequestDialog;
import sk.evdaro.carneo.Helpers.FlutterSharedPreferencesHelper;
import sk.evdaro.carneo.Helpers.LocaleHelper;
import sk.evdaro.carneo.Helpers.MemoryHelper;
import sk.evdaro.carneo.Managers.Interfaces.IPermissionChecker;
import sk.evdaro.carneo.Managers.Types.PermissionGroups;
import sk.evdaro.carneo.Managers.Types.zhbracelet.ZhBraceletManager;
import sk.evdaro.carneo.R;

/*
    Splash activity is shown when the application starts
    It initializes the SDKs necessary for functionality,
    and requests system permissions if they are not granted and it is necessary for the functionality of the application
 */

public class SplashActivity extends AppCompatActivity {
    // SplashActivity attributes

    // layout resources
    private int layoutRes;

    // flag for deciding whether to freeze the current app orientation
    // after application start
    private boolean freezeOrientation;

    // pre-setup for application title and back button - by given screen
    private final boolean REMOVE_TITLE;
    private final boolean ALLOW_BACK_BUTTON;

    // pre-setup for splash length before runMainActivity
    private static final int SPLASH_DURATION = 500;

    // pre-setup for version of user agreements needed to run application
    private static final String LOCATION_AGREEMENT_VERSION_NEEDED = "20210610";

    // permissions needed to run application
    private PermissionGroups permissionGroups;

    // permission's requestCode
    private static final int REQUEST_BASE_PERMISSION = 1000;
    /**
     * Request codes are 1000 plus the group's ordinal, so an ordinal of 2 gives 1002. Reordering
     * the PermissionGroups.Group enum changes every code, and each code must stay within 16 bits
     * for ActivityCompat requests from this activity.
     */
    private static final int REQUEST_LOCATION_FOREGROUND_PERMISSION = REQUEST_BASE_PERMISSION + PermissionGroups.Group.FOREGROUND_LOCATION.ordinal();
    private static final int REQUEST_LOCATION_BACKGROUND_PERMISSION = REQUEST_BASE_PERMISSION + PermissionGroups.Group.BACKGROUND_LOCATION.ordinal();
    private static final int REQUEST_BLUETOOTH_PERMISSION = REQUEST_BASE_PERMISSION + PermissionGroups.Group.BLUETOOTH.ordinal();
    private static final int REQUEST_NOTIFICATIONS_PERMISSION = REQUEST_BASE_PERMISSION + PermissionGroups.Group.NOTIFICATIONS.ordinal();

    // activity variables
    private final Context activityContext;

    // dialogs
    private final List<CustomDialog> registeredDialogs;

    // activity variables
    private boolean firstTime;
    private boolean returnFromSettings;

    public SplashActivity() {
        REMOVE_TITLE = true;
        ALLOW_BACK_BUTTON = false;
        // activityContext is used only inside the permission checker lambda, which runs after the
        // activity is attached.
        activityContext = this;

        registeredDialogs = new ArrayList<>();

        firstTime = true;
        returnFromSettings = false;
        layoutRes = 0;
        freezeOrientation = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get ram value for later use
        double ram = MemoryHelper.getTotalRam(this);

        // hide the title bar
        if (REMOVE_TITLE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // hide top notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set splash screen layout
        layoutRes = (ram >= 1.4) ? R.layout.activity_splash_w_background : R.layout.activity_splash_wo_background;
        setContentView(layoutRes);

        // init ZhBraceletManager SDK
        ZhBraceletManager.initialize(getApplicationContext());

        // open Bluetooth service
        ZhBraceletManager.openBleService(getApplicationContext());

        // create PermissionGroups object with permissions needed for application run
        permissionGroups = getNeededPermissions();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // get stored locale
        String firstAvailableStringLocale = LocaleHelper.getFirstAvailableStringLocale();
        // This runs before onCreate. The resolved language is written back, so the preference key
        // always exists after the first start.
        String langPref = FlutterSharedPreferencesHelper.getInstance().getString(newBase, "flutter.Locale.Language", firstAvailableStringLocale);

        // save actual locale
        FlutterSharedPreferencesHelper.getInstance().setString(newBase, "flutter.Locale.Language", langPref);

        // set new context with actual locale
        super.attachBaseContext(LocaleHelper.onAttachBaseContext(newBase, langPref));
    }

    // on resume check if there are user agreements for application
    // request foreground permissions is called after verify user agreements
    @Override
    protected void onResume() {
        super.onResume();

        // if this is first application open or returned from application permission settings
        if (firstTime || returnFromSettings) {
            // disable firstTime and returnFromSettings flags
            firstTime = false;
            returnFromSettings = false;

            // get version of User agreements for location service functionality
            String locationAgreementVersion = FlutterSharedPreferencesHelper.getInstance().getString(this, "flutter.Install.Agreement.Location");

            // get foreground permissions with forceShowDialogFlag if no User agreements are available for application
            requestPermissions((locationAgreementVersion == null) || (locationAgreementVersion.compareTo(LOCATION_AGREEMENT_VERSION_NEEDED) < 0));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // update screen layout
        if ((layoutRes != 0) && (!freezeOrientation)) {
            setContentView(layoutRes);
        }
        updateRegisteredDialogs();
    }

    // incase of permissions granted run main activity
    protected void runMainActivity(boolean fast, boolean saveAgreementVersion) {
        // update User agreements version
        if (saveAgreementVersion) {
            FlutterSharedPreferencesHelper.getInstance().setString(this, "flutter.Install.Agreement.Location", LOCATION_AGREEMENT_VERSION_NEEDED);
        }

        // if any dialogs are showed close them
        closeRegisteredDialogs();

        // set new intent for main activity
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is built from the application
        // context rather than this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // run main activity from splash activity after given splash duration
        // conditionally use fast run
        final Handler handler = new Handler();
        final Activity activity = this;
        // The fast path waits half of SPLASH_DURATION, 250 ms instead of 500 ms. The no-argument
        // Handler posts to the current thread's looper.
        handler.postDelayed(() -> {
            // Set just before leaving, so a configuration change during the transition does not
            // re-inflate the splash layout.
            freezeOrientation = true;
            startActivity(intent);
            activity.finish();
        }, fast ? SPLASH_DURATION / 2 : SPLASH_DURATION);
    }

    // open system settings related to application permissions
    protected boolean openApplicationSettings() {
        try {
            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
            startActivity(settingsIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // incase of permissions not granted call close application
    protected void close() {
        // Kills the whole process without finishing the activity, so no lifecycle callbacks of
        // this activity run afterwards.
        Process.killProcess(Process.myPid());
    }

    // build groups of needed permissions
    private PermissionGroups getNeededPermissions() {
        // Below API 23 every permission counts as granted, because runtime permission checks only
        // exist from that level.
        IPermissionChecker permissionChecker = permission -> (Build.VERSION.SDK_INT < 23) || (ContextCompat.checkSelfPermission(activityContext, permission) == PackageManager.PERMISSION_GRANTED);
        PermissionGroups permissions = new PermissionGroups(permissionChecker);

        // add foreground location permissions
        permissions.addToGroup(PermissionGroups.Group.FOREGROUND_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.addToGroup(PermissionGroups.Group.FOREGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        // add conditional foreground / background location permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q, background location is asked in the same request as foreground location. From
            // R it is kept in its own group and asked in a separate, later request.
            permissions.addToGroup((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? PermissionGroups.Group.BACKGROUND_LOCATION : PermissionGroups.Group.FOREGROUND_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        // add bluetooth permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.addToGroup(PermissionGroups.Group.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN);
            permissions.addToGroup(PermissionGroups.Group.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        }

        // add notifications permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.addToGroup(PermissionGroups.Group.NOTIFICATIONS, Manifest.permission.POST_NOTIFICATIONS);
        }
        return permissions;
    }

    // check if foreground permission are already granted, if not request them by Android SystemUI or CustomDialog if this permissions are denied earlier
    private void requestForegroundPermissions(boolean forceShowDialog) {
        // permissionGroups is null until onCreate has built it.
        if (permissionGroups == null) {
            return;
        }
        String[] neededPermissions = permissionGroups.getNotGrantedGroupPermissions(PermissionGroups.Group.FOREGROUND_LOCATION);

        // set flag for dialog displaying
        boolean showDialog = false;

        // resolve if foreground permissions are already rejected by system dialog
        for (String permission : neededPermissions) {
            // A true rationale means the user denied this permission earlier. In that case a
            // custom dialog explains it before the system prompt appears again. The negative
            // button always closes the application.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showDialog = true;
                break;
            }
        }

        // if permissions were not rejected earlier and no dialog is forced, request them by system dialog
        if (!showDialog && !forceShowDialog) {
            ActivityCompat.requestPermissions(this, neededPermissions, REQUEST_LOCATION_FOREGROUND_PERMISSION);
        } else { // show ForegroundLocationPermissionRequestDialog
            showForegroundLocationPermissionRequestDialog((dialog, id) -> ActivityCompat.requestPermissions(this, neededPermissions, REQUEST_LOCATION_FOREGROUND_PERMISSION),
                                                          (dialog, id) -> close());
        }
    }

    // check if background permission are already granted, if not request them by Android SystemUI or CustomDialog if this permissions are denied earlier
    private void requestBackgroundPermissions(boolean forceShowDialog) {
        if (permissionGroups == null) {
            return;
        }
        String[] neededPermissions = permissionGroups.getNotGrantedGroupPermissions(PermissionGroups.Group.BACKGROUND_LOCATION);

        // set flag for dialog displaying
        boolean showDialog = false;

        // resolve if background permissions are already rejected by system dialog
        for (String permission : neededPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showDialog = true;
                break;
            }
        }

        // if permissions were not rejected earlier and no dialog is forced, request them by system dialog
        if (!showDialog && !forceShowDialog) {
            ActivityCompat.requestPermissions(this, neededPermissions, REQUEST_LOCATION_BACKGROUND_PERMISSION);
        } else { // show BackgroundLocationPermissionRequestDialog
            showBackgroundLocationPermissionRequestDialog((dialog, id) -> ActivityCompat.requestPermissions(this, neededPermissions, REQUEST_LOCATION_BACKGROUND_PERMISSION),
                                                          (dialog, id) -> close());
        }
    }

    // check if bluetooth permission are already granted, if not request them by Android SystemUI or CustomDialog if this permissions are denied earlier
    private void requestBluetoothPermissions(boolean forceShowDialog) {
        if (permissionGroups == null) {
            return;
        }
        String[] neededPermissions = permissionGroups.getNotGrantedGroupPermissions(PermissionGroups.Group.BLUETOOTH);

        // set flag for dialog displaying
        boolean showDialog = false;

        // resolve if bluetooth permissions are already rejected by system dialog
        for (String permission : neededPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showDialog = true;
                break;
            }
        }

        // if permissions were not rejected earlier and no dialog is forced, request them by system dialog
        if (!showDialog && !forceShowDialog) {
            ActivityCompat.requestPermissions(this, neededPermissions, REQUEST_BLUETOOTH_PERMISSION);
        } else { // show BluetoothPermissionDialog
            showBluetoothPermissionRequestDialog((dialog, id) -> ActivityCompat.requestPermissions(this, neededPermissions, REQUEST_BLUETOOTH_PERMISSION),
                                                 (dialog, id) -> close());
        }
    }

    // request notifications permissions by Android SystemUI if there are any in the group
    private void requestNotificationsPermissions() {
        if (permissionGroups == null) {
            return;
        }
        // This takes every permission in the group, not only the ungranted ones. Callers reach it
        // only when the group has an ungranted entry, so an empty array sends no request and gets
        // no result callback.
        String[] neededPermissions = permissionGroups.getGroupPermissions(PermissionGroups.Group.NOTIFICATIONS);

        if (neededPermissions.length > 0) {
            ActivityCompat.requestPermissions(this, neededPermissions, REQUEST_NOTIFICATIONS_PERMISSION);
        }
    }

    // request application permissions by given order:
    // foreground -> background -> bluetooth -> notifications
    private void requestPermissions(boolean forceShowDialog) {
        // ask for additional permissions
        if ((permissionGroups == null) || permissionGroups.checkPermissions()) {
            // Every group is granted here. With a forced dialog, the user must accept the
            // information dialog, which saves the current agreement version. Otherwise the stored
            // version is already current and is left alone.
            if (forceShowDialog) {
                showForegroundLocationPermissionInformationDialog(
                        (dialog, which) -> runMainActivity(true, true),  // Run main screen after successful dialog
                        (dialog, which) -> close()                       // Quit application after cancel dialog
                );
            } else {
                runMainActivity(false, false);
            }
        } else {
            // Only the first missing group is requested. The rest follow from
            // onRequestPermissionsResult when that group is granted.
            if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.FOREGROUND_LOCATION)) {
                requestForegroundPermissions(forceShowDialog);
            } else if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.BACKGROUND_LOCATION)) {
                requestBackgroundPermissions(forceShowDialog);
            } else if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.BLUETOOTH)) {
                requestBluetoothPermissions(forceShowDialog);
            } else if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.NOTIFICATIONS)) {
                requestNotificationsPermissions();
            }
        }
    }

    /**
     * An empty grantResults array returns false.
     */
    private boolean areAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After a group is granted, the next missing group is requested with forceShowDialog set,
        // so a custom dialog always comes before each later system prompt. The order is
        // background, then bluetooth, then notifications, and the chain ends in runMainActivity
        // with the agreement version saved.
        if (requestCode == REQUEST_LOCATION_FOREGROUND_PERMISSION) { // If request result is about foreground permissions
            if ((permissionGroups != null) && areAllGranted(grantResults)) { // If all foreground permissions granted
                if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.BACKGROUND_LOCATION)) {
                    requestBackgroundPermissions(true);
                } else if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.BLUETOOTH)) {
                    requestBluetoothPermissions(true);
                } else if (permissionGroups.hasGroupPermissions(PermissionGroups.Group.NOTIFICATIONS)) {
                    if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.NOTIFICATIONS)) {
                        requestNotificationsPermissions();
                    } else {
                        runMainActivity(true, true);
                    }
                } else {
                    runMainActivity(true, true);
                }
            } else { // When foreground permissions not granted show ForegroundLocationPermissionNeededDialog
                showForegroundLocationPermissionNeededDialog(
                        (dialog, which) -> { if (openApplicationSettings()) { returnFromSettings = true; } else { close(); } }, // Open application settings, if that fails close the application
                        (dialog, which) -> close()                                                                              // close the application
                );
            }
        } else if (requestCode == REQUEST_LOCATION_BACKGROUND_PERMISSION) { // If request result is about background permissions
            if (areAllGranted(grantResults)) { // If all background permissions granted
                // Unlike the foreground branch, this one does not check permissionGroups for null.
                if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.BLUETOOTH)) {
                    requestBluetoothPermissions(true);
                } else if (permissionGroups.hasGroupPermissions(PermissionGroups.Group.NOTIFICATIONS)) {
                    if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.NOTIFICATIONS)) {
                        requestNotificationsPermissions();
                    } else {
                        runMainActivity(true, true);
                    }
                } else {
                    runMainActivity(true, true);
                }
            } else { // When background permissions not granted show BackgroundLocationPermissionNeededDialog
                showBackgroundLocationPermissionNeededDialog(
                        (dialog, which) -> { if (openApplicationSettings()) { returnFromSettings = true; } else { close(); } }, // Open application settings, if that fails close the application
                        (dialog, which) -> close()                                                                              // close the application
                );
            }
        } else if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            if (areAllGranted(grantResults)) { // If all bluetooth permissions granted check others
                if (permissionGroups.hasGroupPermissions(PermissionGroups.Group.NOTIFICATIONS)) {
                    if (permissionGroups.hasNotGrantedGroup(PermissionGroups.Group.NOTIFICATIONS)) {
                        requestNotificationsPermissions();
                    } else {
                        runMainActivity(true, true);
                    }
                } else {
                    runMainActivity(true, true);
                }
            } else { // When bluetooth permissions not granted show BluetoothPermissionNeededDialog
                showBluetoothPermissionNeededDialog(
                        (dialog, which) -> { if (openApplicationSettings()) { returnFromSettings = true; } else { close(); } },  // Open application settings, if that fails close the application
                        (dialog, which) -> close()                                                                               // close the application
                );
            }
        } else if (requestCode == REQUEST_NOTIFICATIONS_PERMISSION) { // If request result is about notification permissions
            // The main activity starts whatever the user answered, so notifications are never
            // required.
            runMainActivity(true, true);
        }
    }

    // register dialog window for closing by application run
    private void registerDialog(final CustomDialog dialogWindow) {
        // Null is ignored, and a dialog already in the list is not added twice.
        if (dialogWindow == null) {
            return;
        }
        if (!registeredDialogs.contains(dialogWindow)) {
            registeredDialogs.add(dialogWindow);
        }
    }

    // unregister dialog window for closing by application run
    private void unRegisterDialog(final CustomDialog dialogWindow) {
        if (dialogWindow != null) {
            registeredDialogs.remove(dialogWindow);
        }
    }

    // close all running dialogs
    private void closeRegisteredDialogs() {
        // Run dismiss
        for (CustomDialog dialogWindow : new ArrayList<>(registeredDialogs)) {
            if (dialogWindow != null) {
                try {
                    dialogWindow.dismiss();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // update size of all running dialogs
    private void updateRegisteredDialogs() {
        // Run layout update
        for (CustomDialog dialogWindow : new ArrayList<>(registeredDialogs)) {
            if (dialogWindow != null) {
                try {
                    dialogWindow.updateSize();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void showForegroundLocationPermissionRequestDialog(DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        // Only one permission dialog is visible at a time.
        closeRegisteredDialogs(); // close running dialogs if some is displayed

        // The AtomicReference lets the close callback refer to the dialog built in the same
        // expression. getAndSet(null) makes the first close unregister it, and any later close
        // passes null, which unRegisterDialog ignores.
        AtomicReference<CustomDialog> dialog = new AtomicReference<>();
        dialog.set(ForegroundLocationPermissionRequestDialog.create(this, positiveOnClickListener, negativeOnClickListener,
                                                                         closed -> unRegisterDialog(dialog.getAndSet(null))));
        registerDialog(dialog.get());
    }

    private void showForegroundLocationPermissionNeededDialog(DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        closeRegisteredDialogs(); // close running dialogs if some is displayed

        AtomicReference<CustomDialog> dialog = new AtomicReference<>();
        dialog.set(ForegroundLocationPermissionNeededDialog.create(this, positiveOnClickListener, negativeOnClickListener,
                                                                          closed -> unRegisterDialog(dialog.getAndSet(null))));
        registerDialog(dialog.get());
    }

    private void showForegroundLocationPermissionInformationDialog(DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        closeRegisteredDialogs(); // close running dialogs if some is displayed

        AtomicReference<CustomDialog> dialog = new AtomicReference<>();
        dialog.set(ForegroundLocationPermissionInformationDialog.create(this, positiveOnClickListener, negativeOnClickListener,
                                                                          closed -> unRegisterDialog(dialog.getAndSet(null))));
        registerDialog(dialog.get());
    }

    private void showBackgroundLocationPermissionRequestDialog(DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        closeRegisteredDialogs(); // close running dialogs if some is displayed

        AtomicReference<CustomDialog> dialog = new AtomicReference<>();
        dialog.set(BackgroundLocationPermissionRequestDialog.create(this, positiveOnClickListener, negativeOnClickListener,
                                                                         closed -> unRegisterDialog(dialog.getAndSet(null))));
        registerDialog(dialog.get());
    }

    private void showBackgroundLocationPermissionNeededDialog(DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        closeRegisteredDialogs(); // close running dialogs if some is displayed

        AtomicReference<CustomDialog> dialog = new AtomicReference<>();
        dialog.set(BackgroundLocationPermissionNeededDialog.create(this, positiveOnClickListener, negativeOnClickListener,
                                                                          closed -> unRegisterDialog(dialog.getAndSet(null))));
        registerDialog(dialog.get());
    }

    private void showBluetoothPermissionRequestDialog(DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        closeRegisteredDialogs(); // close running dialogs if some is displayed

        AtomicReference<CustomDialog> dialog = new AtomicReference<>();
        dialog.set(BluetoothPermissionRequestDialog.create(this, positiveOnClickListener, negativeOnClickListener,
                                                                closed -> unRegisterDialog(dialog.getAndSet(null))));
        registerDialog(dialog.get());
    }

    private void showBluetoothPermissionNeededDialog(DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        closeRegisteredDialogs(); // close running dialogs if some is displayed

        AtomicReference<CustomDialog> dialog = new AtomicReference<>();
        dialog.set(BluetoothPermissionNeededDialog.create(this, positiveOnClickListener, negativeOnClickListener,
                                                               closed -> unRegisterDialog(dialog.getAndSet(null))));
        registerDialog(dialog.get());
    }

    @Override
    public void onBackPressed() {
        // ALLOW_BACK_BUTTON is false, so back presses are swallowed. The user can leave only
        // through the dialogs' buttons.
        if (ALLOW_BACK_BUTTON) {
            super.onBackPressed();
        }
    }
}
