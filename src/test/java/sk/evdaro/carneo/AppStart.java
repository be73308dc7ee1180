package sk.evdaro.carneo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;

/**
 * The app's start (README): launches the app under Robolectric and plays Flutter's part from a file
 * of JSON lines named by -Dcalls, printing each reply, each message the app sends to Flutter and
 * each line the watch stand-ins log. Not a test: the build's test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private int logsShown;
    private int messagesShown;

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().launch();
        print(host);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JSONObject call = new JSONObject(line);
            String method = call.getString("method");
            Object arguments = AppHost.fromJson(call.opt("arguments"));
            System.out.println("> " + method + " " + (arguments == null ? "" : arguments));
            AppHost.Reply reply = host.call(method, arguments);
            AppHost.idle(Duration.ofMillis(200));
            System.out.println("< " + reply);
            print(host);
        }
    }

    private void print(AppHost host) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            if ("watch".equals(logs.get(logsShown).tag)) {
                System.out.println("watch: " + logs.get(logsShown).msg);
            }
        }
        List<MethodCall> sent = host.channel.sentToFlutter;
        for (; messagesShown < sent.size(); messagesShown++) {
            System.out.println("to Flutter: " + sent.get(messagesShown).method + " " + sent.get(messagesShown).arguments);
        }
    }
}
