/*
 * Runs SplashActivity under Robolectric and follows its permission dialogs. launch() registers the
 * bracelet SDK's service binder so the splash's bindService succeeds, builds and resumes the
 * activity, and returns the first dialog. answer() presses the positive button, feeds the system's
 * result back to onRequestPermissionsResult and returns whichever dialog shows next. What a test
 * grants beforehand on the shadow application decides which dialog comes first. The completed
 * paths end by starting MainActivity, finishing the splash and saving the location agreement value
 * in Flutter's shared preferences.
 */
package sk.evdaro.carneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;

import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sk.evdaro.carneo.Activities.MainActivity;
import sk.evdaro.carneo.Activities.SplashActivity;
import sk.evdaro.carneo.Dialogs.BackgroundLocationPermissionRequestDialog;
import sk.evdaro.carneo.Dialogs.BluetoothPermissionNeededDialog;
import sk.evdaro.carneo.Dialogs.BluetoothPermissionRequestDialog;
import sk.evdaro.carneo.Dialogs.ForegroundLocationPermissionInformationDialog;
import sk.evdaro.carneo.Dialogs.ForegroundLocationPermissionNeededDialog;
import sk.evdaro.carneo.Dialogs.ForegroundLocationPermissionRequestDialog;
import sk.evdaro.carneo.Helpers.FlutterSharedPreferencesHelper;

/** The launcher's permission screens: which dialog opens, what it says, and where each answer leads. */
@RunWith(RobolectricTestRunner.class)
public class SplashPermissionTest {
    /**
     * The Robolectric application's shadow holds the granted permissions and the service binding
     * the tests set up.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SplashActivity splash;

    private Dialog launch() {
        // Android creates the SDK's service that the splash binds; Robolectric leaves that to the host.
        Intent intent = new Intent(app, ZhBraceletService.class);
        // Creating the service and handing its onBind binder to the shadow makes a bindService
        // with this intent connect to it.
        ZhBraceletService service = Robolectric.buildService(ZhBraceletService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, ZhBraceletService.class), service.onBind(intent));
        // setup() runs create, start and resume, so the first dialog is already showing when the
        // latest dialog is read.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a view's text; button ids work too because buttons are TextViews, but any other view
     * type throws ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the dialog's positive button; the system then asks and the user answers. */
    private Dialog answer(Dialog dialog, boolean grant) {
        // Pressing the button must close the dialog before the system request is read back.
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // One result per requested permission, all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Granting on the shadow as well makes later permission checks agree with the result
        // array.
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return ShadowDialog.getLatestDialog();
    }

    private void assertMainStartsAndAgreementIsSaved() {
        // Idling the main looper for 250 ms lets pending work run before the started activity is
        // read.
        AppHost.idle(Duration.ofMillis(250));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The agreement key holds the fixed value the splash writes when the flow completes.
        assertEquals("20210610", FlutterSharedPreferencesHelper.getInstance().getString(app, FlutterSharedPreferencesHelper.LOCATION_AGREEMENT));
    }

    @Test
    public void grantingEachGroupLeadsThroughItsDialogToMainActivity() {
        Dialog dialog = launch();
        assertTrue(dialog instanceof ForegroundLocationPermissionRequestDialog);
        assertEquals(app.getString(R.string.app_name), text(dialog, R.id.alertTitle));
        assertEquals(app.getString(R.string.using_your_location_information), text(dialog, R.id.header));
        String allow = app.getString(R.string.button_allow_while_using_the_app);
        assertEquals(allow, text(dialog, R.id.button1));
        assertEquals(app.getString(R.string.button_finish), text(dialog, R.id.button2));
        // The instructions quote the allow button's label in double quotes, so they name the same
        // text the button shows.
        assertTrue(text(dialog, R.id.instructions).contains("\"" + allow + "\""));
        assertFalse(text(dialog, R.id.message).isEmpty());

        dialog = answer(dialog, true);
        assertTrue(dialog instanceof BackgroundLocationPermissionRequestDialog);
        assertEquals(app.getString(R.string.button_allow_all_the_time), text(dialog, R.id.button1));
        dialog = answer(dialog, true);
        assertTrue(dialog instanceof BluetoothPermissionRequestDialog);
        assertEquals(app.getString(R.string.enable_search_for_nearby_devices), text(dialog, R.id.header));
        assertEquals(app.getString(R.string.button_allow), text(dialog, R.id.button1));
        answer(dialog, true);
        // notifications are asked by the system alone, and any answer goes on
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Notifications need no dialog of the app's own, and a denied system answer is enough for
        // MainActivity to start.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertMainStartsAndAgreementIsSaved();
    }

    @Test
    public void refusingLocationShowsTheNeededDialogWhoseButtonOpensSettings() {
        // A refused foreground request switches to the needed dialog, whose Settings button opens
        // this app's details page through a package: URI.
        Dialog dialog = answer(launch(), false);
        assertTrue(dialog instanceof ForegroundLocationPermissionNeededDialog);
        String settings = app.getString(R.string.button_settings);
        assertEquals(settings, text(dialog, R.id.button1));
        assertTrue(text(dialog, R.id.instructions).contains("\"" + settings + "\""));
        dialog.findViewById(R.id.button1).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void refusingBluetoothShowsItsNeededDialog() {
        // Pre-granting all three location permissions skips the location dialogs, so Bluetooth is
        // asked first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Dialog dialog = launch();
        assertTrue(dialog instanceof BluetoothPermissionRequestDialog);
        dialog = answer(dialog, false);
        assertTrue(dialog instanceof BluetoothPermissionNeededDialog);
        assertEquals(app.getString(R.string.button_settings), text(dialog, R.id.button1));
    }

    @Test
    public void withEverythingGrantedButNoAgreementTheInformationDialogLeadsToMainActivity() throws Exception {
        // Grants every permission the manifest requests, read from the package info, so no request
        // dialog remains and only the agreement is missing.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Dialog dialog = launch();
        assertTrue(dialog instanceof ForegroundLocationPermissionInformationDialog);
        assertEquals(app.getString(R.string.button_agree), text(dialog, R.id.button1));
        // MainActivity is not started until the user agrees.
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.findViewById(R.id.button1).performClick();
        assertMainStartsAndAgreementIsSaved();
    }
}
