// Stand-in for the TJD watch SDK: the one simulated watch link the stand-in classes share.
package com.tjdL4.tjdmain;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WatchLink {
    static Context context;
    static volatile L4M.BTResultListenr listener;
    static volatile int flag;  // 0 - disconnected, 1 - connecting, 2 - connected
    static volatile String mac;

    // The watch answers on its own thread, a moment after each command.
    private static final ScheduledExecutorService watch = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "watch");
        thread.setDaemon(true);
        return thread;
    });

    private WatchLink() {
    }

    public static boolean connected() {
        return flag == 2;
    }

    public static void log(String command) {
        Log.i("watch", command);
    }

    public static void later(Runnable task, long millis) {
        watch.schedule(task, millis, TimeUnit.MILLISECONDS);
    }

    public static void later(Runnable task) {
        later(task, 100);
    }

    public static void answer(String cmd, String sub, Object value) {
        later(() -> {
            L4M.BTResultListenr current = listener;
            if (current != null) {
                current.On_Result(cmd, sub, value);
            }
        });
    }

    /** Sends a write; answers (cmd, "OK") when a watch is connected. */
    public static String write(String command, String cmd) {
        log(command);
        if (!connected()) {
            answer("ERROR", "TIMEOUT", null);
            return "NotConnected";
        }
        if (cmd != null) {
            answer(cmd, "OK", null);
        }
        return "OK";
    }

    /** Sends a read; answers (cmd, "Data", value), or a timeout when the watch has nothing to tell. */
    public static void read(L4M.BTResultListenr result, String command, String cmd, Object value) {
        if (result != null) {
            listener = result;
        }
        log(command);
        if (connected() && value != null) {
            answer(cmd, "Data", value);
        } else {
            answer("ERROR", "TIMEOUT", null);
        }
    }

    static void state(int newFlag, String event) {
        flag = newFlag;
        if (newFlag == 0) {
            mac = null;
        }
        if (context != null) {
            context.sendBroadcast(new Intent("tjdsmart.ToUi").setPackage(context.getPackageName()).putExtra("ToUi_d1", event));
        }
    }

    /** The listener a measurement reports to (open, data, close, error). */
    public interface Measure {
        void OnErr(String kind, String message);

        void OnOpen(String state);

        void OnClose(String state);

        void OnData(String event, String data);
    }

    /** Opens a measurement; it reports the first waiting result of queue, or stays open until closed. */
    public static void measure(String what, List<String> queue, Measure result) {
        log(what + " measure start");
        later(() -> {
            if (!connected()) {
                result.OnErr("Connect", null);
                return;
            }
            result.OnOpen("OpenOK");
            String value = null;
            synchronized (queue) {
                if (!queue.isEmpty()) {
                    value = queue.remove(0);
                }
            }
            if (value != null) {
                result.OnData("ResultData", value);
                result.OnClose("End");
            }
        });
    }
}
