// Stand-in for androidx.core.os.CancellationSignal: runs its listener once when cancelled.
package unnamed;

public final class CancelSignal {
    private Runnable listener;
    private boolean canceled;

    public void setOnCancelListener(Runnable listener) {
        this.listener = listener;
        if (this.canceled && listener != null) {
            listener.run();
        }
    }

    public void cancel() {
        if (!this.canceled) {
            this.canceled = true;
            if (this.listener != null) {
                this.listener.run();
            }
        }
    }
}
