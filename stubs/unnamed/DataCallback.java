// Stand-in for the SN watch SDK: receives each frame the watch sends.
package unnamed;

public interface DataCallback {
    void onData(byte[] data);
}
