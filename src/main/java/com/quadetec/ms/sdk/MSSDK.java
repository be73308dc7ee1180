/*
 * Acts as the entry point of the SDK. The constructor builds one LEService and hands it to the
 * BLE, user, OTA and firmware modules, which callers reach through the getters. LEService reports
 * device events back through the InternalCallbacks methods here, and each one forwards its
 * arguments unchanged to the app's MSCallbacks, so setMSCallbacks must be called before any event
 * arrives. An OTA start event also launches a background task that streams firmware blocks from
 * the shared OTA object through LEService. Profile, display, device and alarm settings live in
 * public static fields shared by the whole process.
 */
package com.quadetec.ms.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.quadetec.ms.sdk.ble.LEService;
import com.quadetec.ms.sdk.constants.Constants;
import com.quadetec.ms.sdk.debugging.D;
import com.quadetec.ms.sdk.definitions.MSDefinition;
import com.quadetec.ms.sdk.interfaces.InternalCallbacks;
import com.quadetec.ms.sdk.interfaces.MSCallbacks;
import com.quadetec.ms.sdk.modules.BLEModule;
import com.quadetec.ms.sdk.modules.FirmwareModule;
import com.quadetec.ms.sdk.modules.OTAModule;
import com.quadetec.ms.sdk.modules.SportModule;
import com.quadetec.ms.sdk.modules.UserModule;
import com.quadetec.ms.sdk.ota.OTA;

public class MSSDK implements InternalCallbacks {

	private Context mContext;
	private MSCallbacks mCallbacks;
	
	private D debugger;
	
	/**
	 * Single BLE link shared by every module except SportModule, and the source of all callback
	 * events handled below.
	 */
	private LEService leService;
	
	private BLEModule mBLE;
	private UserModule mUser;
	private SportModule mSport;
	private OTAModule mOTA;
	private FirmwareModule mFirmware;
	
	/**
	 * Firmware image state shared between OTAModule, which receives it in the constructor, and
	 * OTATask, which reads blocks from it.
	 */
	private OTA ota;
	/**
	 * Pause in milliseconds after each OTA block write; 200 blocks add 20 seconds of sleeping to
	 * the transfer.
	 */
	private static final long OTA_DELAY = 100;
	
	/**
	 * Registers this instance as the LEService listener before the modules are created, so events
	 * raised by LEService land in the forwarders below.
	 */
	public MSSDK(Context context) {
		this.mContext = context;
		
		debugger = new D();
		
		leService = new LEService(mContext);
		leService.setInternalCallbacks(this);

		ota = new OTA();
		
		mBLE = new BLEModule(leService);
		mUser = new UserModule(leService);
		mSport = new SportModule();

		mOTA = new OTAModule(leService, ota);
		mFirmware = new FirmwareModule(leService);
	}
	
	/**
	 * Replaces the single app listener; every do* forwarder dereferences it without a null check,
	 * so an event arriving before this call throws a NullPointerException.
	 */
	public void setMSCallbacks(MSCallbacks callbacks) {
		this.mCallbacks = callbacks;
	}
	
	/**
	 * The flag in D is static, so this switches debugging for every MSSDK instance, not just this
	 * one.
	 */
	public void setDebugEnable(boolean enabled) {
		debugger.setDebugEnable(enabled);
	}
	
	/**
	 * BLE Module
	 *
	 * @return BLE Module
	 */
	public BLEModule getBLEModule() {
		return mBLE;
	}
	
	/**
	 * User Module
	 *
	 * @return User Module
	 */
	public UserModule getUserModule() {
		return mUser;
	}
	
	/**
	 * Sport Module
	 *
	 * @return Sport Module
	 */
	public SportModule getSportModule() {
		return mSport;
	}
	
	/**
	 * OTA Module
	 *
	 * @return OTA Module
	 */
	public OTAModule getOTAModule() {
		return mOTA;
	}
	
	/**
	 * Firmware Module
	 *
	 * @return Firmware Module
	 */
	public FirmwareModule getFirmwareModule() {
		return mFirmware;
	}
	
	@Override
	public void doConnectionStateChanged(int state) {
		// Each forwarder below passes its arguments through unchanged, on whatever thread
		// LEService invokes it.
		mCallbacks.onConnectionStateChanged(state);
	}

	@Override
	public void doServicesDiscovered(int status) {
		mCallbacks.onServicesDiscovered(status);
	}

	@Override
	public void doDeviceScanned(BluetoothDevice device) {
		mCallbacks.onDeviceScanned(device);
	}

	@Override
	public void doRSSIRead(int rssi) {
		mCallbacks.onRSSIRead(rssi);
	}

	@Override
	public void doFirmwareVersionRead(String version, boolean capable) {
		mCallbacks.onFirmwareVersionRead(version, capable);
	}

	@Override
	public void doBatteryRead(int level, int state) {
		mCallbacks.onBatteryRead(level, state);
	}

	@Override
	public void doStateAndStepsChanged(int state, int steps) {
		mCallbacks.onStateAndStepsChanged(state, steps);
	}

	@Override
	public void doSelfieChanged() {
		mCallbacks.onSelfieChanged();
	}

	@Override
	public void doSedentaryChanged() {
		mCallbacks.onSedentaryChanged();
	}

	@Override
	public void doHeartRateChanged(int value) {
		mCallbacks.onHeartRateChanged(value);
	}

