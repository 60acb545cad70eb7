/*
 * Both fields are final, so the thread choice and the task are fixed at the moment the task is
 * queued.
 */
package unnamed;

/**
 * A task held by FeralGameActivity.runOrQueue until the next resume; onUiThread says where it runs.
 */
public final class PendingRunnable {
    public final boolean onUiThread;
    public final Runnable runnable;

    public PendingRunnable(boolean onUiThread, Runnable runnable) {
        this.onUiThread = onUiThread;
        this.runnable = runnable;
    }
}
