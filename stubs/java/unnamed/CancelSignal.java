// Stand-in for androidx.core.os.CancellationSignal: holds the listener to run on cancel.
package unnamed;

public final class CancelSignal {
    private Runnable listener;

    public void setOnCancelListener(Runnable listener) {
        // Only stores the listener; with no cancel method here it never runs, unlike androidx,
        // where cancel runs it.
        this.listener = listener;
    }
}
