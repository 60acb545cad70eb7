// Stand-in for androidx.fragment's listener that runs the end callback of a transition.
package unnamed;

public final class TransitionEndListener {
    public final EndCallback callback;

    public TransitionEndListener(EndCallback callback) {
        this.callback = callback;
    }
}
