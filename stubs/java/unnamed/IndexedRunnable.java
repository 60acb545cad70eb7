// Stand-in for a library's lambda group on a transition: kind 13 cancels it.
package unnamed;

public final class IndexedRunnable implements Runnable {
    public final TransitionBase transition;
    public final int kind;

    public IndexedRunnable(TransitionBase transition, int kind) {
        this.transition = transition;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 13) {
            this.transition.cancel();
        }
    }
}
