// Stand-in for Flutter's embedding: a method channel. It keeps the app's handler so that the host's side
// (the start example, a test) can call it, and records every call the app sends to Flutter with invokeMethod.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.view.FlutterView;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public final List<MethodCall> sentToFlutter = Collections.synchronizedList(new ArrayList<>());
    private MethodCallHandler handler;

    public MethodChannel(FlutterView view, String name) {
        view.channels.put(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments) {
        sentToFlutter.add(new MethodCall(method, arguments));
    }

    /** The host's side: Flutter calls the app. */
    public void call(MethodCall call, Result result) {
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
