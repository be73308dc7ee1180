/*
 * Static bit helpers that read an unsigned 16-bit value from two bytes, split it into a top 2-bit
 * field and a low 14-bit field, and pack boolean flags into an int.
 */
package unnamed;

public class BitUtils {

    public static int toUnsignedShort(byte b1, byte b2) {
        final int high = 256 * (b1 & 0xFF);
        final int low = b2 & 0xFF;
        // Because + binds tighter than &, the whole sum is masked. For example, bytes 0x12 and
        // 0x34 give 0x1200 + 0x34 = 0x1234 (4660).
        final int r = high + low & 0xFFFF;
        return r;
    }

    /**
     * 取得16位值的最高两位
     *
     * @param b1 16位的值
     */
    public static int getTopBits(int b1) {
        // This is an arithmetic shift. For a value from toUnsignedShort it yields 0..3; for
        // example, 0xC005 >> 14 = 3.
        return b1 >> 14;
    }

    /**
     * 取得低14位
     */
    public static int lowBits(int b) {
        return b & 0x3FFF;
    }

    /**
     * 取得第pos位
     */
    public static int getBit(int target, int pos) {
        return (target >> pos) & 0x1;
    }

    /**
     * 按位组合, 全为false时返回0x80
     *
     * @param bools 第i个元素对应第i位
     */
    public static int packBits(boolean[] bools) {
        int r = 0;
        for (int i = 0; i < bools.length; i++) {
            if (bools[i]) {
                // Element i sets bit i. For example, {true, false, true} gives 0b101 = 5.
                r = r | (1 << i);
            }
        }
        // An empty array also reaches this branch and yields 0x80.
        if (r == 0) {
            r = 0x80;
        }
        return r;
    }

}
