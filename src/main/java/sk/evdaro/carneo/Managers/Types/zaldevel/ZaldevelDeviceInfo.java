/*
 * Immutable holder for firmware version, equipment number and serial number, built from a Zaldevel
 * SDK DeviceInfoBean through of(); the no-argument constructor gives empty strings for all three.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

import com.zaldevel.ble.bean.DeviceInfoBean;

public final class ZaldevelDeviceInfo {
    final String firmwareVersion;
    final String equipmentNumber;
    final String serialNumber;

    public ZaldevelDeviceInfo() {
        this.firmwareVersion = "";
        this.equipmentNumber = "";
        this.serialNumber = "";
    }

    public ZaldevelDeviceInfo(String firmwareVersion,
                           String equipmentNumber,
                           String serialNumber) {
        this.firmwareVersion = firmwareVersion;
        this.equipmentNumber = equipmentNumber;
        this.serialNumber = serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getEquipmentNumber() {
        return equipmentNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Reads the bean's public fields as they are, so a null field stays null here (unlike the
     * empty defaults), and a null bean throws NullPointerException.
     */
    public static ZaldevelDeviceInfo of(DeviceInfoBean deviceInfoBean) {
        return new ZaldevelDeviceInfo(
                deviceInfoBean.firmwareVersion,
                deviceInfoBean.equipmentNumber,
                deviceInfoBean.serialNumber
        );
    }
}
