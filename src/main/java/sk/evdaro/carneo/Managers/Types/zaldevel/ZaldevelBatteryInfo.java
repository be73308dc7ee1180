/*
 * Immutable battery reading, built from a Zaldevel SDK bean via of() or from raw values; the
 * no-argument form holds power 0 with isPowerValid false, which keeps an absent reading apart from
 * a real level of 0.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

import com.zaldevel.ble.bean.DeviceBatteryValueBean;
import com.zaldevel.ble.callback.DeviceInfoCallBack;
import com.zaldevel.ble.callback.DeviceInfoCallBack.ChargeStatus;

public final class ZaldevelBatteryInfo {
    final int power;
    final boolean isPowerValid;
    final DeviceInfoCallBack.ChargeStatus chargeStatus;

    public ZaldevelBatteryInfo() {
        this.power = 0;
        this.isPowerValid = false;
        this.chargeStatus = ChargeStatus.UNKNOWN;
    }

    /**
     * Any supplied power is marked valid, including 0 or negatives.
     */
    public ZaldevelBatteryInfo(int power) {
        this(power, ChargeStatus.UNKNOWN);
    }

    public ZaldevelBatteryInfo(int power, ChargeStatus chargeStatus) {
        this.power = power;
        this.isPowerValid = true;
        this.chargeStatus = chargeStatus;
    }

    public int getPower() {
        return power;
    }

    public boolean isPowerValid() {
        return isPowerValid;
    }

    public ChargeStatus getChargeStatus() { return chargeStatus; }

    /**
     * Maps a raw code by its position in ChargeStatus declaration order; a negative code, or one
     * at or beyond the constant count (e.g. -1), yields UNKNOWN.
     */
    public static ChargeStatus toChargeStatus(int chargeStatus) {
        return (chargeStatus >= 0) && (chargeStatus < ChargeStatus.values().length)
                ? ChargeStatus.values()[chargeStatus]
                : ChargeStatus.UNKNOWN;
    }

    /**
     * Copies only the level, so chargeStatus stays UNKNOWN.
     */
    public static ZaldevelBatteryInfo of(DeviceBatteryValueBean deviceBatteryValueBean) {
        return new ZaldevelBatteryInfo(deviceBatteryValueBean.getDeviceBatteryValue());
    }
}
