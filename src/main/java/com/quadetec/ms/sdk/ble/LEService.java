/*
 * Drives one Bluetooth LE wristband link on Android. It scans, connects, writes configuration
 * commands to a control characteristic and decodes notifications into InternalCallbacks events.
 * After service discovery it reads the firmware version. A call to startConnectionFlow then runs a
 * chained flow, tracked in connSeq, where each read, write or descriptor callback issues the next
 * step: battery, vibrate, sedentary, lost-protect, profile, display, alarms, three notification
 * enables, a history sync, and the clock. History sync either streams through the sync
 * characteristic or runs as a handshake in which 100 ms Handler polls wait for each confirmation
 * write to finish before the next is sent, while push text goes out as a chain of packets, one per
 * write callback.
 */
package com.quadetec.ms.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.quadetec.ms.sdk.MSSDK;
import com.quadetec.ms.sdk.debugging.D;
import com.quadetec.ms.sdk.interfaces.InternalCallbacks;
import com.quadetec.ms.sdk.utils.Func;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Serves as both the GATT callback for the connection it opens and the LE scan callback, so every
 * device event arrives through the overrides below and shares the fields of one instance.
 */
public class LEService extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback {

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Assigned by connect and closed and cleared in onConnectionStateChange on a drop or failed
	 * attempt; every command returns false while it is null.
	 */
	private BluetoothGatt mBluetoothGatt;

	/**
	 * Must be set through setInternalCallbacks before any scan or GATT event, because the
	 * callbacks call it without checking for null.
	 */
	private InternalCallbacks mICallbacks;

	private Context mContext;

	/**
	 * Parses dates rebuilt from device bytes; the device sends a two-digit year, so each parse
	 * site prefixes "20" before parsing.
	 */
	private SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Only onConnectionStateChange updates this, so right after connect it still reads
	 * disconnected until the callback reports success.
	 */
	private int mConnectionState = BluetoothGatt.STATE_DISCONNECTED;

	/**
	 * Epoch milliseconds of the current history base; record offsets in minutes are added to it.
	 * Zero means no base is known, and the streamed history branch then drops records.
	 */
	private long syncBaseTime = 0;
	/**
	 * Records which OTA write was issued last, so onCharacteristicWrite knows whether to report
	 * start, process or end.
	 */
	private int otaSeq = 0;

	// Write of control is a serial flow, using this parameter to controlling connection sequence.
	private static final int CONN_SEQ_NON = 0;
	/**
	 * The callbacks switch on connSeq to pick the next command, so each value must match exactly
	 * the step whose completion it marks.
	 */
	private static final int CONN_SEQ_FIRMWARE_VERSION = 1;
	private static final int CONN_SEQ_BATTERY = 2;
	private static final int CONN_SEQ_VIBRATE = 3;
	private static final int CONN_SEQ_SEDENTARY = 4;
	private static final int CONN_SEQ_LOST_PROTECT = 5;
	private static final int CONN_SEQ_PROFILE = 6;
	private static final int CONN_SEQ_DISPLAY = 7;
	private static final int CONN_SEQ_SMART_ALARM = 8;
	private static final int CONN_SEQ_BATT_NOTIFY = 9;
	private static final int CONN_SEQ_REALTIME_NOTIFY = 10;
	private static final int CONN_SEQ_SYNC_NOTIFY = 11;
	private static final int CONN_SEQ_TIME = 13;
	private static final int CONN_SEQ_SYNC_NEW = 122;
	private static final int CONN_SEQ_SYNC_OLD = 121;
	private static final int CONN_SEQ_PUSH = 41;
	/**
	 * These three, CONN_SEQ_SYNC_NEW and CONN_SEQ_PUSH are exempt from the reset to idle in
	 * onCharacteristicWrite, so a sync handshake or multi-packet push keeps going after the flow
	 * has completed.
	 */
	private static final int CONN_SEQ_SYNC_NEW_CURRENT = 1223;
	private static final int CONN_SEQ_SYNC_NEW_BASE = 1221;
	private static final int CONN_SEQ_SYNC_NEW_RECORD = 1222;

	/**
	 * OTA step codes, stored in otaSeq and kept apart from connSeq.
	 */
	private static final int SEQ_OTA_START = 1;
	private static final int SEQ_OTA_PROCESS = 2;
	private static final int SEQ_OTA_END = 3;
	private static final int SEQ_OTA_NON = 0;

	/**
	 * Current step of the serial flow; CONN_SEQ_NON means idle, which setPushMsgNotify requires
	 * before it starts a push.
	 */
	private int connSeq = CONN_SEQ_NON;
	/**
	 * Becomes true only when the clock write of CONN_SEQ_TIME completes. While false, callbacks
	 * chain to the next step; once true, they reset connSeq so standalone commands do not restart
	 * the chain.
	 */
	private boolean isConnFlowCompleted = false;

	/**
	 * Filled by the firmware read as major.minor.patch.build; chkNeedPair and chkHasPush look only
	 * at its second field.
	 */
	private String firmwareVer = "";

	/**
	 * Handshake flags: each is set by onCharacteristicWrite when the matching control write
	 * completes, and cleared by the poll that consumes it before it sends the next confirmation.
	 */
	private boolean isSyncStartWritten = false;
	public boolean isSyncBaseWritten = false;
	public boolean isSyncRecordWritten = false;
	public boolean isSyncCurrentWritten = false;
	/**
	 * Set once any record packet arrives; tells the current-state poll to wait for a record
	 * confirmation rather than the base confirmation.
	 */
	private boolean isHasSyncRecord = false;

	/**
	 * Sequence number of the last record packet, echoed back in the record confirmation.
	 */
	public int syncSeq = 0;

	/**
	 * Pending push packets in send order; pushCnt counts acknowledged packets and pushMax is the
	 * total.
	 */
	private ArrayList<byte[]> pushList = new ArrayList<>();
	private int pushMax = 0;
	private int pushCnt = 0;

	/**
	 * Looks up the adapter at once. The three no-argument Handler fields bind to the constructing
	 * thread's Looper, so construct this on a thread that has one, such as the main thread.
	 */
	public LEService(Context context) {
		mContext = context;
		initBluetooth();
	}

	public void setInternalCallbacks(InternalCallbacks cb) {
		mICallbacks = cb;
	}

	private void initBluetooth() {
		if (D.DEUBG) {
			Log.i("", "initBluetooth()");
		}
		mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
	}

	/**
	 * Does nothing when Bluetooth is off. With autoConnect false this is a direct attempt, and the
	 * result arrives later in onConnectionStateChange.
	 */
	public void connect(String address) {
		if (mBluetoothAdapter.isEnabled()) {
			if (D.DEUBG) {
				Log.i("", "connect() - address = " + address);
			}
			// The handle is stored at once so commands can use it as soon as the callback reports
			// the connection.
			mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(mContext, false, this);
		}
	}

	/**
	 * Same as the address overload, for a device already in hand, such as one passed to onLeScan.
	 */
	public void connect(BluetoothDevice device) {
		if (mBluetoothAdapter.isEnabled()) {
			if (D.DEUBG) {
				Log.i("", "connect() - address = " + device.getAddress());
			}
			mBluetoothGatt = device.connectGatt(mContext, false, this);
		}
	}

