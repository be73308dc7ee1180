// Stand-in for the Zaldevel watch SDK protocol messages: the error code a reply carries.
package com.zh.ble.wear.protobuf;

public class CommonProtos {
    public enum SEErrorCode {
        NO_ERROR(0), SET_FAILED(3), UNKNOWN(5);

        private final int number;

        SEErrorCode(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }
}
