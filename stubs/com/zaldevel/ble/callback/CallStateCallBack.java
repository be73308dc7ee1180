// Stand-in for the Zaldevel watch SDK: call actions chosen on the watch.
package com.zaldevel.ble.callback;

public interface CallStateCallBack {
    enum CallState {
        ANSWER_PHONE(0), HANG_PHONE(1), MUTE(2);

        private final int state;

        CallState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    void onState(int state);
}
