// Stand-in for the SN watch SDK: reads a received frame's payload (big-endian) from byte 3 on.
package unnamed;

import java.util.Locale;

class FrameReader {
    private final byte[] b;
    private int pos = 3;

    FrameReader(byte[] b) { this.b = b; }

    /** The event code of a frame: group byte shifted by 16, or-ed with the command byte. */
    static int code(byte[] b) { return ((b[1] & 0xff) << 16) | (b[2] & 0xff); }

    /** True for a frame of this group sent with the current header. */
    static boolean isGroup(byte[] b, int group) {
        return b.length >= 3 && b[0] == com.dalvanex.blesdk.encapsulation.cmd.SNCMD.HEAD && (b[1] & 0xff) == group;
    }

    int u8() { return b[pos++] & 0xff; }

    int u16() { return (u8() << 8) | u8(); }

    int u32() { return (u16() << 16) | u16(); }

    String dateTime() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", u16(), u8(), u8(), u8(), u8(), u8());
    }
}
