/*
 * Routes Flutter method-channel requests for connection-level watch operations (preparing,
 * connecting, profile updates, synchronisation, find-device, debugging, disconnecting and
 * unpairing) to the SDK object behind each DeviceModel. Each public method looks up the model's
 * Device through the shared deviceManager, switches on the model, checks that the object is the
 * expected wrapper class or that the needed SDK handle on OperateManager is non-null, and then
 * delegates. Every branch shown answers the MethodChannel.Result exactly once, either directly or
 * by passing it on to the device, so the Dart side is never left waiting. NONE and ESSENTIAL_1
 * mostly answer notImplemented.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPSifliSupportWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPSupportWatchFaceInfo;
import com.caltenex.ble.conn.callback.CRPAvailableStorageCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSupportWatchFaceCallback;
import com.htsmart.wristband2.WristbandManager;
import com.valbelia.command.BLEBluetoothManager;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.req.FindDeviceReq;
import com.tjdL4.tjdmain.contr.L4Command;
import com.veepoo.protocol.model.settings.ScreenSetting;
import com.zaldevel.ble.ControlBleTools;
import com.zhuoting.health.write.ProtocolWriter;
import com.zjw.zhbraceletsdk.ZhBraceletUtils;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonKctDevice;
import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.CommonVeepooDevice;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Device.SlimFitDevice;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Model.ConnectedDevice;
import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Model.UserProfile;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;

/**
 * Holds no state of its own; everything it touches comes from the DeviceManager given to
 * BaseManager or from the OperateManager passed into each call.
 */
final class ConnectManager extends BaseManager
{
	/**
	 * The deviceManager is stored by the superclass and later used to resolve Device objects and
	 * to send Flutter events.
	 */
	ConnectManager(final DeviceManager deviceManager)
	{
		super(deviceManager);
	}

	/**
	 * Only the models in the first group run a real pre-connect step; every other listed model
	 * answers false. The om argument is not read here.
	 */
	void prepareConnect(final OperateManager om, final DeviceModel deviceModel, final MethodChannel.Result result)
	{
		// The lookup may return null or an unrelated class, so each branch below checks the type
		// before using it.
		final Device device = deviceManager.getDevice(deviceModel);
		switch (deviceModel)
		{
			// NONE answers notImplemented rather than false, so the Dart side can tell "no model"
			// apart from "model cannot do this".
			case NONE:
				result.notImplemented();
				break;

			case SLICKFIT_OXYGEN:
			case GEAR_2ND_GEN:
			case PRIME_SLIM:
			case LUXII_ACTIVE:
			case ADVENTURE:
			case HEILOO:
			case HEILOO_2ND_GEN:
			case ARTEMIS:
				// The instanceof check also rejects null, so a missing device answers false and
				// never throws. When it succeeds, the device takes over the Result and must answer
				// it itself.
				if (device instanceof CommonCrpDevice)
					device.prepareConnect(result);
				else
					result.success(false);
				break;

			case U7:
			case GEAR:
			case GEAR_PLATINUM:
			case GEAR_SPORT:
			case ESSENTIAL_1:
			case ESSENTIAL_2_PLUS:
			case ESSENTIAL_3_HR:
			case HLIFE:
			case HLIFE_PLATINUM:
			case COOLFIT:
			case PRIME_PLATINUM:
			case SLIMFIT:
			case SONIQ:
			case GEAR_CUBE:
			case GEAR_DELUXE:
			case TIK_TOK:
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
			case GEAR_ESSENTIAL:
			case TIK_TOK_2ND_GEN:
			case HERO_MINI:
			case MATRIXX:
			case ADVENTURE_2ND_GEN:
			case QUEEN:
			case PHOENIX:
			case ATHLETE:
				// These models need no pre-connect step; false tells the caller to go straight to
				// connect.
				result.success(false);
				break;
		}
	}

