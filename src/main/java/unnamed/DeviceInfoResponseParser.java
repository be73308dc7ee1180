/*
 * Handles device-info records, meaning those whose hex starts with the command head plus "0102",
 * and ignores all others. It reads the ID, version, battery and customer fields at fixed offsets.
 * It stores the customer ID and version in DeviceConfig, then fills a DeviceInfoBean and posts it
 * through EventBusFacade.
 */
package unnamed;

import com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;

public class DeviceInfoResponseParser implements RecordListener {
    @Override
    public void onRecord(byte[] bytes) {
        // The match is on uppercase hex text, so the head string must be uppercase too.
        if (!ByteUtils.hexStartsWith(bytes, SNCMD.HEAD_STR + "0102")) {
            return;
        }
        // Bytes 3 and 4 are read big-endian, so 0x01, 0x2C gives 300.
        int deviceId = ByteUtils.readIntFromRange(bytes, 2, 3, 4);
        // Masking keeps single-byte fields in 0..255 instead of negative.
        int deviceVersion = bytes[5] & 0xff;
        int batteryStatus = bytes[6] & 0xff;
        int batteryLevel = bytes[7] & 0xff;
        int customerID = ByteUtils.readIntFromRange(bytes, 2, 8, 9);
        // bit flags for the supported history data types
        int oldFunction = bytes[10] & 0xff;
        // Bits 0 to 3 mark support for heart rate, blood oxygen, blood pressure and sport history,
        // in that order.
        boolean isSupportManualHeartRate = BitUtils.getBit(oldFunction, 0) == 1;
        boolean isSupportManualBloodOxygen = BitUtils.getBit(oldFunction, 1) == 1;
        boolean isSupportManualBloodPressure = BitUtils.getBit(oldFunction, 2) == 1;
        boolean isSupportAutoHistorySportData = BitUtils.getBit(oldFunction, 3) == 1;
        // DeviceConfig is updated before the bean is built and posted.
        DeviceConfig.setCustomerId(customerID);
        DeviceConfig.setDeviceVersion(deviceVersion);
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setDeviceID(deviceId);
        deviceInfoBean.setDeviceVersion(deviceVersion);
        deviceInfoBean.setDeviceBatteryStatus(batteryStatus);
        deviceInfoBean.setDeviceBatteryLevel(batteryLevel);
        deviceInfoBean.setCustomerID(customerID);
        deviceInfoBean.setSupportHeartRateHistory(isSupportManualHeartRate);
        deviceInfoBean.setSupportBloodOxygenHistory(isSupportManualBloodOxygen);
        deviceInfoBean.setSupportBloodPressureHistory(isSupportManualBloodPressure);
        deviceInfoBean.setSupportSportModeHistory(isSupportAutoHistorySportData);
        EventBusFacade.postCodeWithData(2097160, deviceInfoBean);
    }
}
