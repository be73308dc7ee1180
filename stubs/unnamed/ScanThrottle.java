// Stand-in for the SN watch SDK: Android ignores a sixth scan start within 30 s; this counts the starts.
package unnamed;

import android.os.SystemClock;

import java.util.ArrayDeque;

class ScanThrottle {
    private static final ArrayDeque<Long> starts = new ArrayDeque<>();

    /** Records a start; false when five starts already fell within the last 30 s. */
    static synchronized boolean isScanStarted(Object callback) {
        long now = SystemClock.elapsedRealtime();
        while (!starts.isEmpty() && now - starts.peekFirst() > 30000) starts.pollFirst();
        if (starts.size() >= 5) return false;
        starts.addLast(now);
        return true;
    }

    static synchronized void resetScanState() {
        starts.clear();
    }
}
