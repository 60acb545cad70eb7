// Stand-in for androidx.transition.TransitionManager's bookkeeping of pending and running transitions.
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TransitionRunner {
    public static final ArrayList pendingTransitions = new ArrayList();
    private static final Map<ViewGroup, ArrayList> running = new HashMap<>();

    public static Map<ViewGroup, ArrayList> getRunningTransitions() {
        return running;
    }
}
