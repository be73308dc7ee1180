package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Caches a single MessageDigest instance.
 */
class MessageDigestCache {
    /**
     * Created on first use and then shared by every caller.
     */
    private static MessageDigest digest;

    /**
     * Get MessageDigest with specific digest
     *
     * @return MessageDigest
     * @throws NoSuchAlgorithmException
     */
    public static MessageDigest getDigest() throws NoSuchAlgorithmException {
        if (digest == null) {
            // The algorithm name is built from the KeyHolder bytes using the default charset.
            digest = MessageDigest.getInstance(
                    new String(new KeyHolder().key)
            );
        }
        return digest;
    }
}
