package sk.evdaro.carneo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;

/** The app started for each test, with Flutter's calls and what reached the watch and Flutter. */
public abstract class ChannelTestBase {
    static final int U7 = 1;
    AppHost host;

    static HashMap<String, Object> m(Object... kv) {
        HashMap<String, Object> r = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** Flutter's call; returns the reply after the events it posted reached Flutter. */
    Object call(String method, Object args) {
        ShadowLog.clear();
        Object value = host.call(method, args).value;
        AppHost.idle(Duration.ofMillis(200));
        return value;
    }

    String watch() {
        return ShadowLog.getLogsForTag("watch").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    List<Object> events(String name) {
        List<Object> r = new ArrayList<>();
        for (MethodCall c : host.channel.sentToFlutter) if (c.method.equals(name)) r.add(c.arguments);
        return r;
    }

    @Before
    public void start() throws Exception {
        host = new AppHost().launch();
    }
}
