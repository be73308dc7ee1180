/*
 * Checks a caller-supplied token against one derived from the app itself. The Base64 constant
 * bytes are joined with the package name, hashed to a string over repeated rounds, encoded by
 * ConstantTable, and compared with packageToken. On a mismatch, KeyHolder.closeOnFailure calls
 * SdkCloser.close; any exception yields false. The verified field keeps the outcome of the last
 * call.
 */
package unnamed;

import android.content.Context;

public class PackageVerifier {

    private final KeyHolder keyHolder = new KeyHolder();
    private final ConstantTable constants = new ConstantTable();
    public boolean verified;
    private String seed, token;

    public boolean verify(Context context, String packageToken) {
        boolean result;
        try {
            AppInfo appInfo = new AppInfo();
            seed = appInfo.getEncodedKey();
            token = seed + appInfo.getAppPackage(context);
            StringHasher hasher = new StringHasher();
            // The round count is the difference of two stored bytes, and each round hashes the
            // string produced by the previous one.
            for (int i = 0; i < keyHolder.key[1] - constants.bytes[5]; i++) {
                token = hasher.hashToString(token);
            }
            result = constants.encode(token).equals(packageToken);
            // verified ends up false both on a mismatch and, in the catch below, on an exception.
            verified = keyHolder.closeOnFailure(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            verified = false;
        }
        return result;
    }
}
