/*
 * Declares a single callback, onRecord, that receives raw bytes.
 */
package unnamed;

public interface RecordListener {
    void onRecord(byte[] data);
}
