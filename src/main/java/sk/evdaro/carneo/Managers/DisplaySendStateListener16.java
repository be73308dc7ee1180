/*
 * Reports a failed display command: when the send-state callback gets any state other than
 * SUCCEED, it emits DeviceResponse.WRITE_ERROR with the stored operation id through the display
 * manager's device manager; success emits nothing.
 */
package sk.evdaro.carneo.Managers;

import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;

class DisplaySendStateListener16 extends ParsingStateManager.SendCmdStateListener  {

    final DisplayManager displayManager;
    final int operationId;

    DisplaySendStateListener16(final DisplayManager displayManager, final int operationId) {
        this.displayManager = displayManager;
        this.operationId = operationId;
    }

    @Override
    public void onState(SendCmdState state) {
        if (state != SendCmdState.SUCCEED) {
            displayManager.deviceManager.runFlutterEventHandler(DeviceResponse.WRITE_ERROR, operationId);
        }
    }

}
