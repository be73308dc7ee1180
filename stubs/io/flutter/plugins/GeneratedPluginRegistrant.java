// Stand-in for Flutter's generated plugin registrant: the app's Dart side uses no native plugins here.
package io.flutter.plugins;

import io.flutter.app.FlutterActivity;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterActivity activity) {
    }
}
