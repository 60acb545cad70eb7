/*
 * Hands each step straight to the executor with no queue of its own, so that executor alone
 * decides the order and the thread.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs a step on the save sync session's worker thread.
 */
public final class SessionTaskRunner {
    public final Executor executor;

    public SessionTaskRunner(Executor executor) {
        this.executor = executor;
    }

    public final void run(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
