/*
 * Runs a bound Android service that keeps one BLE GATT link to a bound device, plus an optional
 * RFCOMM socket, and carries commands, replies, sport records, voice audio and bulk uploads over
 * them. A connect request posts a delayed connectGatt, and onConnectionStateChange then starts
 * service discovery. enableServices runs on its own thread and enables notifications one
 * descriptor at a time; it then requests the MTU and reports the link ready. Outgoing commands
 * wait in cmdList, and a background loop sends one at a time, gated by cmdReady, which the
 * control, protobuf and timeout paths set again once a command is settled. Incoming notifications
 * are routed by characteristic to executor tasks that rebuild numbered sub-packets with bitmasks
 * and ask for missing ones. Most failures go through scheduleReconnect, which disconnects and
 * reconnects to the stored bindAddress after a delay.
 */
package com.zaldevel.ble;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.zh.ble.wear.protobuf.CommonProtos;
import com.zh.ble.wear.protobuf.WearProtos;
import com.zaldevel.ble.bean.ScanDeviceBean;
import com.zaldevel.ble.callback.BleStateCallBack;
import com.zaldevel.ble.callback.CallBackUtils;
import com.zaldevel.ble.callback.ConnectTrackingCallBack;
import com.zaldevel.ble.callback.ScanDeviceCallBack;
import com.zaldevel.ble.callback.UploadBigDataListener;
import com.zaldevel.ble.parsing.BleParsing;
import com.zaldevel.ble.parsing.FitnessParsing;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;
import com.zaldevel.ble.parsing.SportParsing;
import com.zaldevel.ble.scan.BaseBleScanner;
import com.zaldevel.ble.scan.MyBleScanState;
import com.zaldevel.ble.scan.NordicsemiBleScanner;
import com.zaldevel.ble.scan.SimpleScanCallback;
import com.zaldevel.ble.scan.no.nordicsemi.scanner.ScanResult;
import com.zaldevel.ble.utils.BleLogModeUtils;
import com.zaldevel.ble.utils.BleUtils;
import com.zaldevel.ble.utils.CrcUtils;
import com.zaldevel.ble.utils.DisReasonUtils;
import com.zaldevel.ble.utils.NotificationClickReceiver;
import com.zaldevel.ble.utils.NotificationUtils;
import com.zaldevel.ble.utils.UnitConversionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BluetoothService extends Service {
    /***** notification ****/
    protected static String notificationTitle = "";
    /**
     * Foreground notification text and icon, shared by every instance because they are static.
     * startForegroundNotification and removeNotification both return at once unless title and
     * content are non-empty, so startForeground is never called while either is empty.
     */
    protected static String notificationContent = "";
    protected static int notificationIcon = 0;

    /***** mediaPlayer ****/
    protected static boolean musicEnabled = false;
    /**
     * When musicEnabled is true, silenceMusic plays a silent raw resource at zero volume and
     * replays it musicDelay milliseconds after each completion. When it is false, startPlayMusic
     * and stopPlayMusic return immediately, so an existing player is neither started nor released.
     */
    protected static long musicDelay = 5000L;

    /**
     * Pause in milliseconds before each GATT characteristic write. Only values from 1 to 200 are
     * applied; 0, negative values and values above 200 all mean the write happens with no pause.
     */
    protected static int writeDelay = 10;

    /***** GATT ****/
    private static int mtu = 244;
    // true when the next command from cmdList may be sent
    private static boolean cmdReady = false;
    // true once all packets of the current command have been written
    private static boolean sendFinished = false;
    /**
     * Counts consecutive send timeouts of the command at the head of cmdList. The send loop
     * resends on the first timeout and drops the command on the second. A settled reply resets the
     * count, and writeCharacteristic also resets it for one frame shape after exhausting its
     * retries.
     */
    private static int timeoutCount = 0;

    private final static String LOG_TAG = "BluetoothService";
    /**
     * Raw command payloads waiting to be sent, oldest first. The head stays in the list while it
     * is in flight, with sendingData pointing at the same array, and is removed only when a reply,
     * a no-reply send, a busy drop or a second timeout settles it. The list is synchronized
     * because writeCmd, the send loop and the executor handlers touch it from different threads.
     */
    private final List<byte[]> cmdList = Collections.synchronizedList(new ArrayList<>());
    public BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    /**
     * Address and name of the device to connect and reconnect to. connect stores the address
     * upper-cased. connect and retryConnect return without doing anything while either value is
     * empty, and connectSPP does the same while the address is empty, so clearing them stops the
     * automatic retries.
     */
    protected static String bindAddress = "";
    protected static String bindName = "";

    /**
     * Static getters, so other classes can read the bound device without holding the service
     * instance.
     */
    public static String getBindAddress() {
        return bindAddress;
    }

    public static String getBindName() {
        return bindName;
    }

    /**
     * The mtu value sizes every outgoing split: each sub-packet carries mtu - 2 data bytes, for
     * example 242 with the default 244. It is static and changes only through setMTU.
     */
    public static int getMTU(){
        return mtu;
    }

    /***** connect ****/
    private boolean connected = false;
    /**
     * connected is true from STATE_CONNECTED until disconnect. connecting is true from the moment
     * connect posts its attempt until notifyBleReady or disconnect clears it, and while it is set,
     * a second connect to the same name and address is ignored.
     */
    private boolean connecting = false;
    private Context context;
    /***** Notification ****/
    private Notification notification = null;
    private int notificationId = 0;
    private MediaPlayer mediaPlayer;

    /**
     * Returns every send and receive path to idle: it empties the command queue, drops any
     * half-built protobuf or sport reply and resets the three parser singletons. cmdReady ends up
     * true and sendFinished false, so the send loop takes the next queued command as soon as the
     * link reports connected. enableServices calls it after all notifications are on, which
     * releases the loop that onConnectionStateChange had held with cmdReady false. disconnect also
     * calls it.
     */
    private void resetState() {
        cmdList.clear();
        cmdReady=true;
        sendFinished=false;
        lastSendTime = 0L;
        //正在发送给设备的数据
        sendingData = null;

        totalPackets = 0;
        currentPacket = 0;

        protobufReceivedMask = 0L;
        protobufData = null;
        protobufReceivedCount = 0;

        curSportPacket = 0;
        smallPacketCount = 0;
        sportReceivedCount = 0;
        sportReceivedMask = 0L;

        curLargePacket = 0;
        totalLargePackets = 0;
        sportPackets = null;
        sportData = null;
        SportParsing.getInstance().initParams();
        FitnessParsing.initParams();
        ParsingStateManager.initParams();
    }

    public BluetoothService() {
    }

    /**
     * Receives connect-state codes. STATE_CONNECTING is sent when connect starts an attempt,
     * STATE_CONNECTED once notifications are enabled, STATE_DISCONNECTED on disconnect only if the
     * link had been connected, and 4 when connectDevice runs out of attempts.
     */
    private BleStateCallBack bleStateCallBack;

    /***** 扫描设备相关参数 ****/
    private final SimpleScanCallback bleScanCallback = new SimpleScanCallback() {
        @Override
        public void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }

        // Handles batch scan results. While a caller scan is active (scanDeviceCallBack set), each
        // named result goes to that callback. Otherwise a result is only logged when its address
        // matches bindAddress; equalsIgnoreCase is used because bindAddress is stored upper-cased.
        // Results with a null or empty name are skipped in both cases.
        @Override
        public void onBleScan(List<ScanResult> results) {
            if (results != null) {
                Logger.info(LOG_TAG, "scanDevice onBleScan size = " + results.size());

                // At API level S and above, the whole batch is dropped when BLUETOOTH_CONNECT is
                // missing, before any ScanDeviceBean is built from a result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Logger.warn(LOG_TAG, "scanDevice onBleScan missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                        return;
                    }
                }

                for (ScanResult result : results) {
                    ScanDeviceBean scanDeviceBean = new ScanDeviceBean(result);
                    String name = scanDeviceBean.name;
                    if (name != null && name.length() > 0) {
                        if (scanDeviceCallBack != null) {
                            scanDeviceCallBack.onBleScan(scanDeviceBean);

                        } else {
                            String closestMac = scanDeviceBean.address;
                            if (closestMac.equalsIgnoreCase(bindAddress)) {
                                Logger.info(LOG_TAG, "onBleScan mac is found, device  = " + scanDeviceBean.name + ", Address:" + scanDeviceBean.address);

                            }
                        }
                    }
                }

            } else {
                Logger.info(LOG_TAG, "scanDevice onBleScan results = null");
            }
        }

        @Override
        public void onBleScanStop(MyBleScanState scanState) {

        }
    };
    private ScanDeviceCallBack scanDeviceCallBack;
    private BaseBleScanner bleScanner;

    private long scanStartTime = 0;
    /**
     * Posted by startBleScan so that the service's own scan ends after SCAN_PERIOD_BLE_SERVICE.
     * stopBleScan clears scanHandler, which removes this task if the scan is stopped earlier.
     */
    private Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(LOG_TAG, "stopScanDeviceRunnable ");
            stopBleScan();
        }
    };
    /**
     * Main-looper handler for ready, progress and voice notifications and for reconnectAfterError.
     * scheduleReconnect removes every pending task on it, so progress or voice posts still queued
     * here are dropped whenever a reconnect is scheduled.
     */
    private Handler mainHandler;//蓝牙相关回调的handler

    /***** 蓝牙连接超时 ****/
    private Handler connectTimeOutHandler;
    /**
     * Runs CONNECT_TIMEOUT after each connectGatt call. If the link is already connected, it does
     * nothing. Otherwise it reports FAILED and goes through reconnectDevice, which calls connect
     * again with the same pair. connectAttempts is not reset here, so repeated timeouts count
     * toward CONNECT_TIMES in connectDevice.
     */
    Runnable connectTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(LOG_TAG, "connectTimeOutRunnable  ");
            // Reads the field once into a local, so the check and the log line below use the same
            // value even if a callback changes the field meanwhile.
            int connectState = BluetoothService.this.connectState;
            if (connectState == BluetoothProfile.STATE_CONNECTED) {
                Logger.warn(LOG_TAG, "connectTimeOutRunable device connect state = " + (connectState == BluetoothProfile.STATE_CONNECTED));
                return;
            }
            if (CallBackUtils.connectTrackingCallBack != null) {
                CallBackUtils.connectTrackingCallBack.onConnectState(ConnectTrackingCallBack.ConnectTrackingState.FAILED,
                        BleCommonAttributes.CONNECT_TIMEOUT + "ms连接不上");
            }
            removeConnectTimeOutHandler();
            reconnectDevice(bindName, bindAddress);

        }
    };
    /**
     * Counts connectGatt calls since the last success or give-up. connectDevice increments it; it
     * is reset to 0 on STATE_CONNECTED, in retryConnect and when CONNECT_TIMES is exceeded.
     * connect starts a fresh scan only when this is 0, so the retries of one connect cycle do not
     * restart scanning.
     */
    private int connectAttempts = 0;
    /***** 蓝牙连接相关 ****/
    private int connectState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Keeps the SPP read loop in SppConnectThread.run going. It is set true just before a socket
     * is requested, and set false again if the socket cannot be created.
     */
    boolean sppConnecting = false;
    /**
     * Number of failed socket connects in a row. The first two failures each post another
     * connectSPP; the third reports onFail and resets the count to 0.
     */
    private int sppRetryCount = 0;

    /**
     * Opens an RFCOMM socket to bindAddress on a new SppConnectThread and reports the result
     * through connectSppCallback. If the existing thread can still write, that counts as
     * connected: onSuccess is reported without making a new socket. A null device or a failure to
     * create the socket reports onFail at once; connect failures are reported later from the
     * thread.
     */
    public void connectSPP() {
        if (bindAddress.equals("")) {
            return;
        }

        if (sppThread != null) {
            // Writing an empty array probes the stream: writeData returns false when the write
            // throws IOException.
            if (sppThread.writeData(new byte[]{})) {  // 未断开
                if (CallBackUtils.connectSppCallback != null) {
                    CallBackUtils.connectSppCallback.onSuccess();
                }
                return;
            }
        }

        // Locks on the service, the same monitor that connect and disconnect use, so an SPP setup
        // does not interleave with them.
        synchronized (this) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(bindAddress.toUpperCase());
            if (device == null) {
                if (CallBackUtils.connectSppCallback != null) {
                    CallBackUtils.connectSppCallback.onFail();
                }
                return;
            }
            sppConnecting = true;
            try {
                // createRfcommSocketToServiceRecord only prepares the socket for the SPP_UUID
                // service record; the actual connect happens in the thread's run method.
                socket = device.createRfcommSocketToServiceRecord(GattUuids.SPP_UUID);
            } catch (Exception e) {
                Logger.info(LOG_TAG, "获取Socket失败");
                sppConnecting = false;
                if (CallBackUtils.connectSppCallback != null) {
                    CallBackUtils.connectSppCallback.onFail();
                }
                e.printStackTrace();
                return;
            }

            if (socket == null) {
                Logger.error(LOG_TAG, "连接失败:获取Socket失败");
                sppConnecting = false;
                if (CallBackUtils.connectSppCallback != null) {
                    CallBackUtils.connectSppCallback.onFail();
                }
                return;
            }

            // Closes the previous thread's socket before replacing the thread, so only the new
            // socket stays open in this service.
            if (sppThread != null) {
                sppThread.closeSocket();
            }
            sppThread = new SppConnectThread(socket);
            sppThread.start();
        }
    }

    /**
     * Turns on notifications for one characteristic. It enables them locally, writes
     * ENABLE_NOTIFICATION_VALUE to the characteristic's client-config descriptor and arms
     * enableTimeOutRunnable. enableAllowed is cleared so the loop in enableServices waits until
     * onDescriptorWrite or the timeout answers. It returns the result of writeDescriptor. It
     * returns false when the permission is missing, when gatt is null, or on any exception, such
     * as a characteristic that has no such descriptor.
     */
    private boolean enableNotification(BluetoothGatt gatt,
                                       BluetoothGattCharacteristic characteristic) {
        enableStartTime = System.currentTimeMillis();
        try {
            if (gatt != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);

                        return false;
                    }
                }
                Logger.warn(LOG_TAG, "enableNotification  = " + characteristic.getUuid());
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor d = characteristic
                        .getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR);
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                enableAllowed = false;
                // Cancels the previous descriptor's timeout, so each write gets its own full
                // ENABLE_CHARACTERISTIC_TIME_OUT window.
                removeEnableCallbacks();
                enableHandler.postDelayed(enableTimeOutRunnable,
                        BleCommonAttributes.ENABLE_CHARACTERISTIC_TIME_OUT);
                return gatt.writeDescriptor(d);
            } else {
                Logger.warn(LOG_TAG, "enableNotificationBoolean gatt = null false");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "enableNotificationBoolean Exception :" + e);
            return false;
        }

    }

    /**
     * Uses the same handshake as enableNotification, but for reads. readAllowed is cleared and
     * readTimeOutRunnable armed before the request; onCharacteristicRead or the timeout sets the
     * flag again. The boolean from gatt.readCharacteristic is not checked, so a read that was
     * never started is released by the timeout.
     */
    private void readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        readStartTime = System.currentTimeMillis();
        try {
            if (gatt != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                        return;
                    }
                }
                Logger.warn(LOG_TAG, "readCharacteristic  = " + characteristic.getUuid());
                readAllowed = false;
                removeReadCallbacks();
                readHandler.postDelayed(readTimeOutRunnable, BleCommonAttributes.ENABLE_CHARACTERISTIC_TIME_OUT);
                gatt.readCharacteristic(characteristic);
            } else {
                Logger.warn(LOG_TAG, "readCharacteristic gatt = null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "readCharacteristic Exception :" + e);
        }
    }

    /**
     * GATT callbacks for the link stored in gatt. They run on a Bluetooth callback thread, not the
     * main thread, which is why the long steps are handed to a new thread or to TaskExecutor.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Logs the received bytes, then dispatches them even when logging failed. Sport
            // notifications are logged only when exactly 6 bytes long, so the larger data frames
            // stay out of the log.
            super.onCharacteristicChanged(gatt, characteristic);

            if (characteristic.getValue() != null && characteristic.getUuid() != null) {
                try {
                    byte[] data = characteristic.getValue();
                    if (characteristic.getUuid().equals(GattUuids.SPORT_CHAR)) {
                        if(data.length==6){
                            String hex = BleUtils.bytes2HexString(data);
                            Logger.info(LOG_TAG, GattUuids.nameOf(characteristic.getUuid()) + " receive = " + hex);
                        }
                    }else {
                        String hex = BleUtils.bytes2HexString(data);
                        Logger.info(LOG_TAG, GattUuids.nameOf(characteristic.getUuid()) + " receive = " + hex);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "onCharacteristicChanged Exception :" + e);
                }
            } else {
                Logger.info(LOG_TAG, "uuid = null data = null onCharacteristicChanged");
            }

            dispatchCharacteristic(characteristic);
        }

        // Acts only on successful reads from the current gatt. readAllowed is set again whatever
        // the status, so the read loop in enableServices can issue the next request. Once the list
        // is empty, the timeout is cancelled and readFinished ends that loop.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            long readTime = System.currentTimeMillis() - readStartTime;
            Logger.debug(LOG_TAG, "CharacteristicRead  = " + (status == BluetoothGatt.GATT_SUCCESS ? "SUCCESS" : "FAILED")
                    + " time = " + readTime + "ms");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (gatt == BluetoothService.this.gatt) {
                    handleCharacteristicRead(characteristic);
                } else {
                    Logger.info(LOG_TAG, "gatt != My ,value:" + BleUtils.bytes2HexString(characteristic.getValue()));
                }
            }

            readAllowed = true;
            if (readCharacteristicList.size() == 0) {
                removeReadCallbacks();
                readFinished = true;
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        // Answer to each enableNotification write. Success allows the next descriptor and, after
        // the last one, cancels the timeout and ends the enable loop. A failure marks enabling
        // unsuccessful, ends the loop and schedules a reconnect, so enableServices returns without
        // reporting success.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            long enableTime = System.currentTimeMillis() - enableStartTime;
            Logger.debug(LOG_TAG, "enableNotification  = " + (status == BluetoothGatt.GATT_SUCCESS ? "SUCCESS" : "FAILED")
                    + " time = " + enableTime + "ms");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                enableAllowed = true;
                if (enableCharacteristicList.size() == 0) {
                    removeEnableCallbacks();
                    enableFinished = true;
                }
            } else {
                enableSuccess = false;
                enableAllowed = false;
                enableFinished = true;
                scheduleReconnect();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // Acts only on callbacks for the gatt stored in this.gatt; any other gatt is closed and
        // reported FAILED. For the stored gatt, statuses 133, 0xFF and 257 are treated as failed
        // connects. STATE_CONNECTED starts discovery. STATE_DISCONNECTED tears the link down and
        // retries while the adapter is on. Any other state just disconnects.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                    return;
                }
            }

            Logger.error(LOG_TAG, "onConnectionStateChange status = " + status + "   newState =" + newState);
            DisReasonUtils.getInstance().record(LOG_TAG, "onConnectionStateChange status = " + status + "   newState =" + newState);
            //只有当前连接的gatt返回的回调才有效
            if (BluetoothService.this.gatt != null) {
                // A callback from an older gatt, left over from an earlier connect, is closed here
                // so that connection does not stay open beside the current one.
                if (BluetoothService.this.gatt != gatt) {
                    Logger.error(LOG_TAG, "onConnectionStateChange mBluetoothGatt != gatt :" + status);
                    if (gatt != null) {
                        gatt.close();
                        Logger.error(LOG_TAG, "onConnectionStateChange1 gatt.close:" + gatt);
                        if (CallBackUtils.connectTrackingCallBack != null) {
                            CallBackUtils.connectTrackingCallBack.onConnectState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "onConnectionStateChange mBluetoothGatt != gatt :" + status);
                        }
                    } else {
                        Logger.error(LOG_TAG, "onConnectionStateChange1 gatt == null");
                    }
                    return;
                }
                Logger.info(LOG_TAG, "onConnectionStateChange mBluetoothGatt == gatt :" + status);


                // These three statuses count as a failed connect whatever newState says.
                // scheduleReconnect also cancels the connect timeout.
                if (status == 133 || status == 0xFF || status == 257) {//连接失败
                    DisReasonUtils.getInstance().record(LOG_TAG, "GATT ERROR ：" + status);
                    if (CallBackUtils.connectTrackingCallBack != null) {
                        CallBackUtils.connectTrackingCallBack.onConnectState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "GATT ERROR ：" + status);
                    }
                    scheduleReconnect();

                } else {
                    // Any other status means connectGatt got a real answer, so the connect timeout
                    // is cancelled before the new state is examined.
                    removeConnectTimeOutHandler();
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        connected = true;
                        connecting = false;
                        // Holds the send loop until enabling finishes; resetState in
                        // enableServices later empties the queue and sets cmdReady true again.
                        cmdReady = false;
                        connectState = BluetoothProfile.STATE_CONNECTED;
                        // 连接成功时重置计数器
                        connectAttempts = 0;
                        Logger.info(LOG_TAG, "onConnectionStateChange device is connected");
                        DisReasonUtils.getInstance().record(LOG_TAG, "onConnectionStateChange device is connected");
                        if (CallBackUtils.connectTrackingCallBack != null) {
                            CallBackUtils.connectTrackingCallBack.onConnectState(ConnectTrackingCallBack.ConnectTrackingState.SUCCESS, "蓝牙连接成功");
                        }

                        // bindName is updated from the connected device's own name, unless the
                        // address equals the fixed literal also used in connectDevice or the
                        // device reports no name.
                        if (!TextUtils.equals(BluetoothService.this.gatt.getDevice().getAddress(), "AA:BB:CC:DD:EE:FF")) {
                            if (!TextUtils.isEmpty(BluetoothService.this.gatt.getDevice().getName()) && !TextUtils.equals(bindName, BluetoothService.this.gatt.getDevice().getName())) {
                                bindName = BluetoothService.this.gatt.getDevice().getName();
                            }
                        }
                        // Only while the DFU device callback is registered: the cached service
                        // table is refreshed, then this callback thread sleeps two seconds before
                        // discovery starts.
                        if (isSifliDfuCallbackSet()) {
                            refreshDeviceCache(gatt);
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Arms a DISCOVER_SERVICES_TIME_OUT watchdog that schedules a reconnect.
                        // onServicesDiscovered clears discoverHandler whatever the status, so the
                        // watchdog only fires when no discovery answer arrives at all.
                        discoverHandler.removeCallbacksAndMessages(null);
                        discoverHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.error(LOG_TAG, "discoverServices timeout error");
                                scheduleReconnect();
                                if (CallBackUtils.connectTrackingCallBack != null) {
                                    CallBackUtils.connectTrackingCallBack.onDiscoverServicesState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "搜索蓝牙服务超时");
                                }
                            }
                        }, BleCommonAttributes.DISCOVER_SERVICES_TIME_OUT);
                        discoverStartTime = System.currentTimeMillis();
                        boolean startDiscoverServices = BluetoothService.this.gatt.discoverServices();
                        Logger.debug(LOG_TAG, "onConnectionStateChange discoverServices = " + startDiscoverServices);
                        DisReasonUtils.getInstance().record(LOG_TAG, "onConnectionStateChange discoverServices = " + startDiscoverServices);
                        if (CallBackUtils.connectTrackingCallBack != null) {
                            CallBackUtils.connectTrackingCallBack.onStartDiscoverServices();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Reports the drop, then disconnect closes the gatt and resets all state.
                        // A retry is posted on reconnectHandler only when the adapter is on; with
                        // the adapter off, nothing is scheduled here.
                        if (CallBackUtils.connectTrackingCallBack != null) {
                            CallBackUtils.connectTrackingCallBack.onAbnormalDisconnection("disconnect status: " + status + " newState: " + newState);
                        }
                        disconnect();
                        if (bluetoothAdapter == null) {
                            return;
                        }
                        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                            Logger.debug(LOG_TAG, "onConnectionStateChange = " + "BluetoothAdapter.STATE_OFF");
                        }
                        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                            Logger.debug(LOG_TAG, "onConnectionStateChange = " + "BluetoothAdapter.STATE_ON");
                            reconnectHandler.removeCallbacksAndMessages(null);
                            reconnectHandler.postDelayed(() -> retryConnect(), BleCommonAttributes.DELAYED_CONNECT_TIME);
                        }
                    } else {
                        // States such as connecting or disconnecting only tear the link down; no
                        // retry is posted from this branch.
                        Logger.error(LOG_TAG, "connect other state = " + newState);
                        disconnect();
                    }
                }

            } else {
                // No current gatt, for example after disconnect set it to null: the late
                // callback's gatt is closed and reported so it does not stay open.
                Logger.error(LOG_TAG, "onConnectionStateChange mBluetoothGatt == null :" + status);
                if (gatt != null) {
                    gatt.close();
                    Logger.error(LOG_TAG, "onConnectionStateChange2 gatt.close:" + gatt);
                    if (CallBackUtils.connectTrackingCallBack != null) {
                        CallBackUtils.connectTrackingCallBack.onConnectState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "onConnectionStateChange2 gatt.close:" + gatt);
                    }
                } else {
                    Logger.error(LOG_TAG, "onConnectionStateChange2 gatt == null");
                }

            }


        }

        // Clears connecting first, so connect's duplicate guard does not swallow a retry for the
        // same pair. It also resets connectAttempts, so connect starts a new scan and a new count
        // of attempts.
        private void retryConnect() {
            Logger.debug(LOG_TAG, "bindName = " + bindName + " bindAddress = " + bindAddress);

            if (TextUtils.isEmpty(bindName) || TextUtils.isEmpty(bindAddress)) {
                return;
            }
            connecting = false;
            connectAttempts = 0;
            connect(bindName, bindAddress);
        }

        // Runs on the main handler, so bleStateCallBack receives STATE_CONNECTED on the main
        // thread.
        private void notifyBleReady() {
            connecting = false;
            if (bleStateCallBack != null) {
                bleStateCallBack.onConnectState(BluetoothProfile.STATE_CONNECTED);
            }
        }

        // Runs on its own thread after discovery succeeds. It collects the characteristics to read
        // (the name characteristic, only while the DFU callback is set) and to enable, then works
        // through each list one request at a time by polling its allowed and finished flags every
        // 2 ms. After every descriptor write succeeds, it resets the send state, requests the MTU,
        // sends the init packet when an upload is pending, and reports ready. Any failure
        // schedules a reconnect and returns.
        private void enableServices() {
            try {
                List<BluetoothGattService> gattServices = gatt != null ? gatt.getServices() : null;
                if (gattServices == null || gattServices.size() == 0) {
                    Logger.warn(LOG_TAG, "onServicesDiscovered gattServices isEmpty");
                    if (CallBackUtils.connectTrackingCallBack != null) {
                        CallBackUtils.connectTrackingCallBack.onDiscoverServicesState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "服务列表为空");
                    }
                    scheduleReconnect();
                    return;
                }
                // Services with a null entry or null UUID are skipped instead of failing the whole
                // list.
                for (BluetoothGattService gattService : gattServices) {
                    if (gattService == null || gattService.getUuid() == null) {
                        continue;
                    }
                    Logger.warn(LOG_TAG, "discovered service  = " + gattService.getUuid());
                    // Queued for reading only while the DFU device callback is registered;
                    // handleCharacteristicRead then uses the value.
                    if (isSifliDfuCallbackSet()) {
                        if (gattService.getUuid().equals(GattUuids.NAME_SERVICE)) {
                            BluetoothGattCharacteristic characteristic = gattService
                                    .getCharacteristic(GattUuids.NAME_CHARACTERISTIC);
                            readCharacteristicList.add(characteristic);
                        }
                    }
                    // Each of these five services adds one characteristic. getCharacteristic may
                    // return null; null entries are skipped when the enable loop takes them.
                    if (gattService.getUuid().equals(GattUuids.SERVICE_C)) {
                        BluetoothGattCharacteristic characteristic = gattService
                                .getCharacteristic(GattUuids.CHAR_C);
                        enableCharacteristicList.add(characteristic);
                    }

                    if (gattService.getUuid().equals(GattUuids.SERVICE_W)) {
                        BluetoothGattCharacteristic characteristic = gattService
                                .getCharacteristic(GattUuids.CHAR_W);
                        enableCharacteristicList.add(characteristic);
                    }
                    if (gattService.getUuid().equals(GattUuids.SERVICE_F)) {
                        BluetoothGattCharacteristic characteristic = gattService
                                .getCharacteristic(GattUuids.CHAR_F);
                        enableCharacteristicList.add(characteristic);
                    }
                    if (gattService.getUuid().equals(GattUuids.SERVICE_H)) {
                        BluetoothGattCharacteristic characteristic = gattService
                                .getCharacteristic(GattUuids.CHAR_H);
                        enableCharacteristicList.add(characteristic);
                    }
                    if (gattService.getUuid().equals(GattUuids.SERVICE_L)) {
                        BluetoothGattCharacteristic characteristic = gattService
                                .getCharacteristic(GattUuids.CHAR_L);
                        enableCharacteristicList.add(characteristic);
                    }
                    // The main service adds five characteristics, enabled in this order: protobuf,
                    // control, sport, status, voice.
                    if (gattService.getUuid().equals(GattUuids.MAIN_SERVICE)) {
                        BluetoothGattCharacteristic c1 = gattService
                                .getCharacteristic(GattUuids.PROTOBUF_CHAR);
                        BluetoothGattCharacteristic c2 = gattService
                                .getCharacteristic(GattUuids.CONTROL_CHAR);
                        BluetoothGattCharacteristic c3 = gattService
                                .getCharacteristic(GattUuids.SPORT_CHAR);
                        BluetoothGattCharacteristic c4 = gattService
                                .getCharacteristic(GattUuids.STATUS_CHAR);
                        BluetoothGattCharacteristic c5 = gattService
                                .getCharacteristic(GattUuids.VOICE_CHAR);
                        enableCharacteristicList.add(c1);
                        enableCharacteristicList.add(c2);
                        enableCharacteristicList.add(c3);
                        enableCharacteristicList.add(c4);
                        enableCharacteristicList.add(c5);
                    }
                }

                // readAllowed starts true, so the first read goes out at once. readFinished is set
                // by onCharacteristicRead or by the read timeout once the list is empty.
                if (isSifliDfuCallbackSet()) {
                    readAllowed = true;
                    while (!readFinished) {
                        if (readAllowed && readCharacteristicList.size() > 0) {
                            Logger.debug(LOG_TAG, "readCharacteristicList size = " + readCharacteristicList.size());
                            BluetoothGattCharacteristic characteristic = readCharacteristicList
                                    .remove(0);
                            if (characteristic != null) {
                                readCharacteristic(gatt, characteristic);
                            }
                        }
                        Thread.sleep(2);
                    }
                }

                Logger.info(LOG_TAG, "onServicesDiscovered enableNotification channel total size = " + enableCharacteristicList.size());
                // No matching service means nothing can be exchanged, so this is handled like a
                // failed discovery.
                if (enableCharacteristicList.size() == 0) {
                    Logger.error(LOG_TAG, "channel size = 0");
                    if (CallBackUtils.connectTrackingCallBack != null) {
                        CallBackUtils.connectTrackingCallBack.onDiscoverServicesState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "无可用服务");
                    }
                    scheduleReconnect();
                    return;
                }
                if (CallBackUtils.connectTrackingCallBack != null) {
                    CallBackUtils.connectTrackingCallBack.onDiscoverServicesState(ConnectTrackingCallBack.ConnectTrackingState.SUCCESS, "搜索服务成功");
                    CallBackUtils.connectTrackingCallBack.onStartEnableService();
                }


                // enableFinished is set by onDescriptorWrite after the last entry, by the enable
                // timeout, or below when a write cannot even be started.
                enableAllowed = true;
                while (!enableFinished) {
                    if (enableAllowed) {
                        if (enableCharacteristicList.size() > 0) {
                            Logger.debug(LOG_TAG, "enable characteristic size = " + enableCharacteristicList.size());
                            BluetoothGattCharacteristic characteristic = enableCharacteristicList.remove(0);
                            if (characteristic != null) {
                                boolean enableNotificationSuccess = enableNotification(gatt, characteristic);
                                if (!enableNotificationSuccess) {
                                    // The descriptor write was refused before reaching the device:
                                    // the loop ends here and a reconnect is scheduled, without
                                    // waiting for the timeout.
                                    enableFinished = true;
                                    if (CallBackUtils.connectTrackingCallBack != null) {
                                        CallBackUtils.connectTrackingCallBack.onEnableState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "使能服务失败");
                                    }
                                    scheduleReconnect();
                                    return;
                                }
                            }


                        } else {
                            Logger.warn(LOG_TAG, "enableNotification channel size = 0");
                        }
                    }
                    Thread.sleep(2);
                }
                // Enabling failed or timed out, and that path already scheduled a reconnect, so
                // nothing more is reported here.
                if (!enableSuccess) {
                    return;
                }

                if (CallBackUtils.connectTrackingCallBack != null) {
                    CallBackUtils.connectTrackingCallBack.onEnableState(ConnectTrackingCallBack.ConnectTrackingState.SUCCESS, "使能服务成功");
                }
                Logger.info(LOG_TAG, "init initDeviceCmd and init device channel over");
                DisReasonUtils.getInstance().record(LOG_TAG, "init initDeviceCmd and init device channel over");
                BleLogModeUtils.endMode(BleLogModeUtils.MODE_CONNECT);
                // Empties the queue and sets cmdReady true, which lets the send loop start now
                // that every notification channel is open.
                resetState();
                if (CallBackUtils.connectTrackingCallBack != null) {
                    CallBackUtils.connectTrackingCallBack.onStartMTU();
                }
                // Only a non-SUCCEED state is reported. The ready notification below does not wait
                // for this answer.
                ControlBleTools.getInstance().nativeMethodGetMtu(new ParsingStateManager.SendCmdStateListener(null) {
                    @Override
                    public void onState(SendCmdState state) {
                        if (state != SendCmdState.SUCCEED) {
                            if (CallBackUtils.connectTrackingCallBack != null) {
                                CallBackUtils.connectTrackingCallBack.onMTUState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "MTU获取失败：" + state);
                            }
                        }
                    }
                });

                // When UploadState is both ready and uploading, the packet from buildInitCmdPacket
                // is queued like any other command, behind earlier items.
                if (UploadState.getInstance().ready && UploadState.getInstance().uploading) {
                    byte[] noticePackage = PacketBuilder.buildInitCmdPacket();
                    writeCmd(noticePackage);
                }
                // Posted to the main handler, so scheduleReconnect would drop it if called before
                // it runs.
                mainHandler.post(() -> notifyBleReady());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn(LOG_TAG, "onServicesDiscovered is Exception e" + e);
                DisReasonUtils.getInstance().record(LOG_TAG, "onServicesDiscovered is Exception" + e);
                scheduleReconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // discoverStartTime is reused to hold the elapsed discovery time. The branches below
            // only choose which log line to write.
            discoverStartTime = System.currentTimeMillis() - discoverStartTime;
            if (discoverStartTime <= 100) {
                Logger.warn(LOG_TAG, "onServicesDiscovered discoverServicesTime new 1 <= 100: " + discoverStartTime);
            } else if (discoverStartTime <= 200) {
                Logger.warn(LOG_TAG, "onServicesDiscovered discoverServicesTime new 2 <= 200: " + discoverStartTime);
            } else if (discoverStartTime <= 500) {
                Logger.warn(LOG_TAG, "onServicesDiscovered discoverServicesTime new 3 <= 500: " + discoverStartTime);
            } else if (discoverStartTime <= 800) {
                Logger.warn(LOG_TAG, "onServicesDiscovered discoverServicesTime new 4 <= 800: " + discoverStartTime);
            } else if (discoverStartTime <= 1000) {
                Logger.warn(LOG_TAG, "onServicesDiscovered discoverServicesTime new 5 <= 1000: " + discoverStartTime);
            } else if (discoverStartTime <= 2000) {
                Logger.warn(LOG_TAG, "onServicesDiscovered discoverServicesTime new 6 <= 2000: " + discoverStartTime);
            } else if (discoverStartTime <= 3000) {
                Logger.warn(LOG_TAG, "onServicesDiscovered discoverServicesTime new 7 <= 3000: " + discoverStartTime);
            } else {
                Logger.warn(LOG_TAG, "onServicesDiscovered discoverServicesTime new 8 > 3000: " + discoverStartTime);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                    return;
                }
            }
            Logger.warn(LOG_TAG, "onServicesDiscovered success state is " + BluetoothGatt.GATT_SUCCESS + " and now status = " + status);
            DisReasonUtils.getInstance().record(LOG_TAG, "onServicesDiscovered success state is " + BluetoothGatt.GATT_SUCCESS + " and now status = " + status);
            if (discoverHandler != null) {
                discoverHandler.removeCallbacksAndMessages(null);
            }
            // On success, the read and enable bookkeeping is reset and enableServices starts on a
            // new thread, because its polling loops and sleeps would otherwise hold this callback
            // thread.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                resetReadState();
                resetEnableState();
                new Thread(() -> enableServices()).start();

            } else {
                scheduleReconnect();
                if (CallBackUtils.connectTrackingCallBack != null) {
                    CallBackUtils.connectTrackingCallBack.onDiscoverServicesState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "搜索蓝牙服务status = " + status);
                }
            }

        }
    };
    /**
     * Carries only the discovery watchdog posted in onConnectionStateChange.
     */
    private Handler discoverHandler;
    private long discoverStartTime = 0;
    /**
     * The single live connection. Every callback compares against it, disconnect closes it and
     * sets it to null, and the write methods return without writing while it is null.
     */
    private BluetoothGatt gatt;
    /**
     * RFCOMM socket most recently created by connectSPP; the SppConnectThread made from it owns
     * and closes it.
     */
    private BluetoothSocket socket;
    /***** 蓝牙重连 ****/
    private Handler reconnectHandler;
    /**
     * Carries only enableTimeOutRunnable, so clearing it cancels exactly the pending descriptor
     * timeout.
     */
    private Handler enableHandler;
    private long enableStartTime = 0;
    /**
     * Characteristics still to enable, taken from the front by enableServices. It is synchronized
     * because onDescriptorWrite checks its size from the callback thread while the enable thread
     * removes entries.
     */
    private final List<BluetoothGattCharacteristic> enableCharacteristicList = Collections
            .synchronizedList(new ArrayList<>());
    /**
     * enableFinished ends the enable loop, enableAllowed means no descriptor write is outstanding,
     * and enableSuccess turns false after a failed or timed-out write. resetEnableState restores
     * finished to false and success to true before each enabling pass.
     */
    private boolean enableFinished = false;
    private boolean enableAllowed = false;
    private boolean enableSuccess = true;
    /**
     * Set by the enable timeout. The next connectDevice then opens an extra gatt to the fixed
     * address, closes it on its first state change, and only then connects to the real device.
     */
    private boolean pendingDummyConnect = false;
    /**
     * Runs when a descriptor write gets no answer within ENABLE_CHARACTERISTIC_TIME_OUT. It ends
     * the enable loop as failed, requests the extra connect described above and schedules a
     * reconnect.
     */
    private final Runnable enableTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(LOG_TAG, " enableNotification channel timeout ");
            if (CallBackUtils.connectTrackingCallBack != null) {
                CallBackUtils.connectTrackingCallBack.onEnableState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "使能服务超时");
            }
            pendingDummyConnect = true;
            enableSuccess = false;
            enableAllowed = false;
            enableFinished = true;
            scheduleReconnect();
        }
    };
    /**
     * Start time of the current read, used only for the duration logged in onCharacteristicRead.
     */
    private long readStartTime = 0;
    private final List<BluetoothGattCharacteristic> readCharacteristicList = Collections
            .synchronizedList(new ArrayList<>());
    private boolean readFinished = false;
    private boolean readAllowed = true;
    /**
     * Treats an unanswered read as finished so the read loop can go on. Unlike the enable timeout,
     * it does not fail the connection or schedule a reconnect.
     */
    private final Runnable readTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(LOG_TAG, "ReadCharacteristicRunnable timeout ");
            readAllowed = true;
            if (readCharacteristicList.size() == 0) {
                readFinished = true;
            }
        }
    };
    //发送
    private Thread cmdThread = null;
    /**
     * Cleared by release to end the send loop; the interrupt in release wakes the loop from its
     * sleep so it notices at once.
     */
    private boolean cmdThreadRunning = true;
    /**
     * Time of the last command send or of the last incoming protobuf or sport frame; 0 means no
     * send is being timed. Because incoming frames refresh it, a long multi-packet reply does not
     * trip the send timeout.
     */
    private long lastSendTime = 0;
    /**
     * Send loop, one command at a time. Every CMD_THREAD_SLEEP_TIME, while connected and cmdReady
     * is true, it copies the queue head into sendingData, clears cmdReady and writes a header
     * built from mtu and the payload to the control characteristic. The device answers on that
     * characteristic, and handleControlPacket streams the body. When no settling answer arrives
     * within SINGLE_CMD_TIME_OUT, the command is resent or dropped.
     */
    Runnable cmdRunnable = new Runnable() {
        @Override
        public void run() {
            while (cmdThreadRunning) {
                try {
                    Thread.sleep(BleCommonAttributes.CMD_THREAD_SLEEP_TIME);
                    int connectState = BluetoothService.this.connectState;
                    if (connectState == BluetoothProfile.STATE_CONNECTED) {
                        if (cmdReady) {
                            if (cmdList.size() > 0) {
                                //从List中取出数据
                                Logger.info(LOG_TAG, "CMDThread send size = " + cmdList.size());
                                // The head is read but not removed; the settle paths remove it
                                // later, only if it is still this same array.
                                sendingData = cmdList.get(0);
                                //发送数据
                                cmdReady = false;
                                sendFinished = false;
                                lastSendTime = System.currentTimeMillis();
                                byte[] newData = PacketBuilder.buildCmdPacket(mtu, sendingData);
                                writeCharacteristic(newData,GattUuids.MAIN_SERVICE,GattUuids.CONTROL_CHAR);
                            }
                        } else {
                            // lastSendTime 0 means nothing has been sent since the last reset, so
                            // there is nothing to time out.
                            if (lastSendTime != 0) {
                                long diff = System.currentTimeMillis() - lastSendTime;
                                if (Math.abs(diff) > BleCommonAttributes.SINGLE_CMD_TIME_OUT) {
                                    timeoutCount++;
                                    Logger.error(LOG_TAG, "process_cmd_runnable send cmd time out : timeoutNum = " + timeoutCount
                                            + "，cmdList = " + cmdList.size() + ", service:" + this);

                                    // cmdType stays -1 when the payload is not a parseable SEWear
                                    // message.
                                    int cmdType = -1;

                                    try {
                                        WearProtos.SEWear sendSeWear = WearProtos.SEWear.parseFrom(sendingData);
                                        cmdType = sendSeWear.getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.error(LOG_TAG, "process_cmd_runnable Exception :" + e);
                                    }

                                    // Command id 0x30 is dropped on its first timeout. Any other
                                    // command is resent once, because cmdReady becomes true while
                                    // the command is still at the head, and dropped on the second
                                    // timeout. Example: the first timeout gives timeoutCount 1 and
                                    // a resend; the second gives 2, removes the head and resets
                                    // the count to 0.
                                    if (cmdType == 0x30 || timeoutCount > 1) {
                                        if (cmdList.size() > 0) {
                                            // Compares identity, so an item that another path
                                            // already removed is not removed a second time.
                                            if (sendingData == cmdList.get(0)) {
                                                cmdList.remove(0);
                                            }
                                        }
                                        sendingData = null;
                                        timeoutCount = 0;
                                    }

                                    cmdReady = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "process_cmd_runnable Exception :" + e);
                }
            }
        }
    };


    /**
     * Slots for the protobuf reply being rebuilt, sized by the start frame; slot n-1 holds packet
     * n without its 2-byte index.
     */
    private byte[][] protobufPackets = null;
    private byte[] protobufData = null;
    // 每一位表示对应子包是否已接收
    private long protobufReceivedMask = 0L;
    /**
     * Counts stored frames, including duplicates; compared with totalPackets to decide when to
     * check for gaps.
     */
    private int protobufReceivedCount = 0;
    /**
     * Sport reply state. smallPacketCount is the number of sub-packets in the current large
     * packet, curLargePacket and totalLargePackets come from its first sub-packet, and sportData
     * collects the merged large packets until the last one.
     */
    private int sportReceivedCount = 0;
    private int curSportPacket = 0;
    private int smallPacketCount = 0;
    private int curLargePacket = 0;
    private int totalLargePackets = 0;
    private byte[][] sportPackets = null;
    private byte[] sportData = null;
    private long sportReceivedMask = 0;
    /**
     * Number of resend requests during the current upload; it only appears in the final speed log
     * line.
     */
    private int lostPacketCount = 0;
    /**
     * Start time and byte count of the current upload, used for the speed log. Example: 204800
     * bytes in 10000 ms gives 200 KB over 10 s, so 20 KB/s.
     */
    private long uploadStartTime = 0;
    private long uploadDataSize = 0;
    /**
     * Posted for 20 s on UploadState's handler whenever a batch starts or a lost sub-packet is
     * resent, so it fires only after 20 s without progress. disconnect also posts it at once when
     * an upload is cut off.
     */
    private final Runnable uploadTimeOutRunnable = () -> onUploadTimeout();
    /**
     * currentPiece is 0 before the first batch and 1 once startUploadThemePiece has run once.
     */
    private int currentPiece = 0; // 当前发第几个piece了
    private int piecesInBatch = 0; // 每批piece的小包数量

    /**
     * Ends the log mode that matches the upload's dataType; other types end no mode. The listener
     * gets onTimeout, and uploading is cleared only when a listener is registered.
     */
    private static void onUploadTimeout() {
        if (TextUtils.equals(UploadState.getInstance().dataType, "ota")) {
            BleLogModeUtils.endMode(BleLogModeUtils.MODE_OTA);
        } else if (TextUtils.equals(UploadState.getInstance().dataType, "lto")) {
            BleLogModeUtils.endMode(BleLogModeUtils.MODE_LTO);
        } else if (TextUtils.equals(UploadState.getInstance().dataType, "watch")) {
            BleLogModeUtils.endMode(BleLogModeUtils.MODE_WATCH);
        } else if (TextUtils.equals(UploadState.getInstance().dataType, "avatar")) {
            BleLogModeUtils.endMode(BleLogModeUtils.MODE_AVATAR);
        }

        // The listener is read into a local once, so the null check and both calls use the same
        // object.
        UploadBigDataListener uploadBigDataListener = CallBackUtils.uploadBigDataListener;
        if (uploadBigDataListener != null) {
            uploadBigDataListener.onTimeout();
            UploadState.getInstance().uploading = false;
        }
    }

    private final String Alexa = "alexa_tag";
    /**
     * Collects voice body bytes across frames until the final data frame, which hands them to the
     * voice callback and resets the buffer.
     */
    private final ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
    /**
     * Taken from byte 4 of the voice start frame. It decides whether body chunks in control frames
     * are acknowledged, and the data frame whose first byte equals it marks the end of the body.
     */
    private int bodyType = 0;

    /**
     * Announces a BLE batch with a 6-byte header carrying piecesInBatch in byte 4. The device
     * answers on the status characteristic, and handleStatusPacket then sends the batch's
     * sub-packets.
     */
    private void sendPieceHeader() {
        byte[] data = buildPieceHeader(piecesInBatch); // 发送头
        writeUploadPacket(data);
    }

    /**
     * The SPP path does not wait for the device. Header, every sub-packet and the completion check
     * run back to back on the executor thread, and each completed batch starts the next one until
     * the last piece.
     */
    private void sendPieceHeaderSpp() {
        byte[] data = buildPieceHeader(piecesInBatch); // 发送头
        writeSppPacket(data);

        uploadDataPieceSpp();
        onUploadCompletedSpp();
    }

    /**
     * Runs on the main handler; callers post it only after checking the listener, and it reports
     * currentPiece out of totalPieces.
     */
    private void notifyUploadProgress() {
        CallBackUtils.uploadBigDataListener.onProgress(currentPiece, UploadState.getInstance().totalPieces);
    }

    private void notifyUploadProgressSpp() {
        CallBackUtils.uploadBigDataListener.onProgress(currentPiece, UploadState.getInstance().totalPieces);
    }

    /**
     * Called when the device reports a batch done. If that batch was the last piece, it reports
     * the loss rate, success and throughput, then ends the log mode for dataType; otherwise it
     * starts the next batch. Example: 3 lost sub-packets over 150 pieces gives a rate of 0.02,
     * which is reported because it is above 0.
     */
    private void onUploadCompleted() {
        // 当前piece等于总piece数时发送完毕
        if (currentPiece == UploadState.getInstance().totalPieces) {
            // The totalPieces check avoids dividing by zero for an empty upload.
            if ((CallBackUtils.errorLogCallBack != null) && (UploadState.getInstance().totalPieces != 0)) {
                double encodeLostRate = UploadState.getInstance().lostCount * 1.0 / UploadState.getInstance().totalPieces;
                if (encodeLostRate > 0) {
                    CallBackUtils.errorLogCallBack.onResult("丢包 -- 丢包数量: " + UploadState.getInstance().lostCount + ",总包数: " + UploadState.getInstance().totalPieces + ",丢包率 -- " + String.format("%.2f", encodeLostRate));

                }
            }

            if (CallBackUtils.uploadBigDataListener != null) {
                mainHandler.post(() -> onUploadSuccess());
            }
            // Cleared right away, while the success callback is still queued on the main handler.
            UploadState.getInstance().uploading = false;
            try {
                long diffTimeMillis = System.currentTimeMillis() - uploadStartTime;
                // Float division, so a duration of 0 ms gives Infinity rather than throwing.
                float avgRate = uploadDataSize / 1024f / (diffTimeMillis / 1000f);
                Logger.warn(LOG_TAG, "sent successfully   = time : " + diffTimeMillis + " ms, data size : " + UnitConversionUtils.formatSize(uploadDataSize)
                        + ", speed : " + UnitConversionUtils.formatSpeed(avgRate) + " kb/s, lost packets : " + lostPacketCount);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(LOG_TAG, "sendNextPiece Exception :" + e);
            }
            if (TextUtils.equals(UploadState.getInstance().dataType, "ota")) {
                BleLogModeUtils.endMode(BleLogModeUtils.MODE_OTA);
            } else if (TextUtils.equals(UploadState.getInstance().dataType, "lto")) {
                BleLogModeUtils.endMode(BleLogModeUtils.MODE_LTO);
            } else if (TextUtils.equals(UploadState.getInstance().dataType, "watch")) {
                BleLogModeUtils.endMode(BleLogModeUtils.MODE_WATCH);
            } else if (TextUtils.equals(UploadState.getInstance().dataType, "avatar")) {
                BleLogModeUtils.endMode(BleLogModeUtils.MODE_AVATAR);
            }
        } else {
            startUploadThemePiece(); // 继续发送下一批
        }
    }

    /**
     * Same end-of-upload handling for the SPP path, except that only the ota, lto and watch data
     * types end a log mode here.
     */
    private void onUploadCompletedSpp() {
        // 当前piece等于总piece数时发送完毕
        if (currentPiece == UploadState.getInstance().totalPieces) {

            if ((CallBackUtils.errorLogCallBack != null) && (UploadState.getInstance().totalPieces != 0)) {
                double encodeLostRate = UploadState.getInstance().lostCount * 1.0 / UploadState.getInstance().totalPieces;
                if (encodeLostRate > 0) {
                    CallBackUtils.errorLogCallBack.onResult("丢包 -- 丢包数量: " + UploadState.getInstance().lostCount + ",总包数: " + UploadState.getInstance().totalPieces + ",丢包率 -- " + String.format("%.2f", encodeLostRate));

                }
            }

            if (CallBackUtils.uploadBigDataListener != null) {
                mainHandler.post(() -> onUploadSuccessSpp());
            }
            UploadState.getInstance().uploading = false;
            try {
                long diffTimeMillis = System.currentTimeMillis() - uploadStartTime;
                float avgRate = uploadDataSize / 1024f / (diffTimeMillis / 1000f);
                Logger.warn(LOG_TAG, "sent successfully   = time : " + diffTimeMillis + " ms, data size : " + UnitConversionUtils.formatSize(uploadDataSize)
                        + ", speed : " + UnitConversionUtils.formatSpeed(avgRate) + " kb/s, lost packets : " + lostPacketCount);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(LOG_TAG, "sendNextPieceSpp Exception :" + e);
            }
            if (TextUtils.equals(UploadState.getInstance().dataType, "ota")) {
                BleLogModeUtils.endMode(BleLogModeUtils.MODE_OTA);
            } else if (TextUtils.equals(UploadState.getInstance().dataType, "lto")) {
                BleLogModeUtils.endMode(BleLogModeUtils.MODE_LTO);
            } else if (TextUtils.equals(UploadState.getInstance().dataType, "watch")) {
                BleLogModeUtils.endMode(BleLogModeUtils.MODE_WATCH);
            }
        } else {
            startUploadThemePieceSpp(); // 继续发送下一批
        }
    }

    /**
     * Besides reporting success, it clears UploadState's handler, which cancels the pending 20 s
     * upload timeout.
     */
    private static void onUploadSuccess() {
        CallBackUtils.uploadBigDataListener.onSuccess();
        UploadState.getInstance().getHandler().removeCallbacksAndMessages(null);
    }

    private static void onUploadSuccessSpp() {
        CallBackUtils.uploadBigDataListener.onSuccess();
        UploadState.getInstance().getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Starts the service's own scan, which connect runs at the first attempt of a cycle. Any
     * previous scan is stopped before starting, and stopScanRunnable ends it after
     * SCAN_PERIOD_BLE_SERVICE. While a scan is already running, nothing happens and its end time
     * is not extended.
     */
    private void startBleScan() {
        if (bleScanner == null) {
            bleScanner = new NordicsemiBleScanner(BluetoothService.this, bleScanCallback);
        }
        if (!bleScanner.isScanning()) {
            scanStartTime = System.currentTimeMillis();
            bleScanner.onStopBleScan();
            bleScanner.onStartBleScan();
            scanHandler.removeCallbacksAndMessages(null);
            scanHandler.postDelayed(stopScanRunnable, BleCommonAttributes.SCAN_PERIOD_BLE_SERVICE);
        }
    }

    /**
     * Carries only stopScanRunnable.
     */
    private Handler scanHandler;

    private void removeEnableCallbacks() {
        if (enableHandler != null) {
            enableHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Carries only readTimeOutRunnable.
     */
    private Handler readHandler;

    private void removeReadCallbacks() {
        if (readHandler != null) {
            readHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Streams sendingData after the device accepts the header. The payload is cut into
     * PacketBuilder.packetCount chunks of mtu - 2 bytes, the last one holding the rest, and each
     * chunk is wrapped by buildPacket with its 1-based index. Example with mtu 244, a 500-byte
     * payload and a count of 3: chunks of 242, 242 and 16 bytes from offsets 0, 242 and 484.
     */
    private void sendProtobufData() {
        if (sendingData == null || sendingData.length == 0) {
            Logger.warn(LOG_TAG, "sendBleData2 send   = null");
            return;
        }
        int cmdType = -1;
        try {
            try {
                WearProtos.SEWear sendSeWear = WearProtos.SEWear.parseFrom(sendingData);
                cmdType = sendSeWear.getId();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(LOG_TAG, "sendBleData2 Exception :" + e);
            }
            // Two bytes of every sub-packet are taken by the packet index, so each carries mtu - 2
            // payload bytes.
            int sDataLength = mtu - 2;
            for (int i = 1; i < PacketBuilder.packetCount + 1; i++) {
                // With a single packet, the whole payload goes out unsplit as packet 1.
                if (PacketBuilder.packetCount == 1) {
                    writeCharacteristic(PacketBuilder.buildPacket(sendingData, 1), GattUuids.MAIN_SERVICE, GattUuids.CONTROL_CHAR);
                } else {
                    byte[] tmpData;
                    int tmpLength;
                    if (i == PacketBuilder.packetCount) {  //最后一包数据长度
                        tmpLength = sendingData.length - (i - 1) * sDataLength;
                        tmpData = new byte[tmpLength];
                    } else {
                        tmpLength = sDataLength;
                        tmpData = new byte[tmpLength];
                    }
                    System.arraycopy(sendingData, (i - 1) * sDataLength, tmpData, 0, tmpLength);
                    writeCharacteristic(PacketBuilder.buildPacket(tmpData, i), GattUuids.MAIN_SERVICE, GattUuids.CONTROL_CHAR);
                }
            }

            if (sendingData != null && sendingData.length > 0) {
                // Ids 0x15 and 0x11 get no reply, so the command is settled and reported as
                // NO_ERROR right after streaming. Any other id starts a reply timeout in
                // ParsingStateManager and stays queued until handleProtobufPacket sees the answer.
                if (cmdType == 0x15 || cmdType == 0x11) {
                    if (cmdList.size() > 0) {
                        if (sendingData == cmdList.get(0)) {
                            cmdList.remove(0);
                        }
                    }
                    sendingData = null;
                    cmdReady = true;
                    ParsingStateManager.callbackState(cmdType, CommonProtos.SEErrorCode.NO_ERROR);
                } else{
                    ParsingStateManager.startTimeOut(cmdType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ParsingStateManager.callbackState(cmdType, CommonProtos.SEErrorCode.SET_FAILED);
            Logger.warn(LOG_TAG, "sendBleData2 Exception : " + e);
        } finally {
            // Set even when streaming threw; handleProtobufPacket frees the send loop only when
            // this is true.
            sendFinished = true;
        }
    }

    /**
     * Handles only the name characteristic. While the DFU device callback is registered, it
     * replaces a non-empty bindName that differs from the device's name, and when the name
     * contains the DFU name constant (ignoring case) it reports bindAddress to that callback.
     */
    private void handleCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        try {
            byte[] data = characteristic.getValue();
            if (data == null) {
                return;
            }

            String tempHex = BleUtils.bytes2HexString(data);
            Logger.info(LOG_TAG, "characteristic data = " + tempHex);
            if (characteristic.getUuid().equals(GattUuids.NAME_CHARACTERISTIC)) {
                String deviceName = new String(data);
                Logger.info(LOG_TAG, GattUuids.nameOf(GattUuids.NAME_CHARACTERISTIC) + " = " + deviceName);
                if (isSifliDfuCallbackSet()) {
                    if (!TextUtils.isEmpty(bindName) && !TextUtils.equals(bindName, deviceName)) {
                        bindName = deviceName;
                    }
                    if (bindName != null) {
                        String upperName = bindName.toUpperCase();
                        if (upperName.contains(BleCommonAttributes.SIFLI_DFU_OTA_NAME.toUpperCase())) {
                            CallBackUtils.sifliDfuDeviceCallBack.onSifliDfuMac(bindAddress);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "characteristicRead e:" + e);
        }
    }

    /**
     * Routes each notification by characteristic to an executor task; null or empty values and
     * unknown characteristics are dropped. The lock covers only reading the value and queuing the
     * task, not the handling.
     */
    private void dispatchCharacteristic(BluetoothGattCharacteristic characteristic) {
        synchronized (this) {
            byte[] characteristicData = characteristic.getValue();
            if (characteristicData != null && characteristicData.length > 0) {
                if (characteristic.getUuid().equals(GattUuids.PROTOBUF_CHAR)) {
                    dispatchProtobufPacket(characteristicData);
                } else if (characteristic.getUuid().equals(GattUuids.CONTROL_CHAR)) {
                    dispatchControlPacket(characteristicData);
                } else if (characteristic.getUuid().equals(GattUuids.SPORT_CHAR)) {
                    dispatchSportPacket(characteristicData);
                } else if (characteristic.getUuid().equals(GattUuids.STATUS_CHAR)) {
                    dispatchStatusPacket(characteristicData);
                } else if (characteristic.getUuid().equals(GattUuids.VOICE_CHAR)) {
                    dispatchVoicePacket(characteristicData);
                }
            }
        }
    }

    // frame: 0x01, 2-byte length, payload, CRC
    private byte[] packFrame(byte[] rawData) {
        // The length field counts the payload plus 4 and is written big-endian. The CRC is
        // computed over the 3 header bytes and the payload, then appended. Example: a 10-byte
        // payload gives the header 01 00 0E.
        byte[] frame = new byte[rawData.length + 3];
        frame[0] = 1;
        frame[1] = (byte) (((rawData.length + 4) >> 8) & 0xFF);
        frame[2] = (byte) ((rawData.length + 4) & 0xFF);

        System.arraycopy(rawData, 0, frame, 3, rawData.length);

        byte[] crc = CrcUtils.getCrc(frame);
        byte[] result = new byte[frame.length + crc.length];
        System.arraycopy(frame, 0, result, 0, frame.length);
        System.arraycopy(crc, 0, result, result.length - crc.length, crc.length);

        return result;
    }

    /**
     * The delayed replay sleeps, so it runs on TaskExecutor rather than on the thread that
     * delivered the completion.
     */
    private void onMusicCompleted(MediaPlayer mp) {
        TaskExecutor.getInstance().execute(() -> playMusicDelayed());
    }

    /**
     * The command in flight, the same array as the queue head while it is queued, or null when
     * idle. Reply matching, lost-chunk resends and timeout handling all read it.
     */
    private byte[] sendingData = null;

    /**
     * Starts a BLE bulk upload. It resets the counters and the piece number, hands the type and
     * bytes to UploadState, then startUploadThemePiece announces the first batch. A null data
     * array throws here, before any state changes.
     */
    void uploadLargeData(String dataType, byte[] data) {
        uploadStartTime = System.currentTimeMillis();
        uploadDataSize = data.length;
        lostPacketCount = 0;
        currentPiece = 0;
        UploadState.getInstance().start(dataType, data);
        startUploadThemePiece(); // 准备开始执行上传数据
    }

    /**
     * Same as uploadLargeData, but every batch then goes over the SPP socket.
     */
    void uploadLargeDataSpp(String dataType, byte[] data) {
        uploadStartTime = System.currentTimeMillis();
        uploadDataSize = data.length;
        lostPacketCount = 0;
        currentPiece = 0;
        UploadState.getInstance().start(dataType, data);
        startUploadThemePieceSpp(); // 准备开始执行上传数据
    }

    /**
     * Drops only the queued commands. sendingData and cmdReady are untouched, so a command in
     * flight still waits for its reply or timeout.
     */
    public void cleanCmdList() {
        cmdList.clear();
    }

    /**
     * Starts a connect to the given device. It is ignored without permission, with an empty name
     * or address, or while a connect to the same pair is running. Otherwise it stores the pair,
     * tears down any current link, reports STATE_CONNECTING, starts a scan on the first attempt
     * and posts connectDevice after DELAYED_CONNECT_TIME. Exceptions, such as an invalid address
     * passed to getRemoteDevice, schedule a reconnect.
     */
    public void connect(String name, String address) {
        synchronized (this) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                    return;
                }
            }
            Logger.error(LOG_TAG, "connect name = " + name + " address = " + address + " isConnecting " + connecting);
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
                Logger.info(LOG_TAG, "connect cancel, name or address is empty");
                return;
            }

            if (connecting && TextUtils.equals(bindName, name) && TextUtils.equals(bindAddress, address)) {
                //当前设备已在连接中，不再执行后面逻辑
                Logger.info(LOG_TAG, "connect cancel, already connecting");
                return;
            }
            bindAddress = address.toUpperCase();
            bindName = name;

            // Closes any current gatt and resets all state first, so only one gatt exists once
            // connectDevice runs.
            disconnect();
            BleLogModeUtils.startMode(BleLogModeUtils.MODE_CONNECT);
            try {
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address.toUpperCase());
                if (device == null) {
                    Logger.error(LOG_TAG, "connect device  == null");
                    connecting = false;
                    scheduleReconnect();
                    return;
                }

                if (bleStateCallBack != null) {
                    bleStateCallBack.onConnectState(BluetoothProfile.STATE_CONNECTING);
                }
                connecting = true;

                if (connectAttempts == 0) {
                    startBleScan();
                }
                //最终连接设备的入口
                reconnectHandler.removeCallbacksAndMessages(null);
                // Only one connect stays pending: earlier posted connects and retries on
                // reconnectHandler are removed first.
                reconnectHandler.postDelayed(() -> connectDevice(device, name, address), BleCommonAttributes.DELAYED_CONNECT_TIME);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(LOG_TAG, "connect device  Exception :" + e);
                scheduleReconnect();
            }
        }
    }

    /**
     * Uses the class hash code as the notification id and keeps both the notification and the id
     * for the getters. The click intent targets NotificationClickReceiver with the action
     * CLICK_NOTIFICATION.
     */
    private void startForegroundNotification() {
        try {
            if (TextUtils.isEmpty(notificationTitle) || TextUtils.isEmpty(notificationContent)) {
                return;
            }

            Intent intent = new Intent(getApplicationContext(), NotificationClickReceiver.class);
            intent.setAction("CLICK_NOTIFICATION");

            Notification notification = NotificationUtils.createNotification(this, notificationTitle, notificationContent, notificationIcon, intent);
            startForeground(this.getClass().hashCode(), notification);
            this.notification = notification;

            notificationId = this.getClass().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "startForgeGround Exception :" + e);
        }
    }

    /**
     * Starts only an existing player that is not already playing; a released player has to be
     * recreated by silenceMusic first.
     */
    private void startPlayMusic() {
        if (!musicEnabled) {
            return;
        }
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "startPlayMusic Exception :" + e);
        }
    }

    /**
     * scanStartTime holds the elapsed scan time only for the log branches, then returns to 0, so
     * stopping again without a new scan skips the timing log.
     */
    private void stopBleScan() {
        Logger.info(LOG_TAG, "stopBleScan");
        if (scanStartTime != 0) {
            scanStartTime = System.currentTimeMillis() - scanStartTime;
            if (scanStartTime <= 1 * 1000) {
                Logger.info(LOG_TAG, "Bluetooth Scan time A 1: " + scanStartTime);
            } else if (scanStartTime <= 2 * 1000) {
                Logger.info(LOG_TAG, "Bluetooth Scan time A 2: " + scanStartTime);
            } else if (scanStartTime <= 3 * 1000) {
                Logger.info(LOG_TAG, "Bluetooth Scan time A 3: " + scanStartTime);
            } else if (scanStartTime <= 4 * 1000) {
                Logger.info(LOG_TAG, "Bluetooth Scan time A 4: " + scanStartTime);
            } else if (scanStartTime <= 5 * 1000) {
                Logger.info(LOG_TAG, "Bluetooth Scan time A 5: " + scanStartTime);
            } else if (scanStartTime <= 6 * 1000) {
                Logger.info(LOG_TAG, "Bluetooth Scan time A 6: " + scanStartTime);
            } else {
                Logger.info(LOG_TAG, "Bluetooth Scan time B 6: " + scanStartTime);
            }
            scanStartTime = 0;
        }

        scanHandler.removeCallbacksAndMessages(null);
        if (bleScanner != null) {
            bleScanner.onStopBleScan();
        }
    }

    /**
     * Releases the player and sets it to null; silenceMusic creates a new one.
     */
    private void stopPlayMusic() {
        if (!musicEnabled) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "stopPlayMusic Exception :" + e);
        }
    }

    /**
     * Sends every sub-packet of the current batch, numbered 1 to piecesInBatch, over the status
     * characteristic after the device accepts the batch header, then posts progress when a
     * listener is registered.
     */
    private void uploadDataPiece() {
        try {
            for (int i = 0; i < piecesInBatch; i++) {
                byte[] body = sendThemePiece(i + 1, currentPiece);
                writeUploadPacket(body);
            }
            // 通知应用层进度
            if (CallBackUtils.uploadBigDataListener != null) {
                mainHandler.post(() -> notifyUploadProgress());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "uploadDataPiece Exception :" + e);
        }
    }

    /**
     * SPP version of uploadDataPiece; each sub-packet is framed by sendData and written to the
     * socket.
     */
    private void uploadDataPieceSpp() {
        try {
            for (int i = 0; i < piecesInBatch; i++) {
                byte[] body = sendThemePiece(i + 1, currentPiece);
                writeSppPacket(body);
            }
            // 通知应用层进度
            if (CallBackUtils.uploadBigDataListener != null) {
                mainHandler.post(() -> notifyUploadProgressSpp());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "uploadDataPieceSpp Exception :" + e);
        }
    }

    /**
     * Acknowledges one completed large sport packet on the sport characteristic; the two counts
     * are only logged.
     */
    private void sendReceiveProgress(int totalLargeNum, int largeNum) {
        byte[] ack = PacketBuilder.buildAckPacket();
        writeCharacteristic(ack, GattUuids.MAIN_SERVICE, GattUuids.SPORT_CHAR);
        Logger.info(LOG_TAG, "Receive progress    = " + totalLargeNum + " - " + largeNum);
    }

    /**
     * Runs on reconnectHandler after connect's delay. Each call counts one attempt; beyond
     * CONNECT_TIMES it reports 4 and FAILED, schedules a reconnect and resets the count. Otherwise
     * it opens a new gatt with autoConnect false and arms the connect timeout. Example: with
     * CONNECT_TIMES at 3, calls one to three connect and the fourth gives up.
     */
    private void connectDevice(BluetoothDevice device, String name, String address) {
        // This extra gatt uses its own callback and is never stored in gatt, so gattCallback never
        // sees it; it is closed on its first state change.
        if (pendingDummyConnect) {
            pendingDummyConnect = false;
            BluetoothDevice dummyDevice = bluetoothAdapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
            BluetoothGattCallback dummyCallback = new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    super.onConnectionStateChange(gatt, status, newState);
                    if (gatt != null) {
                        gatt.close();
                    }
                }
            };
            if (dummyDevice != null) {
                dummyDevice.connectGatt(context, false, dummyCallback);
            }
        }
        if ((CallBackUtils.connectTrackingCallBack != null) && (!TextUtils.equals(device.getAddress(), "AA:BB:CC:DD:EE:FF"))) {
            CallBackUtils.connectTrackingCallBack.onStartConnect();
        }
        if (++connectAttempts > BleCommonAttributes.CONNECT_TIMES) {
            removeConnectTimeOutHandler();
            if (bleStateCallBack != null) {
                bleStateCallBack.onConnectState(4);
            }
            scheduleReconnect();
            if (CallBackUtils.connectTrackingCallBack != null) {
                CallBackUtils.connectTrackingCallBack.onConnectState(ConnectTrackingCallBack.ConnectTrackingState.FAILED, "连接超时");
            }
            connectAttempts = 0;
            return;
        }
        // Picks the connectGatt overload by API level, because the transport and PHY arguments
        // exist only on newer levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gatt = device.connectGatt(context, false, gattCallback, 2, 1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, 2);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        Logger.info(LOG_TAG, Thread.currentThread().getName() + ", connect device  = " + device.getName() + ", Address:" + device.getAddress() + ", BondState:" + device.getBondState() + ", Type:" + device.getType() + "," + String.valueOf(gatt));
        DisReasonUtils.getInstance().record(LOG_TAG, "connect name = " + name + " address = " + address + "connect device  = " + device.getName() + ", Address:" + device.getAddress()
                + ", BondState:" + device.getBondState() + ", Type:" + device.getType());
        removeConnectTimeOutHandler();
        // Armed after every connectGatt, so each attempt gets the full CONNECT_TIMEOUT.
        connectTimeOutHandler.postDelayed(connectTimeOutRunnable, BleCommonAttributes.CONNECT_TIMEOUT);
    }

    /**
     * Carries only the sport gap check posted by handleSportPacket.
     */
    private Handler sportHandler;

    /**
     * Rebuilds a reply sent by the device on the protobuf characteristic. A frame that starts with
     * four zero bytes announces the packet count in bytes 4-5 and is answered with a start packet.
     * Each later frame carries its 1-based index in bytes 0-1, followed by data. When the frames
     * are complete, it acknowledges them, parses the merged bytes and, if the reply matches the
     * command in flight, settles that command.
     */
    private void handleProtobufPacket(byte[] characteristicData) {
        synchronized (this) {
            if (characteristicData != null) {
                try {
                    // Incoming data counts as activity, so the send timeout measures only silence
                    // from the device.
                    lastSendTime = System.currentTimeMillis();
                    //包头为0代表起始包
                    if ((characteristicData[0] == 0x00) && (characteristicData[1] == 0x00)) {
                        // Frames whose first two bytes are 0 but which are not a start frame are
                        // logged and ignored.
                        if ((characteristicData[2] == 0x00) && (characteristicData[3] == 0x00)) {
                            byte[] bytes = Arrays.copyOfRange(characteristicData, 4, 6);
                            int size = BleUtils.byte2Int(bytes, false);
                            totalPackets = size;
                            // Replaces the slots only. The mask and count are cleared after each
                            // completed reply or exception, at the end of this method.
                            protobufPackets = new byte[size][];

                            byte[] start = PacketBuilder.buildStartPacket();
                            writeCharacteristic(start, GattUuids.MAIN_SERVICE, GattUuids.PROTOBUF_CHAR);
                            return;
                        }
                        Logger.error(LOG_TAG, GattUuids.nameOf(GattUuids.PROTOBUF_CHAR) + " other   = " + BleUtils.bytes2HexString(characteristicData));
                        return;
                    }
                    // A data frame with no start frame before it has no slots to fill, so it is
                    // dropped.
                    if (protobufPackets == null) {
                        Logger.error(LOG_TAG, GattUuids.nameOf(GattUuids.PROTOBUF_CHAR) + " illegal = not asked : " + BleUtils.bytes2HexString(characteristicData));
                        return;
                    }
                    //获取当前包
                    byte[] b = Arrays.copyOfRange(characteristicData, 0, 2);
                    currentPacket = BleUtils.byte2Int(b, false);
                    if (currentPacket <= 0) {
                        Logger.error(LOG_TAG, GattUuids.nameOf(GattUuids.PROTOBUF_CHAR) + " illegal= curPacket <= 0 : " + BleUtils.bytes2HexString(characteristicData));
                        return;
                    }
                    if (currentPacket > protobufPackets.length) {
                        Logger.error(LOG_TAG, GattUuids.nameOf(GattUuids.PROTOBUF_CHAR) + " illegal= curPacket > total : " + BleUtils.bytes2HexString(characteristicData));
                        return;
                    }
                    //取出数据
                    byte[] tempCommand = new byte[characteristicData.length - 2];
                    System.arraycopy(characteristicData, 2, tempCommand, 0, tempCommand.length);
                    //保存数据
                    protobufPackets[currentPacket - 1] = tempCommand;
                    // Sets bit n-1 for packet n. Example: packets 1 and 3 give mask 0b101, so
                    // hasLostProtobufPacket asks for packet 2.
                    protobufReceivedMask = protobufReceivedMask | (1L << (currentPacket - 1));
                    protobufReceivedCount++;
                    // Not at the end yet: the PROTOBUF_COMBO_PACK_TIMEOUT gap check is rearmed.
                    // Example with 5 packets: after packet 3 the timer restarts; when packet 5
                    // arrives, the mask is checked at once.
                    if ((currentPacket < totalPackets) && (protobufReceivedCount < totalPackets)) {
                        packHandler.removeCallbacksAndMessages(null);
                        packHandler.postDelayed(() -> resendProtobufLostPackets(), BleCommonAttributes.PROTOBUF_COMBO_PACK_TIMEOUT);
                        return;
                    }
                    // A missing packet was requested. When it arrives, it comes back through this
                    // method and the check runs again.
                    if (hasLostProtobufPacket()) {
                        lastSendTime = System.currentTimeMillis();
                        return;
                    }
                    packHandler.removeCallbacksAndMessages(null);

                    //所有包已经接收完整
                    byte[] ack = PacketBuilder.buildAckPacket();
                    writeCharacteristic(ack, GattUuids.MAIN_SERVICE, GattUuids.PROTOBUF_CHAR);

                    // Slots are merged in index order, whatever order the frames arrived in.
                    byte[] d = BleUtils.byteMerger(protobufPackets);
                    protobufData = d;
                    BleParsing.parsing(d);
                    // Matches the reply to the command in flight by SEWear id; when parsing fails,
                    // byte 1 of each array is used instead.
                    if (sendingData != null) {
                        int tempCmdId;
                        int tempCmdId2;
                        try {
                            tempCmdId = WearProtos.SEWear.parseFrom(sendingData).getId();
                            tempCmdId2 = WearProtos.SEWear.parseFrom(d).getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(LOG_TAG, "displayData1 readWear Exception : " + e);
                            tempCmdId = getWearDataId(sendingData);
                            tempCmdId2 = getWearDataId(d);
                        }

                        // Command id 0xA5 switches the log mode for that command on.
                        if (tempCmdId == 0xA5) {
                            BleLogModeUtils.startMode(BleLogModeUtils.MODE_CMD_165);
                        }

                        // Settles the command when the reply id matches, or when the sent id is
                        // 0xA4, 0xC3 or 0x100D whatever the reply id. In those three cases,
                        // NO_ERROR is reported for the sent id below.
                        if( tempCmdId == tempCmdId2 || tempCmdId==0xA4 || tempCmdId==0xC3 || tempCmdId==0x100D){
                            if (cmdList.size() > 0) {
                                if (sendingData == cmdList.get(0)) {
                                    cmdList.remove(0);
                                }
                            }
                            // The send loop is released only after every chunk of the command has
                            // been written.
                            if (sendFinished) {
                                sendingData = null;
                                cmdReady = true;
                                timeoutCount = 0;
                            }
                            if (tempCmdId != tempCmdId2) {
                                ParsingStateManager.callbackState(tempCmdId, CommonProtos.SEErrorCode.NO_ERROR);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "displayData1 Exception :" + e);
                }
                // Cleared after every completed reply or exception. The slot array stays until the
                // next start frame replaces it.
                protobufReceivedCount = 0;
                protobufReceivedMask = 0L;
                protobufData = null;
            }
        }
    }

    /**
     * Called before each enabling pass, so a previous failed pass cannot end the new loop early.
     */
    private void resetEnableState() {
        enableCharacteristicList.clear();
        enableFinished = false;
        enableSuccess = true;
    }

    /**
     * Read bookkeeping is reset only while the DFU device callback is registered, because only
     * then are reads queued.
     */
    private void resetReadState() {
        if (isSifliDfuCallbackSet()) {
            readCharacteristicList.clear();
            readStartTime = 0;
            readFinished = false;
            readAllowed = true;
        }
    }

    /**
     * Device answers to the send loop on the control characteristic, all starting 00 00 01. Then
     * 01 00 00 accepts the header and starts streaming, 02 00 00 reports busy, 03 00 00 just frees
     * the loop, and 05 followed by an index in bytes 4-5 asks for one chunk again.
     */
    private void handleControlPacket(byte[] characteristicData) {
        if (characteristicData != null) {
            if ((characteristicData[0] == 0x00) && (characteristicData[1] == 0x00)) {
                if ((characteristicData[2] == 0x01) && (characteristicData[3] == 0x01) && (characteristicData[4] == 0x00) && (characteristicData[5] == 0x00)) {
                    sendProtobufData();
                }
                if ((characteristicData[2] == 0x01) && (characteristicData[3] == 0x02) && (characteristicData[4] == 0x00) && (characteristicData[5] == 0x00)) {
                    // Busy: a command whose chunks span 4096 bytes or more is dropped, for example
                    // 242 x 17 = 4114. A smaller command stays at the head and is sent again after
                    // WAIT_DEVICE_BUSY.
                    int length = (mtu - 2) * PacketBuilder.packetCount;
                    if (length >= 4096) {
                        if (cmdList.size() > 0) {
                            cmdList.remove(0);
                        }
                    }
                    try {
                        Thread.sleep(BleCommonAttributes.WAIT_DEVICE_BUSY);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cmdReady = true;
                }
                if ((characteristicData[2] == 0x01) && (characteristicData[3] == 0x03) && (characteristicData[4] == 0x00) && (characteristicData[5] == 0x00)) {
                    cmdReady = true;
                }
                // A lost-chunk request; index 0 or below is ignored.
                if ((characteristicData[2] == 0x01) && (characteristicData[3] == 0x05)) {
                    byte[] b = Arrays.copyOfRange(characteristicData, 4, 6);
                    int lostBag = BleUtils.byte2Int(b, false);
                    if (lostBag > 0) {
                        Logger.info(LOG_TAG, GattUuids.nameOf(GattUuids.CONTROL_CHAR) + " loses   = The " + lostBag + "th");
                        resendPacket(lostBag);
                    }
                }
            }
        }
    }

    /**
     * Fallback id used when SEWear parsing fails: the second byte as an int, or 0 for null or
     * shorter arrays.
     */
    private int getWearDataId(byte[] dataProcessors) {
        int id = 0;
        if (dataProcessors != null) {
            try {
                if (dataProcessors.length >= 2) {
                    byte[] wearId = Arrays.copyOfRange(dataProcessors, 1, 2);
                    id = BleUtils.byte2Int(wearId, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(LOG_TAG, "displayData1 getWearDataId wearId Exception : " + e);
            }
        }
        return id;
    }

    /**
     * Runs on mainHandler after DELAYED_RXERROR_TIME. It disconnects and then reconnects with the
     * current pair through reconnectDevice.
     */
    private void reconnectAfterError() {
        disconnect();
        reconnectDevice(bindName, bindAddress);
    }

    // 重新发送设备报告丢失的子包
    private void resendPacket(int num) {
        // Recomputes chunk num from sendingData with the same mtu - 2 split as sendProtobufData,
        // the last index taking the rest. Example: mtu 244, a 500-byte payload and 3 chunks: chunk
        // 3 is 16 bytes from offset 484.
        try {
            byte[] data = sendingData;
            if (data == null || data.length == 0) {
                Logger.warn(LOG_TAG, "displayData2Supplementary sendingData == null");
                return;
            }
            int sDataLength = mtu - 2;
            int tmpLength;
            byte[] tmpData;
            if (num == PacketBuilder.packetCount) {
                tmpLength = data.length - (num - 1) * sDataLength;
                tmpData = new byte[tmpLength];
            } else {
                tmpData = new byte[sDataLength];
                tmpLength = sDataLength;
            }
            System.arraycopy(data, (num - 1) * sDataLength, tmpData, 0, tmpLength);
            writeCharacteristic(PacketBuilder.buildPacket(tmpData, num), GattUuids.MAIN_SERVICE, GattUuids.CONTROL_CHAR);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "displayData2Supplementary Exception :" + e);
        }
    }

    /**
     * Timer callback for the protobuf gap check; it requests the lowest missing packet, if any.
     */
    private void resendProtobufLostPackets() {
        if (hasLostProtobufPacket()) {
            lastSendTime = System.currentTimeMillis();
        }
    }

    private void resendSportLostPackets() {
        if (hasLostSportPacket()) {
            lastSendTime = System.currentTimeMillis();
        }
    }

    /**
     * Each handler runs on TaskExecutor so the GATT callback returns quickly. The protobuf and
     * sport handlers lock on the service because they share reassembly state.
     */
    private void dispatchProtobufPacket(byte[] characteristicData) {
        TaskExecutor.getInstance().execute(() -> handleProtobufPacket(characteristicData));
    }

    private void dispatchControlPacket(byte[] characteristicData) {
        TaskExecutor.getInstance().execute(() -> handleControlPacket(characteristicData));
    }

    private void dispatchSportPacket(byte[] characteristicData) {
        TaskExecutor.getInstance().execute(() -> handleSportPacket(characteristicData));
    }

    private void dispatchStatusPacket(byte[] characteristicData) {
        TaskExecutor.getInstance().execute(() -> handleStatusPacket(characteristicData));
    }

    /**
     * Shared failure path. It cancels the connect timeout and replaces everything pending on
     * mainHandler with one reconnectAfterError after DELAYED_RXERROR_TIME, so several failures in
     * a row lead to a single reconnect.
     */
    private void scheduleReconnect() {
        removeConnectTimeOutHandler();
        synchronized (this) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> reconnectAfterError(), BleCommonAttributes.DELAYED_RXERROR_TIME);
        }
    }

    private void dispatchVoicePacket(byte[] characteristicData) {
        TaskExecutor.getInstance().execute(() -> handleVoicePacket(characteristicData));
    }

    /**
     * Returning false makes MediaPlayer go on to call the completion listener, which schedules the
     * replay.
     */
    private static boolean onMusicError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Requests only the lowest missing index and returns true. The next check runs when that
     * packet arrives or when the gap timer fires.
     */
    private boolean hasLostProtobufPacket() {
        try {
            for (int i = 0; i < totalPackets; i++) {
                if (!BleUtils.getBinaryBit(protobufReceivedMask, i)) {
                    Logger.info(LOG_TAG, GattUuids.nameOf(GattUuids.PROTOBUF_CHAR) + " loses   = The " + (i + 1) + " th");
                    writeCharacteristic(PacketBuilder.buildLostPacket(i + 1), GattUuids.MAIN_SERVICE, GattUuids.PROTOBUF_CHAR);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "isProtobuf1Repackage Exception : " + e);
        }
        return false;
    }

    /**
     * Sleeps musicDelay on the executor thread, then restarts the silent track.
     */
    private void playMusicDelayed() {
        try {
            Thread.sleep(musicDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startPlayMusic();
    }

    /**
     * Voice state machine keyed on byte 0. A start frame (0) sets bodyType from byte 4, is
     * answered with a start packet and reports idle. Control frames (1) switch on byte 3:
     * listening, a body chunk from byte 6, reply or error; all except the body chunk are
     * acknowledged. Any other byte 0 is a data frame whose bytes from offset 2 are appended, and
     * when byte 0 equals bodyType the body is acknowledged and delivered.
     */
    private void handleVoicePacket(byte[] characteristicData) {
        try {
            switch (characteristicData[0] & 0xFF) {
                case 0:
                    bodyType = characteristicData[4];
                    // 发送start
                    writeDataOfAlexa(PacketBuilder.buildStartPacket());
                    mainHandler.post(() -> notifyVoiceIdle());
                    break;
                case 1:
                    switch (characteristicData[3]) {
                        case 1:
                            // 发送ack
                            writeDataOfAlexa(PacketBuilder.buildAckPacket());
                            mainHandler.post(() -> notifyVoiceListening());
                            break;
                        case 2:
                            byte[] dataTemp = new byte[characteristicData.length - 6];
                            System.arraycopy(characteristicData, 6, dataTemp, 0, dataTemp.length);
                            try {
                                bodyStream.write(dataTemp);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mainHandler.post(() -> notifyVoiceProcessing());
                            // Body chunks in control frames are acknowledged only when bodyType is
                            // 1.
                            if (bodyType == 1) {
                                // 发送ack
                                writeDataOfAlexa(PacketBuilder.buildAckPacket());
                            }
                            break;
                        case 3:
                            // 发送ack
                            writeDataOfAlexa(PacketBuilder.buildAckPacket());
                            mainHandler.post(() -> notifyVoiceReply());
                            break;
                        case 5:
                            // 发送ack
                            writeDataOfAlexa(PacketBuilder.buildAckPacket());
                            mainHandler.post(() -> notifyVoiceError());
                            break;
                    }
                    break;
                default:
                    byte[] data = new byte[characteristicData.length - 2];
                    System.arraycopy(characteristicData, 2, data, 0, data.length);
                    try {
                        bodyStream.write(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Unlike the other status updates, this one is called directly on the executor
                    // thread, not posted to mainHandler.
                    CallBackUtils.voiceCallBack.onStatus(2);
                    if (bodyType == characteristicData[0]) {
                        // 发送ack
                        writeDataOfAlexa(PacketBuilder.buildAckPacket());
                        mainHandler.post(() -> sendVoiceResult());
                        bodyStream.reset();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(LOG_TAG, "displayData5 Exception :" + e);
        }
    }

    /**
     * totalPackets comes from the protobuf start frame; currentPacket is the index of the latest
     * data frame.
     */
    private int totalPackets = 0;
    private int currentPacket = 0;

    /**
     * Two-level rebuild of sport records. A start frame gives the sub-packet count of the next
     * large packet and is answered with a start packet. Sub-packet 1 also carries the number of
     * large packets in bytes 2-3 and its own large index in bytes 4-5, so its data starts at byte
     * 6; the others start at byte 2. A completed large packet is acknowledged and appended to
     * sportData, and after the last one the whole record is parsed.
     */
    private void handleSportPacket(byte[] characteristicData) {
        synchronized (this) {
            if (characteristicData != null && characteristicData.length > 0) {
                try {
                    lastSendTime = System.currentTimeMillis();
                    if ((characteristicData[0] == 0x00) && (characteristicData[1] == 0x00)) {
                        if ((characteristicData[2] == 0x00) && (characteristicData[3] == 0x00)) {
                            smallPacketCount = BleUtils.byte2Int(Arrays.copyOfRange(characteristicData, 4, 6), false);
                            sportPackets = new byte[smallPacketCount][];
                            writeCharacteristic(PacketBuilder.buildStartPacket(), GattUuids.MAIN_SERVICE, GattUuids.SPORT_CHAR);
                            return;
                        }
                        Logger.error(LOG_TAG, GattUuids.nameOf(GattUuids.SPORT_CHAR) + " other   = " + BleUtils.bytes2HexString(characteristicData));
                        return;
                    }
                    // Index 1 is the only sub-packet that updates the large-packet counters.
                    int packet = BleUtils.byte2Int(Arrays.copyOfRange(characteristicData, 0, 2), false);
                    curSportPacket = packet;
                    if (packet == 1) {
                        totalLargePackets = BleUtils.byte2Int(Arrays.copyOfRange(characteristicData, 2, 4), false);
                        curLargePacket = BleUtils.byte2Int(Arrays.copyOfRange(characteristicData, 4, 6), false);
                    } else if (packet <= 0) {
                        Logger.error(LOG_TAG, GattUuids.nameOf(GattUuids.SPORT_CHAR) + " wrong   = current packet <= 0 : " + BleUtils.bytes2HexString(characteristicData));
                        return;
                    }
                    // Without slots from a start frame, or with an index past the count, the frame
                    // is dropped.
                    if (sportPackets == null || packet > sportPackets.length) {
                        Logger.error(LOG_TAG, GattUuids.nameOf(GattUuids.SPORT_CHAR) + " wrong   = current packet > total : " + BleUtils.bytes2HexString(characteristicData));
                        return;
                    }
                    // 每个大包的第一个子包带有大包总数和大包序号
                    if (curSportPacket == 1) {
                        byte[] tempData = new byte[characteristicData.length - 6];
                        System.arraycopy(characteristicData, 6, tempData, 0, tempData.length);
                        sportPackets[0] = tempData;
                    } else {
                        byte[] tempData = new byte[characteristicData.length - 2];
                        System.arraycopy(characteristicData, 2, tempData, 0, tempData.length);
                        sportPackets[curSportPacket - 1] = tempData;
                    }
                    int current = curSportPacket;
                    // Sets bit n-1, the same way as the protobuf mask.
                    sportReceivedMask = sportReceivedMask | (1L << (current - 1));
                    int receivedCount = ++sportReceivedCount;
                    int total = smallPacketCount;
                    // Same gap logic as protobuf: the timer is rearmed until the last index or
                    // enough frames have arrived.
                    if (current < total && receivedCount < total) {
                        sportHandler.removeCallbacksAndMessages(null);
                        sportHandler.postDelayed(() -> resendSportLostPackets(), BleCommonAttributes.PROTOBUF_COMBO_PACK_TIMEOUT);
                        return;
                    }
                    if (hasLostSportPacket()) {
                        lastSendTime = System.currentTimeMillis();
                        return;
                    }
                    sportHandler.removeCallbacksAndMessages(null);
                    int totalLargeNum = totalLargePackets;
                    int largeNum = curLargePacket;
                    // The acknowledgment is queued as its own task, so it is written after this
                    // locked section ends.
                    TaskExecutor.getInstance().execute(() -> sendReceiveProgress(totalLargeNum, largeNum));
                    SportParsing.getInstance().startParsingTimeOut();
                    SportParsing.getInstance().refreshProgressByCombined();
                    curSportPacket = 0;
                    smallPacketCount = 0;
                    sportReceivedCount = 0;
                    sportReceivedMask = 0L;
                    // Large packet 1 starts sportData afresh; later ones are appended. Example:
                    // with 3 large packets, after packets 1 and 2 the method returns and keeps
                    // sportData; after packet 3 the whole record is parsed.
                    if (curLargePacket == 1) {
                        sportData = BleUtils.byteMerger(sportPackets);
                    } else {
                        sportData = BleUtils.byteMerger(sportData, BleUtils.byteMerger(sportPackets));
                    }
                    sportPackets = null;
                    // Returning here skips the reset at the bottom, so sportData and the large
                    // counters stay for the next large packet.
                    if (curLargePacket < totalLargePackets) {
                        return;
                    }
                    Logger.error(LOG_TAG, GattUuids.nameOf(GattUuids.SPORT_CHAR) + " allHexSportData   = " + BleUtils.bytes2HexString(sportData));
                    String[] hexData = BleUtils.bytes2HexStringBytes(sportData);
                    SportParsing.getInstance().parsing(hexData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "displayData3 Exception :" + e);
                }
                // Reached after the final parse or an exception; everything is cleared for the
                // next record.
                sportReceivedCount = 0;
                sportReceivedMask = 0L;
                curSportPacket = 0;
                smallPacketCount = 0;
                sportPackets = null;
                curLargePacket = 0;
                totalLargePackets = 0;
                sportData = null;
            }
        }
    }

    /**
     * Device answers during a BLE upload, starting 00 00 01. A byte 3 of 1 means the batch header
     * was accepted and the sub-packets are sent, 0 means the batch is done, and 5 followed by an
     * index in bytes 4-5 asks for one sub-packet again, which also restarts the 20 s upload
     * timeout.
     */
    private void handleStatusPacket(byte[] characteristicData) {
        if (characteristicData != null) {
            try {
                if ((characteristicData[0] == 0x00) && (characteristicData[1] == 0x00) && (characteristicData[2] == 0x01)) {
                    if (characteristicData[3] == 1) {
                        uploadDataPiece();
                    }
                    if (characteristicData[3] == 0) {
                        onUploadCompleted();
                    }
                }
                if ((characteristicData[0] == 0x00) && (characteristicData[1] == 0x00) && (characteristicData[2] == 0x01) && (characteristicData[3] == 0x05)) {
                    byte[] b = Arrays.copyOfRange(characteristicData, 4, 6);
                    int lostBag = BleUtils.byte2Int(b, false);
                    if (lostBag > 0) {
                        Logger.info(LOG_TAG, GattUuids.nameOf(GattUuids.STATUS_CHAR) + " loses   = The " + lostBag + "th");
                        lostPacketCount++;
                        UploadState.getInstance().lostCount++;
                        UploadState.getInstance().getHandler().removeCallbacksAndMessages(null);
                        UploadState.getInstance().getHandler().postDelayed(uploadTimeOutRunnable, 20 * 1000);
                        // The lost sub-packet is rebuilt from currentPiece, the batch still in
                        // progress.
                        byte[] body = sendThemePiece(lostBag, currentPiece); // 重发丢失的小包
                        writeUploadPacket(body);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(LOG_TAG, "displayData4 Exception :" + e);
            }
        }
    }

    /**
     * Same as hasLostProtobufPacket but for the sport sub-packets of the current large packet.
     */
    private boolean hasLostSportPacket() {
        try {
            for (int i = 0; i < smallPacketCount; i++) {
                if (!BleUtils.getBinaryBit(sportReceivedMask, i)) {
                    Logger.info(LOG_TAG, GattUuids.nameOf(GattUuids.SPORT_CHAR) + " loses   = The " + curLargePacket + "th large packet loses the " + (i + 1) + "th small packet");
                    writeCharacteristic(PacketBuilder.buildLostPacket(i + 1), GattUuids.MAIN_SERVICE, GattUuids.SPORT_CHAR);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "isProtobuf3Repackage Exception : " + e);
        }
        return false;
    }

    public void setBleStateCallBack(BleStateCallBack bleStateCallBack) {
        this.bleStateCallBack = bleStateCallBack;
    }

    /**
     * True from STATE_CONNECTED until disconnect, which may be before notifications are enabled;
     * bleStateCallBack's STATE_CONNECTED marks the end of enabling.
     */
    public boolean isConnect() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public Notification getNotification() {
        return notification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Clearing the pair also stops later automatic retries, because connect and retryConnect
     * return on an empty name or address.
     */
    public void disconnect(boolean clearAddress) {
        if (clearAddress) {
            bindAddress = "";
            bindName = "";
        }
        disconnect();
    }

    /**
     * Closes the current link and resets all transfer state. STATE_DISCONNECTED is reported and
     * the disconnect reason recorded only when the link had been connected. Pending connects on
     * reconnectHandler are cancelled, but tasks on mainHandler, such as a scheduled
     * reconnectAfterError, are not. An upload that is uploading but not ready is ended at once
     * through the upload timeout.
     */
    public void disconnect() {
        synchronized (this) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                    return;
                }
            }
            Logger.info(LOG_TAG, "disconnect");
            connected = false;
            connecting = false;
            // Also empties the command queue, so commands queued before a disconnect are not sent
            // after the next connect.
            resetState();
            BleLogModeUtils.clear();
            if (reconnectHandler != null) {
                reconnectHandler.removeCallbacksAndMessages(null);
            }
            if (connectState == BluetoothProfile.STATE_CONNECTED) {
                if (bleStateCallBack != null) {
                    bleStateCallBack.onConnectState(BluetoothProfile.STATE_DISCONNECTED);
                }
                DisReasonUtils.getInstance().report();
            }
            connectState = BluetoothProfile.STATE_DISCONNECTED;

            if (UploadState.getInstance().uploading && (!UploadState.getInstance().ready)) { // 表盘上传中断
                UploadState.getInstance().getHandler().removeCallbacksAndMessages(null);
                UploadState.getInstance().getHandler().post(uploadTimeOutRunnable);
            }


            try {
                if (gatt != null) {
                    Logger.info(LOG_TAG, "disconnect device mBluetoothGatt == " + String.valueOf(gatt));
                    gatt.close();
                    gatt = null;
                } else {
                    Logger.info(LOG_TAG, "disconnect device mBluetoothGatt == null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(LOG_TAG, "disconnect Exception :" + e);
            }
        }
    }

    /**
     * Stops scanning and detaches the caller's callback, so later results only go through the
     * bindAddress check.
     */
    public void stopDevice() {
        if (bleScanner == null) {
            bleScanner = new NordicsemiBleScanner(BluetoothService.this, bleScanCallback);
        }
        bleScanner.onStopBleScan();
        scanDeviceCallBack = null;
    }

    /**
     * A caller scan has no time limit here, unlike startBleScan; it runs until stopDevice or
     * release.
     */
    public void scanDevice(ScanDeviceCallBack scanDeviceCallBack) {
        this.scanDeviceCallBack = scanDeviceCallBack;

        Logger.debug(LOG_TAG, "start scan device");
        if (bleScanner == null) {
            bleScanner = new NordicsemiBleScanner(BluetoothService.this, bleScanCallback);
        }
        bleScanner.onStartBleScan();
    }

    /**
     * Uses the same condition as startForegroundNotification, so stopForeground is called only
     * when the notification could have been started.
     */
    public void removeNotification() {
        if (TextUtils.isEmpty(notificationTitle) || TextUtils.isEmpty(notificationContent)) {
            return;
        }
        stopForeground(true);
    }

    /**
     * Calls the gatt's refresh method by reflection because it is not part of the public API. It
     * returns false without permission, with a null gatt, or if the lookup or call throws.
     */
    public boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                    return false;
                }
            }
            if (gatt != null) {
                Logger.info(LOG_TAG, "refreshDeviceCache refreshing device mBluetoothGatt = " + String.valueOf(gatt));
                Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    return (Boolean) refresh.invoke(gatt);
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            Logger.error(LOG_TAG, "An exception occured while refreshing device e" + localException);
        }
        return false;
    }

    /**
     * Affects only later splits; a command already being streamed keeps the chunk size it started
     * with, unless resendPacket runs after the change.
     */
    public void setMTU(int nmtu) {
        Logger.info(LOG_TAG, "mtu --- " + nmtu);
        mtu = nmtu;
    }

    /**
     * startUploadThemePiece increments before sending, so to resume at piece n, set n - 1 here.
     */
    public void setThemeCurPiece(int currentPiece) {
        this.currentPiece = currentPiece;
    }

    /**
     * Settles command id 0x77 from outside this class: it removes the command if it is still the
     * head and frees the send loop. Any other command in flight is left alone.
     */
    public void sportSingleCompleted() {
        try {
            if (sendingData != null && WearProtos.SEWear.parseFrom(sendingData).getId() == 0x77) {
                if (cmdList.size() > 0) {
                    if (sendingData == cmdList.get(0)) {
                        cmdList.remove(0);
                    }
                }
                sendingData = null;
                cmdReady = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "sportSingleCompleted Exception :" + e);
        }
    }

    public void removeConnectTimeOutHandler() {
        if (connectTimeOutHandler != null) {
            Logger.info(LOG_TAG, "removeConnectTimeOutHandler");
            connectTimeOutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returned by onBind; it gives the service instance to clients in the same process.
     */
    private final LocalBinder binder = new LocalBinder();
    /**
     * Carries only the protobuf gap check.
     */
    private Handler packHandler;

    /**
     * The byte cast keeps only the low 8 bits of the count, so 300 would be sent as 44.
     */
    private byte[] buildPieceHeader(int piecesInBatch) {
        return new byte[]{0, 0, 0, 0, (byte) piecesInBatch, 0};  // 每批次小包数量
    }

    /**
     * Moves to the next piece and announces it. Every piece except the last uses piecesPerBatch
     * sub-packets, and the last uses lastBatchPieces. Example with 10 pieces: pieces 1 to 9 use
     * piecesPerBatch and piece 10 uses lastBatchPieces. It rearms the 20 s upload timeout and
     * writes the header on the executor.
     */
    public void startUploadThemePiece() {
        currentPiece++;  // 开始发送新的Piece
        UploadState.getInstance().uploading = true;
        piecesInBatch = (UploadState.getInstance().totalPieces - currentPiece) >= 1 ? UploadState.getInstance().piecesPerBatch : UploadState.getInstance().lastBatchPieces;
        Logger.warn(LOG_TAG, "upload large piece  = " + UploadState.getInstance().totalPieces + " - " + currentPiece);
        UploadState.getInstance().getHandler().removeCallbacksAndMessages(null);
        UploadState.getInstance().getHandler().postDelayed(uploadTimeOutRunnable, 20 * 1000);
        TaskExecutor.getInstance().execute(() -> sendPieceHeader());
    }

    /**
     * Same as startUploadThemePiece, but the header, sub-packets and completion check all go
     * through the SPP path.
     */
    public void startUploadThemePieceSpp() {
        currentPiece++;  // 开始发送新的Piece
        UploadState.getInstance().uploading = true;
        piecesInBatch = (UploadState.getInstance().totalPieces - currentPiece) >= 1 ? UploadState.getInstance().piecesPerBatch : UploadState.getInstance().lastBatchPieces;
        Logger.warn(LOG_TAG, "upload large piece  = " + UploadState.getInstance().totalPieces + " - " + currentPiece);
        UploadState.getInstance().getHandler().removeCallbacksAndMessages(null);
        UploadState.getInstance().getHandler().postDelayed(uploadTimeOutRunnable, 20 * 1000);
        TaskExecutor.getInstance().execute(() -> sendPieceHeaderSpp());
    }

    /**
     * Status codes 0, 1, 2, 3 and 5 sent to the voice callback follow the voice frame handling:
     * start, listening, processing, reply and error.
     */
    private static void notifyVoiceIdle() {
        CallBackUtils.voiceCallBack.onStatus(0);
    }

    private static void notifyVoiceListening() {
        CallBackUtils.voiceCallBack.onStatus(1);
    }

    private static void notifyVoiceProcessing() {
        CallBackUtils.voiceCallBack.onStatus(2);
    }

    private static void notifyVoiceReply() {
        CallBackUtils.voiceCallBack.onStatus(3);
    }

    private static void notifyVoiceError() {
        CallBackUtils.voiceCallBack.onStatus(5);
    }

    /**
     * Delivers a copy of whatever the body buffer holds when this task runs on the main thread.
     */
    private void sendVoiceResult() {
        CallBackUtils.voiceCallBack.onRawBodyResult(bodyStream.toByteArray());
    }

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;

    }

    /**
     * All teardown happens in release before the framework's own onDestroy.
     */
    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Full teardown: it disconnects, removes the notification, stops the scan and clears every
     * handler so that no delayed connect, timeout or gap check runs after destruction, then ends
     * the send loop and the silent player.
     */
    private void release() {
        try {
            disconnect();
            removeNotification();

            if (bleScanner != null) {
                bleScanner.onStopBleScan();
                bleScanner = null;
                scanDeviceCallBack = null;
            }
            bleStateCallBack = null;
            if (connectTimeOutHandler != null) {
                connectTimeOutHandler.removeCallbacksAndMessages(null);
            }
            if (discoverHandler != null) {
                discoverHandler.removeCallbacksAndMessages(null);
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            if (enableHandler != null) {
                enableHandler.removeCallbacksAndMessages(null);
            }
            if (readHandler != null) {
                readHandler.removeCallbacksAndMessages(null);
            }
            if (reconnectHandler != null) {
                reconnectHandler.removeCallbacksAndMessages(null);
            }
            if (sportHandler != null) {
                sportHandler.removeCallbacksAndMessages(null);
            }
            if (packHandler != null) {
                packHandler.removeCallbacksAndMessages(null);
            }

            // Clearing the flag and then interrupting wakes the loop from its sleep; the exception
            // is caught inside the loop, which then sees the flag and exits.
            cmdThreadRunning = false;
            if (cmdThread != null) {
                cmdThread.interrupt();
                cmdThread = null;
            }
            stopPlayMusic();

            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(LOG_TAG, "release Exception :" + e);
        }
    }

    /**
     * Gets the manager and adapter once, keeping existing ones. onCreate ignores the result, so on
     * failure bluetoothAdapter stays null.
     */
    private boolean initBluetooth() {
        try {
            if (bluetoothManager == null) {
                bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                    Logger.info(LOG_TAG, "Unable to initialize BluetoothManager.");
                    return false;
                }
            }

            if (bluetoothAdapter == null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter == null) {
                    Logger.info(LOG_TAG, "Unable to obtain a BluetoothAdapter.");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "initialize Exception :" + e);
            return false;
        }
    }

    /**
     * DFU mode is on exactly while this callback is registered. It adds the name read, the cache
     * refresh and the two-second pause when connecting.
     */
    private boolean isSifliDfuCallbackSet() {
        return CallBackUtils.sifliDfuDeviceCallBack != null;
    }

    /**
     * Every handler runs on the main looper. The send loop thread starts once with cmdReady false,
     * so nothing is sent before a connect finishes enabling. context is assigned here and is used
     * by the permission checks in callbacks and writes.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();  // 打开前台服务
        silenceMusic();
        initBluetooth();  // 初始化蓝牙
        mainHandler = new Handler(Looper.getMainLooper());
        enableHandler = new Handler(Looper.getMainLooper());
        readHandler = new Handler(Looper.getMainLooper());
        connectTimeOutHandler = new Handler(Looper.getMainLooper());
        discoverHandler = new Handler(Looper.getMainLooper());
        scanHandler = new Handler(Looper.getMainLooper());
        reconnectHandler = new Handler(Looper.getMainLooper());
        sportHandler = new Handler(Looper.getMainLooper());
        packHandler = new Handler(Looper.getMainLooper());
        UploadState.getInstance().init();
        if (cmdThread == null) {
            cmdThread = new Thread(cmdRunnable);
            cmdThread.start();
            cmdThreadRunning = true;
            cmdReady=false;
        }

        context = this;

    }

    /**
     * Recreates the silent player: any old player is stopped and released first, then the new one
     * starts at zero volume with its completion and error listeners set.
     */
    public void silenceMusic() {
        if (!musicEnabled) {

            stopPlayMusic();
            return;
        }

        try {
            stopPlayMusic();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silence);
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.setOnCompletionListener(BluetoothService.this::onMusicCompleted);
                mediaPlayer.setOnErrorListener((mp, what, extra) -> onMusicError(mp, what, extra));
                startPlayMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "silenceMusic Exception :" + e);
        }
    }

    /**
     * Clears connecting so connect's duplicate guard does not reject a reconnect to the same pair.
     */
    public void reconnectDevice(String nBindName, String nBindAddress) {
        Logger.debug(LOG_TAG, "reconnectDevice bindName=" + bindName + " bindAddress=" + bindAddress);
        bindAddress = nBindAddress;
        bindName = nBindName;

        connecting = false;
        connect(bindName, bindAddress);
    }

    /**
     * Frames the bytes with packFrame and writes them to the SPP socket; without an SPP thread
     * nothing is sent, and the write result is ignored.
     */
    public void sendData(byte[] rawData) {
        if (sppThread != null) {
            byte[] newData = packFrame(rawData);
            sppThread.writeData(newData);
        }
    }

    //发送消息
    public void writeCmd(byte[] cmd) {
        // The send loop picks the command up only while connected and after every earlier command
        // has been settled.
        Logger.warn(LOG_TAG, "writeCmd");
        cmdList.add(cmd);//将数据写入List,等待发送
    }

    /**
     * Example: with queue [A, B] and A in flight (cmdReady false), the new command X makes it [A,
     * X, B]; with the loop idle, it becomes [X, A, B].
     */
    public void writePrioritizedCmd(byte[] cmd) {
        Logger.warn(LOG_TAG, "writePrioritizedCmd");
        // 插队到队首；若当前命令仍在发送中则插在它之后
        if (cmdList.size() > 0) {
            cmdList.add(cmdReady ? 0 : 1, cmd);
        } else {
            cmdList.add(cmd);
        }
    }

    /**
     * Builds sub-packet number batch (1-based) of piece pieceNum (1-based) from UploadState.data.
     * Sub-packet 1 has a 6-byte header (its index, 0, then totalPieces and pieceNum, low byte
     * first) followed by pieceSize bytes; later sub-packets have a 2-byte header and pieceSize + 4
     * bytes. Example with pieceSize 100 and pieceStride 1000: piece 2, sub-packet 3 starts at 1000
     * + 100 + 104 = 1204.
     */
    public byte[] sendThemePiece(int batch, int pieceNum) {
        byte[] header;  // 头
        byte[] body;   // 二进制
        int start;
        if (batch == 1) {
            header = new byte[]{(byte) batch, 0,
                    (byte) (UploadState.getInstance().totalPieces & 0xff), (byte) (UploadState.getInstance().totalPieces >> 8 & 0xff),
                    (byte) (pieceNum & 0xff), (byte) (pieceNum >> 8 & 0xff)};
        } else {
            header = new byte[]{(byte) batch, 0};
        }
        // Every piece except the last has full-size sub-packets, whatever the batch number.
        if (pieceNum < UploadState.getInstance().totalPieces) {
            if (batch == 1) {
                body = new byte[UploadState.getInstance().pieceSize];
                start = (pieceNum - 1) * UploadState.getInstance().pieceStride;
            } else {
                body = new byte[UploadState.getInstance().pieceSize + 4];
                start = (pieceNum - 1) * UploadState.getInstance().pieceStride + UploadState.getInstance().pieceSize + (batch - 2) * (UploadState.getInstance().pieceSize + 4);
            }
        } else {
            // 最后一个piece
            if (batch == 1) {
                // In the last piece, the sub-packet numbered lastBatchPieces takes only the
                // remaining bytes. Example: totalSize 1150, stride 1000, piece 2, sub-packet 1 as
                // the last one gives 150 bytes.
                int bodySize = UploadState.getInstance().totalSize - UploadState.getInstance().pieceStride * (pieceNum - 1);
                if (UploadState.getInstance().lastBatchPieces == batch) {
                    body = new byte[bodySize];
                } else {
                    body = new byte[UploadState.getInstance().pieceSize];
                }
                start = (pieceNum - 1) * UploadState.getInstance().pieceStride;
            } else {
                // For later sub-packets of the last piece, the remainder is measured from this
                // sub-packet's own start.
                start = (pieceNum - 1) * UploadState.getInstance().pieceStride + UploadState.getInstance().pieceSize + (batch - 2) * (UploadState.getInstance().pieceSize + 4);
                int bodySize = UploadState.getInstance().totalSize - start;
                if (UploadState.getInstance().lastBatchPieces == batch) {
                    body = new byte[bodySize];
                } else {
                    body = new byte[UploadState.getInstance().pieceSize + 4];
                }
            }
        }
        // Copies body.length bytes from start; the header and body are then joined into one
        // packet.
        System.arraycopy(UploadState.getInstance().data, start, body, 0, body.length);

        byte[] result = new byte[header.length + body.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(body, 0, result, header.length, body.length);

        return result;
    }

    /**
     * Writes one upload packet to the status characteristic. After an optional pause, a refused
     * write is retried up to 100 times, sleeping 1, 2, … i ms, which adds up to 5050 ms at most.
     * The outcome is only logged.
     */
    private void writeUploadPacket(byte[] value) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                    return;
                }
            }
            if (gatt == null) return;
            BluetoothGattService service = gatt.getService(GattUuids.MAIN_SERVICE);
            if (service == null) return;
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(GattUuids.STATUS_CHAR);
            if (characteristic == null) return;
            if ((writeDelay > 0) && (writeDelay <= 200)) {
                try {
                    Thread.sleep(writeDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            characteristic.setValue(value);
            boolean status = gatt.writeCharacteristic(characteristic);

            int failNum = 0;
            for (int i = 1; i <= 100 && !status; i++) {
                failNum++;
                try {
                    Thread.sleep(i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                status = gatt.writeCharacteristic(characteristic);
            }
            Logger.warn(LOG_TAG, GattUuids.nameOf(GattUuids.STATUS_CHAR) + " write   = " + BleUtils.bytes2HexString(value) + (!status ? " status = false" : "") + (failNum > 0 ? " failNum = " + failNum : ""));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(LOG_TAG, "writeCharacteristic Exception :" + e);
        }
    }

    /**
     * Sends only while a gatt exists; the bytes themselves go out through sendData over the SPP
     * socket.
     */
    private void writeSppPacket(byte[] value) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                    return;
                }
            }
            if (gatt == null) return;
            sendData(value);
            Logger.warn(LOG_TAG, GattUuids.nameOf(GattUuids.SPP_UUID) + " write   = " + BleUtils.bytes2HexString(value));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(LOG_TAG, "writeCharacteristic Exception :" + e);
        }
    }

    /**
     * Writes to the voice characteristic with the same pause and retry pattern as
     * writeUploadPacket; without a gatt, service or characteristic it returns silently.
     */
    public void writeDataOfAlexa(byte[] value) {
        try {
            if (gatt == null) return;
            BluetoothGattService service = gatt.getService(GattUuids.MAIN_SERVICE);
            if (service == null) return;
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(GattUuids.VOICE_CHAR);
            if (characteristic == null) return;
            if ((writeDelay > 0) && (writeDelay <= 200)) {
                try {
                    Thread.sleep(writeDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            characteristic.setValue(value);
            boolean status = gatt.writeCharacteristic(characteristic);

            int failNum = 0;
            for (int i = 1; i <= 100 && !status; i++) {
                failNum++;
                try {
                    Thread.sleep(i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                status = gatt.writeCharacteristic(characteristic);
            }
            Logger.warn(LOG_TAG, GattUuids.nameOf(GattUuids.VOICE_CHAR) + " write   = " + BleUtils.bytes2HexString(value) + (!status ? " status = false" : "") + (failNum > 0 ? " failNum = " + failNum : ""));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("alexa_tagSEND", "send data Exception :" + e);
        }
    }

    /**
     * General characteristic write used by the send loop, acknowledgments and resend requests. It
     * pauses according to writeDelay, then retries a refused write up to 100 times with growing
     * sleeps. A missing gatt, service or characteristic makes it return silently.
     */
    public void writeCharacteristic(byte[] value, UUID uuid_service, UUID uuid_character) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                Logger.warn(LOG_TAG, "missing permissions:" + Manifest.permission.BLUETOOTH_CONNECT);
                return;
            }
        }
        try {
            if (gatt == null) return;
            BluetoothGattService service = gatt.getService(uuid_service);
            if (service == null) return;
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid_character);
            if (characteristic == null) return;
            if ((writeDelay > 0) && (writeDelay <= 200)) {
                try {
                    Thread.sleep(writeDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            characteristic.setValue(value);
            boolean status = gatt.writeCharacteristic(characteristic);

            int failNum = 0;
            for (int i = 1; i <= 100 && !status; i++) {
                failNum++;
                try {
                    Thread.sleep(i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                status = gatt.writeCharacteristic(characteristic);
            }
            Logger.warn(LOG_TAG, GattUuids.nameOf(uuid_character) + " write   = " + BleUtils.bytes2HexString(value) + (!status ? " status = false" : "") + (failNum > 0 ? " failNum = " + failNum : ""));
            // When the retry loop ran all 100 times on a 6-byte frame of the form 00 00 00 00 xx
            // 00 with a nonzero byte 4, the send timeout count is reset.
            if (failNum == 100) {
                if ((value.length == 6) && (value[0] == 0x00) && (value[1] == 0x00) && (value[2] == 0x00) && (value[3] == 0x00) && (value[4] != 0x00) && (value[5] == 0x00)) {
                    timeoutCount = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "writeCharacteristic Exception :" + e);
        }
    }

    /**
     * The current SPP thread. connectSPP replaces it, and sendData writes through it.
     */
    private SppConnectThread sppThread;

    // SPP连接与收发线程
    private class SppConnectThread extends Thread {
        /**
         * Owns one socket and its two streams. run connects, reports the result, then reads and
         * logs incoming bytes until sppConnecting turns false or a read fails, and closes the
         * socket on the way out.
         */
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        /**
         * Streams are fetched up front, so writeData can be used from other threads while run
         * reads.
         */
        public SppConnectThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Logger.error(LOG_TAG, "Error occurred when creating InputStream/OutputStream:" + e);
            }
            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        /**
         * Returns true only when the write did not throw IOException; connectSPP uses this to tell
         * whether the link is still open.
         */
        public boolean writeData(byte[] data) {
            try {
                outputStream.write(data);
                Logger.info(LOG_TAG, "Send: " + BleUtils.bytes2HexString(data));
                return true;
            } catch (IOException e) {
                Logger.error(LOG_TAG, "Error occurred when sending data:" + e);
                return false;
            }
        }

        @Override
        public void run() {
            try {
                // Blocking connect, which is why it runs on this thread and not on the caller's.
                socket.connect();
                Logger.info(LOG_TAG, "连接成功");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(LOG_TAG, "连接失败:" + e.getMessage());
                closeSocket();

                // Retries go through reconnectHandler, and clearing it also removes any BLE
                // connect waiting there.
                if (sppRetryCount < 2) {
                    sppRetryCount++;
                    reconnectHandler.removeCallbacksAndMessages(null);
                    reconnectHandler.postDelayed(BluetoothService.this::connectSPP, BleCommonAttributes.DELAYED_CONNECT_TIME);
                } else {
                    sppRetryCount = 0;
                    if (CallBackUtils.connectSppCallback != null) {
                        CallBackUtils.connectSppCallback.onFail();
                    }
                }

                return;
            }

            if (CallBackUtils.connectSppCallback != null) {
                CallBackUtils.connectSppCallback.onSuccess();
            }

            // Incoming bytes are read in chunks of at most 1024 and are only logged.
            byte[] buffer = new byte[1024];
            while (sppConnecting) {
                try {
                    // 循环中无延时 可能会占满CPU
                    while (inputStream.available() == 0 && sppConnecting && System.currentTimeMillis() >= 0L) {
                    }

                    // Copies exactly the number of bytes that read returned.
                    byte[] tempData = Arrays.copyOf(buffer, inputStream.read(buffer));
                    Logger.info(LOG_TAG, "Received: " + BleUtils.bytes2HexString(tempData));

                } catch (IOException e) {
                    Logger.error(LOG_TAG, "Error occurred when reading from InputStream:" + e);
                    break;
                }
            }
            closeSocket();
        }

        /**
         * Close errors are only logged, so callers can call this on an already closed socket.
         */
        private void closeSocket() {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.error(LOG_TAG, "Error occurred when closing socket:" + e);
            }
        }
    }
}
