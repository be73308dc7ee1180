/*
 * Routes scan start and stop requests from a Flutter method channel to whichever vendor BLE
 * library serves the given DeviceModel, and separately runs a plain Android BluetoothLeScanner
 * scan for a single MAC address. Every path reports back through runFlutterEventHandler:
 * "scanStartResponse" and "scanStopResponse" carry scanProcessId, and "deviceFound" carries
 * FoundDevice JSON. A "deviceFound" event is sent only when deviceManager.identifyByBluetoothName
 * returns a model other than NONE. Most vendor branches increment the shared scanProcessId before
 * starting, and their callbacks read the field when they fire rather than a captured copy. The
 * direct scan does nothing useful until initBleScanner has set up the adapter, and
 * deinitBleScanner stops it silently before clearing that state.
 */
package sk.evdaro.carneo.Managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.caltenex.ble.CRPBleClient;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEScanner;
import com.dalvanex.blesdk.encapsulation.entity.SNBLEDevice;
import com.dalvanex.blesdk.interfaces.OnDeviceLeScanListener;
import com.lanriren.ble.base.scan.BleScannerHelper;
import com.lanriren.ble.base.scan.ScanRecord;
import com.lanriren.ble.base.scan.ScanWrapperCallback;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.tjdL4.tjdmain.Dev;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.bean.ScanDeviceBean;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartSingleton;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdSingleton;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Model.FoundDevice;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeClientManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Utils.BluetoothUtils;

final class ScanManager extends BaseManager {
    /**
     * Duration in seconds for vendor scans. The TJD, HLIFE and CRP branches multiply it by 1000 to
     * get 5000 ms, while ESSENTIAL_1 passes the raw 5 to scan().
     */
    private static final int GENERAL_SEARCH_PROCESS_DURATION = 5;
    /**
     * Auto-stop delay in seconds for startScanFor, used as 10 * 1000L = 10000 ms. It is
     * package-private, unlike the general duration.
     */
    static final int SPECIFIC_SEARCH_PROCESS_DURATION = 10;

    /**
     * Assigned only by initBleScanner and nulled by deinitBleScanner. The adapter below is
     * obtained from it.
     */
    private android.bluetooth.BluetoothManager bluetoothManager;
    /**
     * Checked for null and enabled state on every startScanFor and stopScanFor call, because
     * Bluetooth can be switched off after initialization.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Guards initBleScanner against repeated setup and gates both direct-scan methods. It becomes
     * true only once an adapter was actually obtained.
     */
    private boolean bleInitialized = false;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * ScanManager. It holds at most the pending auto-stop posted by startScanFor, and every start
     * and stop clears it with removeCallbacksAndMessages(null).
     */
    private final Handler bleScanHandler = new Handler();
    /**
     * Incremented right before the vendor scans in startScan, except the HLIFE_PLATINUM and
     * ATHLETE branches. The direct scan also reports it without incrementing it. Callbacks read
     * the current value when they fire, so an event reports whatever id is current at that moment.
     */
    private int scanProcessId = 0;

    ScanManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * Looks up the Device for the model, then picks a branch by model group. Each branch checks
     * that its SDK handle exists, starts that SDK's scan and wraps results into FoundDevice
     * events. It answers result with true or false, usually depending on whether the handle was
     * present. NONE answers notImplemented. Models not listed fall to default, which leaves result
     * unanswered.
     */
    void startScan(final OperateManager operateManager, DeviceModel deviceModel, MethodChannel.Result result) {
        Device device = deviceManager.getDevice(deviceModel);
        LogHelper.d("# # # # #  Start standard scan.");
        boolean success = false;
        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
                // Result is true as soon as the search is requested. The start and stop events
                // come later from the SearchResponse callbacks.
                if (operateManager.veepoo != null) {
                    scanProcessId++;
                    operateManager.veepoo.startScanDevice(new SearchResponse() {
                        @Override
                        public void onSearchStarted() {
                            runFlutterEventHandler("scanStartResponse", scanProcessId);
                        }
                        @Override
                        public void onDeviceFounded(SearchResult searchResult) {
                            // Any exception thrown while building or identifying the device is
                            // swallowed, and that one result is dropped without an event.
                            if (searchResult != null) {
                                try {
                                    FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(searchResult.device);
                                    DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                                    if (currentDeviceModel != DeviceModel.NONE) {
                                        // The raw device name is cached under its MAC before the
                                        // event goes out. Each vendor branch does this, but the
                                        // direct scan callback does not.
                                        BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), searchResult.device.getName());
                                        foundDevice.setDeviceModel(currentDeviceModel);
                                        runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                                    }
                                } catch (Exception ignored) {}
                            }
                        }
                        @Override
                        public void onSearchStopped() {
                            // Both a normal stop and a cancel produce the same "scanStopResponse",
                            // so Flutter sees one kind of end event either way.
                            runFlutterEventHandler("scanStopResponse", scanProcessId);
                        }
                        @Override
                        public void onSearchCanceled() {
                            runFlutterEventHandler("scanStopResponse", scanProcessId);
                        }
                    });
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            // The boolean returned by scan decides both whether a start event is sent and what
            // result receives. An exception leaves success false. This branch sends no stop event
            // of its own; stopScan sends one.
            case ESSENTIAL_1:
                if (operateManager.ms != null) {
                    scanProcessId++;
                    try {
                        success = operateManager.ms.getBLEModule().scan(GENERAL_SEARCH_PROCESS_DURATION);
                        if (success) {
                            runFlutterEventHandler("scanStartResponse", scanProcessId);
                        }
                    } catch (Exception ignored) {}
                }
                result.success(success);
                break;

            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
                CommonTjdSingleton singleton = CommonTjdSingleton.getInstance();
                if (singleton != null && singleton.isInternalInitialized()) {
                    scanProcessId++;
                    Dev.SetScanFilterLi(0, new String[0]);
                    // StartScan's return value becomes the result, with a 5000 ms timeout passed
                    // in. If the singleton is missing or not initialized, success stays false and
                    // no scan starts.
                    success = Dev.StartScan(deviceManager, new Dev.BTScanCB() {
                        @Override
                        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord, final String devStr) {
                            if (device != null) {
                                FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(device);
                                DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                                if (currentDeviceModel != DeviceModel.NONE) {
                                    BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), device.getName());
                                    foundDevice.setDeviceModel(currentDeviceModel);
                                    runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                                }
                            }
                        }
                        @Override
                        public void onScanErr(int errCode) {
                            runFlutterEventHandler("scanStopResponse", scanProcessId);
                        }
                        @Override
                        public void onStartedScan() {
                            runFlutterEventHandler("scanStartResponse", scanProcessId);
                        }
                        @Override
                        public void onStoppedScan() {
                            runFlutterEventHandler("scanStopResponse", scanProcessId);
                        }
                    }, GENERAL_SEARCH_PROCESS_DURATION * 1000);
                }
                result.success(success);
                break;

            // Delegates to the device's scan(true) and returns its boolean. This branch neither
            // increments scanProcessId nor sends start or stop events here.
            case HLIFE_PLATINUM:
                if (device instanceof CommonZhBraceletDevice) {
                    success = ((CommonZhBraceletDevice)device).scan(true);
                }
                result.success(success);
                break;

            case COOLFIT:
            case PRIME_PLATINUM:
                // Starts the scan with scanDevice(true), and stopScan calls the same method with
                // false. No events are emitted from this branch.
                if (operateManager.kct != null) {
                    scanProcessId++;
                    operateManager.kct.scanDevice(true);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case SLIMFIT:
                // Refuses to start while SNBLEScanner already reports scanning and answers false.
                // stopScan has the opposite precondition and needs an active scan.
                if (SNBLEManager.getInstance() != null && !SNBLEScanner.isScanning()) {
                    scanProcessId++;
                    SNBLEScanner.startScan(new OnDeviceLeScanListener() {
                        @Override
                        public void onScanStart() {
                            runFlutterEventHandler("scanStartResponse", scanProcessId);
                        }

                        @Override
                        public void onScanning(SNBLEDevice snbleDevice) {
                            if (snbleDevice != null) {
                                try {
                                    FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(snbleDevice.mDevice);
                                    DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                                    if (currentDeviceModel != DeviceModel.NONE) {
                                        BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), snbleDevice.mDevice.getName());
                                        foundDevice.setDeviceModel(currentDeviceModel);
                                        runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                                    }
                                } catch (Exception ignored) {}
                            }
                        }

                        @Override
                        public void onScanStop() {
                            runFlutterEventHandler("scanStopResponse", scanProcessId);
                        }

                        @Override
                        public void onScanTimeout() {
                            runFlutterEventHandler("scanStopResponse", scanProcessId);
                        }
                    });
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case SONIQ:
            case GEAR_CUBE:
            case TIK_TOK:
            case GEAR_DELUXE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case QUEEN:
            case ADVENTURE_2ND_GEN:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
                CommonHtSmartSingleton htsmartSingleton = CommonHtSmartSingleton.getInstance();
                WristbandManager wristbandManager;
                HtSmartDisposableManager disposableManager;
                if (htsmartSingleton != null
                        && (wristbandManager = htsmartSingleton.getWristbandManager()) != null
                        && (disposableManager = htsmartSingleton.getDisposableManager()) != null) {
                    // Any earlier scan subscription stored under SCAN is disposed first, so only
                    // one scan subscription is held under that key. stopScan disposes the same
                    // key.
                    disposableManager.dispose(HtSmartDisposableType.SCAN);
                    RxBleClient rxBleClient = WristbandApplication.getRxBleClient();
                    ScanSettings scanSettings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                            .setShouldCheckLocationServicesState(true)
                            .build();
                    // Incremented after the settings are built but before subscribe, so the start
                    // event emitted by doOnSubscribe already carries the new id.
                    scanProcessId++;
                    // The subscription is stored so it can be disposed later. doOnSubscribe fires
                    // during subscribe, so the start event is sent before result.success(true).
                    disposableManager.set(HtSmartDisposableType.SCAN,
                            rxBleClient.scanBleDevices(scanSettings)
                                    .doOnSubscribe(disposable -> runFlutterEventHandler("scanStartResponse", scanProcessId))
                                    .doOnComplete(() -> runFlutterEventHandler("scanStopResponse", scanProcessId))
                                    .subscribe(scanResult -> {
                                        RxBleDevice bleDevice = scanResult.getBleDevice();
                                        if (bleDevice != null) {
                                            BluetoothDevice htSmartDevice = bleDevice.getBluetoothDevice();
                                            FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(htSmartDevice);
                                            DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                                            if (currentDeviceModel != DeviceModel.NONE) {
                                                BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), htSmartDevice.getName());
                                                foundDevice.setDeviceModel(currentDeviceModel);
                                                runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                                            }
                                        }
                                    }, error -> {
                                        disposableManager.dispose(HtSmartDisposableType.SCAN);
                                        runFlutterEventHandler("scanStopResponse", scanProcessId);
                                    }));
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case HLIFE:
                BluetoothClient hLifeBluetoothClient = HLifeClientManager.getClient();
                // Builds a BLE-only search request from the 5000 ms duration and the count 2. The
                // request is then null-checked together with the client.
                SearchRequest request = new SearchRequest.Builder()
                        .searchBluetoothLeDevice(GENERAL_SEARCH_PROCESS_DURATION * 1000, 2)
                        .build();
                if (hLifeBluetoothClient != null && request != null) {
                    scanProcessId++;
                    hLifeBluetoothClient.search(request, new SearchResponse() {
                        @Override
                        public void onSearchStarted() {
                            runFlutterEventHandler("scanStartResponse", scanProcessId);
                        }
                        @Override
                        public void onDeviceFounded(SearchResult searchResult) {
                            if (searchResult != null) {
                                try {
                                    FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(searchResult.device);
                                    DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                                    if (currentDeviceModel != DeviceModel.NONE) {
                                        BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), searchResult.device.getName());
                                        foundDevice.setDeviceModel(currentDeviceModel);
                                        runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                                    }
                                } catch (Exception ignored) {}
                            }
                        }
                        @Override
                        public void onSearchStopped() {
                            runFlutterEventHandler("scanStopResponse", scanProcessId);
                        }
                        @Override
                        public void onSearchCanceled() {
                            runFlutterEventHandler("scanStopResponse", scanProcessId);
                        }
                    });
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case LUXII_ACTIVE:
            case ADVENTURE:
                // The CRP wrapper is fetched per model, and a missing wrapper or client answers
                // false without scanning.
                CommonCrpDevice commonCrpDevice = CommonCrpDevice.getInstance(deviceModel);
                CRPBleClient crpBleClient;
                if (commonCrpDevice != null && (crpBleClient = commonCrpDevice.getBleClient()) != null) {
                    scanProcessId++;
                    success = crpBleClient.scanDevice(new CRPScanCallback() {
                        @Override
                        public void onScanning(CRPScanDevice crpScanDevice) {
                            if (crpScanDevice != null) {
                                BluetoothDevice crpDevice = crpScanDevice.getDevice();
                                FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(crpDevice);
                                DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                                if (currentDeviceModel != DeviceModel.NONE) {
                                    BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), crpDevice.getName());
                                    foundDevice.setDeviceModel(currentDeviceModel);
                                    runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                                }
                            }
                        }
                        // The collected list is ignored, because devices were already reported one
                        // by one in onScanning. Only the stop event is sent.
                        @Override
                        public void onScanComplete(List<CRPScanDevice> list) {
                            runFlutterEventHandler("scanStopResponse", scanProcessId );
                        }
                    }, GENERAL_SEARCH_PROCESS_DURATION * 1000L);
                    // Unlike most branches, the start event is sent here directly, and only when
                    // scanDevice returned true. The result mirrors that same boolean.
                    if (success) {
                        runFlutterEventHandler("scanStartResponse", scanProcessId);
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;

            case PHOENIX:
                // Needs both a CommonQcDevice for this model and a context, since the scanner
                // helper takes the context on start and on stop.
                if (device instanceof CommonQcDevice) {
                    BleScannerHelper scannerHelper = BleScannerHelper.getInstance();
                    if (scannerHelper != null && operateManager.context != null) {
                        scanProcessId++;
                        scannerHelper.scanDevice(operateManager.context, new UUID(0, 0), new ScanWrapperCallback() {
                            @Override
                            public void onStart() {
                                runFlutterEventHandler("scanStartResponse", scanProcessId);
                            }
                            @Override
                            public void onStop() {
                                runFlutterEventHandler("scanStopResponse", scanProcessId);
                            }
                            @Override
                            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                                if (device != null) {
                                    FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(device);
                                    DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                                    if (currentDeviceModel != DeviceModel.NONE) {
                                        BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), device.getName());
                                        foundDevice.setDeviceModel(currentDeviceModel);
                                        runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                                    }
                                }
                            }
                            // Parsed records and batch results are ignored, so devices are
                            // reported only through onLeScan.
                            @Override
                            public void onParsedData(BluetoothDevice device, ScanRecord scanRecord) { }
                            @Override
                            public void onBatchScanResults(List<ScanResult> results) { }
                            @Override
                            public void onScanFailed(int errorCode) {
                                runFlutterEventHandler("scanStopResponse", scanProcessId);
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

            // The start event is sent before startScanDevice and without incrementing
            // scanProcessId, so it carries the previous id. Neither this branch nor the ATHLETE
            // stop branch sends a stop event.
            case ATHLETE:
                if (device instanceof CommonZaldevelDevice) {
                    ControlBleTools controlBleTools = ((CommonZaldevelDevice)device).getControlBleTools();
                    if (controlBleTools != null) {
                        runFlutterEventHandler("scanStartResponse", scanProcessId);
                        controlBleTools.startScanDevice(baseBleBean -> {
                            if (baseBleBean != null) {
                                // The callback's bean is cast to ScanDeviceBean so that its device
                                // field can be read.
                                ScanDeviceBean deviceBean = (ScanDeviceBean) baseBleBean;
                                if (deviceBean.device != null) {
                                    BluetoothDevice zaldevelDevice = deviceBean.device;
                                    FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(zaldevelDevice);
                                    DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                                    if (currentDeviceModel != DeviceModel.NONE) {
                                        BluetoothUtils.cacheBluetoothDeviceName(foundDevice.getMacAddress(), zaldevelDevice.getName());
                                        foundDevice.setDeviceModel(currentDeviceModel);
                                        runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                                    }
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

            // NONE means no model was chosen, so Flutter is told the call is not implemented.
            case NONE:
                result.notImplemented();
                break;

            // Leaves result unanswered for any model without its own case.
            default:
                break;
        }
    }

    /**
     * Mirrors startScan model by model and answers true when the SDK handle was present and its
     * stop call was made. Only the veepoo and ESSENTIAL_1 branches emit "scanStopResponse"
     * themselves. The other branches depend on their SDK callbacks, if any, to report the stop.
     */
    void stopScan(OperateManager operateManager, DeviceModel deviceModel, MethodChannel.Result result) {
        Device device = deviceManager.getDevice(deviceModel);
        LogHelper.d("# # # # #  Stop standard scan.");
        switch (deviceModel) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
                if (operateManager.veepoo != null) {
                    operateManager.veepoo.stopScanDevice();
                    // The stop event is sent immediately after stopScanDevice, independent of
                    // whether the SearchResponse callback also reports a stop.
                    runFlutterEventHandler("scanStopResponse", scanProcessId);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case ESSENTIAL_1:
                if (operateManager.ms != null) {
                    try {
                        // An exception from stopScan is ignored. The stop event and true are still
                        // returned, so Flutter always leaves its scanning state here.
                        operateManager.ms.getBLEModule().stopScan();
                    } catch (Exception ignored) {}
                    runFlutterEventHandler("scanStopResponse", scanProcessId);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
                CommonTjdSingleton singleton = CommonTjdSingleton.getInstance();
                if (singleton != null && singleton.isInternalInitialized()) {
                    // No stop event is sent directly here.
                    Dev.StopScan();
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case HLIFE_PLATINUM:
                if (device instanceof CommonZhBraceletDevice) {
                    // The result is the device's own boolean from scan(false).
                    result.success(((CommonZhBraceletDevice)device).scan(false));
                } else {
                    result.success(false);
                }
                break;

            case COOLFIT:
            case PRIME_PLATINUM:
                if (operateManager.kct != null) {
                    operateManager.kct.scanDevice(false);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case SLIMFIT:
                // Answers false when no scan is running, so stopping twice yields true and then
                // false.
                if (SNBLEManager.getInstance() != null && SNBLEScanner.isScanning()) {
                    SNBLEScanner.stopScan();
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case SONIQ:
            case GEAR_CUBE:
            case TIK_TOK:
            case GEAR_DELUXE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case QUEEN:
            case ADVENTURE_2ND_GEN:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
                CommonHtSmartSingleton htsmartSingleton = CommonHtSmartSingleton.getInstance();
                WristbandManager wristbandManager;
                HtSmartDisposableManager disposableManager;
                if (htsmartSingleton != null
                        && (wristbandManager = htsmartSingleton.getWristbandManager()) != null
                        && (disposableManager = htsmartSingleton.getDisposableManager()) != null) {
                    // Disposing the stored subscription ends the scan, but RxJava disposal does
                    // not signal onComplete. As a result, doOnComplete does not run and no stop
                    // event is sent.
                    disposableManager.dispose(HtSmartDisposableType.SCAN);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case HLIFE:
                BluetoothClient hLifeBluetoothClient = HLifeClientManager.getClient();
                if (hLifeBluetoothClient != null) {
                    // No check whether a search is active. The result is true whenever the client
                    // exists.
                    hLifeBluetoothClient.stopSearch();
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
            case LUXII_ACTIVE:
            case ADVENTURE:
                CommonCrpDevice commonCrpDevice = CommonCrpDevice.getInstance(deviceModel);
                CRPBleClient crpBleClient;
                if (commonCrpDevice != null && (crpBleClient = commonCrpDevice.getBleClient()) != null) {
                    // Cancels through the same per-model client that started the scan.
                    crpBleClient.cancelScan();
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;

            case PHOENIX:
                if (device instanceof CommonQcDevice) {
                    BleScannerHelper scannerHelper = BleScannerHelper.getInstance();
                    if (scannerHelper != null && operateManager.context != null) {
                        // Stops through the same singleton helper and context that were used to
                        // start the scan.
                        scannerHelper.stopScan(operateManager.context);
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;

            case ATHLETE:
                if (device instanceof CommonZaldevelDevice) {
                    ControlBleTools controlBleTools = ((CommonZaldevelDevice)device).getControlBleTools();
                    if (controlBleTools != null) {
                        // No stop event is sent, matching the ATHLETE start branch, which
                        // registers no end callback.
                        controlBleTools.stopScanDevice();
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                } else {
                    result.success(false);
                }
                break;

            // Same unimplemented answer as in startScan.
            case NONE:
                result.notImplemented();
                break;

            default:
                break;
        }
    }

    /**
     * Runs at most once until deinitBleScanner resets the flag. Initialization still succeeds when
     * Bluetooth is off, and that case is only logged. The enabled state is checked again at each
     * scan, so switching Bluetooth on later works without reinitializing.
     */
    void initBleScanner(Context context) {
        if (!bleInitialized) {
            bluetoothManager = (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null) {
                    if (!bluetoothAdapter.isEnabled()) {
                        LogHelper.d("Bluetooth LE initialization... Bluetooth is OFF.");
                    }
                    bleInitialized = true;
                }
            }
            // Reached when no BluetoothManager or no adapter was available. The flag stays false,
            // so a later call will try again.
            if (!bleInitialized) {
                LogHelper.d("Bluetooth LE initialization failed.");
            }
        }
    }

    /**
     * Stops the direct scan with withoutSound true, so no stop event reaches Flutter during
     * teardown. It then clears the adapter state, so scans fail until initBleScanner runs again.
     */
    void deinitBleScanner() {
        if (bleInitialized) {
            stopScanFor(true);
            bluetoothManager = null;
            bluetoothAdapter = null;
            bleInitialized = false;
        }
    }

    /**
     * Starts a low-latency scan for one MAC address using the shared bleScanCallback. It answers
     * false when not initialized, when Bluetooth is off, or when no scanner is available. Unless
     * startScanWithoutTimeout is set, a stop is scheduled 10000 ms later. It sends
     * "scanStartResponse" with the current scanProcessId, which is not incremented here.
     */
    void startScanFor(String macAddress, boolean startScanWithoutTimeout, MethodChannel.Result result) {
        LogHelper.d("# # # # #  Start BLE scan.");
        if (!bleInitialized || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            LogHelper.d("Bluetooth LE scanner is not available.");
            result.success(false);
            return;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            result.success(false);
            return;
        }
        Vector<ScanFilter> scanFilters = new Vector<>();
        ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
        // The address filter is added only on API 26 and above. On older versions the filter list
        // stays empty, so every nearby device is reported and the callback must identify devices
        // by name. A macAddress that isn't a valid colon-separated address makes setDeviceAddress
        // throw, and nothing here catches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scanFilterBuilder.setDeviceAddress(macAddress);
            scanFilters.add(scanFilterBuilder.build());
        }
        android.bluetooth.le.ScanSettings.Builder settingsBuilder = new android.bluetooth.le.ScanSettings.Builder()
                .setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsBuilder.setCallbackType(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        }
        // Cancels any auto-stop left from a previous call, so an old 10-second timer cannot cut
        // the new scan short.
        bleScanHandler.removeCallbacksAndMessages(null);
        scanner.startScan(scanFilters, settingsBuilder.build(), bleScanCallback);
        if (!startScanWithoutTimeout) {
            // The timer runs the no-argument stopScanFor, which sends a stop event when it fires.
            bleScanHandler.postDelayed(this::stopScanFor, SPECIFIC_SEARCH_PROCESS_DURATION * 1000L);
        }
        runFlutterEventHandler("scanStartResponse", scanProcessId);
        result.success(true);
    }

    /**
     * Stops the direct scan. withoutSound suppresses the "scanStopResponse" event;
     * deinitBleScanner and the scan callback use true, and the timer uses false.
     */
    void stopScanFor(boolean withoutSound) {
        LogHelper.d("# # # # #  Stop BLE scan.");
        // Cleared before the availability check, so a pending auto-stop is cancelled even when the
        // method returns early.
        bleScanHandler.removeCallbacksAndMessages(null);
        if (!bleInitialized || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            LogHelper.d("Bluetooth LE scanner is not available.");
            // Returns without any event if Bluetooth became unavailable, so Flutter gets no stop
            // notice in that case.
            return;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            // Android matches scans by callback instance, so passing the same bleScanCallback that
            // startScanFor used is what stops that scan.
            scanner.stopScan(bleScanCallback);
            if (!withoutSound) {
                runFlutterEventHandler("scanStopResponse", scanProcessId);
            }
        }
    }

    /**
     * Used as a Runnable for the delayed auto-stop, and it always emits the stop event when the
     * scanner is available.
     */
    void stopScanFor() {
        stopScanFor(false);
    }

    /**
     * One shared instance, so that startScanFor and stopScanFor refer to the same scan. It reports
     * only devices whose name identifies a model, and unlike the vendor paths it does not cache
     * the name.
     */
    private final ScanCallback bleScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(result.getDevice());
                DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                if (currentDeviceModel != DeviceModel.NONE) {
                    foundDevice.setDeviceModel(currentDeviceModel);
                    // On API 26 and above the scan was filtered by address, so the first
                    // identified match ends it silently before "deviceFound" is sent. On older
                    // versions the unfiltered scan keeps running until the timer or an explicit
                    // stop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        stopScanFor(true);
                    }
                    runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                }
            }
        }
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // A null list is treated as empty. For example, a batch of three where only the second
            // result is identified sends one event for it and skips the third, because the loop
            // breaks.
            int length = results != null ? results.size() : 0;
            for (int index = 0; index < length; index++) {
                ScanResult result = results.get(index);
                if (result != null) {
                    FoundDevice foundDevice = FoundDevice.fromBluetoothDevice(result.getDevice());
                    DeviceModel currentDeviceModel = deviceManager.identifyByBluetoothName(foundDevice.getBluetoothName());
                    if (currentDeviceModel != DeviceModel.NONE) {
                        foundDevice.setDeviceModel(currentDeviceModel);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            stopScanFor(true);
                        }
                        runFlutterEventHandler("deviceFound", foundDevice.toJsonString());
                        break;
                    }
                }
            }
        }
        @Override
        public void onScanFailed(int errorCode) {
            // SCAN_FAILED_ALREADY_STARTED means this callback is already scanning, so the running
            // scan continues and no stop event is sent. Any other error code ends the scan for
            // Flutter.
            if (errorCode != ScanCallback.SCAN_FAILED_ALREADY_STARTED) {
                runFlutterEventHandler("scanStopResponse", scanProcessId);
            }
        }
    };
}
