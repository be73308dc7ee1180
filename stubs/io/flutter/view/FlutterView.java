// Stand-in for Flutter's embedding: the view Flutter would draw into; it keeps the method channels opened on it by name.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public class FlutterView extends View {
    public final Map<String, MethodChannel> channels = new HashMap<>();

    public FlutterView(Context context) {
        super(context);
    }
}
