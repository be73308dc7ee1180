// Stand-in for AndroidX AppCompat: the platform Activity is enough for what the app uses.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
