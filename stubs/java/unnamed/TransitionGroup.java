// Stand-in for androidx.transition.TransitionSet: transitions played together or in sequence.
package unnamed;

import java.util.ArrayList;

public class TransitionGroup extends TransitionBase {
    public ArrayList transitions = new ArrayList();
    public boolean playTogether = true;

    public TransitionGroup addTransition(TransitionBase transition) {
        this.transitions.add(transition);
        return this;
    }
}
