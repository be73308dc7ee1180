// Stand-in for the inuker Bluetooth LE client library: how long to search for LE devices.
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    /** Total search time in milliseconds. */
    public final int duration;

    private SearchRequest(int duration) {
        this.duration = duration;
    }

    public static class Builder {
        private int duration;

        /** Searches times rounds of duration ms each. */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration += duration * Math.max(1, times);
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration);
        }
    }
}