	/**
	 * Every listed model shares one path: the Device implementation does the connect and owns the
	 * Result from then on, including the success or failure reply.
	 */
	void connect(final OperateManager om, final DeviceModel deviceModel, final String deviceId, final UserProfile profile, final MethodChannel.Result result)
	{
		final Device device = deviceManager.getDevice(deviceModel);
		switch (deviceModel)
		{
			case NONE:
				result.notImplemented();
				break;

			case SLICKFIT_OXYGEN:
			case GEAR_2ND_GEN:
			case PRIME_SLIM:
			case LUXII_ACTIVE:
			case ADVENTURE:
			case HEILOO:
			case HEILOO_2ND_GEN:
			case ARTEMIS:
			case U7:
			case GEAR:
			case GEAR_PLATINUM:
			case GEAR_SPORT:
			case ESSENTIAL_1:
			case ESSENTIAL_2_PLUS:
			case ESSENTIAL_3_HR:
			case HLIFE:
			case HLIFE_PLATINUM:
			case COOLFIT:
			case PRIME_PLATINUM:
			case SLIMFIT:
			case SONIQ:
			case GEAR_CUBE:
			case GEAR_DELUXE:
			case TIK_TOK:
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
			case GEAR_ESSENTIAL:
			case TIK_TOK_2ND_GEN:
			case HERO_MINI:
			case MATRIXX:
			case ADVENTURE_2ND_GEN:
			case QUEEN:
			case PHOENIX:
			case ATHLETE:
				// A plain null check is enough here because connect is declared on the base Device
				// type, so no cast is needed.
				if (device != null)
					device.connect(deviceId, profile, result);
				else
					result.success(false);
				break;
		}
	}

	/**
	 * The model is ignored; the single default branch asks the shared bluetoothClient about the
	 * given device id. With no client it returns false, and any status other than 2 also counts as
	 * not connected.
	 */
	boolean isConnected(final OperateManager operateManager, final DeviceModel deviceModel, final String deviceId)
	{
		switch (deviceModel)
		{
			default:
				// connect status 2 means connected
				return operateManager.bluetoothClient != null && operateManager.bluetoothClient.getConnectStatus(deviceId) == 2;
		}
	}

	/**
	 * The reply here only confirms that the profile update was sent. The device reports the real
	 * outcome later through the "profileChanged" or "profileChangeError" Flutter events named in
	 * each call. So true means "sent", not "applied".
	 */
	void updateUserProfile(final OperateManager om, final DeviceModel deviceModel, final UserProfile profile, final String localeCode, final boolean displayIlluminationEnabled, final MethodChannel.Result result)
	{
		final Device device = deviceManager.getDevice(deviceModel);
		switch (deviceModel)
		{
			case NONE:
				result.notImplemented();
				break;

			case SLICKFIT_OXYGEN:
			case GEAR_2ND_GEN:
			case PRIME_SLIM:
			case LUXII_ACTIVE:
			case ADVENTURE:
			case HEILOO:
			case HEILOO_2ND_GEN:
			case ARTEMIS:
				if (device instanceof CommonCrpDevice)
				{
					// The update is fire-and-forget: result.success(true) follows at once without
					// waiting for the device, and the two event names are how the outcome reaches
					// Flutter.
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled, "profileChanged", "profileChangeError");
					result.success(true);
				}
				else
					result.success(false);
				break;

			case U7:
			case GEAR:
			case GEAR_PLATINUM:
			case GEAR_SPORT:
				// These models need both the Device and the OperateManager's veepoo handle; if
				// either is null, nothing is sent and the reply is false.
				if (device != null && om.veepoo != null)
				{
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled
						, "profileChanged"
						, "profileChangeError"
					);
					result.success(true);
				}
				else
					result.success(false);
				break;

			case ESSENTIAL_1:
				// ESSENTIAL_1 sends nothing to the watch: it emits the success event at once with
				// a null payload, so Flutter treats the profile as applied.
				deviceManager.runFlutterEventHandler("profileChanged", null);
				result.success(true);
				break;

