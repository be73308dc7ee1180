/*
 * Listens for the outcome of a sent command and emits a writeError event to Flutter, tagged with
 * the stored operation id, for any state other than SUCCEED; success produces no event.
 */
package sk.evdaro.carneo.Managers;

import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;

class HeartManager$20 extends ParsingStateManager.SendCmdStateListener {

    final HeartManager heartManager;
    final int operationId;

    HeartManager$20(final HeartManager heartManager, final int operationId) {
        this.heartManager = heartManager;
        this.operationId = operationId;
    }

    @Override
    public void onState(final SendCmdState sendCmdState) {
        if (sendCmdState != SendCmdState.SUCCEED) {
            this.heartManager.deviceManager.runFlutterEventHandler("writeError", this.operationId);
        }
    }
}
