// Stand-in for the Zaldevel watch SDK: firmware log transfer.
package com.zaldevel.ble.callback;

public interface FirmwareLogStateCallBack {
    enum FirmwareLogState {
        START(0), UPLOADING(1), END(2);

        private final int state;

        FirmwareLogState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    void onFirmwareLogState(int state);

    void onFirmwareLogFilePath(String path);
}
