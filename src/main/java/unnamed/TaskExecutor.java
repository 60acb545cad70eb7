/*
 * With a null executor each task gets its own new thread, so the tasks then run in no set order
 * and may run at the same time.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs a task on the given executor, or on a new background thread when there is none.
 */
public final class TaskExecutor {
    public final Executor executor;

    public TaskExecutor(Executor executor) {
        this.executor = executor;
    }

    public void execute(Runnable task) {
        if (this.executor != null) {
            this.executor.execute(task);
        } else {
            new Thread(task).start();
        }
    }
}
