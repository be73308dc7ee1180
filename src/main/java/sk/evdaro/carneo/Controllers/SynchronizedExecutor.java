/*
 * Runs queued SynchronizedTask threads one after another and merges their warning and error flags
 * into its own. Each task is joined before the next one starts, so tasks never overlap. The first
 * error stops the rest of the queue. The queue is then cleared, finished is set and onFinish
 * receives the executor. setObject attaches any value the callback may need.
 */
package sk.evdaro.carneo.Controllers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SynchronizedExecutor {

    private Object object;
    public OnFinishCallback onFinish;

    private final ArrayList<SynchronizedTask> tasks;
    private final AtomicBoolean finished;
    private final AtomicBoolean warning;
    private final AtomicBoolean error;

    public SynchronizedExecutor() {
        this.tasks = new ArrayList<>();
        this.finished = new AtomicBoolean(false);
        this.warning = new AtomicBoolean(false);
        this.error = new AtomicBoolean(false);
    }

    private void setFinished() {
        finished.set(true);
    }

    private void setWarning() {
        warning.set(true);
    }

    private void setError() {
        error.set(true);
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

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Returns the queue length after adding, which is the task's 1-based position.
     */
    public int add(SynchronizedTask task) {
        tasks.add(task);
        return tasks.size();
    }

    /**
     * Blocks the calling thread until every queued task has ended or an error stops the loop;
     * startInThread runs the same loop on a new thread.
     */
    public void start() {
        for (SynchronizedTask task : tasks) {
            if (task != null) {
                task.start();
                try {
                    task.join();
                } catch (Exception ex) {
                    setError();
                }
                if (task.hasWarning()) {
                    setWarning();
                }
                if (task.hasError()) {
                    setError();
                }
            }
            // This check runs for null entries too, but they never set an error, so they are
            // simply skipped.
            if (hasError()) {
                break;
            }
        }
        // Tasks are Thread objects and a Thread cannot be started twice, so the queue is emptied.
        // Tasks skipped after an error are dropped as well.
        tasks.clear();
        setFinished();
        if (onFinish != null) {
            onFinish.run(this);
        }
    }

    public void startInThread() {
        new Thread(this::start).start();
    }

    public interface OnFinishCallback {
        void run(SynchronizedExecutor executor);
    }

}
