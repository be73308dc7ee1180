/*
 * Thread that runs one SynchronizedCallable. If call() does not report completion, it polls until
 * the callable finishes or a deadline in milliseconds passes. On a timeout it marks overtime. If
 * the callable allows it, it then sets an error for an important task or only a warning otherwise,
 * on both the task and the callable. At the end the callable's flags are copied onto the task for
 * SynchronizedExecutor to read.
 */
package sk.evdaro.carneo.Controllers;

import java.util.concurrent.atomic.AtomicBoolean;

public class SynchronizedTask extends Thread {

    /**
     * Poll intervals in milliseconds. The first wait is 10 + 10 = 20.
     */
    private static final int addWaitTime = 10;
    private static final int minWaitTime = 10;
    private static final int maxWaitTime = 100;

    private final AtomicBoolean warning;
    private final AtomicBoolean error;
    private final AtomicBoolean overtime;

    /**
     * Decides whether a timeout becomes an error or only a warning.
     */
    private final boolean isImportant;

    private final SynchronizedCallable runnable;

    /**
     * Not final, because an extension from the callable replaces it.
     */
    private int maximumTime;

    public SynchronizedTask(SynchronizedCallable runnable, int maximumTime, boolean important) {
        warning = new AtomicBoolean(false);
        error = new AtomicBoolean(false);
        overtime = new AtomicBoolean(false);
        this.runnable = runnable;
        this.maximumTime = maximumTime;
        this.isImportant = important;
    }

    public void setWarning() {
        warning.set(true);
    }

    public void setError() {
        error.set(true);
    }

    public void setOvertime() {
        overtime.set(true);
    }

    public boolean hasWarning() {
        return warning.get();
    }

    public boolean hasError() {
        return error.get();
    }

    public boolean hasOvertime() {
        return overtime.get();
    }

    @Override
    public void run() {
        int waitTime = minWaitTime;
        long currentTime, elapsedTime, increasedTime, startTime = System.currentTimeMillis();
        boolean finished = false;
        try {
            // If call throws, only the error flag is set. finished stays false, so polling still
            // waits for the callable or the deadline.
            finished = runnable.call();
        } catch (Exception ex) {
            setError();
        }
        while (!finished && !runnable.isFinished()) {
            // wait needs this thread's own monitor. It returns after waitTime unless it is
            // notified or interrupted first.
            synchronized (this) {
                // The wait grows by 10 ms each poll, 20, 30, ... 100, and then stays at 100.
                waitTime = Math.min(waitTime + addWaitTime, maxWaitTime);
                try {
                    wait(waitTime);
                } catch (InterruptedException e) {
                    // An interruption is treated as overtime, which forces the timeout branch
                    // below at once.
                    setOvertime();
                }
            }
            currentTime = System.currentTimeMillis();
            elapsedTime = (currentTime - startTime);
            increasedTime = runnable.getIncreaseExecutionTime();
            if (increasedTime > 0) {
                // The deadline is set to the current elapsed time plus the extension, replacing
                // the old limit. For example, elapsed 800 with extension 500 gives a maximumTime
                // of 1300, which is 500 ms more from now.
                maximumTime = (int) elapsedTime + (int) increasedTime;
            }
            if (elapsedTime >= maximumTime || hasOvertime()) {
                if (runnable.isErrorAfterTimeout()) {
                    setOvertime();
                    if (isImportant) {
                        setError();
                        runnable.setError();
                    } else {
                        setWarning();
                        runnable.setWarning();
                    }
                }
                // The callable is marked finished even when isErrorAfterTimeout returns false, so
                // it can see that it was stopped.
                runnable.setFinished();
                break;
            }
        }
        // Flags the callable set itself, including from callbacks, are copied onto the task here.
        if (runnable.hasWarning()) {
            setWarning();
        }
        if (runnable.hasError()) {
            setError();
        }
    }

}