	/**
	 * Only requests the drop; the handle is closed and cleared in onConnectionStateChange when the
	 * drop is reported.
	 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			if (D.DEUBG) {
				Log.i("", "disconnect()");
			}
			mBluetoothGatt.disconnect();
		}
	}

	public int getConnectionState() {

		if (D.DEUBG) {
			Log.i("", "getConnectionState() - state = " + mConnectionState);
		}

		return mConnectionState;

	}

	/**
	 * Returns null when no handle exists, including after a drop has been processed.
	 */
	public BluetoothDevice getConnectedDevice() {

		if (mBluetoothGatt == null) {
			return null;
		}

		if (D.DEUBG) {
			Log.i("", "getConnectedDevice() - address : " + mBluetoothGatt.getDevice().getAddress());
		}
		return mBluetoothGatt.getDevice();

	}

	/**
	 * True only when Bluetooth is on, a connection handle exists and its device address appears
	 * among the adapter's bonded devices.
	 */
	public boolean getBondState() {

		boolean isPaired = false;

		if (mBluetoothAdapter.isEnabled()) {

			if (mBluetoothGatt == null) {
				return false;
			}

			Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();

			for (BluetoothDevice device : bondedDevices) {
				if (mBluetoothGatt.getDevice() != null) {
					if (device.getAddress().equals(mBluetoothGatt.getDevice().getAddress()))
						isPaired = true;
				}
			}

		} else {
			if (D.DEUBG) {
				Log.i("", "Bluetooth adapter is not enable.");
			}
		}

		if (D.DEUBG) {
			Log.i("", "getBondState() - state = " + isPaired);
		}
		return isPaired;
	}

	/**
	 * Returns whether the read request was accepted; the RSSI value itself arrives in
	 * onReadRemoteRssi.
	 */
	public boolean getDeviceRSSI() {

		if (mBluetoothGatt == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "getDeviceRSSI()");
		}

