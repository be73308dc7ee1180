/*
 * Defines the events that LEService reports to its registered listener; MSSDK implements it and
 * relays each do* method to the matching on* method of MSCallbacks with the same arguments.
 */
package com.quadetec.ms.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

public interface InternalCallbacks {
	
	public void doConnectionStateChanged(int connectionState);
	public void doServicesDiscovered(int status);
	public void doDeviceScanned(BluetoothDevice device);
	public void doRSSIRead(int rssi);
	public void doFirmwareVersionRead(String firmwareVersion, boolean capable);
	public void doBatteryRead(int battery, int chargingState);
	public void doStateAndStepsChanged(int state, int steps);
	public void doSelfieChanged();
	public void doSedentaryChanged();
	public void doHeartRateChanged(int bpm);
	public void doBloodPressureChanged(int sbp, int dbp);
	public void doSyncHistories(String date, int step, int calorie, long distance);
	public void doSyncCurrentState(String date, int step, int calorie, long distance, int sportState);
	public void doSyncEnd();
	/**
	 * In MSSDK this also starts the block transfer, so it is more than a notification.
	 */
	public void doOTAStart();
	public void doOTAProcess();
	public void doOTAEnd();

}
