package sk.evdaro.carneo.App;

/**
 * The application that hosts the Flutter screens. It is the ZhBracelet SDK's application too, so
 * that SDK finds its service through the app.
 */
public class MyFlutterApplication extends MyZhBraceletApplication {
}
