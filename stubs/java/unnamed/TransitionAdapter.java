// Stand-in for androidx.fragment's FragmentTransitionImpl: the transition operations a fragment manager uses.
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TransitionAdapter {
    public abstract void addTarget(Object transition, View view);

    public abstract void addTargets(Object transition, ArrayList views);

    public abstract void beginDelayedTransition(ViewGroup sceneRoot, Object transition);

    public abstract boolean canHandle(Object transition);

    public abstract Object cloneTransition(Object transition);

    public abstract Object mergeTransitions(Object first, Object second, Object third);

    public abstract Object mergeSets(Object first, Object second);

    public abstract void addListenerOnView(Object transition, View view, ArrayList views);

    public abstract void scheduleRemoveTargets(Object transition, Object exitTransition, ArrayList exitingViews, Object enterTransition, ArrayList enteringViews);

    public abstract void setEpicenter(Object transition, Rect rect);

    public abstract void setEpicenterView(Object transition, View view);

    public abstract void setListenerForTransitionEnd(Object transition, CancelSignal signal, EndCallback callback);

    public abstract void setSharedElementTargets(Object transition, View nonExistentView, ArrayList views);

    public abstract void swapSharedElementTargets(Object transition, ArrayList newTargets, ArrayList oldTargets);

    public abstract Object wrapTransitionInSet(Object transition);

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static void getBoundsOnScreen(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static void addViewHierarchy(ArrayList views, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).isTransitionGroup()) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addViewHierarchy(views, group.getChildAt(i));
            }
        } else {
            views.add(view);
        }
    }
}
