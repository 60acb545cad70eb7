// Stand-in for androidx.transition.TransitionManager's MultiListener: runs a delayed transition at the next draw.
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class SceneChangeListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    public TransitionBase transition;
    public ViewGroup sceneRoot;

    private void removeListeners() {
        this.sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        this.sceneRoot.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean onPreDraw() {
        removeListeners();
        if (TransitionRunner.pendingTransitions.remove(this.sceneRoot)) {
            ArrayList running = TransitionRunner.getRunningTransitions().get(this.sceneRoot);
            if (running == null) {
                running = new ArrayList();
                TransitionRunner.getRunningTransitions().put(this.sceneRoot, running);
            }
            running.add(this.transition);
            this.transition.captureValues(this.sceneRoot, false);
        }
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        removeListeners();
        TransitionRunner.pendingTransitions.remove(this.sceneRoot);
    }
}
