/*
 * Supplies the two inputs that PackageVerifier starts from: the app's package name read from the
 * Context, and a single-line Base64 form of the ConstantTable bytes.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

class AppInfo {

    public String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public String getEncodedKey() {
        ConstantTable constants = new ConstantTable();
        return Base64.encodeToString(constants.bytes, Base64.NO_WRAP);
    }

}
