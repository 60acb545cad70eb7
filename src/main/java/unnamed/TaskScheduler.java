/*
 * Holds only the executor and offers no methods, so callers schedule on it directly.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds the executor that runs the input detector's delayed device adds.
 */
public final class TaskScheduler {
    public final ScheduledExecutorService executor;

    public TaskScheduler(ScheduledExecutorService executor) {
        this.executor = executor;
    }
}