		return mBluetoothGatt.readRemoteRssi();

	}

	/**
	 * Starts scanning and arms a timer that calls stopScan after the given duration; zero or
	 * negative means 12 seconds. For 5 the timer runs 5000 ms, and its one-second ticks do
	 * nothing.
	 */
	public boolean scan(long durationInSeconds) {
		if (durationInSeconds <= 0) {
			durationInSeconds = 12;
		}
		boolean scanResult = mBluetoothAdapter.startLeScan(this);
		if (D.DEUBG) {
			Log.i("", "scan() - " + scanResult);
		}

		new CountDownTimer(durationInSeconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				stopScan();
			}
		}.start();

		return scanResult;
	}

	/**
	 * Also called by the timer armed in scan.
	 */
	public void stopScan() {
		if (D.DEUBG) {
			Log.i("", "stopScan()");
		}
		mBluetoothAdapter.stopLeScan(this);

	}

	private boolean chkNeedPair(String version) {
		String[] split = version.split("\\.");

		if (split.length != 4) { return false; }

		int ver = Integer.parseInt(split[1], 16);

		if (0x49 >= ver) {
			return true;
		}

		return false;
	}

	/**
	 * Reads the same hex field: 0x50 or above means the firmware takes push packets. Values 0x4A
	 * to 0x4F pass neither check, so such firmware uses the handshake sync but gets legacy alerts.
	 */
	private boolean chkHasPush(String version) {
		String[] split = version.split("\\.");

		if (split.length != 4) { return false; }

		int ver = Integer.parseInt(split[1], 16);

		if (ver >= 0x50) {
			return true;
		}

		return false;
	}

	/* Command */
	public boolean setBatteryNotification(boolean enable) {

		// First notification step of the flow; setting connSeq lets onDescriptorWrite chain to the
		// realtime enable. Returns false if the service, characteristic or descriptor is absent;
		// in the last case the local registration has already changed.
		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the service.
		BluetoothGattService batteryService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (batteryService == null) {
			return false;
		}
		// Retrieve the Battery level characteristic.
		BluetoothGattCharacteristic batteryLevel = batteryService.getCharacteristic(UUIDs.YOHO_BATTERY);
		if (batteryLevel == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "setBatteryNotification() - " + enable);
		}

		// Set before the write so the descriptor callback sees this step however soon it fires.
		connSeq = CONN_SEQ_BATT_NOTIFY;
		mBluetoothGatt.setCharacteristicNotification(batteryLevel, enable);
		BluetoothGattDescriptor descriptor = batteryLevel.getDescriptor(UUIDs.YOHO_CONFIGURATION);
		if (descriptor == null) {
			return false;
		}
		// The descriptor always gets the enable value; the enable flag only changes the local
		// notification registration.
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		return mBluetoothGatt.writeDescriptor(descriptor);

	}

	public boolean setRealtimeNotification(boolean enable) {

		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the service.
		BluetoothGattService realtimeService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (realtimeService == null) {
			return false;
		}
		// Retrieve the realtime characteristic.
		BluetoothGattCharacteristic realtime = realtimeService.getCharacteristic(UUIDs.YOHO_REALTIME);
		if (realtime == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "setRealtimeNotification() - " + enable);
		}

		// Second notification step; its descriptor write completion chains to setSyncNotification.
		connSeq = CONN_SEQ_REALTIME_NOTIFY;
		mBluetoothGatt.setCharacteristicNotification(realtime, enable);
		BluetoothGattDescriptor descriptor = realtime.getDescriptor(UUIDs.YOHO_CONFIGURATION);
		if (descriptor == null) {
			return false;
		}
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		return mBluetoothGatt.writeDescriptor(descriptor);

	}

	public boolean setSyncNotification(boolean enable) {

		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the service.
		BluetoothGattService syncService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (syncService == null) {
			return false;
		}
		// Retrieve the sync characteristic.
		BluetoothGattCharacteristic sync = syncService.getCharacteristic(UUIDs.YOHO_SYNC);
		if (sync == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "setSyncNotification() - " + enable);
		}

		// Third notification step; its descriptor write completion triggers requestSync.
		connSeq = CONN_SEQ_SYNC_NOTIFY;
		mBluetoothGatt.setCharacteristicNotification(sync, enable);
		BluetoothGattDescriptor descriptor = sync.getDescriptor(UUIDs.YOHO_CONFIGURATION);
		if (descriptor == null) {
			return false;
		}
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		return mBluetoothGatt.writeDescriptor(descriptor);

	}

	/**
	 * Sends the sync request on the control characteristic. Firmware that chkNeedPair marks as old
	 * gets CONN_SEQ_SYNC_OLD, and its history streams through the sync characteristic. Otherwise
	 * CONN_SEQ_SYNC_NEW starts the handshake, and completion of this write sets
	 * isSyncStartWritten.
	 */
	public boolean requestSync() {
		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the service.
		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}
		// Retrieve the control characteristic.
		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "requestSync()");
		}

		if (chkNeedPair(firmwareVer)) {
			byte[] cmd = new byte[] {};
			control.setValue(cmd);
			connSeq = CONN_SEQ_SYNC_OLD;
		} else {
			byte[] cmd = new byte[] {};
			control.setValue(cmd);
			connSeq = CONN_SEQ_SYNC_NEW;
		}
		return mBluetoothGatt.writeCharacteristic(control);
	}

	/**
	 * Acknowledges the base-time packet; sent by waitSyncStartR once the sync request write is
	 * done.
	 */
	public void sendSyncBaseTimeConfirmation(BluetoothGatt gatt) {
		if (gatt == null) {
			return;
		}
		BluetoothGattService controlService = gatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return;
		}
		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return;
		}

		byte[] cmd = new byte[] {};

		// Cleared first so the record and current-state polls wait for this write's completion,
		// which sets it back to true.
		isSyncBaseWritten = false;
		connSeq = CONN_SEQ_SYNC_NEW_BASE;
		control.setValue(cmd);
		gatt.writeCharacteristic(control);
	}

	/**
	 * Acknowledges a record packet by sending 0xF4 0x02 (-12 is 0xF4) and then its sequence as two
	 * little-endian bytes. For seq 300 (0x012C) the command is F4 02 2C 01.
	 */
	public void sendSyncRecordConfirmation(BluetoothGatt gatt, int seq) {

		if (gatt == null) {
			return;
		}
		BluetoothGattService controlService = gatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return;
		}
		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return;
		}

		byte[] syncSeq = new byte[] { (byte) (seq & 0xff), (byte) ((seq >> 8) & 0xff) };

		byte[] cmd = new byte[] { -12, 2, syncSeq[0], syncSeq[1] };

		// Cleared before writing so the next poll waits for this confirmation's write callback.
		isSyncRecordWritten = false;
		connSeq = CONN_SEQ_SYNC_NEW_RECORD;
		control.setValue(cmd);
		gatt.writeCharacteristic(control);
	}

	/**
	 * Last acknowledgement of the handshake; its write completion resets the sync state and,
	 * during the initial flow, continues with setTime.
	 */
	public void sendSyncCurrentConfirmation(BluetoothGatt gatt) {
		if (gatt == null) {
			return;
		}
		BluetoothGattService controlService = gatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return;
		}
		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return;
		}

		byte[] cmd = new byte[] {};

		isSyncCurrentWritten = false;
		connSeq = CONN_SEQ_SYNC_NEW_CURRENT;
		control.setValue(cmd);
		gatt.writeCharacteristic(control);
	}

	/**
	 * Cancels all three pending polls and clears the handshake flags so the next sync starts from
	 * nothing. Runs on every connection change and after the current-state confirmation has been
	 * written.
	 */
	private void resetSyncParas() {
		waitSyncStartH.removeCallbacks(waitSyncStartR);
		waitSyncRecordH.removeCallbacks(waitSyncRecordR);
		waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
		isSyncStartWritten = false;
		isSyncBaseWritten = false;
		isSyncRecordWritten = false;
		isSyncCurrentWritten = false;
		isHasSyncRecord = false;
		syncSeq = 0;
	}

	/**
	 * Starts the chained configuration flow with a battery read. It needs discovered services,
	 * because the read returns false without the service. onCharacteristicRead continues with
	 * setVibrate only while connSeq still equals CONN_SEQ_BATTERY.
	 */
	public void startConnectionFlow() {

		if (D.DEUBG) {
			Log.i("", "startConnectionFlow()");
		}

		readBatteryLevel();

	}

	/**
	 * First write of the flow; while the flow is incomplete, its completion chains to
	 * setSedentary.
	 */
	public boolean setVibrate(boolean enable) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setVibrate() - " + enable);
		}

		if (enable) {
			byte[] cmdOn = new byte[] {};
			control.setValue(cmdOn);
		} else {
			byte[] cmdOff = new byte[] {};
			control.setValue(cmdOff);
		}

		connSeq = CONN_SEQ_VIBRATE;
		return mBluetoothGatt.writeCharacteristic(control);

	}

	public boolean setSedentary(boolean enable, int minutes) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setSedentary() - " + enable + ", minutes = " + minutes);
		}

		// Command 7 with an on/off flag and the minutes as two little-endian bytes: 45 gives 07 01
		// 2D 00, and 300 (0x012C) gives 07 01 2C 01. Minutes above 65535 lose their upper bits.
		byte[] cmdOn = new byte[] { 7, 1, (byte) (minutes & 0xff), (byte) ((minutes >> 8) & 0xff) };
		byte[] cmdOff = new byte[] { 7, 0, (byte) (minutes & 0xff), (byte) ((minutes >> 8) & 0xff) };
		if (enable) {
			control.setValue(cmdOn);
		} else {
			control.setValue(cmdOff);
		}

		connSeq = CONN_SEQ_SEDENTARY;
		return mBluetoothGatt.writeCharacteristic(control);

	}

	/**
	 * Flow step after sedentary; its completion chains to setProfile.
	 */
	public boolean setLostProtect(boolean enable) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setLostProtect() - " + enable);
		}

		if (enable) {
			byte[] cmdOn = new byte[] {};
			control.setValue(cmdOn);
		} else {
			byte[] cmdOff = new byte[] {};
			control.setValue(cmdOff);
		}

		connSeq = CONN_SEQ_LOST_PROTECT;
		return mBluetoothGatt.writeCharacteristic(control);

	}

	public boolean setProfile(int gender, int age, int height, int weight, int posture, int unit) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setProfile() - gender = " + gender + ", age = " + age + ", height = " + height + ", weight = " + weight + ", position = " + posture + ", unit = " + unit);
		}

		// Header 0xF1 0x01 (-15 is 0xF1), then one byte per field. Each int is cast to a byte, so
		// values above 255 wrap; a height of 300 is sent as 44.
		byte[] cmd = new byte[] { -15, 1, (byte) gender, (byte) age, (byte) height, (byte) weight, (byte) posture, (byte) unit };
		control.setValue(cmd);

		connSeq = CONN_SEQ_PROFILE;
		return mBluetoothGatt.writeCharacteristic(control);

	}

	public boolean setDisplay(int TimeFormat, int steps, int distance, int calories, int heartRate,
			int battery, int liftToScreenOn, int shakeToSwitch, int LANGUAGE, int bloodPressure) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}
		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setDisplay() - format = " + TimeFormat + ", steps = " + steps + ", distance = " + distance
					+ ", calorie = " + calories + "" + heartRate + ", battery = " + battery
					+ ", lift = " + liftToScreenOn + ", rotate = " + shakeToSwitch
					+ ", language = " + LANGUAGE + ", blood = " + bloodPressure);
		}

		// Header 0xF1 0x02 0x01, then the display options in parameter order with a fixed 0
		// between shakeToSwitch and LANGUAGE, 14 bytes in total, each value cut to one byte.
		byte[] cmd = new byte[] { -15, 2, 1, (byte) TimeFormat, (byte) steps, (byte) distance,
				(byte) calories, (byte) heartRate, (byte) battery, (byte) liftToScreenOn, (byte) shakeToSwitch,
				(byte) 0, (byte) LANGUAGE, (byte) bloodPressure };

		control.setValue(cmd);

		connSeq = CONN_SEQ_DISPLAY;
		return mBluetoothGatt.writeCharacteristic(control);

	}

	public boolean setSmartAlarm(boolean firstSetEnable, int firstSetHour, int firstSetMinute, byte firstSetRepeat,
			boolean secondSetEnable, int secondSetHour, int secondSetMinute, byte secondSetRepeat,
			boolean thirdSetEnable, int thirdSetHour, int thirdSetMinute, byte thirdSetRepeat) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setSmartAlarm() - firstSetEnable = " + firstSetEnable
					+ ", firstSetHour = " + firstSetHour
					+ ", firstSetMinute = " + firstSetMinute
					+ ", firstSetRepeat = " + firstSetRepeat
					+ ", secondSetEnable = " + secondSetEnable
					+ ", secondSetEnable = " + secondSetEnable
					+ ", secondSetMinute = " + secondSetMinute
					+ ", secondSetRepeat = " + secondSetRepeat
					+ ", thirdSetEnable = " + thirdSetEnable
					+ ", thirdSetHour = " + thirdSetHour
					+ ", thirdSetMinute = " + thirdSetMinute
					+ ", thirdSetRepeat = " + thirdSetRepeat);
		}

		// Fixed 14-byte layout: header 12, an any-enabled flag, then three 4-byte slots at offsets
		// 2, 6 and 10 holding enable, hour, minute and repeat. With all three disabled only the
		// header is non-zero, so the given times are not sent.
		byte[] cmd = new byte[14];
		cmd[0] = 12;

		if (!firstSetEnable && !secondSetEnable && !thirdSetEnable) {
			for (int i = 1; i < 14; i++) {
				cmd[i] = 0;
			}
		} else {
			cmd[1] = 1;
			cmd[2] = firstSetEnable ? (byte) 1 : 0;
			cmd[6] = secondSetEnable ? (byte) 1 : 0;
			cmd[10] = thirdSetEnable ? (byte) 1 : 0;

			cmd[3] = (byte) firstSetHour;
			cmd[7] = (byte) secondSetHour;
			cmd[11] = (byte) thirdSetHour;

			cmd[4] = (byte) firstSetMinute;
			cmd[8] = (byte) secondSetMinute;
			cmd[12] = (byte) thirdSetMinute;

			cmd[5] = firstSetRepeat;
			cmd[9] = secondSetRepeat;
			cmd[13] = thirdSetRepeat;
		}
		control.setValue(cmd);

		connSeq = CONN_SEQ_SMART_ALARM;
		return mBluetoothGatt.writeCharacteristic(control);

	}

	public boolean setTime() {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The year is sent modulo 2000 and the month shifted from Calendar's zero base, so
		// 2024-03-05 14:07:09 becomes 04 00 24 3 5 14 7 9.
		Integer year = calendar.get(Calendar.YEAR) % 2000;
		Integer month = calendar.get(Calendar.MONTH) + 1;
		Integer day = calendar.get(Calendar.DAY_OF_MONTH);
		Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
		Integer min = calendar.get(Calendar.MINUTE);
		Integer sec = calendar.get(Calendar.SECOND);

		if (D.DEUBG) {
			Log.i("", "setTime() - " + System.currentTimeMillis());
		}

		byte[] cmd = new byte[] { 4, 0, year.byteValue(), month.byteValue(), day.byteValue(),
				hour.byteValue(), min.byteValue(), sec.byteValue() };
		control.setValue(cmd);

		// Last step of the flow; its write callback sets isConnFlowCompleted.
		connSeq = CONN_SEQ_TIME;
		return mBluetoothGatt.writeCharacteristic(control);

	}

	/**
	 * Leaves connSeq untouched, so its write callback acts on whatever step was last recorded.
	 */
	public boolean setHeartRateTest(boolean enable) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setHeartRateTest() - " + enable);
		}

		if (enable) {
			byte[] cmdOn = new byte[] {};
			control.setValue(cmdOn);
		} else {
			byte[] cmdOff = new byte[] {};
			control.setValue(cmdOff);
		}

		return mBluetoothGatt.writeCharacteristic(control);

	}

	/**
	 * Leaves connSeq untouched, like setHeartRateTest.
	 */
	public boolean setBloodPressureTest(boolean enable) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setBloodPressureTest() - " + enable);
		}

		if (enable) {
			byte[] cmdOn = new byte[] {};
			control.setValue(cmdOn);
		} else {
			byte[] cmdOff = new byte[] {};
			control.setValue(cmdOff);
		}

		return mBluetoothGatt.writeCharacteristic(control);

	}

	/**
	 * Leaves connSeq untouched as well.
	 */
	public boolean setSelfieDetection(boolean enable) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setSelfieDetection() - " + enable);
		}

		if (enable) {
			byte[] cmdOn = new byte[] {};
			control.setValue(cmdOn);
		} else {
			byte[] cmdOff = new byte[] {};
			control.setValue(cmdOff);
		}

		return mBluetoothGatt.writeCharacteristic(control);

	}

	/**
	 * One-off control write that leaves connSeq untouched.
	 */
	public boolean findWristband() {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}
		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "findWristband()");
		}

		byte[] cmd = new byte[] {};
		control.setValue(cmd);

		return mBluetoothGatt.writeCharacteristic(control);
	}

	/**
	 * Builds an incoming-call packet of 0xF2, 1, a length byte and the number's bytes. With mode 1
	 * the number is looked up in the contacts and, on a match, replaced by up to 17 bytes of the
	 * contact name. Without a match the length byte is the string length cast to a byte, so it
	 * counts characters, not encoded bytes.
	 */
	public boolean setIncomingOn(String num, int mode) {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setIncomingOn() - number = " + num);
		}

		byte[] commandByte = new byte[] { (byte) 0xf2 }; //command
		byte[] infoType = new byte[] { 1 };
		byte[] phoneInfo = new byte[] { (byte) num.length() };//this is phone num's lenth
		byte[] encodedMsg = num.getBytes();//this is phone num

		// Walks every phone entry and compares the number with spaces removed; the first match
		// ends the search.
		if (mode == 1) {

			ContentResolver cr = mContext.getContentResolver();
			Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
			if (null != cursor) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					for (int i = 0; i < cursor.getCount(); i++) {
						String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
						String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.DATA));
						phoneNumber = phoneNumber.replace(" ", "");
						name = name.trim();
						if (num.equals(phoneNumber)) {
							// Collects the contact name bytes that fit into the packet.
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// Turns false when a high-bit byte lacks a high-bit partner or the
							// pair lies outside 0xB0A1 to 0xF7FE; the number is then sent instead
							// of the name.
							boolean isValid = true;
							int byteNum = 0;
							try {

								byte[] ba = name.getBytes("");
								// A byte with bit 7 set starts a two-byte character, and the index
								// skips its second byte. A pair is kept while byteNum is at most
								// 15 and a single byte while it is at most 16, so the name never
								// exceeds 17 bytes: at 16 a single byte still fits but a pair does
								// not.
								for (int x = 0; x < ba.length; x++) {
									if (Func.getBit(ba[x], 7) == 1) { //full width
										x = x + 1;
										if (Func.getBit(ba[x], 7) == 1) { //full width second byte
											byte[] code = Arrays.copyOfRange(ba, x - 1, x + 1);
											// Combines the pair big-endian: bytes B0 A1 give
											// 0xB0A1, the lowest accepted value.
											int mojiShu1 = (code[1] & 0xFF) + ((code[0] & 0xFF) << 8);
											if (0xB0A1 <= mojiShu1 && mojiShu1 <= 0xF7FE) {
												if (byteNum <= 15) {
													byteNum = byteNum + 2;
													stream.write(ba[x - 1]);
													stream.write(ba[x]);
												}
											} else {
												isValid = false;
												break;
											}
										} else {
											isValid = false;
											break;
										}
									} else {
										if (byteNum <= 16) {
											byteNum = byteNum + 1;
											stream.write(ba[x]);
										}
									}
								}

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Only a fully valid name replaces the number and its length byte.
							if (isValid) {
								encodedMsg = new byte[byteNum];
								for (int p = 0; p < byteNum; p++) {
									encodedMsg[p] = (Byte) stream.toByteArray()[p];
								}
								phoneInfo = new byte[] { (byte) byteNum };
							}
							break;
						} else {
							cursor.moveToNext();
						}
					}
				}
			}
		}

		//合わせて変数をコードにします
		byte[] command = Func.concatByteArrays(commandByte, infoType);
		command = Func.concatByteArrays(command, phoneInfo);
		command = Func.concatByteArrays(command, encodedMsg);
		//ここで使うコードに入れる
		control.setValue(command);

		return mBluetoothGatt.writeCharacteristic(control);
	}

	/**
	 * One-off control write that leaves connSeq untouched.
	 */
	public boolean setIncomingOff() {

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setIncomingOff()");
		}

		byte[] cmd = new byte[] {};
		control.setValue(cmd);

		return mBluetoothGatt.writeCharacteristic(control);

	}

	/**
	 * Legacy SMS alert that setPushMsgNotify uses for type 16 when the firmware has no push
	 * support.
	 */
	public boolean setSMSNotify() {/* SMS Notify */

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setSMSNotify()");
		}

		byte[] cmd = new byte[] {};
		control.setValue(cmd);

		return mBluetoothGatt.writeCharacteristic(control);
	}

	/**
	 * Legacy app alert that setPushMsgNotify uses for types 17 and 18, passing 1 and 2.
	 */
	public boolean setOtherAppNotify(int type) {/* set App Notify */

		if (mBluetoothGatt == null) {
			return false;
		}

		BluetoothGattService controlService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (controlService == null) {
			return false;
		}

		BluetoothGattCharacteristic control = controlService.getCharacteristic(UUIDs.YOHO_CONTROL);
		if (control == null) {
			return false;
		}

		if (D.DEUBG) {
			Log.i("", "setOtherAppNotify() - " + type);
		}

		byte[] cmd = new byte[] {};
		if (type == 1) {
			cmd[4] = 1;
		} else if (type == 2) {
			cmd[5] = 1;
		}
		control.setValue(cmd);

		return mBluetoothGatt.writeCharacteristic(control);
	}

	/**
	 * When chkHasPush accepts the firmware, sends text as chunked push packets. Otherwise it maps
	 * types 16, 17 and 18 to the legacy alerts and returns false. Text is cut to 254 characters so
	 * the length byte fits. Only the first packet is written here; onCharacteristicWrite sends the
	 * rest.
	 */
	public boolean setPushMsgNotify(int type, String msg) {
		int msgSize = msg.length();
		if (D.DEUBG) {
			Log.i("", "setPushMsgNotify() - " + msgSize);
		}

		if (!chkHasPush(firmwareVer)) {
			if (type == 16) {
				setSMSNotify();
			} else if (type == 17) {
				setOtherAppNotify(1);
			} else if (type == 18) {
				setOtherAppNotify(2);
			}
			return false;
		}

		if (msgSize > 254) {
			msg = msg.substring(0, 254);
			msgSize = msg.length();
		}

		// Drops leftover packets from an earlier push before building the new list.
		resetPushParas();

		byte[] command = new byte[] { -14 };
		byte[] msgType = new byte[] { (byte) type };
		byte[] msgLen = new byte[] { (byte) msgSize };
		byte[] msgIndex = new byte[] { 0 };

		byte[] msgBody = new byte[0x10];

		// Eight characters per packet, with the last chunk taking msgSize % 8. For 20 characters
		// the chunks start at 0, 8 and 16, and the last holds 4 characters.
		for (int i = 0; i < msgSize; i += 8) {
			String encodeMsg = i + 8 > msgSize ? msg.substring(i, i + msgSize % 8) : msg.substring(i, i + 8);

			try {
				// Java's "Unicode" charset is UTF-16 with a leading two-byte byte-order mark,
				// stripped next, so eight characters give 16 bytes. A shorter chunk is
				// zero-padded: 4 characters give 8 bytes plus 8 zeros.
				msgBody = encodeMsg.getBytes("Unicode");
				msgBody = Arrays.copyOfRange(msgBody, 2, msgBody.length);
				if (msgBody.length < 16) {
					msgBody = Func.concatByteArrays(msgBody, new byte[0x10 - msgBody.length]);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Each packet is 0xF2 (-14), type, total length, chunk index, then the 16-byte body.
			byte[] cmd = Func.concatByteArrays(command, msgType);
			cmd = Func.concatByteArrays(cmd, msgLen);
			cmd = Func.concatByteArrays(cmd, msgIndex);
			cmd = Func.concatByteArrays(cmd, msgBody);

			pushList.add(cmd);
			msgIndex[0]++;
		}

		// A push starts only when no step is in flight, because onCharacteristicWrite follows one
		// connSeq at a time; otherwise the packets are discarded and false is returned.
		if (connSeq == CONN_SEQ_NON) {
			connSeq = CONN_SEQ_PUSH;
			pushMax = pushList.size();
			pushCnt = 0;
			return writeGatt(UUIDs.YOHO_CONTROL, pushList.get(0));
		} else {
			resetPushParas();
			return false;
		}
	}

	private void resetPushParas() {
		pushList.clear();
		pushMax = 0;
		pushCnt = 0;
	}

	/* OTA Control */
	public boolean startOTA() {
		// Writes the OTA start command on the OTA service; completion is reported through
		// doOTAStart.
		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the OTA service.
		BluetoothGattService otaService = mBluetoothGatt.getService(UUIDs.OTA_SERVICE);
		if (otaService == null) {
			return false;
		}
		// Retrieve the OTA characteristic.
		BluetoothGattCharacteristic ota = otaService.getCharacteristic(UUIDs.OTA_CHARACTERISTIC);
		if (ota == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "startOTA()");
		}
		byte[] otaStart = new byte[] {};
		ota.setValue(otaStart);
		otaSeq = SEQ_OTA_START;
		return mBluetoothGatt.writeCharacteristic(ota);
	}

	/**
	 * Writes one caller-supplied firmware chunk. Android GATT runs one operation at a time, so
	 * wait for doOTAProcess before sending the next chunk.
	 */
	public boolean processOTA(byte[] content) {
		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the OTA service.
		BluetoothGattService otaService = mBluetoothGatt.getService(UUIDs.OTA_SERVICE);
		if (otaService == null) {
			return false;
		}
		// Retrieve the OTA characteristic.
		BluetoothGattCharacteristic ota = otaService.getCharacteristic(UUIDs.OTA_CHARACTERISTIC);
		if (ota == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "processOTA()");
		}
		ota.setValue(content);
		otaSeq = SEQ_OTA_PROCESS;
		return mBluetoothGatt.writeCharacteristic(ota);
	}

	/**
	 * Writes the caller's final bytes; completion is reported through doOTAEnd.
	 */
	public boolean endOTA(byte[] reset) {
		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the OTA service.
		BluetoothGattService otaService = mBluetoothGatt.getService(UUIDs.OTA_SERVICE);
		if (otaService == null) {
			return false;
		}
		// Retrieve the OTA characteristic.
		BluetoothGattCharacteristic ota = otaService.getCharacteristic(UUIDs.OTA_CHARACTERISTIC);
		if (ota == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "");
		}
		ota.setValue(reset);
		otaSeq = SEQ_OTA_END;
		return mBluetoothGatt.writeCharacteristic(ota);
	}

	/* Device Information. */
	public boolean readFirmwareVersion() {
		// Reads the device-information characteristic, which onCharacteristicRead decodes into
		// firmwareVer; called automatically after service discovery.
		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the service.
		BluetoothGattService deviceInformationService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (deviceInformationService == null) {
			return false;
		}
		// Retrieve the Firmware version characteristic.
		BluetoothGattCharacteristic firmwareVersion = deviceInformationService.getCharacteristic(UUIDs.YOHO_DEVICE);
		if (firmwareVersion == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "readFirmwareVersion()");
		}
		connSeq = CONN_SEQ_FIRMWARE_VERSION;
		return mBluetoothGatt.readCharacteristic(firmwareVersion);
	}

	/* Battery Information. */
	public boolean readBatteryLevel() {
		// As the flow's first step, connSeq CONN_SEQ_BATTERY tells onCharacteristicRead to
		// continue with setVibrate.
		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the service.
		BluetoothGattService batteryService = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (batteryService == null) {
			return false;
		}
		// Retrieve the Battery level characteristic.
		BluetoothGattCharacteristic batteryLevel = batteryService.getCharacteristic(UUIDs.YOHO_BATTERY);
		if (batteryLevel == null) {
			return false;
		}
		if (D.DEUBG) {
			Log.i("", "readBatteryLevel()");
		}
		connSeq = CONN_SEQ_BATTERY;
		return mBluetoothGatt.readCharacteristic(batteryLevel);
	}

	/**
	 * Writes raw bytes to any characteristic of the main service; used for push packets and
	 * returns false under the same conditions as the other commands.
	 */
	private boolean writeGatt(UUID uuid, byte[] data) {
		if (mBluetoothGatt == null) {
			return false;
		}
		// Retrieve the service.
		BluetoothGattService service = mBluetoothGatt.getService(UUIDs.YOHO_SERVICE);
		if (service == null) {
			return false;
		}
		// Retrieve the characteristic.
		BluetoothGattCharacteristic control = service.getCharacteristic(uuid);
		if (control == null) {
			return false;
		}
		control.setValue(data);
		return mBluetoothGatt.writeCharacteristic(control);
	}

	/* Callbacks */

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

		if (D.DEUBG) {
			Log.i("", "onConnectionStateChanged() - status = " + status + ", newState = " + newState);
		}

		// Every state change, success or failure, first clears flow, sync and push state, so a
		// reconnect restarts the configuration flow and the version check from scratch.
		isConnFlowCompleted = false;
		connSeq = CONN_SEQ_NON;
		syncBaseTime = 0;
		firmwareVer = "";

		resetSyncParas();
		resetPushParas();

		if (status == BluetoothGatt.GATT_SUCCESS) {

			if (newState == BluetoothGatt.STATE_CONNECTED) {

				mConnectionState = BluetoothGatt.STATE_CONNECTED;
				mICallbacks.doConnectionStateChanged(BluetoothGatt.STATE_CONNECTED);
				// Discovery leads to onServicesDiscovered, which starts the firmware read.
				gatt.discoverServices();

			} else {

				mConnectionState = BluetoothGatt.STATE_DISCONNECTED;
				// Listeners are notified before the handle is closed and cleared; afterwards
				// commands return false until the next connect.
				mICallbacks.doConnectionStateChanged(BluetoothGatt.STATE_DISCONNECTED);
				if (mBluetoothGatt != null) {
					mBluetoothGatt.close();
					mBluetoothGatt = null;
				}
			}

		} else {

			// A non-success status counts as a disconnect whatever newState says.
			mConnectionState = BluetoothGatt.STATE_DISCONNECTED;
			mICallbacks.doConnectionStateChanged(BluetoothGatt.STATE_DISCONNECTED);
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}

		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (D.DEUBG) {
			Log.i("", "onServicesDiscovered() - status = " + status);
		}
		// The status is forwarded before it is checked, so listeners also see failures; only
		// success starts the firmware read.
		mICallbacks.doServicesDiscovered(status);
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (D.DEUBG) {
				List<BluetoothGattService> services = gatt.getServices();
				for (int i = 0; i < services.size(); i++) {
					Log.i("", "Found service: " + services.get(i).getUuid().toString());
				}
			}
			readFirmwareVersion();
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (D.DEUBG) {
			Log.i("", "onCharacteristicRead() - status = " + status + " UUID : " + characteristic.getUuid());
		}

		// Once the flow is complete reads no longer chain, so connSeq returns to idle.
		if (isConnFlowCompleted) {
			connSeq = CONN_SEQ_NON;
		}

		// for Firmware version.
		if (characteristic.getUuid().equals(UUIDs.YOHO_DEVICE)) {
			// Bytes 11 to 14 hold build, major, minor and patch, joined in the order
			// major.minor.patch.build.
			int build = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
			int major = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
			int minor = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13);
			int patch = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14);
			firmwareVer = String.format("", major) + "." + String.format("", minor) + "."
					+ String.format("", patch) + "." + String.format("", build);
			if (D.DEUBG) {
				Log.i("", "Firmware version - " + firmwareVer);
			}
			// The second argument is the chkNeedPair result for this version.
			mICallbacks.doFirmwareVersionRead(firmwareVer, chkNeedPair(firmwareVer));
		}

		// for Battery level.
		if (characteristic.getUuid().equals(UUIDs.YOHO_BATTERY)) {
			int batteryLevel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			// Byte 0 holds the level and byte 7 the charge value; battery notifications use the
			// same layout.
			int charge = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
			mICallbacks.doBatteryRead(batteryLevel, charge);
			// Continues the flow only when startConnectionFlow started this read.
			if (connSeq == CONN_SEQ_BATTERY) {
				setVibrate(MSSDK.Device_Vibrate);
			}
		}

	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (D.DEUBG) {
			Log.i("", "onCharacteristicWrite() - status = " + status + " UUID : " + characteristic.getUuid());
		}

		// After the flow completes, writes from standalone commands reset connSeq so the switch
		// below ignores them; handshake sync steps and push are exempt so they keep going.
		if (isConnFlowCompleted
				&& connSeq != CONN_SEQ_SYNC_NEW
				&& connSeq != CONN_SEQ_SYNC_NEW_BASE
				&& connSeq != CONN_SEQ_SYNC_NEW_RECORD
				&& connSeq != CONN_SEQ_SYNC_NEW_CURRENT
				&& connSeq != CONN_SEQ_PUSH) {
			connSeq = CONN_SEQ_NON;
		}

		// for Control.
		if (characteristic.getUuid().equals(UUIDs.YOHO_CONTROL)) {
			// While the flow is incomplete, each completed write sends the next command with the
			// values stored on MSSDK. The alarm step leads to the battery notification enable, and
			// onDescriptorWrite continues from there.
			switch (connSeq) {
				case CONN_SEQ_VIBRATE:
					setSedentary(MSSDK.Device_Sedentary_Notify, MSSDK.Device_Sedentary_Minutes);
					break;
				case CONN_SEQ_SEDENTARY:
					setLostProtect(MSSDK.Device_Lost_Protect);
					break;
				case CONN_SEQ_LOST_PROTECT:
					setProfile(MSSDK.Profile_Gender, MSSDK.Profile_Age, MSSDK.Profile_Height, MSSDK.Profile_Weight, MSSDK.Profile_Posture, MSSDK.Profile_Unit);
					break;
				case CONN_SEQ_PROFILE:
					setDisplay(MSSDK.Display_Time_Format, MSSDK.Display_Step, MSSDK.Display_Distance,
							MSSDK.Display_Calorie, MSSDK.Display_Heart_Rate, MSSDK.Display_Battery,
							MSSDK.Display_Lift, MSSDK.Display_Rotate, MSSDK.Display_LANGUAGE, MSSDK.Display_Blood_Pressure);
					break;
				case CONN_SEQ_DISPLAY:
					setSmartAlarm(MSSDK.SMART_ALARM_1ST_ENABLE, MSSDK.SMART_ALARM_1ST_HOUR, MSSDK.SMART_ALARM_1ST_MINUTE, MSSDK.SMART_ALARM_1ST_REPEAT,
							MSSDK.SMART_ALARM_2ND_ENABLE, MSSDK.SMART_ALARM_2ND_HOUR, MSSDK.SMART_ALARM_2ND_MINUTE, MSSDK.SMART_ALARM_2ND_REPEAT,
							MSSDK.SMART_ALARM_3RD_ENABLE, MSSDK.SMART_ALARM_3RD_HOUR, MSSDK.SMART_ALARM_3RD_MINUTE, MSSDK.SMART_ALARM_3RD_REPEAT);
					break;
				case CONN_SEQ_SMART_ALARM:
					setBatteryNotification(MSSDK.NOTIFICATION_BATTERY);
					break;
				case CONN_SEQ_TIME:
					// The clock write ends the flow; from now on callbacks stop chaining
					// configuration steps.
					isConnFlowCompleted = true;
					connSeq = CONN_SEQ_NON;
					break;
				case CONN_SEQ_PUSH:
					// Counts acknowledged packets: with three packets the completions give counts
					// 1, 2 and 3, and the third ends the push.
					pushCnt++;
					if (pushCnt == pushMax) {
						connSeq = CONN_SEQ_NON;
						resetPushParas();
					} else {
						try {
							writeGatt(UUIDs.YOHO_CONTROL, pushList.get(pushCnt));
						} catch (IndexOutOfBoundsException e) {
							connSeq = CONN_SEQ_NON;
							resetPushParas();
						}
					}
					break;
				// The three confirmation cases only raise flags; the Handler polls watch these
				// flags and send the next confirmation.
				case CONN_SEQ_SYNC_NEW_BASE:
					isSyncBaseWritten = true;
					break;
				case CONN_SEQ_SYNC_NEW_RECORD:
					isSyncRecordWritten = true;
					break;
				case CONN_SEQ_SYNC_NEW_CURRENT:
					// The current-state confirmation ends the handshake; the initial flow then
					// continues with setTime.
					resetSyncParas();
					if (!isConnFlowCompleted) {
						setTime();
					} else {
						connSeq = CONN_SEQ_NON;
					}
					break;
				case CONN_SEQ_SYNC_NEW:
					isSyncStartWritten = true;
					break;
			}

		}
		// for OTA control.
		if (characteristic.getUuid().equals(UUIDs.OTA_CHARACTERISTIC)) {
			// Each completed OTA write is reported as the step named by otaSeq.
			if (otaSeq == SEQ_OTA_START) {
				mICallbacks.doOTAStart();
			} else if (otaSeq == SEQ_OTA_PROCESS) {
				mICallbacks.doOTAProcess();
			} else if (otaSeq == SEQ_OTA_END) {
				mICallbacks.doOTAEnd();
			}
		}

	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		if (D.DEUBG) {
			Log.i("", "onCharacteristicChanged() - UUID : " + characteristic.getUuid());
		}

		// for Realtime information. Idx1st = 0xF4 (sync) / 0xF3 (blood pressure), Others = Selfie,Sedentary,HeartRate,Steps
		if (characteristic.getUuid().equals(UUIDs.YOHO_REALTIME)) {

			// First byte 0xF4 marks handshake sync packets and 0xF3 blood pressure; any other
			// value is read as a status word.
			int idx1st = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

			if (idx1st == 0xF4) {

				int idx2nd = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);

				// Subtype 1 carries the base time. An all-zero date means no history, so the sync
				// ends and, during the initial flow, setTime is issued.
				if (idx2nd == 1) {

					int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
					int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
					int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
					int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
					int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
					int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);

					if (year == 0 && month == 0 && day == 0 && hour == 0 && min == 0 && sec == 0) {

						syncBaseTime = 0;
						mICallbacks.doSyncEnd();
						if (!isConnFlowCompleted) {
							setTime();
						}
					} else {

						Date date = null;
						// Two-digit year prefixed with 20: bytes 24, 3, 5, 14, 7, 9 give "2024/3/5
						// 14:7:9".
						final String baseTime = "20" + year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + sec;

						try {
							date = yyyyMMddHHmmss.parse(baseTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						syncBaseTime = date.getTime();

					}

					// Posted in both branches; waitSyncStartR waits until the sync request write
					// has finished and then sends the base-time confirmation.
					waitSyncStartH.postDelayed(waitSyncStartR, 100);

				} else if (idx2nd == 2) {

					// Subtype 2 carries history records.
					isHasSyncRecord = true;

					// Bytes 2 and 3 hold the sequence as a little-endian UINT16, byte 4 the record
					// count, then 5-byte records start at offset 5.
					final int seq = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);
					int length = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);

					byte[] payload = characteristic.getValue();
					// Caps the count by what the payload holds: a 20-byte payload fits (20 - 5) /
					// 5 = 3 records, so a count of 4 is cut to 3 and every read stays in range.
					int available = payload == null ? 0 : Math.max(0, (payload.length - 5) / 5);
					if (length > available) {
						length = available;
					}

					for (int i = 0; i < length; i++) {

						// Record i has its type at start, a minute offset at start+1 and a value
						// at start+3. With offset 90 and base T, the timestamp is T + 5,400,000
						// ms.
						final int start = 5 + 5 * i;

						int stype = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, start + 0);
						int soffset = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, start + 1);
						int sval = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, start + 3);

						mICallbacks.doSyncHistories(mBluetoothGatt.getDevice().getAddress(), stype, sval, syncBaseTime + (soffset * 60 * 1000L));

					}

					// Stored for the confirmation, which waitSyncRecordR sends once the previous
					// confirmation write has completed.
					syncSeq = seq;
					waitSyncRecordH.postDelayed(waitSyncRecordR, 100);

				} else if (idx2nd == 3) {

					// Subtype 3 carries the current state: byte 2 is the state, byte 5 the type,
					// and bytes 7 to 12 the record date.
					final int State = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
					characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3);
					int type = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
					int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
					int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
					int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
					int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
					int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
					int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);

					Date date = null;
					final String baseTime = "20" + year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + sec;

					try {
						date = yyyyMMddHHmmss.parse(baseTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// An unparseable date gives a record time of 0.
					long recordTime = date == null ? 0 : date.getTime();

					// Last argument: minutes elapsed since the record time.
					mICallbacks.doSyncCurrentState(mBluetoothGatt.getDevice().getAddress(), State, type, recordTime,
							(int) ((System.currentTimeMillis() - recordTime) / 1000L / 60L));

					// waitSyncCurrentR sends the final confirmation once the preceding base or
					// record confirmation is written; the sync end is reported here without
					// waiting for it.
					waitSyncCurrentH.postDelayed(waitSyncCurrentR, 100);

					syncBaseTime = 0;
					mICallbacks.doSyncEnd();

				}

			} else if (idx1st == 0xF3) {

				// Byte 1 equal to 0x14 marks a reading; bytes 2 and 3 are passed as sys and dia.
				if (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1) == 0x14) {
					int sys = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
					int dia = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
					mICallbacks.doBloodPressureChanged(sys, dia);
				}

			} else {

				// Reads bytes 0 and 1 as a little-endian status word and reports one event per
				// packet, checking selfie (bit 3), then sedentary (bit 2), then heart rate (bit
				// 5), with steps when none is set. For 0x0024, bits 2 and 5 are set and sedentary
				// wins.
				int status = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
				byte sedentaryBit = Func.getBit(status, 2);
				byte selfBit = Func.getBit(status, 3);
				byte heartRateBit = Func.getBit(status, 5);

				if (selfBit == 1) {
					mICallbacks.doSelfieChanged();
				} else if (sedentaryBit == 1) {
					mICallbacks.doSedentaryChanged();
				} else if (heartRateBit == 1) {
					// The heart rate is byte 10 of the same packet.
					int hr = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
					mICallbacks.doHeartRateChanged(hr);
				} else {
					// Otherwise byte 2 is passed as form and bytes 3 to 6 as a 32-bit step count.
					int form = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
					int steps = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);
					mICallbacks.doStateAndStepsChanged(form, steps);
				}

			}

		}

		// for Sync record.
		if (characteristic.getUuid().equals(UUIDs.YOHO_SYNC)) {

			// Streamed history used by firmware that chkNeedPair marks as old: type 1 is the base,
			// 2 a record, 3 the current state, 4 the end.
			int dataType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

			if (dataType == 0x01) {

				final int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
				final int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
				final int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
				final int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
				final int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
				final int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);

				Date date = null;
				final String baseTime = "20" + year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + sec;

				try {
					date = yyyyMMddHHmmss.parse(baseTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				syncBaseTime = date == null ? 0 : date.getTime();

			} else if (dataType == 0x02) {

				// Byte 2, a 32-bit value at 3 and a minute offset at 7; the record is dropped
				// unless a base time has been received.
				int seq = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
				int val = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);
				int offset = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7);

				if (syncBaseTime > 0) {
					mICallbacks.doSyncHistories(mBluetoothGatt.getDevice().getAddress(), seq, val, syncBaseTime + (offset * 60 * 1000L));
				}

			} else if (dataType == 0x03) {
				// Same date layout as the handshake current state, with a 16-bit value at 13
				// passed as the last argument.
				int seq = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
				int val = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);
				int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
				int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
				int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
				int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
				int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
				int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
				int cal = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 13);

				Date date = null;
				final String baseTime = "20" + year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + sec;

				try {
					date = yyyyMMddHHmmss.parse(baseTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				long baseMS = date == null ? 0 : date.getTime();

				// Ignore records with an implausibly early timestamp.
				if (baseMS >= 1467302400000L) {
					mICallbacks.doSyncCurrentState(mBluetoothGatt.getDevice().getAddress(), seq, val, baseMS, cal);
				}

			} else if (dataType == 0x04) {

				// End of the streamed history; during the initial flow the clock write follows.
				syncBaseTime = 0;
				mICallbacks.doSyncEnd();
				if (!isConnFlowCompleted) {
					setTime();
				}

			}

		}

		// for Battery.
		if (characteristic.getUuid().equals(UUIDs.YOHO_BATTERY)) {

			// Notifications share the read layout but never chain the flow.
			int batteryLevel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			int charge = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
			mICallbacks.doBatteryRead(batteryLevel, charge);

		}

	}

	@Override
	public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

		if (D.DEUBG) {
			Log.i("", "onDescriptorWrite() - status : " + status + " UUID : " + descriptor.getCharacteristic().getUuid());
		}

		// Once the flow is complete, descriptor writes no longer chain.
		if (isConnFlowCompleted) {
			connSeq = CONN_SEQ_NON;
		}

		// During the flow each enable leads to the next, in the order battery, realtime, sync, and
		// finally requestSync.
		if (descriptor.getCharacteristic().getUuid().equals(UUIDs.YOHO_BATTERY) && connSeq == CONN_SEQ_BATT_NOTIFY) {
			setRealtimeNotification(true);
		} else if (descriptor.getCharacteristic().getUuid().equals(UUIDs.YOHO_REALTIME) && connSeq == CONN_SEQ_REALTIME_NOTIFY) {
			setSyncNotification(true);
		} else if (descriptor.getCharacteristic().getUuid().equals(UUIDs.YOHO_SYNC) && connSeq == CONN_SEQ_SYNC_NOTIFY) {
			requestSync();
		}

	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		if (D.DEUBG) {
			Log.i("", "onReadRemoteRssi() - status = " + status + " rssi : " + rssi);
		}
		// Result of getDeviceRSSI, forwarded as is.
		mICallbacks.doRSSIRead(rssi);

	}

	/* BluetoothAdapter.LeScanCallback */

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

		if (D.DEUBG) {
			Log.i("", "onLeScan() - address : " + device.getAddress() + " rssi : " + rssi);
		}

		// Only devices that report a name are passed on.
		if (device != null && device.getName() != null) {
			mICallbacks.doDeviceScanned(device);
		}

	}

	/* Polling until the preceding write has completed. */
	private final Handler waitSyncStartH = new Handler();
	/**
	 * Polls every 100 ms until the sync request write has completed, then clears the flag and
	 * sends the base-time confirmation; removing queued posts first keeps a single instance
	 * pending.
	 */
	private final Runnable waitSyncStartR = new Runnable() {

		@Override
		public void run() {
			if (isSyncStartWritten) {
				waitSyncStartH.removeCallbacks(waitSyncStartR);
				isSyncStartWritten = false;
				sendSyncBaseTimeConfirmation(mBluetoothGatt);
			} else {
				waitSyncStartH.removeCallbacks(waitSyncStartR);
				waitSyncStartH.postDelayed(waitSyncStartR, 100);
			}
		}

	};

	private final Handler waitSyncRecordH = new Handler();
	/**
	 * The first record (sequence 0) waits for the base confirmation write; later records wait for
	 * the previous record confirmation write. Both then send the record confirmation for syncSeq.
	 */
	private final Runnable waitSyncRecordR = new Runnable() {

		@Override
		public void run() {
			if (syncSeq == 0) {
				if (isSyncBaseWritten) {
					waitSyncRecordH.removeCallbacks(waitSyncRecordR);
					isSyncBaseWritten = false;
					sendSyncRecordConfirmation(mBluetoothGatt, syncSeq);
				} else {
					waitSyncRecordH.removeCallbacks(waitSyncRecordR);
					waitSyncRecordH.postDelayed(waitSyncRecordR, 100);
				}
			} else {
				if (isSyncRecordWritten) {
					waitSyncStartH.removeCallbacks(waitSyncStartR);
					isSyncRecordWritten = false;
					sendSyncRecordConfirmation(mBluetoothGatt, syncSeq);
				} else {
					waitSyncRecordH.removeCallbacks(waitSyncRecordR);
					waitSyncRecordH.postDelayed(waitSyncRecordR, 100);
				}
			}
		}

	};

	private final Handler waitSyncCurrentH = new Handler();
	/**
	 * Waits for the base confirmation when no record has arrived, and for the last record
	 * confirmation otherwise, then sends the current-state confirmation.
	 */
	private final Runnable waitSyncCurrentR = new Runnable() {

		@Override
		public void run() {

			if (!isHasSyncRecord) {
				if (isSyncBaseWritten) {
					waitSyncStartH.removeCallbacks(waitSyncStartR);
					isSyncBaseWritten = false;
					sendSyncCurrentConfirmation(mBluetoothGatt);
				} else {
					waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
					waitSyncCurrentH.postDelayed(waitSyncCurrentR, 100);
				}
			} else {
				if (isSyncRecordWritten) {
					waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
					isSyncRecordWritten = false;
					sendSyncCurrentConfirmation(mBluetoothGatt);
				} else {
					waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
					waitSyncCurrentH.postDelayed(waitSyncCurrentR, 100);
				}
			}

		}

	};

}
