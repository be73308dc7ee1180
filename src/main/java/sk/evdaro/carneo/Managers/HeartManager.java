/*
 * Turns Flutter method-channel requests into measurement and monitoring commands for many
 * wristband families. It covers one-off heart-rate, blood-pressure, blood-oxygen and ECG readings
 * with their stop calls, plus alarm, calibration and automatic-measurement settings. Each request
 * method finds the Device for the given DeviceModel, picks a vendor path by ordinal and answers
 * result at once: usually true once a command is issued, and false when the model or link can't
 * take it. Readings and late failures arrive separately through
 * deviceManager.runFlutterEventHandler. Start and stop calls share device state: the HtSmart
 * MEASUREMENT subscription slot and the result callbacks registered on HLife and CRP devices.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.config.BloodPressureConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.valbelia.command.BLEBluetoothManager;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.interfaces.OnDeviceCommStatusListener;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.ICommandResponse;
import com.lanriren.ble.base.communication.entity.StartEndTimeEntity;
import com.lanriren.ble.base.communication.req.BloodOxygenSettingReq;
import com.lanriren.ble.base.communication.req.BpSettingReq;
import com.lanriren.ble.base.communication.req.HeartRateSettingReq;
import com.lanriren.ble.base.communication.rsp.BpSettingRsp;
import com.lanriren.ble.base.communication.rsp.HeartRateSettingRsp;
import com.tjdL4.tjdmain.BaseContents;
import com.tjdL4.tjdmain.Dev;
import com.tjdL4.tjdmain.contr.Health_BldoxyGen;
import com.tjdL4.tjdmain.contr.Health_HeartBldPrs;
import com.veepoo.protocol.model.enums.EBPDetectModel;
import com.veepoo.protocol.model.enums.EBPDetectStatus;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EHeartStatus;
import com.veepoo.protocol.model.enums.EHeartWaringStatus;
import com.veepoo.protocol.model.settings.BpSetting;
import com.veepoo.protocol.model.settings.CustomSetting;
import com.veepoo.protocol.model.settings.CustomSettingData;
import com.veepoo.protocol.model.settings.HeartWaringSetting;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.bean.HeartRateMonitorBean;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;
import com.zhuoting.health.write.ProtocolWriter;
import com.zjw.zhbraceletsdk.bean.UserCalibration;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.BloodPressureAutoReadingSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.DisconnectAlertSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.HeartRateAlarmSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.HeartRateAutoReadingSettings;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingData;
import sk.evdaro.carneo.Managers.Types.BraceletSettings.SettingType;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.crp.CrpOperation;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeMeasurementMode;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeOperation;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.qc.QcBloodOxygenSettingRsp;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelResponseType;

// All switches below select on DeviceModel ordinals.
final class HeartManager extends BaseManager {

	/**
	 * The deviceManager handed to BaseManager is what every method here uses, both to look up the
	 * connected Device and to push events back to Flutter.
	 */
	HeartManager(DeviceManager deviceManager) {
		super(deviceManager);
	}

	/**
	 * Switches all-day automatic health monitoring on or off. Only the HtSmart ordinals do any
	 * work; the rest reply false or not implemented. A write failure that surfaces after the reply
	 * arrives as a writeError event tagged with mid.
	 */
	void setCommonAutoMeasurementReading(int mid, OperateManager om, DeviceModel device, boolean enable, MethodChannel.Result result) {
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33: {
				// Leaving this block without the break below ends at the shared
				// result.success(false) further down. That happens for a wrong device type, a
				// missing manager, a disconnected band or a null config, so each path replies
				// exactly once.
				Device dev = deviceManager.getDevice(device);
				if (dev instanceof CommonHtSmartDevice) {
					CommonHtSmartDevice htSmartDevice;
					WristbandManager manager;
					HtSmartDisposableManager disposableManager;
					htSmartDevice = (CommonHtSmartDevice) dev;
					manager = htSmartDevice.getWristbandManager();
					disposableManager = htSmartDevice.getDisposableManager();
					if (manager != null && disposableManager != null) {
						if (manager.isConnected()) {
							WristbandConfig config = manager.getWristbandConfig();
							if (config != null) {
								// Starts from the band's current healthy config, so fields not
								// touched here keep their values. A fresh HealthyConfig is used
								// only when the band reports none.
								HealthyConfig newConfig = config.getHealthyConfig();
								if (newConfig == null) {
									newConfig = new HealthyConfig();
								}
								newConfig.setEnable(enable);
								if (enable) {
									// Start and end are minutes of the day: 0 is 00:00 and 23 * 60
									// + 59 = 1439 is 23:59, so monitoring spans the whole day.
									// When disabling, the stored window and interval are sent back
									// as they were.
									newConfig.setStart(0);
									newConfig.setEnd(23 * 60 + 59);
									// The interval is set only when the firmware version reports
									// support for it; otherwise the config's existing interval
									// goes out unchanged.
									WristbandVersion version = config.getWristbandVersion();
									if (version != null && version.isExtHealthyConfigInterval()) {
										newConfig.setInterval(10);
									}
								}
								// The write's subscription is kept by the disposable manager under
								// HEALTHY_CONFIG. Completion does nothing. An error is reported
								// later as writeError with mid, after the channel has already been
								// answered true.
								disposableManager.set(
										HtSmartDisposableType.HEALTHY_CONFIG,
										manager.setHealthyConfig(newConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(
												() -> {
												},
												throwable -> deviceManager.runFlutterEventHandler("writeError", mid)));
								// True means the write was started, not that the band accepted it.
								// The break skips the shared false reply below.
								result.success(true);
								break;
							}
						} else {
							// A known but disconnected band gets both a writeError event and,
							// after falling through, a false reply.
							deviceManager.runFlutterEventHandler("writeError", mid);
						}
					}
				}
				result.success(false);
				break;
			}
			// These ordinals have no all-day monitoring switch on this path and are answered false
			// straight away.
			case 1:
			case 6:
			case 8:
			case 9:
			case 13:
			case 34:
			case 3:
			case 16:
			case 4:
			case 5:
			case 7:
			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
			case 26:
			case 35:
				result.success(false);
				break;
			// Ordinals 2 and 0 are reported to Flutter as not implemented rather than as false.
			case 2:
			case 0:
				result.notImplemented();
				break;
			// Ordinals not listed above leave result unanswered in this method.
			default:
				break;
		}
	}

	/**
	 * Starts a single heart-rate reading. The reply only says whether the request went out. The
	 * reading itself is reported through heartDetectStart, heartDetectValue, heartDetectStop and
	 * heartDetectError events, and heartStopDetect is the matching stop.
	 */
	void heartStartDetect(OperateManager om, DeviceModel device, MethodChannel.Result result) {
		// The device is looked up once, before the switch; the om.veepoo and SNBLEManager paths
		// don't use it.
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
				if (dev instanceof CommonHtSmartDevice) {
					CommonHtSmartDevice htSmartDevice;
					WristbandManager manager;
					HtSmartDisposableManager disposableManager;
					htSmartDevice = (CommonHtSmartDevice) dev;
					manager = htSmartDevice.getWristbandManager();
					disposableManager = htSmartDevice.getDisposableManager();
					if (manager != null && disposableManager != null) {
						if (manager.isConnected()) {
							// Heart rate, blood pressure and blood oxygen all use this one
							// MEASUREMENT slot. A start while any of them is still live disposes
							// the running stream and fails with an error, so the caller has to
							// call start again to begin the new reading.
							if (disposableManager.isLive(HtSmartDisposableType.MEASUREMENT)) {
								disposableManager.dispose(HtSmartDisposableType.MEASUREMENT);
								deviceManager.runFlutterEventHandler("heartDetectError", null);
								result.success(false);
								return;
							}
							WristbandConfig config = manager.getWristbandConfig();
							// A missing config or version counts as no heart-rate support, so the
							// call fails instead of opening a stream the band may not serve.
							WristbandVersion version = (config != null) ? config.getWristbandVersion() : null;
							if ((version == null) || !version.isHeartRateEnabled()) {
								deviceManager.runFlutterEventHandler("heartDetectError", null);
								result.success(false);
								return;
							}
							// Opens the band's real-time data stream and keeps its subscription in
							// MEASUREMENT, where the stop methods and the other start methods can
							// dispose it. Start is sent on subscription and Stop on completion,
							// both on the Android main thread. Each non-null result sends its
							// heart rate as a value, and a stream error becomes heartDetectError.
							disposableManager.set(
									HtSmartDisposableType.MEASUREMENT,
									manager
											.openHealthyRealTimeData(1, 1)
											.observeOn(AndroidSchedulers.mainThread())
											.doOnSubscribe(disposable -> deviceManager.runFlutterEventHandler("heartDetectStart", null))
											.doOnComplete(() -> deviceManager.runFlutterEventHandler("heartDetectStop", null))
											.subscribe(
													healthyResult -> {
														if (healthyResult != null) {
															deviceManager.runFlutterEventHandler("heartDetectValue", healthyResult.getHeartRate());
														}
													},
													throwable -> deviceManager.runFlutterEventHandler("heartDetectError", null)));
							// Answered true as soon as the stream is subscribed. The break skips
							// the trailing false reply that every failed check above falls through
							// to.
							result.success(true);
							break;
						} else {
							deviceManager.runFlutterEventHandler("heartDetectError", null);
						}
					}
				}
				// Reached by a wrong device type, a missing manager or disposable manager, or a
				// disconnected band; only the last of these also sent an error event.
				result.success(false);
				break;

			case 1:
			case 6:
			case 8:
			case 9:
				// Without an om.veepoo instance these models reply false and send no event.
				if (om.veepoo != null) {
					// The first callback reports whether the start command was accepted; a
					// non-zero code stops detection again and reports an error. The second
					// callback gets each reading. Only STATE_HEART_NORMAL values are forwarded;
					// BUSY or WEAR_ERROR stop detection and report an error, and any other status
					// is passed over silently.
					om.veepoo.startDetectHeart(code -> {
						if (code == 0) {
							deviceManager.runFlutterEventHandler("heartDetectStart", null);
						} else {
							om.veepoo.stopDetectHeart(code2 -> {
							});
							deviceManager.runFlutterEventHandler("heartDetectError", null);
						}
					}, hd -> {
						if (hd != null) {
							EHeartStatus status = hd.getHeartStatus();
							if (status == EHeartStatus.STATE_HEART_NORMAL) {
								deviceManager.runFlutterEventHandler("heartDetectValue", hd.getData());
							} else if (status == EHeartStatus.STATE_HEART_BUSY || status == EHeartStatus.STATE_HEART_WEAR_ERROR) {
								om.veepoo.stopDetectHeart(code -> {
								});
								deviceManager.runFlutterEventHandler("heartDetectError", null);
							}
						}
					});
					// This reply is sent before the start code arrives, so true only means the
					// request was handed to om.veepoo.
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 13:
			case 34:
				if (dev instanceof CommonTjdDevice) {
					// The device's function flags are checked before a measurement is requested.
					// Without heart-rate support, heartDetectError is sent and the call falls
					// through to a false reply.
					if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)) {
						// The listener receives string status codes. Errors are raised only for
						// the Start and Connect error kinds and for a Fail data event; any other
						// code is ignored.
						Health_HeartBldPrs.Get_HeartrateMeasureResult(new Health_HeartBldPrs.HeartResultListener() {
							@Override
							public void OnErr(String s, String s1) {
								if (s != null) {
									if (s.equals("Start") || s.equals("Connect")) {
										deviceManager.runFlutterEventHandler("heartDetectError", null);
									}
								}
							}

							@Override
							public void OnOpen(String s) {
								if (s != null) {
									if (s.equals("OpenOK")) {
										deviceManager.runFlutterEventHandler("heartDetectStart", null);
									}
								}
							}

							@Override
							public void OnClose(String s) {
								if (s != null) {
									if (s.equals("Close") || s.equals("End")) {
										deviceManager.runFlutterEventHandler("heartDetectStop", null);
									}
								}
							}

							@Override
							public void OnData(String event, String data) {
								// Every ResultData event ends in either a value or an error. Data
								// "72" parses to 72 and is sent. "0" fails the positive test, and
								// "7a" throws NumberFormatException, which is swallowed; both end
								// in heartDetectError.
								boolean showError = true;
								if (event != null) {
									if (event.equals("ResultData")) {
										if (data != null) {
											try {
												int heartRate = Integer.parseInt(data, 10);
												if (heartRate > 0) {
													deviceManager.runFlutterEventHandler("heartDetectValue", heartRate);
													showError = false;
												}
											} catch (Exception ignored) {
											}
										}
										if (showError) {
											deviceManager.runFlutterEventHandler("heartDetectError", null);
										}
									} else if (event.equals("Fail")) {
										deviceManager.runFlutterEventHandler("heartDetectError", null);
									}
								}
							}
						});
						result.success(true);
						break;
					}
					deviceManager.runFlutterEventHandler("heartDetectError", null);
				}
				result.success(false);
				break;

			case 3:
				// The HLife setup is a two-step handshake, and each step arms a result callback
				// before writing the command it waits for. First comes the single heart-rate
				// measure mode; once that is acknowledged, the real-time data upload follows.
				// Registering before writing means a quick reply always finds a handler in place.
				if (dev instanceof HLifeDevice) {
					final HLifeDevice dev2 = (HLifeDevice) dev;
					dev2.setResultCallback(HLifeOperation.SET_HEART_RATE_MEASURE_MODE, new IDeviceOperation() {
						@Override
						public void onSuccess(int operation, Object... values) {
							dev2.setResultCallback(HLifeOperation.SET_REAL_TIME_DATA_RESPONSE, new IDeviceOperation() {
								@Override
								public void onSuccess(int operation, Object... values) {
									deviceManager.runFlutterEventHandler("heartDetectStart", null);
								}

								@Override
								public void onError(int operation) {
									// If the upload request fails, the upload command is sent
									// again with its first argument 0x00 and the measure mode is
									// set to OFF before the error is reported.
									dev2.write(ProtocolWriter.writeForDataUpload((byte) 0x00, (byte) 0x01, (byte) 0x00));
									dev2.write(ProtocolWriter.writeForHRMeasure(HLifeMeasurementMode.OFF.toByte()));
									deviceManager.runFlutterEventHandler("heartDetectError", null);
								}
							});
							dev2.write(ProtocolWriter.writeForDataUpload((byte) 0x01, (byte) 0x01, (byte) 0x01));
						}

						@Override
						public void onError(int operation) {
							// When the measure-mode command itself fails, only OFF is written,
							// because upload was never requested.
							dev2.write(ProtocolWriter.writeForHRMeasure(HLifeMeasurementMode.OFF.toByte()));
							deviceManager.runFlutterEventHandler("heartDetectError", null);
						}
					});
					// Written after the callback above is in place. True means the command was
					// queued, and the outcome comes back through events.
					dev2.write(ProtocolWriter.writeForHRMeasure(HLifeMeasurementMode.SINGLE.toByte()));
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 16:
			case 4:
			case 5:
			case 26:
			case 35:
				result.success(false);
				break;

			case 7:
				// SNBLEManager is a process-wide singleton that must be initialized and connected.
				// Otherwise the call replies false without sending any event.
				if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() && SNBLEManager.getInstance().isConnected()) {
					byte[] data = SNCMD.getInstance().setHeartRateStatus(true);
					if (data != null) {
						// The listener removes itself on its first response, so it handles only
						// this command's confirmation: a confirmed command sends heartDetectStart
						// and a rejected one heartDetectError. No readings come through this
						// listener.
						OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
							@Override
							public void onResponse(boolean isConfirm) {
								SNBLEManager.getInstance().removeListener(this);
								if (isConfirm) {
									deviceManager.runFlutterEventHandler("heartDetectStart", null);
								} else {
									deviceManager.runFlutterEventHandler("heartDetectError", null);
								}
							}
						};
						SNBLEManager.getInstance().removeListener(listener);
						SNBLEManager.getInstance().sendCMD(data, listener);
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
				if (dev instanceof CommonCrpDevice) {
					CommonCrpDevice dev2 = (CommonCrpDevice) dev;
					// Clearing first drops callbacks left by an earlier CRP measurement, so
					// reports for this reading reach only the handler registered below.
					dev2.clearResultCallbacks();
					final CRPBleConnection connection = dev2.getConnection();
					if (connection != null) {
						dev2.setResultCallback(CrpOperation.HEART_RATE_MEASUREMENT, new IDeviceOperation() {
							@Override
							public void onSuccess(int operation, Object... values) {
								// The report must carry a Boolean completion flag in values[0] and
								// an Integer reading in values[1]. A shorter report or other types
								// are ignored without an event, and the handler stays registered.
								if (values.length < 2)
									return;
								if (!(values[0] instanceof Boolean) || !(values[1] instanceof Integer))
									return;
								boolean isComplete = (boolean) values[0];
								int value = (int) values[1];

								// 255 is treated as no valid reading: it is logged, not forwarded,
								// and if it is also the final report the one-off measurement is
								// stopped explicitly. Any other value, for example 68, is sent as
								// heartDetectValue.
								if (value == 255) {
									LogHelper.d("Heart rate: Incorrect value (" + value + " bpm, stop = " + isComplete + "). Ignoring...");
									if (isComplete) {
										try {
											connection.stopMeasureOnceHeartRate();
										} catch (Exception ignored) {
										}
									}
								} else {
									deviceManager.runFlutterEventHandler("heartDetectValue", value);
								}

								// The handler stays registered across intermediate reports. It is
								// removed only when the device marks the measurement complete, at
								// which point Stop is sent.
								if (isComplete) {
									dev2.clearResultCallbacks();
									deviceManager.runFlutterEventHandler("heartDetectStop", null);
								}
							}

							@Override
							public void onError(int operation) {
							}

							@Override
							public int getRemoveOperationStatus() {
								return 0;
							}
						});
						// Start is announced right after the command is issued, without waiting
						// for the device.
						connection.startMeasureOnceHeartRate();
						deviceManager.runFlutterEventHandler("heartDetectStart", null);
						result.success(true);
					} else {
						// A CRP device without a connection gets both an error event and a false
						// reply.
						deviceManager.runFlutterEventHandler("heartDetectError", null);
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Ends a heart-rate reading started by heartStartDetect. When silent is true, the Stop event
	 * is suppressed on the HtSmart, veepoo, HLife and SN paths; the TJD and CRP paths send it
	 * regardless.
	 */
	void heartStopDetect(OperateManager om, DeviceModel device, boolean silent, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
				if (dev instanceof CommonHtSmartDevice) {
					// Disposing MEASUREMENT also ends a blood-pressure or oxygen stream, since all
					// three share that slot. Stop is sent, unless silent, whether or not anything
					// was live.
					HtSmartDisposableManager disposableManager = ((CommonHtSmartDevice) dev).getDisposableManager();
					if (disposableManager != null) {
						if (disposableManager.isLive(HtSmartDisposableType.MEASUREMENT)) {
							disposableManager.dispose(HtSmartDisposableType.MEASUREMENT);
						}
						if (!silent) {
							deviceManager.runFlutterEventHandler("heartDetectStop", null);
						}
					}
				}
				result.success(false);
				break;

			case 1:
			case 6:
			case 8:
			case 9:
				if (om.veepoo != null) {
					// Stop is sent only once om.veepoo calls back, whatever code it reports.
					om.veepoo.stopDetectHeart(code -> {
						if (!silent) {
							deviceManager.runFlutterEventHandler("heartDetectStop", null);
						}
					});
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 13:
			case 34:
				if (dev instanceof CommonTjdDevice) {
					// The measurement is force-closed and Stop is sent at once, without waiting
					// for the start listener's OnClose.
					Health_HeartBldPrs.ForceClose_HeartrateMeasure();
					deviceManager.runFlutterEventHandler("heartDetectStop", null);
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 3:
				if (dev instanceof HLifeDevice) {
					final HLifeDevice dev2 = (HLifeDevice) dev;
					// Runs the start handshake in reverse: measure mode OFF first, then, on
					// acknowledgement, the upload command with first argument 0x00. Every branch,
					// success or failure, ends in Stop unless silent, so Flutter hears the reading
					// is over even when the band rejects a step.
					dev2.setResultCallback(HLifeOperation.SET_HEART_RATE_MEASURE_MODE, new IDeviceOperation() {
						@Override
						public void onSuccess(int operation, Object... values) {
							dev2.setResultCallback(HLifeOperation.SET_REAL_TIME_DATA_RESPONSE, new IDeviceOperation() {
								@Override
								public void onSuccess(int operation, Object... values) {
									if (!silent) {
										deviceManager.runFlutterEventHandler("heartDetectStop", null);
									}
								}

								@Override
								public void onError(int operation) {
									dev2.write(ProtocolWriter.writeForDataUpload((byte) 0x00, (byte) 0x01, (byte) 0x00));
									dev2.write(ProtocolWriter.writeForHRMeasure(HLifeMeasurementMode.OFF.toByte()));
									if (!silent) {
										deviceManager.runFlutterEventHandler("heartDetectStop", null);
									}
								}
							});
							dev2.write(ProtocolWriter.writeForDataUpload((byte) 0x00, (byte) 0x01, (byte) 0x00));
						}

						@Override
						public void onError(int operation) {
							dev2.write(ProtocolWriter.writeForHRMeasure(HLifeMeasurementMode.OFF.toByte()));
							if (!silent) {
								deviceManager.runFlutterEventHandler("heartDetectStop", null);
							}
						}
					});
					// This first write relies on the callback above already being registered for
					// its reply.
					dev2.write(ProtocolWriter.writeForHRMeasure(HLifeMeasurementMode.OFF.toByte()));
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 16:
			case 4:
			case 5:
			case 26:
			case 35:
				result.success(false);
				break;

			case 7:
				if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() && SNBLEManager.getInstance().isConnected()) {
					// Same one-shot listener pattern as the start call, with
					// setHeartRateStatus(false). Stop is sent on any response, confirmed or not,
					// unless silent.
					byte[] data = SNCMD.getInstance().setHeartRateStatus(false);
					if (data != null) {
						OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
							@Override
							public void onResponse(boolean isConfirm) {
								SNBLEManager.getInstance().removeListener(this);
								if (!silent) {
									deviceManager.runFlutterEventHandler("heartDetectStop", null);
								}
							}
						};
						SNBLEManager.getInstance().removeListener(listener);
						SNBLEManager.getInstance().sendCMD(data, listener);
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
				if (dev instanceof CommonCrpDevice) {
					CommonCrpDevice dev2 = (CommonCrpDevice) dev;
					// Clearing callbacks first removes the start handler, so a late report from
					// the running measurement produces no further value or Stop.
					dev2.clearResultCallbacks();
					CRPBleConnection connection = dev2.getConnection();
					if (connection != null) {
						// A missing connection still counts as stopped: callbacks are cleared,
						// Stop is sent and the reply is true.
						connection.stopMeasureOnceHeartRate();
					}
					deviceManager.runFlutterEventHandler("heartDetectStop", null);
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Starts a blood-pressure reading. Values are sent as a JSON string whose systolic, diastolic,
	 * progress and maxDuration fields are all strings. isPrivate matters only on the veepoo path,
	 * where it picks the detection model.
	 */
	void bloodPressureStartDetect(OperateManager om, DeviceModel device, boolean isPrivate, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
				if (dev instanceof CommonHtSmartDevice) {
					CommonHtSmartDevice htSmartDevice;
					WristbandManager manager;
					HtSmartDisposableManager disposableManager;
					htSmartDevice = (CommonHtSmartDevice) dev;
					manager = htSmartDevice.getWristbandManager();
					disposableManager = htSmartDevice.getDisposableManager();
					if (manager != null && disposableManager != null) {
						if (manager.isConnected()) {
							if (disposableManager.isLive(HtSmartDisposableType.MEASUREMENT)) {
								disposableManager.dispose(HtSmartDisposableType.MEASUREMENT);
								deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
								result.success(false);
								return;
							}
							WristbandConfig config = manager.getWristbandConfig();
							WristbandVersion version = (config != null) ? config.getWristbandVersion() : null;
							if ((version == null) || !version.isBloodPressureEnabled()) {
								deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
								result.success(false);
								return;
							}
							disposableManager.set(
									HtSmartDisposableType.MEASUREMENT,
									manager
											.openHealthyRealTimeData(4, 1)
											.observeOn(AndroidSchedulers.mainThread())
											.doOnSubscribe(disposable -> deviceManager.runFlutterEventHandler("bloodPressureDetectStart", null))
											.doOnComplete(() -> deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null))
											.subscribe(
													healthyResult -> {
														if (healthyResult != null) {
															// HtSmart results carry no progress, so progress is
															// fixed at -1 and maxDuration at 60. A reading of
															// 118/76 goes out as a JSON object with systolic
															// "118", diastolic "76", progress "-1" and
															// maxDuration "60".
															Map<String, String> structure = new HashMap<>();
															structure.put("systolic", Integer.toString(healthyResult.getSystolicPressure()));
															structure.put("diastolic", Integer.toString(healthyResult.getDiastolicPressure()));
															structure.put("progress", Integer.toString(-1));
															structure.put("maxDuration", Integer.toString(60));
															deviceManager.runFlutterEventHandler("bloodPressureDetectValue", new JSONObject(structure).toString());
														}
													},
													throwable -> deviceManager.runFlutterEventHandler("bloodPressureDetectError", null)));
							result.success(true);
							break;
						} else {
							deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
						}
					}
				}
				// Every failed check in the HtSmart branch above ends here with false; only the
				// disconnected case also sent an error event.
				result.success(false);
				break;

			// These ordinals have no blood-pressure measurement here. 15, 17 and 18 are answered
			// false even though they share the HtSmart heart-rate path.
			case 15:
			case 17:
			case 18:
			case 16:
			case 4:
			case 5:
			case 26:
			case 35:
				result.success(false);
				break;

			case 1:
			case 6:
			case 8:
			case 9:
				if (om.veepoo != null) {
					// The same model is passed to every stopDetectBP call below, so a private-mode
					// reading is stopped in private mode.
					final EBPDetectModel detectModel = isPrivate ? EBPDetectModel.DETECT_MODEL_PRIVATE : EBPDetectModel.DETECT_MODEL_PUBLIC;
					om.veepoo.startDetectBP(code -> {
								if (code == 0) {
									deviceManager.runFlutterEventHandler("bloodPressureDetectStart", null);
								} else {
									om.veepoo.stopDetectBP(code1 -> {
									}, detectModel);
									deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
								}
							},
							bp -> {
								if (bp != null) {
									// Only STATE_BP_NORMAL produces values; any other status stops
									// detection and reports an error.
									if (bp.getStatus() == EBPDetectStatus.STATE_BP_NORMAL) {
										int sys = bp.getHighPressure();
										int dia = bp.getLowPressure();
										// progress stays -1 when the device reports none. At 100
										// or more, the values are still sent first, then detection
										// stops and Stop follows. So progress 40 only sends the
										// values, while progress 100 sends them and ends the
										// reading.
										int progress = -1;
										if (bp.isHaveProgress()) {
											progress = bp.getProgress();
										}
										Map<String, String> structure = new HashMap<>();
										structure.put("systolic", Integer.toString(sys));
										structure.put("diastolic", Integer.toString(dia));
										structure.put("progress", Integer.toString(progress));
										structure.put("maxDuration", Integer.toString(60));
										deviceManager.runFlutterEventHandler("bloodPressureDetectValue", new JSONObject(structure).toString());
										if (progress >= 100) {
											om.veepoo.stopDetectBP(code -> {
											}, detectModel);
											deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
										}
									} else {
										om.veepoo.stopDetectBP(code -> {
										}, detectModel);
										deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
									}
								}
							}
							, detectModel);
					// Replied before the start code arrives; a rejected start shows up later as
					// bloodPressureDetectError.
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 13:
			case 34:
				if (dev instanceof CommonTjdDevice) {
					// Same string-status listener scheme as the heart-rate path for these
					// ordinals, gated on DEV_SUPPORT_BP.
					if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) {
						Health_HeartBldPrs.Get_BldPrsMeasureResult(new Health_HeartBldPrs.BldPrsResultListener() {
							@Override
							public void OnErr(String s, String s1) {
								if (s != null) {
									if (s.equals("Start") || s.equals("Connect")) {
										deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
									}
								}
							}

							@Override
							public void OnOpen(String s) {
								if (s != null) {
									if (s.equals("OpenOK")) {
										deviceManager.runFlutterEventHandler("bloodPressureDetectStart", null);
									}
								}
							}

							@Override
							public void OnClose(String s) {
								if (s != null) {
									if (s.equals("Close") || s.equals("End")) {
										deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
									}
								}
							}

							@Override
							public void OnData(String event, String data) {
								boolean showError = true;
								if (event != null) {
									if (event.equals("ResultData")) {
										if (data != null) {
											try {
												// ResultData is split on the first slash into
												// systolic and diastolic. "120/80" gives 120 and 80
												// and is sent with maxDuration 20. "120" yields one
												// part, "120/0" fails the positive test, and
												// "120/80/1" leaves "80/1" unparseable, so each of
												// those ends in bloodPressureDetectError.
												String[] temp = data.split("/", 2);
												if (temp.length == 2) {
													int sys = Integer.parseInt(temp[0], 10);
													int dia = Integer.parseInt(temp[1], 10);
													if ((sys > 0) && (dia > 0)) {
														int progress = -1;
														Map<String, String> structure = new HashMap<>();
														structure.put("systolic", Integer.toString(sys));
														structure.put("diastolic", Integer.toString(dia));
														structure.put("progress", Integer.toString(progress));
														structure.put("maxDuration", Integer.toString(20));
														deviceManager.runFlutterEventHandler("bloodPressureDetectValue", new JSONObject(structure).toString());
														showError = false;
													}
												}

											} catch (Exception ignored) {
											}
										}
										if (showError) {
											deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
										}
									} else if (event.equals("Fail")) {
										deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
									}
								}
							}
						});
						result.success(true);
						break;
					}
					deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
				}
				result.success(false);
				break;

			case 3:
				if (dev instanceof HLifeDevice) {
					final HLifeDevice dev2 = (HLifeDevice) dev;
					// Same two-step HLife handshake as heart rate, but the blood-pressure mode is
					// set to CONTINUOUS and the upload command uses 0x03 as its second argument.
					// Both failure branches set the measure mode OFF again before reporting the
					// error.
					dev2.setResultCallback(HLifeOperation.SET_BLOOD_PRESSURE_MEASURE_MODE, new IDeviceOperation() {
						@Override
						public void onSuccess(int operation, Object... values) {
							dev2.setResultCallback(HLifeOperation.SET_REAL_TIME_DATA_RESPONSE, new IDeviceOperation() {
								@Override
								public void onSuccess(int operation, Object... values) {
									deviceManager.runFlutterEventHandler("bloodPressureDetectStart", null);
								}

								@Override
								public void onError(int operation) {
									dev2.write(ProtocolWriter.writeForDataUpload((byte) 0x00, (byte) 0x03, (byte) 0x00));
									dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.OFF.toByte()));
									dev2.write(ProtocolWriter.writeForAppResponseBlock((byte) 0x01));
									deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
								}
							});
							dev2.write(ProtocolWriter.writeForDataUpload((byte) 0x01, (byte) 0x03, (byte) 0x01));
						}

						@Override
						public void onError(int operation) {
							dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.OFF.toByte()));
							deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
						}
					});
					dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.CONTINUOUS.toByte()));
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 7:
				if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() && SNBLEManager.getInstance().isConnected()) {
					// Uses the one-shot SNBLEManager listener with setBloodPressureStatus(true);
					// only the confirmation is handled here.
					byte[] data = SNCMD.getInstance().setBloodPressureStatus(true);
					if (data != null) {
						OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
							@Override
							public void onResponse(boolean isConfirm) {
								SNBLEManager.getInstance().removeListener(this);
								if (isConfirm) {
									deviceManager.runFlutterEventHandler("bloodPressureDetectStart", null);
								} else {
									deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
								}
							}
						};
						SNBLEManager.getInstance().removeListener(listener);
						SNBLEManager.getInstance().sendCMD(data, listener);
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
				if (dev instanceof CommonCrpDevice) {
					CommonCrpDevice dev2 = (CommonCrpDevice) dev;
					// Old callbacks are cleared first so only this reading's handler receives the
					// result.
					dev2.clearResultCallbacks();
					final CRPBleConnection connection = dev2.getConnection();
					if (connection != null) {
						dev2.setResultCallback(CrpOperation.BLOOD_PRESSURE_MEASUREMENT, new IDeviceOperation() {
							@Override
							public void onSuccess(int operation, Object... values) {
								if (values.length < 2)
									return;
								// The report must carry two Integers, systolic then diastolic. A
								// shorter or mistyped report is ignored and leaves the handler
								// registered.
								if (!(values[0] instanceof Integer) || !(values[1] instanceof Integer))
									return;
								int systolicPressure = (int) values[0];
								int diastolicPressure = (int) values[1];

								// Only 255/255 is treated as a failed reading, which is logged and
								// stops the measurement. A pair such as 255/80 or 121/79 is sent
								// as a value, with progress -1 and maxDuration 60.
								if ((systolicPressure == 255) && (diastolicPressure == 255)) {
									LogHelper.d("Blood pressure: Incorrect values (" + systolicPressure + "/" + diastolicPressure + " mmHg). Ignoring...");
									try {
										connection.stopMeasureBloodPressure();
									} catch (Exception ignored) {
									}
								} else {
									int progress = -1;
									Map<String, String> structure = new HashMap<>();
									structure.put("systolic", Integer.toString(systolicPressure));
									structure.put("diastolic", Integer.toString(diastolicPressure));
									structure.put("progress", Integer.toString(progress));
									structure.put("maxDuration", Integer.toString(60));
									deviceManager.runFlutterEventHandler("bloodPressureDetectValue", new JSONObject(structure).toString());
								}

								// Unlike heart rate, the first well-formed report ends the
								// reading: the handler is removed and Stop is sent whether or not
								// a value was forwarded.
								dev2.clearResultCallbacks();
								deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
							}

							@Override
							public void onError(int operation) {
							}

							@Override
							public int getRemoveOperationStatus() {
								return 0;
							}
						});
						// Start is announced as soon as the command is issued.
						connection.startMeasureBloodPressure();
						deviceManager.runFlutterEventHandler("bloodPressureDetectStart", null);
						result.success(true);
					} else {
						deviceManager.runFlutterEventHandler("bloodPressureDetectError", null);
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Ends a blood-pressure reading. On the veepoo path, isPrivate picks the detection model
	 * handed to stopDetectBP, as it did at start. silent suppresses Stop on the HtSmart, veepoo,
	 * HLife and SN paths, while the TJD and CRP paths always send it.
	 */
	void bloodPressureStopDetect(OperateManager om, DeviceModel device, boolean isPrivate, boolean silent, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
				if (dev instanceof CommonHtSmartDevice) {
					// Disposing the shared MEASUREMENT slot also ends a heart-rate or oxygen
					// stream if one of those is what was running.
					HtSmartDisposableManager disposableManager = ((CommonHtSmartDevice) dev).getDisposableManager();
					if (disposableManager != null) {
						if (disposableManager.isLive(HtSmartDisposableType.MEASUREMENT)) {
							disposableManager.dispose(HtSmartDisposableType.MEASUREMENT);
						}
						if (!silent) {
							deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
						}
					}
				}
				result.success(false);
				break;

			case 15:
			case 17:
			case 18:
			case 16:
			case 4:
			case 5:
			case 26:
			case 35:
				result.success(false);
				break;

			case 1:
			case 6:
			case 8:
			case 9:
				if (om.veepoo != null) {
					om.veepoo.stopDetectBP(code -> {
						if (!silent) {
							deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
						}
					}, isPrivate ? EBPDetectModel.DETECT_MODEL_PRIVATE : EBPDetectModel.DETECT_MODEL_PUBLIC);
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 13:
			case 34:
				if (dev instanceof CommonTjdDevice) {
					Health_HeartBldPrs.ForceClose_BldPrsMeasure();
					deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 3:
				if (dev instanceof HLifeDevice) {
					final HLifeDevice dev2 = (HLifeDevice) dev;
					// Sets the blood-pressure mode OFF, then, on acknowledgement, writes the
					// upload command with 0x00 and 0x03. Every branch writes an app response block
					// with 0x01 and, unless silent, sends Stop.
					dev2.setResultCallback(HLifeOperation.SET_BLOOD_PRESSURE_MEASURE_MODE, new IDeviceOperation() {
						@Override
						public void onSuccess(int operation, Object... values) {
							dev2.setResultCallback(HLifeOperation.SET_REAL_TIME_DATA_RESPONSE, new IDeviceOperation() {
								@Override
								public void onSuccess(int operation, Object... values) {
									dev2.write(ProtocolWriter.writeForAppResponseBlock((byte) 0x01));
									if (!silent) {
										deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
									}
								}

								@Override
								public void onError(int operation) {
									dev2.write(ProtocolWriter.writeForDataUpload((byte) 0x00, (byte) 0x03, (byte) 0x00));
									dev2.write(ProtocolWriter.writeForAppResponseBlock((byte) 0x01));
									if (!silent) {
										deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
									}
								}
							});
							dev2.write(ProtocolWriter.writeForDataUpload((byte) 0x00, (byte) 0x03, (byte) 0x00));
						}

						@Override
						public void onError(int operation) {
							dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.OFF.toByte()));
							dev2.write(ProtocolWriter.writeForAppResponseBlock((byte) 0x01));
							if (!silent) {
								deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
							}
						}
					});
					dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.OFF.toByte()));
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 7:
				if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() && SNBLEManager.getInstance().isConnected()) {
					byte[] data = SNCMD.getInstance().setBloodPressureStatus(false);
					if (data != null) {
						OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
							@Override
							public void onResponse(boolean isConfirm) {
								SNBLEManager.getInstance().removeListener(this);
								if (!silent) {
									deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
								}
							}
						};
						SNBLEManager.getInstance().removeListener(listener);
						SNBLEManager.getInstance().sendCMD(data, listener);
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
				if (dev instanceof CommonCrpDevice) {
					CommonCrpDevice dev2 = (CommonCrpDevice) dev;
					dev2.clearResultCallbacks();
					CRPBleConnection connection = dev2.getConnection();
					if (connection != null) {
						// The connection is optional here; callbacks are cleared and Stop is sent
						// even without one.
						connection.stopMeasureBloodPressure();
					}
					deviceManager.runFlutterEventHandler("bloodPressureDetectStop", null);
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Sets the blood-pressure reference mode, private or public, with the given systolic and
	 * diastolic values. Only the HtSmart ordinals listed first and the veepoo models take it;
	 * other models reply false.
	 */
	void bloodPressureSetMode(int mid, OperateManager om, DeviceModel device, boolean isPrivate, int systolicPressure, int diastolicPressure, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 25:
			case 24:
			case 28:
				if (dev instanceof CommonHtSmartDevice) {
					CommonHtSmartDevice htSmartDevice;
					WristbandManager manager;
					HtSmartDisposableManager disposableManager;
					htSmartDevice = (CommonHtSmartDevice) dev;
					manager = htSmartDevice.getWristbandManager();
					disposableManager = htSmartDevice.getDisposableManager();
					if (manager != null && disposableManager != null) {
						if (manager.isConnected()) {
							WristbandConfig config = manager.getWristbandConfig();
							if (config != null) {
								// Starts from the band's current blood-pressure config so its
								// other fields keep their values.
								BloodPressureConfig newConfig = config.getBloodPressureConfig();
								if (newConfig == null) {
									newConfig = new BloodPressureConfig();
								}
								newConfig.setPrivateModel(isPrivate);
								newConfig.setSystolicPressure(systolicPressure);
								newConfig.setDiastolicPressure(diastolicPressure);
								// Kept under BLOOD_PRESSURE_CONFIG; a failure after the reply
								// becomes writeError with mid.
								disposableManager.set(
										HtSmartDisposableType.BLOOD_PRESSURE_CONFIG,
										manager.setBloodPressureConfig(newConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(
												() -> {
												},
												throwable -> deviceManager.runFlutterEventHandler("writeError", mid)));
								result.success(true);
								break;
							}
						} else {
							deviceManager.runFlutterEventHandler("writeError", mid);
						}
					}
				}
				result.success(false);
				break;

			case 15:
			case 17:
			case 18:
			case 27:
			case 31:
			case 32:
			case 33:
			case 13:
			case 34:
			case 3:
			case 16:
			case 4:
			case 5:
			case 7:
			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
			case 26:
			case 35:
				result.success(false);
				break;

			case 1:
			case 6:
			case 8:
			case 9:
				if (om.veepoo != null) {
					final BpSetting setting = new BpSetting(isPrivate, systolicPressure, diastolicPressure);
					final EBPDetectModel detectModel = isPrivate ? EBPDetectModel.DETECT_MODEL_PRIVATE : EBPDetectModel.DETECT_MODEL_PUBLIC;
					// The first callback only flags a non-zero command code. The second compares
					// what the band reports back with what was sent, and any difference in model,
					// high or low pressure is a writeError. For example, sending 120/80 private
					// and reading back 120/80 public raises one.
					om.veepoo.settingDetectBP(code -> {
								if (code != 0) {
									deviceManager.runFlutterEventHandler("writeError", mid);
								}
							},
							data -> {
								if ((data.getModel() != detectModel) || (data.getHighPressure() != systolicPressure) || (data.getLowPressure() != diastolicPressure)) {
									deviceManager.runFlutterEventHandler("writeError", mid);
								}
							}, setting);
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Starts a blood-oxygen reading; each value is sent as a plain integer in
	 * bloodOxygenDetectValue.
	 */
	void bloodOxygenStartDetect(OperateManager om, DeviceModel device, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
				if (dev instanceof CommonHtSmartDevice) {
					CommonHtSmartDevice htSmartDevice;
					WristbandManager manager;
					HtSmartDisposableManager disposableManager;
					htSmartDevice = (CommonHtSmartDevice) dev;
					manager = htSmartDevice.getWristbandManager();
					disposableManager = htSmartDevice.getDisposableManager();
					if (manager != null && disposableManager != null) {
						if (manager.isConnected()) {
							// Shares the MEASUREMENT slot with heart rate and blood pressure, so a
							// live reading of any kind is cancelled and this call fails.
							if (disposableManager.isLive(HtSmartDisposableType.MEASUREMENT)) {
								disposableManager.dispose(HtSmartDisposableType.MEASUREMENT);
								deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null);
								result.success(false);
								return;
							}
							WristbandConfig config = manager.getWristbandConfig();
							WristbandVersion version = (config != null) ? config.getWristbandVersion() : null;
							if ((version == null) || !version.isOxygenEnabled()) {
								deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null);
								result.success(false);
								return;
							}
							// Same stream setup as heart rate, but it reports the oxygen value of
							// each non-null result.
							disposableManager.set(
									HtSmartDisposableType.MEASUREMENT,
									manager
											.openHealthyRealTimeData(2, 1)
											.observeOn(AndroidSchedulers.mainThread())
											.doOnSubscribe(disposable -> deviceManager.runFlutterEventHandler("bloodOxygenDetectStart", null))
											.doOnComplete(() -> deviceManager.runFlutterEventHandler("bloodOxygenDetectStop", null))
											.subscribe(
													healthyResult -> {
														if (healthyResult != null) {
															deviceManager.runFlutterEventHandler("bloodOxygenDetectValue", healthyResult.getOxygen());
														}
													},
													throwable -> deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null)));
							result.success(true);
							break;
						} else {
							deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null);
						}
					}
				}
				result.success(false);
				break;

			case 15:
			case 17:
			case 18:
			case 1:
			case 6:
			case 8:
			case 9:
			case 3:
			case 16:
			case 4:
			case 5:
			case 26:
			case 35:
				result.success(false);
				break;

			case 13:
			case 34:
				if (dev instanceof CommonTjdDevice) {
					if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) {
						Health_BldoxyGen.Get_BldOxyGenMeasureResult(new Health_BldoxyGen.BldOxyGenListener() {
							@Override
							public void OnErr(String s, String s1) {
								if (s != null) {
									if (s.equals("Start") || s.equals("Connect")) {
										deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null);
									}
								}
							}

							@Override
							public void OnOpen(String s) {
								if (s != null) {
									if (s.equals("OpenOK")) {
										deviceManager.runFlutterEventHandler("bloodOxygenDetectStart", null);
									}
								}
							}

							@Override
							public void OnClose(String s) {
								if (s != null) {
									if (s.equals("Close") || s.equals("End")) {
										deviceManager.runFlutterEventHandler("bloodOxygenDetectStop", null);
									}
								}
							}

							@Override
							public void OnData(String event, String data) {
								// Each ResultData event ends in a value or an error: "97" is sent
								// as 97, while "0" or text that fails to parse sends
								// bloodOxygenDetectError.
								boolean showError = true;
								if (event != null) {
									if (event.equals("ResultData")) {
										if (data != null) {
											try {
												int oxy = Integer.parseInt(data, 10);
												if (oxy > 0) {
													deviceManager.runFlutterEventHandler("bloodOxygenDetectValue", oxy);
													showError = false;
												}
											} catch (Exception ignored) {
											}
										}
										if (showError) {
											deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null);
										}
									} else if (event.equals("Fail")) {
										deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null);
									}
								}
							}
						});
						result.success(true);
						break;
					}
					deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null);
				}
				result.success(false);
				break;

			case 7:
				if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() && SNBLEManager.getInstance().isConnected()) {
					byte[] data = SNCMD.getInstance().setBloodOxygenStatus(true);
					if (data != null) {
						OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
							@Override
							public void onResponse(boolean isConfirm) {
								SNBLEManager.getInstance().removeListener(this);
								if (isConfirm) {
									deviceManager.runFlutterEventHandler("bloodOxygenDetectStart", null);
								} else {
									deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null);
								}
							}
						};
						SNBLEManager.getInstance().removeListener(listener);
						SNBLEManager.getInstance().sendCMD(data, listener);
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
				if (dev instanceof CommonCrpDevice) {
					CommonCrpDevice dev2 = (CommonCrpDevice) dev;
					dev2.clearResultCallbacks();
					final CRPBleConnection connection = dev2.getConnection();
					if (connection != null) {
						// The handler takes a single Integer percentage in values[0] and ignores
						// reports without one.
						dev2.setResultCallback(CrpOperation.BLOOD_OXYGEN_MEASUREMENT, new IDeviceOperation() {
							@Override
							public void onSuccess(int operation, Object... values) {
								if (values.length < 1)
									return;
								if (!(values[0] instanceof Integer))
									return;
								int value = (int) values[0];

								// A value above 100 can't be a percentage, so it is logged, not
								// forwarded, and the measurement is stopped. A value of 100 or
								// less, such as 97, is sent. Either way this single report ends
								// the reading and removes the handler.
								if (value > 100) {
									LogHelper.d("Blood oxygen: Incorrect value (" + value + " %). Ignoring...");
									try {
										connection.stopMeasureBloodOxygen();
									} catch (Exception ignored) {
									}
								} else {
									deviceManager.runFlutterEventHandler("bloodOxygenDetectValue", value);
								}
								dev2.clearResultCallbacks();
								deviceManager.runFlutterEventHandler("bloodOxygenDetectStop", null);
							}

							@Override
							public void onError(int operation) {
							}
						});
						connection.startMeasureBloodOxygen();
						deviceManager.runFlutterEventHandler("bloodOxygenDetectStart", null);
						result.success(true);
					} else {
						deviceManager.runFlutterEventHandler("bloodOxygenDetectError", null);
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Ends a blood-oxygen reading. silent suppresses Stop on the HtSmart and SN paths, while the
	 * TJD and CRP paths always send it.
	 */
	void bloodOxygenStopDetect(OperateManager om, DeviceModel device, boolean silent, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
				if (dev instanceof CommonHtSmartDevice) {
					HtSmartDisposableManager disposableManager = ((CommonHtSmartDevice) dev).getDisposableManager();
					if (disposableManager != null) {
						if (disposableManager.isLive(HtSmartDisposableType.MEASUREMENT)) {
							disposableManager.dispose(HtSmartDisposableType.MEASUREMENT);
						}
						if (!silent) {
							deviceManager.runFlutterEventHandler("bloodOxygenDetectStop", null);
						}
					}
				}
				result.success(false);
				break;

			case 15:
			case 17:
			case 18:
			case 1:
			case 6:
			case 8:
			case 9:
			case 3:
			case 16:
			case 4:
			case 5:
			case 26:
			case 35:
				result.success(false);
				break;

			case 13:
			case 34:
				if (dev instanceof CommonTjdDevice) {
					Health_BldoxyGen.ForceClose_BldOxyGenMeasure();
					deviceManager.runFlutterEventHandler("bloodOxygenDetectStop", null);
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 7:
				if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() && SNBLEManager.getInstance().isConnected()) {
					byte[] data = SNCMD.getInstance().setBloodOxygenStatus(false);
					if (data != null) {
						OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
							@Override
							public void onResponse(boolean isConfirm) {
								SNBLEManager.getInstance().removeListener(this);
								if (!silent) {
									deviceManager.runFlutterEventHandler("bloodOxygenDetectStop", null);
								}
							}
						};
						SNBLEManager.getInstance().removeListener(listener);
						SNBLEManager.getInstance().sendCMD(data, listener);
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
				if (dev instanceof CommonCrpDevice) {
					CommonCrpDevice dev2 = (CommonCrpDevice) dev;
					dev2.clearResultCallbacks();
					CRPBleConnection connection = dev2.getConnection();
					if (connection != null) {
						connection.stopMeasureBloodOxygen();
					}
					deviceManager.runFlutterEventHandler("bloodOxygenDetectStop", null);
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Starts an ECG measurement. Only the HLife model (ordinal 3) and the ZhBracelet model
	 * (ordinal 16) have an ECG path; the others reply false or not implemented.
	 */
	void ecgStartDetect(OperateManager om, DeviceModel device, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 1:
			case 6:
			case 8:
			case 9:
			case 13:
			case 34:
			case 4:
			case 5:
			case 7:
			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
			case 26:
			case 35:
				result.success(false);
				break;

			case 3:
				if (dev instanceof HLifeDevice) {
					final HLifeDevice dev2 = (HLifeDevice) dev;
					// The device's ECG value multiplier is restored before any command for this
					// recording is written.
					dev2.restoreEcgValueMultiplier();
					// ECG runs through the blood-pressure measure mode set to CONTINUOUS, and wave
					// upload is turned on once that is acknowledged. The start event waits for the
					// wave-upload acknowledgement, and either failure sets the blood-pressure mode
					// OFF again.
					dev2.setResultCallback(HLifeOperation.SET_BLOOD_PRESSURE_MEASURE_MODE, new IDeviceOperation() {
						@Override
						public void onSuccess(int operation, Object... values) {
							dev2.setResultCallback(HLifeOperation.SET_WAVE_DATA_RESPONSE, new IDeviceOperation() {
								@Override
								public void onSuccess(int operation, Object... values) {
									deviceManager.runFlutterEventHandler("ecgDetectStart", null);
								}

								@Override
								public void onError(int operation) {
									dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.OFF.toByte()));
									deviceManager.runFlutterEventHandler("ecgDetectError", null);
								}
							});
							dev2.write(ProtocolWriter.writeForWaveUploadControl((byte) 0x01, (byte) 0x01));
						}

						@Override
						public void onError(int operation) {
							dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.OFF.toByte()));
							deviceManager.runFlutterEventHandler("ecgDetectError", null);
						}
					});
					dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.CONTINUOUS.toByte()));
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 16:
				if (dev instanceof CommonZhBraceletDevice) {
					CommonZhBraceletDevice zhBraceletDevice = (CommonZhBraceletDevice) dev;
					ZhBraceletService service = zhBraceletDevice.getService();
					// No acknowledgement is awaited on the ZhBracelet path: Start is sent as soon
					// as openMeasurement is called.
					if ((service != null) && zhBraceletDevice.isConnected()) {
						service.openMeasurement();
						deviceManager.runFlutterEventHandler("ecgDetectStart", null);
						result.success(true);
					} else {
						deviceManager.runFlutterEventHandler("ecgDetectError", null);
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Ends an ECG measurement. silent affects only the HLife path; the ZhBracelet path sends Stop,
	 * or an error when the service or connection is gone, regardless.
	 */
	void ecgStopDetect(OperateManager om, DeviceModel device, boolean silent, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 1:
			case 6:
			case 8:
			case 9:
			case 13:
			case 34:
			case 4:
			case 5:
			case 7:
			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
			case 26:
			case 35:
				result.success(false);
				break;

			case 3:
				if (dev instanceof HLifeDevice) {
					final HLifeDevice dev2 = (HLifeDevice) dev;
					// Runs the start handshake in reverse: blood-pressure mode OFF, then wave
					// upload control with 0x00. Each branch writes an app response block with 0x01
					// and, unless silent, sends Stop.
					dev2.setResultCallback(HLifeOperation.SET_BLOOD_PRESSURE_MEASURE_MODE, new IDeviceOperation() {
						@Override
						public void onSuccess(int operation, Object... values) {
							dev2.setResultCallback(HLifeOperation.SET_WAVE_DATA_RESPONSE, new IDeviceOperation() {
								@Override
								public void onSuccess(int operation, Object... values) {
									dev2.write(ProtocolWriter.writeForAppResponseBlock((byte) 0x01));
									if (!silent) {
										deviceManager.runFlutterEventHandler("ecgDetectStop", null);
									}
								}

								@Override
								public void onError(int operation) {
									dev2.write(ProtocolWriter.writeForWaveUploadControl((byte) 0x00, (byte) 0x01));
									dev2.write(ProtocolWriter.writeForAppResponseBlock((byte) 0x01));
									if (!silent) {
										deviceManager.runFlutterEventHandler("ecgDetectStop", null);
									}
								}
							});
							dev2.write(ProtocolWriter.writeForWaveUploadControl((byte) 0x00, (byte) 0x01));
						}

						@Override
						public void onError(int operation) {
							dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.OFF.toByte()));
							dev2.write(ProtocolWriter.writeForAppResponseBlock((byte) 0x01));
							if (!silent) {
								deviceManager.runFlutterEventHandler("ecgDetectStop", null);
							}
						}
					});
					dev2.write(ProtocolWriter.writeForBPMeasure(HLifeMeasurementMode.OFF.toByte()));
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 16:
				if (dev instanceof CommonZhBraceletDevice) {
					CommonZhBraceletDevice zhBraceletDevice = (CommonZhBraceletDevice) dev;
					ZhBraceletService service = zhBraceletDevice.getService();
					if ((service != null) && zhBraceletDevice.isConnected()) {
						service.closeMeasurement();
						deviceManager.runFlutterEventHandler("ecgDetectStop", null);
						result.success(true);
					} else {
						deviceManager.runFlutterEventHandler("ecgDetectError", null);
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Sends a user calibration of heart rate and blood pressure, which only the ZhBracelet model
	 * takes. The reply is true once setUserCalibration is called, with no confirmation awaited; a
	 * missing service or lost connection sends writeError with mid.
	 */
	void ecgCalibration(int mid, OperateManager om, DeviceModel device, int heartRate, int systolicPressure, int diastolicPressure, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 1:
			case 6:
			case 8:
			case 9:
			case 13:
			case 34:
			case 3:
			case 4:
			case 5:
			case 7:
			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
			case 26:
			case 35:
				result.success(false);
				break;

			case 16:
				if (dev instanceof CommonZhBraceletDevice) {
					CommonZhBraceletDevice zhBraceletDevice = (CommonZhBraceletDevice) dev;
					ZhBraceletService service = zhBraceletDevice.getService();
					if ((service != null) && zhBraceletDevice.isConnected()) {
						UserCalibration cal = new UserCalibration(heartRate, systolicPressure, diastolicPressure);
						service.setUserCalibration(cal);
						result.success(true);
					} else {
						deviceManager.runFlutterEventHandler("writeError", mid);
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Rebuilds a writable CustomSetting from the values just read, so a later write changes only
	 * the field the caller then sets. The unit and the two auto-detect flags become booleans that
	 * are true only for SUPPORT_OPEN, and the other functions pass through as their
	 * EFunctionStatus. The second constructor argument is fixed to true.
	 */
	private CustomSetting getVeepooCustomSettingFromCustomSettingData(CustomSettingData settingData) {
		boolean sysUnit = settingData.getMetricSystem() == EFunctionStatus.SUPPORT_OPEN;
		boolean is24Hour = settingData.is24Hour();

		boolean autoDetectHeart = settingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN;
		boolean autoDetectBP = settingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN;

		EFunctionStatus sportOverRemain = settingData.getSportOverRemain();
		EFunctionStatus bpAndHeartVoice = settingData.getVoiceBpHeart();
		EFunctionStatus findPhone = settingData.getFindPhoneUi();
		EFunctionStatus secondsWatch = settingData.getSecondsWatch();
		EFunctionStatus lowSpo2hRemain = settingData.getLowSpo2hRemain();
		EFunctionStatus skin = settingData.getSkin();
		EFunctionStatus autoIncall = settingData.getAutoIncall();
		EFunctionStatus autoHrv = settingData.getAutoHrv();
		EFunctionStatus disconnectAlarm = settingData.getDisconnectRemind();
		return new CustomSetting(sysUnit, true, is24Hour, autoDetectHeart,
				autoDetectBP, sportOverRemain, bpAndHeartVoice,
				findPhone, secondsWatch, lowSpo2hRemain, skin, autoIncall, autoHrv, disconnectAlarm);
	}

	/**
	 * Each model takes a different subset: veepoo uses both limits, HLife, CRP and Zaldevel only
	 * heartRateHigh.
	 */
	void setHeartRateAlarm(int mid, OperateManager om, DeviceModel device, boolean enable, int heartRateLow, int heartRateHigh, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 13:
			case 34:
			case 16:
			case 4:
			case 5:
			case 7:
			case 14:
			case 19:
			case 21:
			case 22:
			case 23:
			case 26:
				// These ordinals have no heart-rate alarm path here.
				result.success(false);
				break;

			case 1:
			case 6:
			case 8:
			case 9:
				if (om.veepoo != null) {
					// HeartWaringSetting takes the high limit before the low one.
					final HeartWaringSetting setting = new HeartWaringSetting(heartRateHigh, heartRateLow, enable);
					om.veepoo.settingHeartWarning(
							code -> {
								if (code != 0) {
									deviceManager.runFlutterEventHandler("writeError", mid);
								}
							},
							data -> {
								// READ_SUCCESS is relayed as a readSettingResponse carrying the
								// alarm state. Otherwise writeError is sent unless the status is
								// READ_FAIL, or it is OPEN_SUCCESS or CLOSE_SUCCESS echoing the
								// low limit, high limit and enabled flag that were sent. For
								// example, sending 160/50/on and getting OPEN_SUCCESS with
								// 160/50/on raises nothing, while an echo of 150/50/on does.
								EHeartWaringStatus status = data.getStatus();
								if (status == EHeartWaringStatus.READ_SUCCESS) {
									SettingData settings = new SettingData(device);
									HeartRateAlarmSettings heartRateAlarmSettings = new HeartRateAlarmSettings(data.isOpen(), data.getHeartHigh(), data.getHeartLow());
									settings.set(SettingType.HEART_RATE_ALARM, heartRateAlarmSettings);
									deviceManager.runFlutterEventHandler("readSettingResponse", settings.toJsonString());
								} else if ((status != EHeartWaringStatus.READ_FAIL) &&
										(((status != EHeartWaringStatus.OPEN_SUCCESS) &&
												(status != EHeartWaringStatus.CLOSE_SUCCESS)) ||
												(data.getHeartLow() != setting.getHeartLow()) ||
												(data.getHeartHigh() != setting.getHeartHigh()) ||
												(data.isOpen() != setting.isOpen()))) {
									deviceManager.runFlutterEventHandler("writeError", mid);
								}
							}
							, setting);
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 3:
				if (dev instanceof HLifeDevice) {
					final HLifeDevice dev2 = (HLifeDevice) dev;
					dev2.setResultCallback(HLifeOperation.SET_HEART_RATE_ALARM, new IDeviceOperation() {
						@Override
						public void onSuccess(int operation, Object... values) {
						}

						@Override
						public void onError(int operation) {
							deviceManager.runFlutterEventHandler("writeError", mid);
						}
					});
					// The high limit is clamped to 100..240 before the byte cast: 80 becomes 100,
					// 250 becomes 240 and 150 stays 150. Values above 127 keep their low eight
					// bits as a negative Java byte. When disabled, both bytes are 0 and the limit
					// is ignored.
					dev2.write(ProtocolWriter.writeForHeartRateAlarm(
							(byte) (enable ? 0x01 : 0x00),
							(byte) (enable ? Math.max(100, Math.min(heartRateHigh, 240)) : 0)));
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 20:
			case 29:
			case 30:
				if (dev instanceof CommonCrpDevice) {
					CRPBleConnection connection = ((CommonCrpDevice) dev).getConnection();
					if (connection != null) {
						// The int is narrowed to its low eight bits: 180 becomes the signed byte
						// -76, with the same bit pattern 0xB4, and 300 wraps to 44.
						byte maxHeartRate = (byte) heartRateHigh;
						// No response is awaited, so true only means the command was passed to the
						// connection.
						connection.setMaxHeartRate(maxHeartRate, enable);
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 35:
				if (dev instanceof CommonZaldevelDevice) {
					CommonZaldevelDevice zaldevelDevice = (CommonZaldevelDevice) dev;
					ControlBleTools controlBleTools = zaldevelDevice.getControlBleTools();
					if (zaldevelDevice.isConnected() && controlBleTools != null) {
						// Read the current monitor settings first, then write them back with the alarm changed
						zaldevelDevice.setCommandResponse(ZaldevelResponseType.HEART_RATE_MONITOR,
								(HeartRateMonitorBean bean) -> {
									// This handler runs when the read below returns. It edits only
									// the warning flag and value on the bean it receives, so the
									// other monitor fields are written back as the device reported
									// them.
									bean.isWarning = enable;
									bean.warningValue = heartRateHigh;
									controlBleTools.setHeartRateMonitor(bean, new ParsingStateManager.SendCmdStateListener() {
										@Override
										public void onState(SendCmdState cmdState) {
											if (cmdState != SendCmdState.SUCCEED) {
												deviceManager.runFlutterEventHandler("writeError", mid);
											}
										}
									});
								});
						// The read is issued only after the response handler is set. A failed send
						// of either the read or the write raises writeError with mid.
						controlBleTools.getHeartRateMonitor(new ParsingStateManager.SendCmdStateListener() {
							@Override
							public void onState(SendCmdState cmdState) {
								if (cmdState != SendCmdState.SUCCEED) {
									deviceManager.runFlutterEventHandler("writeError", mid);
								}
							}
						});
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Switches periodic heart-rate measuring on or off. interval is converted per model, and
	 * enableEnvIllumination reaches only the SN path. Each path replies as soon as its command is
	 * issued, and later failures arrive as writeError tagged with mid.
	 */
	void setHeartRateAutoMeasurement(int mid, OperateManager om, DeviceModel device, boolean enable, int interval, boolean enableEnvIllumination, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 13:
			case 34:
				result.success(false);
				break;

			case 1:
			case 6:
			case 8:
			case 9:
				if (om.veepoo != null) {
					// Read-modify-write: the current custom settings are read and converted by
					// getVeepooCustomSettingFromCustomSettingData. Only the auto heart-detect flag
					// is changed before they are written back.
					om.veepoo.readCustomSetting(code -> {
								if (code != 0) {
									deviceManager.runFlutterEventHandler("writeError", mid);
								}
							},
							data -> {
								// active lets only the first status callback after the write raise
								// writeError, because it is cleared at the end of every callback.
								// A READ_SUCCESS is turned into readSettingResponse, with SUPPORT
								// and SUPPORT_OPEN both counting as on.
								final AtomicBoolean active = new AtomicBoolean(true);
								final CustomSetting settings = getVeepooCustomSettingFromCustomSettingData(data);
								settings.setOpenAutoHeartDetect(enable);
								om.veepoo.changeCustomSetting(
										code -> {
											if (code != 0) {
												deviceManager.runFlutterEventHandler("writeError", mid);
											}
										},
										data2 -> {
											ECustomStatus status = data2.getStatus();
											if (status == ECustomStatus.READ_SUCCESS) {
												SettingData settings2 = new SettingData(device);
												EFunctionStatus disconnectAlertStatus = data2.getDisconnectRemind();
												EFunctionStatus hrAutoStatus = data2.getAutoHeartDetect();
												EFunctionStatus bpAutoStatus = data2.getAutoBpDetect();
												DisconnectAlertSettings disconnectAlertSettings = new DisconnectAlertSettings(
														(disconnectAlertStatus == EFunctionStatus.SUPPORT) ||
																(disconnectAlertStatus == EFunctionStatus.SUPPORT_OPEN));
												HeartRateAutoReadingSettings hrAutoSettings = new HeartRateAutoReadingSettings(
														(hrAutoStatus == EFunctionStatus.SUPPORT) ||
																(hrAutoStatus == EFunctionStatus.SUPPORT_OPEN));
												BloodPressureAutoReadingSettings bpAutoSettings = new BloodPressureAutoReadingSettings(
														(bpAutoStatus == EFunctionStatus.SUPPORT) ||
																(bpAutoStatus == EFunctionStatus.SUPPORT_OPEN));
												settings2.set(SettingType.DISCONNECT_ALERT, disconnectAlertSettings);
												settings2.set(SettingType.HEART_RATE_AUTO_READING, hrAutoSettings);
												settings2.set(SettingType.BLOOD_PRESSURE_AUTO_READING, bpAutoSettings);
												deviceManager.runFlutterEventHandler("readSettingResponse", settings2.toJsonString());
											} else if (active.get() && (status != ECustomStatus.SETTING_SUCCESS)) {
												deviceManager.runFlutterEventHandler("writeError", mid);
											}
											active.set(false);
										}
										, settings);
							});
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 3:
				if (dev instanceof HLifeDevice) {
					final HLifeDevice dev2 = (HLifeDevice) dev;
					dev2.setResultCallback(HLifeOperation.UPDATE_HEART_RATE_MONITOR, new IDeviceOperation() {
						@Override
						public void onSuccess(int operation, Object... values) {
						}

						@Override
						public void onError(int operation) {
							deviceManager.runFlutterEventHandler("writeError", mid);
						}
					});
					// The interval is clamped to 10..60: 5 becomes 10, 90 becomes 60 and 30 stays
					// 30. When disabled, both bytes are 0. Failures reach writeError through the
					// UPDATE_HEART_RATE_MONITOR callback, which is armed before the write.
					dev2.write(ProtocolWriter.writeForHeartRateMonitor(
							(byte) (enable ? 0x01 : 0x00),
							(byte) (enable ? Math.max(10, Math.min(interval, 60)) : 0)));
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 16:
				if (dev instanceof CommonZhBraceletDevice) {
					CommonZhBraceletDevice zhBraceletDevice = (CommonZhBraceletDevice) dev;
					ZhBraceletService service = zhBraceletDevice.getService();
					if ((service != null) && zhBraceletDevice.isConnected()) {
						// Only the on/off flag reaches this service; interval is not sent.
						service.setPoHeart(enable);
						result.success(true);
					} else {
						deviceManager.runFlutterEventHandler("writeError", mid);
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 4:
				// Needs both om.kct and an initialized CommonKctSingleton, and sends only when
				// getConnectState() is 3. Any other connect state sends writeError, while a
				// missing kct or uninitialized singleton replies false with no event.
				if (om.kct != null && CommonKctSingleton.isInitialized()) {
					if (om.kct.getConnectState() == 3) {
						// The window 00:00 to 23:59 keeps measuring active all day; interval is
						// passed through unchanged.
						HashMap<String, Object> map = new HashMap<>();
						map.put("enable", enable);
						map.put("startHour", 0);
						map.put("startMin", 0);
						map.put("endHour", 23);
						map.put("endMin", 59);
						map.put("interval", interval);
						byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setAutoHeartData_pack(map);
						if (data != null) {
							// The -110 result callback is registered before the send, so its
							// onError can raise writeError with mid.
							CommonKctSingleton.getInstance().setResultCallback(-110, new IDeviceOperation() {
								@Override
								public void onSuccess(int operation, Object... values) {
								}

								@Override
								public void onError(int operation) {
									deviceManager.runFlutterEventHandler("writeError", mid);
								}
							});
							om.kct.sendCommand_a2d(data);
							result.success(true);
							break;
						}
					} else {
						deviceManager.runFlutterEventHandler("writeError", mid);
					}
				}
				result.success(false);
				break;

			case 5:
				if (om.kct != null && CommonKctSingleton.isInitialized()) {
					if (om.kct.getConnectState() == 3) {
						// Same all-day window, given as positional arguments. This path registers
						// no result callback and reports only through the reply.
						byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKAutoHeart_pack(enable, 0, 0, 23, 59, interval);
						if (data != null) {
							om.kct.sendCommand_a2d(data);
							result.success(true);
							break;
						}
					} else {
						deviceManager.runFlutterEventHandler("writeError", mid);
					}
				}
				result.success(false);
				break;

			case 7:
				if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized()) {
					if (SNBLEManager.getInstance().isConnected()) {
						// enable and enableEnvIllumination fill two of the config flags; the other
						// arguments are fixed by this call.
						byte[] data = SNCMD.getInstance().setDeviceConfigInfo(true, enableEnvIllumination, true, enable, false, 1);
						if (data != null) {
							// The listener is one-shot and reports only a rejected confirmation,
							// as writeError with mid.
							OnDeviceCommStatusListener listener = new OnDeviceCommStatusListener() {
								@Override
								public void onResponse(boolean isConfirm) {
									SNBLEManager.getInstance().removeListener(this);
									if (!isConfirm) {
										deviceManager.runFlutterEventHandler("writeError", mid);
									}
								}
							};
							SNBLEManager.getInstance().removeListener(listener);
							SNBLEManager.getInstance().sendCMD(data, listener);
							result.success(true);
							break;
						}
					} else {
						deviceManager.runFlutterEventHandler("writeError", mid);
					}
				}
				result.success(false);
				break;

			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
				if (dev instanceof CommonCrpDevice) {
					CRPBleConnection connection = ((CommonCrpDevice) dev).getConnection();
					if (connection != null) {
						// i holds the value sent to the device and later compared with its
						// read-back.
						int i;
						// These models take the interval in 5-minute steps, the others only an on/off flag
						if ((device == DeviceModel.SLICKFIT_OXYGEN) ||
								(device == DeviceModel.GEAR_2ND_GEN) ||
								(device == DeviceModel.LUXII_ACTIVE) ||
								(device == DeviceModel.ADVENTURE) ||
								(device == DeviceModel.HEILOO) ||
								(device == DeviceModel.HEILOO_2ND_GEN) ||
								(device == DeviceModel.ARTEMIS)) {
							// interval / 5 truncates: 30 gives 6, 7 gives 1 and 4 gives 0, in
							// which case 0 is passed to enableTimingMeasureHeartRate even though
							// enable is true.
							if (enable) {
								i = interval / 5;
							} else {
								i = 0;
							}
						} else {
							// The other CRP models take only 1 for on and 0 for off, whatever the
							// interval.
							i = enable ? 1 : 0;
						}
						if (enable) {
							connection.enableTimingMeasureHeartRate(i);
						} else {
							connection.disableTimingMeasureHeartRate();
						}
						final int interval2 = i;
						// Reads the setting back and compares it with i; any difference raises
						// writeError. Disabling expects the query to return 0, and on the
						// flag-only models enabling expects 1.
						connection.queryTimingMeasureHeartRate(value -> {
							if (interval2 != value) {
								deviceManager.runFlutterEventHandler("writeError", mid);
							}
						});
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 26:
				if (dev instanceof CommonQcDevice) {
					CommandHandle handle = ((CommonQcDevice) dev).getCommandHandle();
					if (handle != null) {
						// The device's response status has to be 0; a null response or any other
						// status raises writeError with mid.
						handle.executeReqCmd(
								HeartRateSettingReq.getWriteInstance(enable),
								new ICommandResponse<HeartRateSettingRsp>() {
									@Override
									public void onDataResponse(HeartRateSettingRsp resultEntity) {
										if ((resultEntity == null) || (resultEntity.getStatus() != 0)) {
											deviceManager.runFlutterEventHandler("writeError", mid);
										}
									}
								});
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 35:
				if (dev instanceof CommonZaldevelDevice) {
					CommonZaldevelDevice zaldevelDevice = (CommonZaldevelDevice) dev;
					ControlBleTools controlBleTools = zaldevelDevice.getControlBleTools();
					if (zaldevelDevice.isConnected() && controlBleTools != null) {
						// Read the current monitor settings first, then write them back with the mode changed
						zaldevelDevice.setCommandResponse(ZaldevelResponseType.HEART_RATE_MONITOR,
								(HeartRateMonitorBean bean) -> {
									LogHelper.d("HeartRateMonitorBean *** = " + bean);
									// mode runs opposite to enable: enabling writes 0 and
									// disabling writes 1. The bean is logged before and after the
									// change.
									bean.mode = !enable ? 1 : 0;
									LogHelper.d("HeartRateMonitorBean *** = " + bean);
									controlBleTools.setHeartRateMonitor(bean, new ParsingStateManager.SendCmdStateListener() {
										@Override
										public void onState(SendCmdState cmdState) {
											if (cmdState != SendCmdState.SUCCEED) {
												deviceManager.runFlutterEventHandler("writeError", mid);
											}
										}
									});
								});
						// The read is sent after the handler above is set; a failed send of the
						// read or the write raises writeError with mid.
						controlBleTools.getHeartRateMonitor(new ParsingStateManager.SendCmdStateListener() {
							@Override
							public void onState(SendCmdState cmdState) {
								if (cmdState != SendCmdState.SUCCEED) {
									deviceManager.runFlutterEventHandler("writeError", mid);
								}
							}
						});
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Switches periodic blood-pressure measuring. Only the veepoo models and the ordinal-26
	 * CommonQcDevice take it, and interval reaches only the latter.
	 */
	void setBloodPressureAutoMeasurement(int mid, OperateManager om, DeviceModel device, boolean enable, int interval, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 13:
			case 34:
			case 3:
			case 16:
			case 4:
			case 5:
			case 7:
			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
			case 35:
				result.success(false);
				break;

			case 1:
			case 6:
			case 8:
			case 9:
				if (om.veepoo != null) {
					// Same read-modify-write as setHeartRateAutoMeasurement, changing only the
					// auto blood-pressure flag. confirm does the job of active there, so only the
					// first status callback can raise writeError.
					om.veepoo.readCustomSetting(code -> {
								if (code != 0) {
									deviceManager.runFlutterEventHandler("writeError", mid);
								}
							},
							data -> {
								final AtomicBoolean confirm = new AtomicBoolean(true);
								final CustomSetting customSetting = getVeepooCustomSettingFromCustomSettingData(data);
								customSetting.setOpenAutoBpDetect(enable);
								om.veepoo.changeCustomSetting(
										code -> {
											if (code != 0) {
												deviceManager.runFlutterEventHandler("writeError", mid);
											}
										},
										data2 -> {
											ECustomStatus status = data2.getStatus();
											if (status == ECustomStatus.READ_SUCCESS) {
												SettingData settings = new SettingData(device);
												EFunctionStatus disconnectAlertStatus = data2.getDisconnectRemind();
												EFunctionStatus hrAutoStatus = data2.getAutoHeartDetect();
												EFunctionStatus bpAutoStatus = data2.getAutoBpDetect();
												DisconnectAlertSettings disconnectAlertSettings = new DisconnectAlertSettings(
														(disconnectAlertStatus == EFunctionStatus.SUPPORT) ||
																(disconnectAlertStatus == EFunctionStatus.SUPPORT_OPEN));
												HeartRateAutoReadingSettings hrAutoSettings = new HeartRateAutoReadingSettings(
														(hrAutoStatus == EFunctionStatus.SUPPORT) ||
																(hrAutoStatus == EFunctionStatus.SUPPORT_OPEN));
												BloodPressureAutoReadingSettings bpAutoSettings = new BloodPressureAutoReadingSettings(
														(bpAutoStatus == EFunctionStatus.SUPPORT) ||
																(bpAutoStatus == EFunctionStatus.SUPPORT_OPEN));
												settings.set(SettingType.DISCONNECT_ALERT, disconnectAlertSettings);
												settings.set(SettingType.HEART_RATE_AUTO_READING, hrAutoSettings);
												settings.set(SettingType.BLOOD_PRESSURE_AUTO_READING, bpAutoSettings);
												deviceManager.runFlutterEventHandler("readSettingResponse", settings.toJsonString());
											} else if (confirm.get() && (status != ECustomStatus.SETTING_SUCCESS)) {
												deviceManager.runFlutterEventHandler("writeError", mid);
											}
											confirm.set(false);
										}
										, customSetting);
							});
					result.success(true);
				} else {
					result.success(false);
				}
				break;

			case 26:
				if (dev instanceof CommonQcDevice) {
					CommandHandle handle = ((CommonQcDevice) dev).getCommandHandle();
					if (handle != null) {
						// Measures across 00:00 to 23:59 at the given interval, which is passed
						// through unchanged. A null response or non-zero status raises writeError.
						handle.executeReqCmd(
								BpSettingReq.getWriteInstance(enable, new StartEndTimeEntity(0, 0, 23, 59), interval),
								new ICommandResponse<BpSettingRsp>() {
									@Override
									public void onDataResponse(BpSettingRsp resultEntity) {
										if ((resultEntity == null) || (resultEntity.getStatus() != 0)) {
											deviceManager.runFlutterEventHandler("writeError", mid);
										}
									}
								});
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}

	/**
	 * Only the ordinal-26 CommonQcDevice has a path here, and it sends just the on/off flag.
	 */
	void setBloodOxygenAutoMeasurement(int mid, OperateManager om, DeviceModel device, boolean enable, MethodChannel.Result result) {
		Device dev = deviceManager.getDevice(device);
		switch (device.ordinal()) {
			case 10:
			case 11:
			case 12:
			case 15:
			case 17:
			case 18:
			case 25:
			case 24:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 1:
			case 6:
			case 8:
			case 9:
			case 13:
			case 34:
			case 3:
			case 16:
			case 4:
			case 5:
			case 7:
			case 14:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
			case 35:
				result.success(false);
				break;

			case 26:
				if (dev instanceof CommonQcDevice) {
					CommandHandle handle = ((CommonQcDevice) dev).getCommandHandle();
					if (handle != null) {
						// The response comes back as QcBloodOxygenSettingRsp; a null response or
						// non-zero status raises writeError with mid.
						handle.executeReqCmd(
								BloodOxygenSettingReq.getWriteInstance(enable),
								new ICommandResponse<QcBloodOxygenSettingRsp>() {
									@Override
									public void onDataResponse(QcBloodOxygenSettingRsp resultEntity) {
										if ((resultEntity == null) || (resultEntity.getStatus() != 0)) {
											deviceManager.runFlutterEventHandler("writeError", mid);
										}
									}
								});
						result.success(true);
					} else {
						result.success(false);
					}
				} else {
					result.success(false);
				}
				break;

			case 2:
			case 0:
				result.notImplemented();
				break;

			default:
				break;
		}
	}
}
