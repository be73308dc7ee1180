/*
 * Collects the Bluetooth GATT identifiers the SDK uses: a main service with user, device, battery,
 * realtime, sync and control characteristics, plus a separate OTA service and characteristic.
 */
package com.quadetec.ms.sdk.ble;

import java.util.UUID;

public class UUIDs {
	
	/*Basic*/
	public static final UUID YOHO_SERVICE = UUID.fromString("0000cc00-0000-1000-8000-00805f9b34fb");
	/**
	 * These share the Bluetooth base UUID and differ only in the short values cc01 to cc06,
	 * following the service's cc00.
	 */
	public static final UUID YOHO_USER = UUID.fromString("0000cc01-0000-1000-8000-00805f9b34fb");
	public static final UUID YOHO_DEVICE = UUID.fromString("0000cc02-0000-1000-8000-00805f9b34fb");
	public static final UUID YOHO_BATTERY = UUID.fromString("0000cc03-0000-1000-8000-00805f9b34fb");
	public static final UUID YOHO_REALTIME = UUID.fromString("0000cc04-0000-1000-8000-00805f9b34fb");
    public static final UUID YOHO_SYNC = UUID.fromString("0000cc05-0000-1000-8000-00805f9b34fb");
    public static final UUID YOHO_CONTROL = UUID.fromString("0000cc06-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor, through which the Bluetooth
     * specification turns notifications or indications on.
     */
    public static final UUID YOHO_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    
    /*OTA*/
    public static final UUID OTA_SERVICE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    /**
     * Uses a custom 128-bit base instead of the Bluetooth base UUID, matching OTA_SERVICE in all
     * but the last group.
     */
    public static final UUID OTA_CHARACTERISTIC = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
}
