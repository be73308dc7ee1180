/*
 * Helpers for record parsing: copy an inclusive index range, read it as a big-endian unsigned
 * integer, and turn bytes into uppercase hex or array text for prefix checks.
 */
package unnamed;

import java.util.Arrays;

public class ByteUtils {

    public static String toHexString(byte[] value) {
        if (value != null && value.length > 0) {
            StringBuilder sb = new StringBuilder(value.length);
            for (byte b : value) {
                // Each byte becomes two uppercase hex digits, and negative bytes print unsigned,
                // so -1 gives "FF".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        }
        // Null or empty input gives null, not an empty string.
        return null;
    }

    private static int bytesToInt(byte[] bytes, int size) {

        int result = 0;
        for (int i = 0; i < bytes.length; i++) {

            // The first byte lands highest: {0x01, 0x02} with size 2 gives 0x0102 = 258.
            result += (bytes[i] & 0xFF) << ((size - 1 - i) * 8);
        }
        return result;
    }

    public static int readIntFromRange(byte[] record, int size, int startIndex, int endIndex) {
        byte[] bytes = copyRange(record, startIndex, endIndex);
        return bytesToInt(bytes, size);
    }

    public static String toArrayString(byte[] intArray) {
        return Arrays.toString(intArray);
    }


    public static boolean hexStartsWith(byte[] bytes, String str) {
        return toHexString(bytes).startsWith(str);

    }

    public static byte[] copyRange(byte[] source, int start, int end) {
        // The end index is inclusive, so start 3 and end 4 copy two bytes.
        byte[] bytes = new byte[end - start + 1];
        for (int i = start; i <= end; i++) {
            bytes[i - start] = source[i];
        }
        return bytes;
    }

}
