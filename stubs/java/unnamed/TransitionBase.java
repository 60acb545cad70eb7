// Stand-in for androidx.transition.Transition: its targets and listeners; it animates nothing.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TransitionBase implements Cloneable {
    public ArrayList targetIds = new ArrayList();
    public ArrayList targets = new ArrayList();
    public ArrayList listeners = new ArrayList();
    public EpicenterCallback epicenterCallback;
    public boolean paused;
    public boolean canceled;

    public TransitionBase addTarget(View view) {
        this.targets.add(view);
        return this;
    }

    public TransitionBase removeTarget(View view) {
        this.targets.remove(view);
        return this;
    }

    public TransitionBase addListener(Object listener) {
        this.listeners.add(listener);
        return this;
    }

    public void setEpicenterCallback(EpicenterCallback callback) {
        this.epicenterCallback = callback;
    }

    public void pause(View sceneRoot) {
        this.paused = true;
    }

    public void captureValues(ViewGroup sceneRoot, boolean start) {
    }

    public void cancel() {
        this.canceled = true;
    }

    @Override
    public TransitionBase clone() {
        try {
            TransitionBase clone = (TransitionBase) super.clone();
            clone.targetIds = new ArrayList(this.targetIds);
            clone.targets = new ArrayList(this.targets);
            clone.listeners = new ArrayList(this.listeners);
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
