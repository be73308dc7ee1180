/*
 * Measures synchronization progress with five capped counters, one per data kind. Their sum over a
 * fixed total of eight steps gives a fraction from 0 to 1. The add methods raise a counter by one
 * until it reaches its cap, the fill methods jump it straight to the cap, and restart sets them
 * all back to zero. The counters are atomic, so each single read or write is safe from any thread.
 */
package sk.evdaro.carneo.Managers.Types.zhbracelet;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Synchronization progress coordinator
 * <ul>
 * <li>Motion steps: MAX 2</li>
 * <li>Sleep steps: MAX 2</li>
 * <li>Heart rate steps: MAX 2</li>
 * <li>Device steps: MAX 1</li>
 * <li>Complete steps: MAX 1</li>
 * </ul>
 */
public class ZhSyncProgress {
    private static final int maxMotionSteps = 2;
    private static final int maxSleepSteps = 2;
    private static final int maxHeartRateSteps = 2;
    private static final int maxDeviceSteps = 1;
    private static final int maxCompleteSteps = 1;
    /**
     * 2 + 2 + 2 + 1 + 1 = 8, the denominator used by getProgress.
     */
    public static final int maxSteps = maxMotionSteps + maxSleepSteps + maxHeartRateSteps + maxDeviceSteps + maxCompleteSteps;
    private final AtomicInteger motionSteps = new AtomicInteger();
    private final AtomicInteger sleepSteps = new AtomicInteger();
    private final AtomicInteger heartRateSteps = new AtomicInteger();
    private final AtomicInteger deviceSteps = new AtomicInteger();
    private final AtomicInteger completeSteps = new AtomicInteger();

    /**
     * The counters already start at zero; restart sets them explicitly.
     */
    public ZhSyncProgress() { restart(); }

    public void restart() {
        motionSteps.set(0);
        sleepSteps.set(0);
        heartRateSteps.set(0);
        deviceSteps.set(0);
        completeSteps.set(0);
    }

    /**
     * Returns the new count, or the unchanged count once the cap is reached: starting from 0,
     * successive calls return 1, 2, then 2 again.
     */
    public int addMotionStep() {
        final int step = motionSteps.get();
        if (step < maxMotionSteps) return motionSteps.addAndGet(1);
        else return step;
    }
    /**
     * Sets the counter to its cap whatever its current value, so a kind can be marked done without
     * counting each step.
     */
    public int fillMotionSteps() {
        motionSteps.set(maxMotionSteps);
        return maxMotionSteps;
    }

    public int addSleepStep() {
        final int step = sleepSteps.get();
        if (step < maxSleepSteps) return sleepSteps.addAndGet(1);
        else return step;
    }
    public int fillSleepSteps() {
        sleepSteps.set(maxSleepSteps);
        return maxSleepSteps;
    }

    public int addHeartRateStep() {
        final int step = heartRateSteps.get();
        if (step < maxHeartRateSteps) return heartRateSteps.addAndGet(1);
        else return step;
    }
    public int fillHeartRateSteps() {
        heartRateSteps.set(maxHeartRateSteps);
        return maxHeartRateSteps;
    }

    public int addDeviceStep() {
        final int step = deviceSteps.get();
        if (step < maxDeviceSteps) return deviceSteps.addAndGet(1);
        else return step;
    }
    public int fillDeviceSteps() {
        deviceSteps.set(maxDeviceSteps);
        return maxDeviceSteps;
    }

    public int addCompleteStep() {
        final int step = completeSteps.get();
        if (step < maxCompleteSteps) return completeSteps.addAndGet(1);
        else return step;
    }
    public int fillCompleteSteps() {
        completeSteps.set(maxCompleteSteps);
        return maxCompleteSteps;
    }

    /**
     * Sum of all five counters, between 0 and maxSteps.
     */
    public int getPosition() {
        return motionSteps.get() + sleepSteps.get() + heartRateSteps.get() + deviceSteps.get() + completeSteps.get();
    }

    /**
     * Example: motion 2, sleep 1 and the others 0 give 3 / 8 = 0.375.
     */
    public double getProgress() {
        return getPosition() / (double) maxSteps;
    }

}