			case ESSENTIAL_2_PLUS:
			case ESSENTIAL_3_HR:
				// Each group below follows the same pattern, and only the expected wrapper class
				// differs, as in CommonTjdDevice here, HLifeDevice, CommonZhBraceletDevice and so
				// on.
				if (device instanceof CommonTjdDevice)
				{
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled, "profileChanged", "profileChangeError");
					result.success(true);
				}
				else
					result.success(false);
				break;

			case HLIFE:
				if (device instanceof HLifeDevice)
				{
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled, "profileChanged", "profileChangeError");
					result.success(true);
				}
				else
					result.success(false);
				break;

			case HLIFE_PLATINUM:
				if (device instanceof CommonZhBraceletDevice)
				{
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled, "profileChanged", "profileChangeError");
					result.success(true);
				}
				else
					result.success(false);
				break;

			case COOLFIT:
			case PRIME_PLATINUM:
				// COOLFIT and PRIME_PLATINUM check the shared kct handle instead of the device's
				// class, just as the veepoo group above does.
				if (device != null && om.kct != null)
				{
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled, "profileChanged", "profileChangeError");
					result.success(true);
				}
				else
					result.success(false);
				break;

			case SLIMFIT:
				if (device instanceof SlimFitDevice)
				{
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled, "profileChanged", "profileChangeError");
					result.success(true);
				}
				else
					result.success(false);
				break;

			case SONIQ:
			case GEAR_CUBE:
			case GEAR_DELUXE:
			case TIK_TOK:
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
			case GEAR_ESSENTIAL:
			case TIK_TOK_2ND_GEN:
			case HERO_MINI:
			case MATRIXX:
			case ADVENTURE_2ND_GEN:
			case QUEEN:
				if (device instanceof CommonHtSmartDevice)
				{
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled, "profileChanged", "profileChangeError");
					result.success(true);
				}
				else
					result.success(false);
				break;

			case PHOENIX:
				if (device instanceof CommonQcDevice)
				{
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled, "profileChanged", "profileChangeError");
					result.success(true);
				}
				else
					result.success(false);
				break;

			case ATHLETE:
				if (device instanceof CommonZaldevelDevice)
				{
					device.updateUserProfile(profile, localeCode, displayIlluminationEnabled, "profileChanged", "profileChangeError");
					result.success(true);
				}
				else
					result.success(false);
				break;
		}
	}

	/**
	 * Starts a sync and answers true as soon as the request is handed over. Synced data and errors
	 * reach Flutter by other means, not through this Result.
	 */
	void synchronize(final DeviceModel deviceModel, final String deviceId, final LocalDateTime lastSynchronization, final boolean isManualSynchronization, final DeviceMethodArgument arguments, final MethodChannel.Result result)
	{
		final Device device = deviceManager.getDevice(deviceModel);
		// The profile is built from the raw channel arguments before the switch, so it exists even
		// for models that then answer notImplemented.
		final UserProfile profile = UserProfile.createFromArguments(arguments);
		switch (deviceModel)
		{
			case NONE:
				result.notImplemented();
				break;

			// ESSENTIAL_1 has no sync path and answers the same as NONE.
			case ESSENTIAL_1:
				result.notImplemented();
				break;

			case SLICKFIT_OXYGEN:
			case GEAR_2ND_GEN:
			case PRIME_SLIM:
			case LUXII_ACTIVE:
			case ADVENTURE:
			case HEILOO:
			case HEILOO_2ND_GEN:
			case ARTEMIS:
			case U7:
			case GEAR:
			case GEAR_PLATINUM:
			case GEAR_SPORT:
			case ESSENTIAL_2_PLUS:
			case ESSENTIAL_3_HR:
			case HLIFE:
			case HLIFE_PLATINUM:
			case COOLFIT:
			case PRIME_PLATINUM:
			case SLIMFIT:
			case SONIQ:
			case GEAR_CUBE:
			case GEAR_DELUXE:
			case TIK_TOK:
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
			case GEAR_ESSENTIAL:
			case TIK_TOK_2ND_GEN:
			case HERO_MINI:
			case MATRIXX:
			case ADVENTURE_2ND_GEN:
			case QUEEN:
			case PHOENIX:
			case ATHLETE:
				if (device != null)
				{
					// lastSynchronization and isManualSynchronization are passed on unchanged; the
					// device decides how much history to fetch from them.
					device.synchronize(deviceId, lastSynchronization, isManualSynchronization, profile);
					result.success(true);
				}
				else
					result.success(false);
				break;
		}
	}

	/**
	 * Sport sync is split three ways: notImplemented for ESSENTIAL_1 and NONE, delegation for the
	 * large group, and a plain false for the models listed last.
	 */
	void synchronizeSport(final DeviceModel deviceModel, final UserProfile profile, final MethodChannel.Result result)
	{
		final Device device = deviceManager.getDevice(deviceModel);
		switch (deviceModel)
		{
			case ESSENTIAL_1:
			case NONE:
				result.notImplemented();
				break;

			case SLICKFIT_OXYGEN:
			case GEAR_2ND_GEN:
			case PRIME_SLIM:
			case LUXII_ACTIVE:
			case ADVENTURE:
			case HEILOO:
			case HEILOO_2ND_GEN:
			case ARTEMIS:
			case U7:
			case GEAR:
			case GEAR_PLATINUM:
			case GEAR_SPORT:
			case COOLFIT:
			case SLIMFIT:
			case SONIQ:
			case GEAR_CUBE:
			case GEAR_DELUXE:
			case TIK_TOK:
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
			case GEAR_ESSENTIAL:
			case TIK_TOK_2ND_GEN:
			case HERO_MINI:
			case MATRIXX:
			case ADVENTURE_2ND_GEN:
			case QUEEN:
			case PHOENIX:
			case ATHLETE:
				if (device != null)
				{
					device.synchronizeSport(profile);
					result.success(true);
				}
				else
					result.success(false);
				break;

			// These models have a Device but no sport sync; false tells the caller the feature is
			// missing, not that a call failed.
			case ESSENTIAL_2_PLUS:
			case ESSENTIAL_3_HR:
			case HLIFE:
			case HLIFE_PLATINUM:
			case PRIME_PLATINUM:
				result.success(false);
				break;
		}
	}

	/**
	 * Makes the watch signal the user (vibrate or ring, depending on the SDK). Each model family
	 * reaches its own SDK through a different handle, and true is sent right after the command is
	 * issued, not when the watch acknowledges it.
	 */
	void findDevice(final OperateManager operateManager, final DeviceModel deviceModel, final MethodChannel.Result result)
	{
		final Device device = deviceManager.getDevice(deviceModel);
		switch (deviceModel)
		{
			case SLICKFIT_OXYGEN:
			case GEAR_2ND_GEN:
			case PRIME_SLIM:
			case LUXII_ACTIVE:
			case ADVENTURE:
			case HEILOO:
			case HEILOO_2ND_GEN:
			case ARTEMIS:
				if (device instanceof CommonCrpDevice)
				{
					// The CRP connection can be null before a connect or after a disconnect, so it
					// is checked before use.
					final CRPBleConnection conn = ((CommonCrpDevice)device).getConnection();
					if (conn != null)
					{
						conn.findDevice();
						result.success(true);
					}
					else
						result.success(false);
				}
				else
					result.success(false);
				break;

			case U7:
			case GEAR:
			case GEAR_PLATINUM:
			case GEAR_SPORT:
				result.success(false);
				break;

			case ESSENTIAL_1:
			case NONE:
				result.notImplemented();
				break;

			case ESSENTIAL_2_PLUS:
			case ESSENTIAL_3_HR:
				if (device instanceof CommonTjdDevice)
				{
					// The TJD command is a static call; the instanceof check is the only sign that
					// this SDK is the active one.
					L4Command.FindDev();
					result.success(true);
				}
				else
					result.success(false);
				break;

			// The HLife path writes a raw protocol frame through the device's own write method.
			case HLIFE:
				if (device instanceof HLifeDevice)
				{
					((HLifeDevice)device).write(ProtocolWriter.writeForFindBand((byte)1, (byte)1, (byte)1));
					result.success(true);
				}
				else
					result.success(false);
				break;

			case HLIFE_PLATINUM:
				if (device instanceof CommonZhBraceletDevice)
				{
					final CommonZhBraceletDevice zhDevice = (CommonZhBraceletDevice)device;
					final ZhBraceletService service = zhDevice.getService();
					// The service handle alone does not prove a link, so isConnected is also
					// required; otherwise findDevice could be sent to a service with nothing
					// connected.
					if (service != null && zhDevice.isConnected())
					{
						service.findDevice();
						result.success(true);
					}
					else
						result.success(false);
				}
				else
					result.success(false);
				break;

			case COOLFIT:
			case PRIME_PLATINUM:
				// connect state 3 means connected; the device type selects the command variant
				if (operateManager.kct != null && operateManager.kct.getConnectState() == 3)
				{
					byte[] command = null;
					// For example, type 1 builds the findDevice packet, type 2 builds the MTK
					// variant with argument 1, and any other value leaves command null, so the
					// reply is false.
					final int type = operateManager.kct.getDeviceType();
					if (type == 1) command = BLEBluetoothManager.BLE_COMMAND_a2d_findDevice_pack();
					else if (type == 2) command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKFindDevice_pack(1);
					if (command != null)
					{
						operateManager.kct.sendCommand_a2d(command);
						result.success(true);
					}
					else
						result.success(false);
				}
				else
					result.success(false);
				break;

			case SLIMFIT:
				if (device instanceof SlimFitDevice)
				{
					// The command goes through the SlimFit SDK singletons instead of the Device
					// object; the Device is only used to confirm which model is active.
					final byte[] cmd = SNCMD.getInstance().setFindDeviceStatus(true);
					if (cmd != null)
						SNBLEManager.getInstance().sendCMD(cmd);
					result.success(true);
				}
				else
					result.success(false);
				break;

			case SONIQ:
			case GEAR_CUBE:
			case GEAR_DELUXE:
			case TIK_TOK:
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
			case GEAR_ESSENTIAL:
			case TIK_TOK_2ND_GEN:
			case HERO_MINI:
			case MATRIXX:
			case ADVENTURE_2ND_GEN:
			case QUEEN:
				if (device instanceof CommonHtSmartDevice)
				{
					final CommonHtSmartDevice htDevice = (CommonHtSmartDevice)device;
					final WristbandManager service = htDevice.getWristbandManager();
					final HtSmartDisposableManager disposableManager = htDevice.getDisposableManager();
					// The wristband manager, the disposable manager and a live connection are all
					// needed; if any is missing, nothing is subscribed and the reply is false.
					if (service != null && disposableManager != null && service.isConnected())
					{
						// The subscription is stored under FIND_WRISTBAND so that the disposable
						// manager owns it and can dispose of it, presumably replacing one stored
						// earlier under the same key. Results arrive on the main thread.
						// Completion does nothing, and errors are only logged and never reach
						// Flutter.
						disposableManager.set(HtSmartDisposableType.FIND_WRISTBAND, service.findWristband().observeOn(AndroidSchedulers.mainThread()).subscribe(
							() -> {}
							, error -> LogHelper.d("RxJava onError (FIND_WRISTBAND): " + error.getMessage())
						));
						result.success(true);
					}
					else
						result.success(false);
				}
				else
					result.success(false);
				break;

			case PHOENIX:
				if (device instanceof CommonQcDevice)
				{
					final CommandHandle cmdHandle = ((CommonQcDevice)device).getCommandHandle();
					if (cmdHandle != null)
					{
						// The null second argument means no response callback is registered;
						// success is reported as soon as the request is queued.
						cmdHandle.executeReqCmd(new FindDeviceReq(), null);
						result.success(true);
					}
					else
						result.success(false);
				}
				else
					result.success(false);
				break;

			case ATHLETE:
				if (device instanceof CommonZaldevelDevice)
				{
					final CommonZaldevelDevice zaldevelDevice = (CommonZaldevelDevice)device;
					final ControlBleTools controlBleTools = zaldevelDevice.getControlBleTools();
					// Both the connection state and the tools object are checked, as the
					// ZhBracelet branch does.
					if (zaldevelDevice.isConnected() && controlBleTools != null)
					{
						controlBleTools.sendFindWear(null);
						result.success(true);
					}
					else
						result.success(false);
				}
				else
					result.success(false);
				break;
		}
	}

	/**
	 * A diagnostic hook: most models answer false at once, and a few run SDK queries whose results
	 * are only written to the log, never returned to Flutter.
	 */
	void debugDevice(final OperateManager operateManager, final DeviceModel deviceModel, final MethodChannel.Result result)
	{
		LogHelper.d("* DEBUG * DEBUG * DEBUG * DEBUG * DEBUG * DEBUG * DEBUG * DEBUG *");

		final Device device = deviceManager.getDevice(deviceModel);

		switch (deviceModel)
		{
			case SLICKFIT_OXYGEN:
			case GEAR_2ND_GEN:
			case PRIME_SLIM:
			case LUXII_ACTIVE:
			case ADVENTURE:
			case HEILOO:
			case ARTEMIS:
			case ESSENTIAL_2_PLUS:
			case ESSENTIAL_3_HR:
			case HLIFE:
			case PRIME_PLATINUM:
			case SLIMFIT:
			case SONIQ:
			case GEAR_CUBE:
			case GEAR_DELUXE:
			case TIK_TOK:
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
			case GEAR_ESSENTIAL:
			case TIK_TOK_2ND_GEN:
			case HERO_MINI:
			case MATRIXX:
			case ADVENTURE_2ND_GEN:
			case QUEEN:
			case PHOENIX:
			case ATHLETE:
			{
				result.success(false);
				break;
			}

			// HEILOO_2ND_GEN is left out of the false group above so that it can run a watch-face
			// support query.
			case HEILOO_2ND_GEN: {
				if (device instanceof CommonCrpDevice) {
					final CommonCrpDevice crpDevice = (CommonCrpDevice) device;
					final CRPBleConnection connection = crpDevice.getConnection();

					// Queries are skipped while the device is in upgrade mode, so debug traffic
					// does not interleave with an upgrade.
					if (connection != null && !crpDevice.isInUpgradeMode()) {
						// The SDK calls back on one of two methods depending on which watch-face
						// family the device supports; only the second path goes on to query free
						// storage.
						connection.querySupportWatchFace(new CRPDeviceSupportWatchFaceCallback() {

							@Override
							public void onSupportWatchFace(CRPSupportWatchFaceInfo crpSupportWatchFaceInfo) {
								LogHelper.d("Non sifli: " + crpSupportWatchFaceInfo);
							}

							@Override
							public void onSifliSupportWatchFace(
									CRPSifliSupportWatchFaceInfo crpSifliSupportWatchFaceInfo) {
								LogHelper.d("Sifli: " + crpSifliSupportWatchFaceInfo);
								// The storage query is chained inside the callback, so it is only
								// sent after the device has reported that kind of watch-face
								// support.
								connection.queryAvailableStorage(new CRPAvailableStorageCallback() {
									@Override
									public void onAvailableSize(int i) {
										LogHelper.d("Size: " + i);
									}
								});
							}
						});

						// True is sent right after the query is issued; the callbacks may fire
						// later or never, and they only log.
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;
			}

			case U7:
			case GEAR:
			case GEAR_PLATINUM:
			case GEAR_SPORT: {
				// Reads the current screen-light settings first, so the new levels can be scaled
				// to the device's reported maximum level.
				if (operateManager.veepoo != null) {
					operateManager.veepoo.readScreenLight(resultReadLight -> LogHelper.d("readScreenLight result = " + resultReadLight), dataReadLight -> {
						final int max = dataReadLight.getScreenSetting().getMaxLevel();
						final int min = 1;
						// High is a third of max, rounded and then held within 1..max. For
						// example, max 10 gives round(3.33) = 3, so high is 3; max 2 gives
						// round(0.67) = 1.
						final int highSetting = Math.max(min, Math.min((int) Math.round((double) max / 3), max));
						// Low is half of high, rounded and held within the same range. For
						// example, high 3 gives round(1.5) = 2, and high 1 gives round(0.5) = 1,
						// so low never drops below 1.
						final int lowSetting = Math.max(min, Math.min((int) Math.round((double) highSetting / 2), max));

						LogHelper.d("SET brightness = " + min);

						// The write happens inside the read's data callback, so it always uses the
						// levels computed from a fresh read rather than from stale values.
						operateManager.veepoo.settingScreenLight(
								resultSettingLight -> LogHelper.d("readScreenLight result = " + resultSettingLight),
								dataSettingLight -> LogHelper.d(dataSettingLight.toString()),
								new ScreenSetting(22, 0, 7, 0, lowSetting, highSetting, 2));
					});

					result.success(true);
				} else {
					result.success(false);
				}
				break;
			}

			case HLIFE_PLATINUM: {
				// Checks whether notification access is granted and, if not, opens the system
				// settings screen for it; either way the reply is false.
				if (!ZhBraceletUtils.isEnabled(deviceManager.getApplicationContext())) {
					LogHelper.d("Notifications are NOT enabled, opening dialog.");

					ZhBraceletUtils.openNotificationAccess(deviceManager.getApplicationContext());
				} else {
					LogHelper.d("Notifications are enabled.");
				}

				result.success(false);
				break;
			}

			case COOLFIT: {
				// connect state 3 means connected; the device type selects the command variant
				if (operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
					byte[] command = null;
					final int type = operateManager.kct.getDeviceType();
					if (type == 1) command = BLEBluetoothManager.BLE_COMMAND_a2d_getBraceletSet_pack();
					else if (type == 2) command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKConfig_pack();
					if (command != null) {
						// The callback is registered on the shared KCT singleton before the
						// command is sent, so the reply cannot arrive with no handler in place.
						// The 47 is the key it is stored under.
						CommonKctSingleton.getInstance().setResultCallback(47, new IDeviceOperation() {
							@Override
							public void onSuccess(int i, Object... objects) {
								LogHelper.d("------------------------------");
								LogHelper.d("ALARMS");
								LogHelper.d("------------------------------");

								// The first element is expected to be a list of maps, one per
								// alarm; any other shape skips the logging without error.
								if (objects != null && objects.length > 0) {
									if (objects[0] instanceof ArrayList) {
										final ArrayList<?> alerts = (ArrayList<?>) objects[0];

										for (int j = 0; j < alerts.size(); j++) {
											final Object alert = alerts.get(j);

											if (alert instanceof HashMap) {
												final HashMap<?, ?> alertMap = (HashMap<?, ?>) alert;
												// The casts assume that each map has hour, minute,
												// type and enable with those boxed types and that
												// repeat is a String; a missing numeric or boolean
												// key would throw on unboxing.
												LogHelper.d("clock j = " + j
														+ " :  hour = " + (int) alertMap.get("hour") + " ;  minute = " + (int) alertMap.get("minute")
														+ " ;  repeat = " + (String) alertMap.get("repeat")
														+ " ;  type = " + (int) alertMap.get("type") + " ;  enable = " + (boolean) alertMap.get("enable"));
											}
										}

										LogHelper.d("(" + alerts.size() + ")");
									}
								}

								LogHelper.d("------------------------------");
							}

							@Override
							public void onError(int i) {

							}
						});
						// Sent only after the callback is in place; true means the request left,
						// and the alarm dump shows up only in the log.
						operateManager.kct.sendCommand_a2d(command);
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}

				break;
			}

			case ESSENTIAL_1:
			case NONE: {
				result.notImplemented();
				break;
			}
		}
	}

	/**
	 * Disconnects the active model. Some wrappers take the Result and answer it themselves, while
	 * others are answered here. connectionLost marks a link that has already dropped, as opposed
	 * to a disconnect the user asked for.
	 */
	void disconnect(final OperateManager om, final DeviceModel deviceModel, final String deviceId, final boolean connectionLost, final MethodChannel.Result result)
	{
		// Built up front so the "deviceDisconnected" event payload can identify the model and id,
		// even in branches that only use it after the link is gone.
		final ConnectedDevice connectedDevice = new ConnectedDevice(deviceModel, deviceId);
		final Device connectedDeviceObject = deviceManager.getDevice(deviceModel);
		switch (deviceModel)
		{
			case NONE:
				result.notImplemented();
				break;

			case SLICKFIT_OXYGEN:
			case GEAR_2ND_GEN:
			case PRIME_SLIM:
			case LUXII_ACTIVE:
			case ADVENTURE:
			case HEILOO:
			case HEILOO_2ND_GEN:
			case ARTEMIS:
				if (connectedDeviceObject instanceof CommonCrpDevice)
				{
					((CommonCrpDevice)connectedDeviceObject).disconnect(connectionLost);
					result.success(true);
				}
				else
					result.success(false);
				break;

			case U7:
			case GEAR:
			case GEAR_PLATINUM:
			case GEAR_SPORT:
				if (connectedDeviceObject instanceof CommonVeepooDevice)
					((CommonVeepooDevice)connectedDeviceObject).disconnect(deviceId, connectionLost, result);
				else
					result.success(false);
				break;

			case ESSENTIAL_1:
				// ESSENTIAL_1 has no Device wrapper; the disconnect goes straight through om.ms,
				// and this method also does the cleanup that the wrappers do elsewhere.
				if (om.ms != null)
				{
					om.ms.getBLEModule().disconnect();
					// The stored connected model is cleared before the event, so listeners
					// reacting to "deviceDisconnected" already see no connected device.
					deviceManager.clearConnectedDeviceModel();
					// The event is skipped when connectionLost is true, so the same disconnect is
					// not reported twice.
					if (!connectionLost) runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
					result.success(true);
				}
				else
					result.success(false);
				break;

			case ESSENTIAL_2_PLUS:
			case ESSENTIAL_3_HR:
				if (connectedDeviceObject instanceof CommonTjdDevice)
				{
					((CommonTjdDevice)connectedDeviceObject).disconnect(connectionLost);
					result.success(true);
				}
				else
					result.success(false);
				break;

			case HLIFE:
				// This branch fetches the HLife singleton directly instead of using the looked-up
				// Device, and it answers false only when that singleton is null.
				final HLifeDevice device = HLifeDevice.getInstance();
				if (device != null)
				{
					// The prevent-lost setting is written with 0 before the link is closed,
					// because once the link is gone the frame can no longer reach the watch.
					device.write(ProtocolWriter.writeForPreventLostSetting((byte)0));
					device.disconnect(connectionLost);
					deviceManager.clearConnectedDeviceModel();
					if (!connectionLost) runFlutterEventHandler("deviceDisconnected", connectedDevice.toJsonString());
					result.success(true);
				}
				else
					result.success(false);
				break;

			case HLIFE_PLATINUM:
				if (connectedDeviceObject instanceof CommonZhBraceletDevice)
					((CommonZhBraceletDevice)connectedDeviceObject).disconnect(connectionLost, result);
				else
					result.success(false);
				break;

			case COOLFIT:
			case PRIME_PLATINUM:
				if (connectedDeviceObject instanceof CommonKctDevice)
					((CommonKctDevice)connectedDeviceObject).disconnect(connectionLost, result);
				else
					result.success(false);
				break;

			case SLIMFIT:
				if (connectedDeviceObject instanceof SlimFitDevice)
				{
					((SlimFitDevice)connectedDeviceObject).disconnect(connectionLost);
					result.success(true);
				}
				else
					result.success(false);
				break;

			case SONIQ:
			case GEAR_CUBE:
			case GEAR_DELUXE:
			case TIK_TOK:
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
			case GEAR_ESSENTIAL:
			case TIK_TOK_2ND_GEN:
			case HERO_MINI:
			case MATRIXX:
			case ADVENTURE_2ND_GEN:
			case QUEEN:
				if (connectedDeviceObject instanceof CommonHtSmartDevice)
					((CommonHtSmartDevice)connectedDeviceObject).disconnect(connectionLost, result);
				else
					result.success(false);
				break;

			case PHOENIX:
				if (connectedDeviceObject instanceof CommonQcDevice)
					((CommonQcDevice)connectedDeviceObject).disconnect(connectionLost, result);
				else
					result.success(false);
				break;

			case ATHLETE:
				if (connectedDeviceObject instanceof CommonZaldevelDevice)
					((CommonZaldevelDevice)connectedDeviceObject).disconnect(connectionLost, result);
				else
					result.success(false);
				break;
		}
	}

	/**
	 * Only ATHLETE supports unpairing; every other listed model answers false, and NONE answers
	 * notImplemented.
	 */
	void unpair(final OperateManager om, final DeviceModel deviceModel, final String deviceId, final MethodChannel.Result result)
	{
		final Device device = deviceManager.getDevice(deviceModel);
		switch (deviceModel)
		{
			case NONE:
				result.notImplemented();
				break;

			case SLICKFIT_OXYGEN:
			case GEAR_2ND_GEN:
			case PRIME_SLIM:
			case LUXII_ACTIVE:
			case ADVENTURE:
			case HEILOO:
			case HEILOO_2ND_GEN:
			case ARTEMIS:
			case U7:
			case GEAR:
			case GEAR_PLATINUM:
			case GEAR_SPORT:
			case ESSENTIAL_1:
			case ESSENTIAL_2_PLUS:
			case ESSENTIAL_3_HR:
			case HLIFE:
			case HLIFE_PLATINUM:
			case COOLFIT:
			case PRIME_PLATINUM:
			case SLIMFIT:
			case SONIQ:
			case GEAR_CUBE:
			case GEAR_DELUXE:
			case TIK_TOK:
			case PRIME_GTR:
			case PRIME_GTR_WOMAN:
			case PRIME_GTR_WOMAN_2:
			case GEAR_ESSENTIAL:
			case TIK_TOK_2ND_GEN:
			case HERO_MINI:
			case MATRIXX:
			case ADVENTURE_2ND_GEN:
			case QUEEN:
			case PHOENIX:
				result.success(false);
				break;

			// The Zaldevel wrapper takes the Result and answers it once the unpair finishes.
			case ATHLETE:
				if (device instanceof CommonZaldevelDevice)
					((CommonZaldevelDevice)device).unpair(result);
				else
					result.success(false);
				break;
		}
	}
}
