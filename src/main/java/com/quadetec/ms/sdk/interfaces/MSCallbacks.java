/*
 * Implemented by the app to receive device events; MSSDK calls each method from its matching
 * InternalCallbacks handler, on the thread that delivered the event.
 */
package com.quadetec.ms.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

public interface MSCallbacks {

	public void onConnectionStateChanged(int connectionState);
	public void onServicesDiscovered(int status);
	public void onDeviceScanned(BluetoothDevice device);
	public void onRSSIRead(int rssi);
	public void onFirmwareVersionRead(String firmwareVersion, boolean capable);
	public void onBatteryRead(int battery, int chargingState);
	public void onStateAndStepsChanged(int state, int steps);
	public void onSelfieChanged();
	public void onSedentaryChanged();
	public void onHeartRateChanged(int bpm);
	public void onBloodPressureChanged(int sbp, int dbp);
	public void onSyncHistories(String date, int step, int calorie, long distance);
	public void onSyncCurrentState(String date, int step, int calorie, long distance, int sportState);
	public void onSyncEnd();
	/**
	 * Runs before the one-second pause and the start of block sending, so slow work here delays
	 * the update.
	 */
	public void onOTAStart();
	public void onOTAProcess();
	/**
	 * Fired only by the internal OTA end event, not by the background transfer finishing.
	 */
	public void onOTAEnd();
}
