/*
 * Hashes a string with the shared digest from MessageDigestCache and renders the result as a
 * non-negative number in a radix derived from two ConstantTable bytes.
 */
package unnamed;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

class StringHasher {

    protected String hashToString(String string) throws NoSuchAlgorithmException {
        // getBytes uses the platform's default charset.
        MessageDigestCache.getDigest().update(string.getBytes());
        ConstantTable cT = new ConstantTable();
        // Signum 1 makes BigInteger read the digest as a non-negative magnitude, and toString
        // drops any leading zero digits.
        final String string1 = new BigInteger(1, MessageDigestCache.getDigest().digest()).toString(cT.bytes[2] - cT.bytes[11]);
        MessageDigestCache.getDigest().reset();
        return string1;
    }
}
