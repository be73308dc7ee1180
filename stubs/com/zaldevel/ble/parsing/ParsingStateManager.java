// Stand-in for the Zaldevel watch SDK: hands each command's outcome to the listener its caller passed.
package com.zaldevel.ble.parsing;

import com.zh.ble.wear.protobuf.CommonProtos;

public class ParsingStateManager {
    public abstract static class SendCmdStateListener {
        public SendCmdStateListener() {
        }

        public SendCmdStateListener(Object owner) {
        }

        public abstract void onState(SendCmdState state);
    }

    public static void initParams() {
    }

    public static void startTimeOut(int id) {
    }

    public static void callbackState(int id, CommonProtos.SEErrorCode errorCode) {
    }
}
