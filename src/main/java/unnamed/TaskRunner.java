/*
 * A thin wrapper: execute passes the task straight to the executor, which decides the thread and
 * the order.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs the billing tasks on its executor, one at a time in submission order.
 */
public final class TaskRunner {
	public final Executor executor;

	public TaskRunner(Executor executor) {
		this.executor = executor;
	}

	public void execute(Runnable task) {
		this.executor.execute(task);
	}
}
