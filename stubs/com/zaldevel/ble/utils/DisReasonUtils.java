// Stand-in for the Zaldevel watch SDK: keeps the last lines about a disconnection.
package com.zaldevel.ble.utils;

import java.util.ArrayList;
import java.util.List;

public class DisReasonUtils {
    private static final DisReasonUtils instance = new DisReasonUtils();
    private final List<String> lines = new ArrayList<>();
    private String lastDisconnectLog = "";

    public static DisReasonUtils getInstance() {
        return instance;
    }

    public synchronized void record(String tag, String msg) {
        lines.add(tag + ": " + msg);
    }

    public synchronized void report() {
        lastDisconnectLog = String.join("\n", lines);
        lines.clear();
    }

    public synchronized String getLastDisconnectLog() {
        return lastDisconnectLog;
    }
}
