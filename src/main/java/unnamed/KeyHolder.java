/*
 * Holds a byte array that PackageVerifier reads, plus a helper that calls SdkCloser.close when
 * given a false result.
 */
package unnamed;

class KeyHolder {

    protected boolean closeOnFailure(boolean result) {
        if (!result) {
            SdkCloser.close();
            return false;
        }
        return true;
    }

    byte[] key = new byte[]{77, 68, 53};

}
