/*
 * Base class for one unit of work run by SynchronizedTask. call() starts the work and may return
 * false while the work goes on asynchronously. Completion is signalled later through setFinished
 * or setError. Every flag is atomic because callbacks set it while the polling task thread reads
 * it. increaseExecutionTime lets the work push back its deadline.
 */
package sk.evdaro.carneo.Controllers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SynchronizedCallable implements Callable<Boolean> {

    private static final int DEFAULT_OK_VALUE = 0;

    private final AtomicInteger increasedTime;
    private final AtomicBoolean finished;
    private final AtomicBoolean warning;
    private final AtomicBoolean error;


    public SynchronizedCallable() {
        increasedTime = new AtomicInteger(0);
        finished = new AtomicBoolean(false);
        warning = new AtomicBoolean(false);
        error = new AtomicBoolean(false);
    }

    public void setFinished() {
        finished.set(true);
    }

    public void setWarning() {
        warning.set(true);
    }

    /**
     * An error also marks the work as finished, so the task's polling loop stops at its next
     * check.
     */
    public void setError() {
        error.set(true);
        finished.set(true);
    }

    public boolean isFinished() {
        return finished.get();
    }

    public boolean hasWarning() {
        return warning.get();
    }

    public boolean hasError() {
        return error.get();
    }

    /**
     * Zero and negative values are ignored. Positive values add up until the task reads them.
     */
    public void increaseExecutionTime(int time) {
        if (time > 0) {
            increasedTime.addAndGet(time);
        }
    }

    /**
     * The value is read and reset in one step, so each extension is used only once. For example,
     * adding 500 twice gives 1000, and the next read gives 0.
     */
    public int getIncreaseExecutionTime() {
        return increasedTime.getAndSet(0);
    }

    /**
     * Any value other than the OK code counts as an error. The overload below uses 0 as the OK
     * code.
     */
    public void checkForResult(int result, int default_ok_value) {
        if (result != default_ok_value) {
            setError();
        }
    }

    public void checkForResult(int result) {
        checkForResult(result, DEFAULT_OK_VALUE);
    }

    public void checkForResult(boolean result) {
        if (!result) {
            setError();
        }
    }

    /**
     * A subclass returns false here so that a timeout ends the task without a warning or an error.
     */
    public boolean isErrorAfterTimeout() {
        return true;
    }

}
