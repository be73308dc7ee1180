/*
 * Performs a single BLE write or read for WriteQueue; returning false makes the queue retry it.
 */
package unnamed;

import com.dalvanex.blesdk.core.entity.BLEWriteOrRead;

public interface WriteSender {

    boolean send(BLEWriteOrRead wr);

}
