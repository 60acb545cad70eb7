// Stand-in for androidx.fragment's listener that removes temporary targets when a transition starts.
package unnamed;

import java.util.ArrayList;

public final class RemoveTargetsListener {
    public final TransitionImpl impl;
    public final Object exitTransition;
    public final ArrayList exitingViews;
    public final Object enterTransition;
    public final ArrayList enteringViews;

    public RemoveTargetsListener(TransitionImpl impl, Object exitTransition, ArrayList exitingViews, Object enterTransition, ArrayList enteringViews) {
        this.impl = impl;
        this.exitTransition = exitTransition;
        this.exitingViews = exitingViews;
        this.enterTransition = enterTransition;
        this.enteringViews = enteringViews;
    }
}
