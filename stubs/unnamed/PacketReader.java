// Stand-in for the SN watch SDK: hands each frame from the watch to the registered callbacks.
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PacketReader {

    private static final List<DataCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void registerCallback(DataCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public static void unregisterCallback(DataCallback callback) {
        callbacks.remove(callback);
    }

    /** Called with each notification the watch sends; an empty frame is dropped. */
    public static void read(byte[] frame) {
        if (frame == null || frame.length == 0) return;
        for (DataCallback callback : callbacks) {
            try {
                callback.onData(frame);
            } catch (RuntimeException e) {
                AppLog.error("bad frame " + ByteUtils.toHexString(frame) + ": " + e);
            }
        }
    }
}
