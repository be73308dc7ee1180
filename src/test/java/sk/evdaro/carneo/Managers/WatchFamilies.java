package sk.evdaro.carneo.Managers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelSingleton;
import sk.evdaro.carneo.Managers.Types.DeviceModel;

/** Flutter's side for the family tests: the app started, one watch connected. */
class WatchFamilies {
    AppHost host;

    static HashMap<String, Object> m(Object... kv) {
        HashMap<String, Object> r = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** Starts the app; connects the model's watch unless it is null. */
    WatchFamilies start(DeviceModel model) throws Exception {
        if (CommonZaldevelSingleton.getInstance() != null) CommonZaldevelSingleton.getInstance().deinitialize();
        java.lang.reflect.Field users = CommonZaldevelDevice.class.getDeclaredField("instances");
        users.setAccessible(true);
        users.setInt(null, 0);
        host = new AppHost().launch();
        host.call("serviceStart", null);
        if (model != null) {
            host.call("deviceConnect", m("deviceModel", model.ordinal(), "macAddress", "AA:BB:CC:DD:EE:0" + model.ordinal() % 10));
            for (int i = 0; i < 50 && events("deviceConnected").isEmpty(); i++) settle();
        }
        return this;
    }

    static void settle() {
        AppHost.idle(Duration.ofMillis(200));
        try {
            Thread.sleep(5);
        } catch (InterruptedException ignored) {
        }
    }

    /** Flutter's call with operationId and deviceModel; the reply once the posted events went out. */
    Object call(String method, DeviceModel model, int operationId, Object... kv) {
        HashMap<String, Object> args = m(kv);
        args.put("operationId", operationId);
        args.put("deviceModel", model.ordinal());
        ShadowLog.clear();
        Object value = host.call(method, args).value;
        for (int i = 0; i < 3; i++) settle();
        return value;
    }

    /** The events of that name, once at least one went out (or after ten seconds). */
    List<Object> await(String name) {
        for (int i = 0; i < 100 && events(name).isEmpty(); i++) settle();
        return events(name);
    }

    /**
     * The watch got these commands in this order, waiting for those written from another thread;
     * lines the other families' stand-ins log from their own start-up threads are left aside. The stand-in watches answer
     * in real time, a moment after each command, so a chain of answers gets a few seconds.
     */
    static boolean got(String... lines) {
        for (int i = 0; i < 400; i++) {
            int next = 0;
            for (String line : watch()) if (next < lines.length && line.equals(lines[next])) next++;
            if (next == lines.length) return true;
            settle();
        }
        return false;
    }

    /** No command of the watch starts so. */
    static boolean none(String prefix) {
        return watch().stream().noneMatch(l -> l.startsWith(prefix));
    }

    static List<String> watch() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("watch")) lines.add(item.msg);
        return lines;
    }

    List<Object> events(String name) {
        List<Object> r = new ArrayList<>();
        synchronized (host.channel.sentToFlutter) {
            for (MethodCall c : host.channel.sentToFlutter) if (c.method.equals(name)) r.add(c.arguments);
        }
        return r;
    }
}
