/*
 * The base of every Drive step. Subclasses supply call, and run turns its return value or its
 * exception into the task's outcome.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * One Drive step. DriveSession.submit runs it on the worker thread; the task then completes with
 * what call returned, or fails with what it threw.
 */
public abstract class DriveTask extends Task implements Runnable {
    public abstract Object call() throws Exception;

    @Override
    public final void run() {
        try {
            finish(call(), null);
        } catch (Exception e) {
            finish(null, e);
        }
    }
}
