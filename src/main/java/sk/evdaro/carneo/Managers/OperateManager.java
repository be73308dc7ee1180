/*
 * Holds the Android context, one handle per vendor SDK, a flag and a Bluetooth client in public
 * mutable fields; all start null or false until other code assigns them.
 */
package sk.evdaro.carneo.Managers;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.quadetec.ms.sdk.MSSDK;
import com.veepoo.protocol.VPOperateManager;

public final class OperateManager {
    public Context context = null;
    public VPOperateManager veepoo = null;
    public MSSDK ms = null;
    public KCTBluetoothManager kct = null;
    public boolean kctInitialized = false;

    public BluetoothClient bluetoothClient = null;
}
