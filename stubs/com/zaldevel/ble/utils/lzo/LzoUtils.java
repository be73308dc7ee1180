// Stand-in for the Zaldevel watch SDK: LZO1X compression of a watch-face package (compress only).
package com.zaldevel.ble.utils.lzo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class LzoUtils {
    private static final LzoUtils instant = new LzoUtils();

    public static LzoUtils getInstant() {
        return instant;
    }

    /**
     * LZO1X stream: literal runs, matches of 3 or more bytes up to 16384 bytes back (M3 codes),
     * then the end marker 0x11 0x00 0x00.
     */
    public byte[] mergeDialFile(byte[] data) {
        // Every match is written as an M3 code, at most 16384 bytes back, while the LZO1X-1
        // compressor also uses the shorter M2 and longer-range M4 codes, so the bytes and size can
        // differ from that compressor's output.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        int[] head = new int[1 << 14];
        Arrays.fill(head, -1);
        int lit = 0;
        int pendingDist = -1; // distance - 1 of the last match; its two bytes carry the next literal count
        int i = 0;
        while (i + 3 <= data.length) {
            int h = (((data[i] & 0xFF) << 6) ^ ((data[i + 1] & 0xFF) << 3) ^ (data[i + 2] & 0xFF)) & 0x3FFF;
            int cand = head[h];
            head[h] = i;
            if (cand < 0 || i - cand > 0x4000 || data[cand] != data[i] || data[cand + 1] != data[i + 1] || data[cand + 2] != data[i + 2]) {
                i++;
                continue;
            }
            int len = 3;
            while (i + len < data.length && data[cand + len] == data[i + len]) {
                len++;
            }
            writeLiterals(out, data, lit, i, pendingDist);
            int l = len - 2;
            if (l <= 31) {
                out.write(32 | l);
            } else {
                out.write(32);
                writeCount(out, l - 31);
            }
            pendingDist = i - cand - 1;
            i += len;
            lit = i;
        }
        writeLiterals(out, data, lit, data.length, pendingDist);
        out.write(0x11);
        out.write(0);
        out.write(0);
        return out.toByteArray();
    }

    private static void writeLiterals(ByteArrayOutputStream out, byte[] data, int from, int to, int pendingDist) {
        int n = to - from;
        if (pendingDist >= 0) {
            out.write(((pendingDist & 63) << 2) | (n <= 3 ? n : 0));
            out.write(pendingDist >> 6);
            if (n > 3) {
                writeRunLength(out, n);
            }
        } else if (n > 0 && n <= 238) {
            out.write(17 + n);
        } else if (n > 0) {
            writeRunLength(out, n);
        }
        out.write(data, from, n);
    }

    private static void writeRunLength(ByteArrayOutputStream out, int n) {
        if (n - 3 <= 15) {
            out.write(n - 3);
        } else {
            out.write(0);
            writeCount(out, n - 3 - 15);
        }
    }

    private static void writeCount(ByteArrayOutputStream out, int rest) {
        while (rest > 255) {
            out.write(0);
            rest -= 255;
        }
        out.write(rest);
    }
}
