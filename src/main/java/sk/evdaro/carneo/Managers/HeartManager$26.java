/*
 * Watches a command's send state and reports writeError, with the operation id captured at
 * construction, whenever the state is not SUCCEED; a successful send stays silent.
 */
package sk.evdaro.carneo.Managers;

import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;

class HeartManager$26 extends ParsingStateManager.SendCmdStateListener {

    final HeartManager heartManager;
    final int operationId;

    HeartManager$26(final HeartManager heartManager, final int operationId) {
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