	@Override
	public void doBloodPressureChanged(int sbp, int dbp) {
		mCallbacks.onBloodPressureChanged(sbp, dbp);
	}
	
	@Override
	public void doSyncHistories(String date, int steps, int calories, long timestamp) {
		mCallbacks.onSyncHistories(date, steps, calories, timestamp);
	}
	
	@Override
	public void doSyncCurrentState(String date, int steps, int calories, long timestamp, int sportMode) {
		mCallbacks.onSyncCurrentState(date, steps, calories, timestamp, sportMode);
	}
	
	@Override
	public void doSyncEnd() {
		mCallbacks.onSyncEnd();
	}
	
	@Override
	public void doOTAStart() {
		mCallbacks.onOTAStart();
		// Blocks the calling thread for one second after the app is told the update started and
		// before any block is sent.
		SystemClock.sleep(1000);
		new OTATask().execute();
	}

	@Override
	public void doOTAProcess() {
		mCallbacks.onOTAProcess();
	}

	@Override
	public void doOTAEnd() {
		mCallbacks.onOTAEnd();
	}
	
	/**
	 * Sends the whole firmware image off the calling thread; the overridden hooks add nothing
	 * beyond the AsyncTask defaults, and publishProgress reaches no app callback.
	 */
	public class OTATask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// The bound is re-read on every pass; i only counts sends, while the block index comes
			// from the OTA object's own counter, advanced after each send.
			for (int i = 0; i < ota.getBlockCount(); i++) {
				leService.processOTA(ota.getBlock(ota.getCurrentCount()));
				ota.currentCountPlus();
				// With the 100 ms delay, 50 blocks take at least 5 seconds in sleeps alone.
				SystemClock.sleep(OTA_DELAY);
				publishProgress();
			}
			
			// Runs after the last block and is followed by closing the OTA object; no app callback
			// fires from this task.
			leService.endOTA(ota.getEndCmd());
			ota.close();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);
		}
	}
	
	public String getSDKVersion() {
		return Constants.SDK_VERSION;
	}
	
	/**
	 * Process-wide mutable settings seeded from MSDefinition defaults and shared by all MSSDK
	 * instances in the process.
	 */
	public static int Profile_Gender = MSDefinition.GENDER_MALE;
	public static int Profile_Age = MSDefinition.AGE_DEFAULT_VALUE;
	public static int Profile_Height = MSDefinition.HEIGHT_DEFAULT_VALUE;
	public static int Profile_Weight = MSDefinition.WEIGHT_DEFAULT_VALUE;
	public static int Profile_Unit = MSDefinition.UNIT_KILOMETERS;
	public static int Profile_Posture = MSDefinition.POSTURE_LEFT;
	
	public static int Display_LANGUAGE = MSDefinition.LANGUAGE_CHINESE;
	public static int Display_Step = MSDefinition.STEPS_DISABLE;
	public static int Display_Calorie = MSDefinition.CALORIE_DISABLE;
	public static int Display_Distance = MSDefinition.DISTANCE_DISABLE;
	public static int Display_Battery = MSDefinition.BATTERY_DISABLE;
	public static int Display_Heart_Rate = MSDefinition.HEART_RATE_DISABLE;
	public static int Display_Blood_Pressure = MSDefinition.BLOOD_PRESSURE_DISABLE;
	public static int Display_Time_Format = MSDefinition.FORMAT_ONLY_TIME;
	public static int Display_Rotate = MSDefinition.ROTATE_DISABLE;
	public static int Display_Lift = MSDefinition.LIFT_DISABLE;
	
	/**
	 * Sedentary reminder defaults: off, with a 30-minute interval taken from
	 * SEDENTARY_DEFAULT_MINS.
	 */
	public static boolean Device_Sedentary_Notify = MSDefinition.SEDENTARY_DISABLE;
	public static int Device_Sedentary_Minutes = MSDefinition.SEDENTARY_DEFAULT_MINS;
	public static boolean Device_Vibrate = MSDefinition.VIBRATE_DISABLE;
	public static boolean Device_Lost_Protect = MSDefinition.LOST_PROTECT_DISABLE;
	
	public static boolean NOTIFICATION_BATTERY = MSDefinition.NOTIFICATION_BATTERY_DISABLE;
	
	/**
	 * Three alarm slots, each with an enable flag, hour, minute and a repeat byte, all starting
	 * disabled at 00:00 with repeat 0.
	 */
	public static boolean SMART_ALARM_1ST_ENABLE = MSDefinition.SMART_ALARM_DISABLE;
	public static int SMART_ALARM_1ST_HOUR = 0;
	public static int SMART_ALARM_1ST_MINUTE = 0;
	public static byte SMART_ALARM_1ST_REPEAT = 0;
	
	public static boolean SMART_ALARM_2ND_ENABLE = MSDefinition.SMART_ALARM_DISABLE;
	public static int SMART_ALARM_2ND_HOUR = 0;
	public static int SMART_ALARM_2ND_MINUTE = 0;
	public static byte SMART_ALARM_2ND_REPEAT = 0;
	
	public static boolean SMART_ALARM_3RD_ENABLE = MSDefinition.SMART_ALARM_DISABLE;
	public static int SMART_ALARM_3RD_HOUR = 0;
	public static int SMART_ALARM_3RD_MINUTE = 0;
	public static byte SMART_ALARM_3RD_REPEAT = 0;
}
