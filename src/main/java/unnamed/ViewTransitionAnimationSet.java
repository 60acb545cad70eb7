/*
 * Runs one animation on a child view and ends the parent's view transition for that child only
 * once the animation has finished and redraws have stopped. Each transformation call marks a
 * redraw. When the animation first reports done, a pre-draw runner is added. The posted run
 * reposts while frames keep arriving, then calls endViewTransition, after which the set stops
 * asking for frames.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public final class ViewTransitionAnimationSet extends AnimationSet implements Runnable {
    public final ViewGroup parentView;
    public final View childView;
    public boolean redrawPending;
    public boolean animationDone;
    public boolean transitionEnded;

    public ViewTransitionAnimationSet(Animation animation, ViewGroup parentView, View childView) {
        // false means each added animation keeps its own interpolator.
        super(false);
        redrawPending = true;
        this.parentView = parentView;
        this.childView = childView;
        addAnimation(animation);
        parentView.post(this);
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation outTransformation) {
        redrawPending = true;
        if (animationDone) {
            // Keeps asking for frames after the animation ends, until run has ended the
            // transition.
            return !transitionEnded;
        } else {
            if (!super.getTransformation(currentTime, outTransformation)) {
                animationDone = true;
                OnPreDrawRunner.addOnPreDraw(parentView, this);
            }

            return true;
        }
    }

    @Override
    public final void run() {
        // Example: if a frame arrived since the last run, redrawPending is set, so run clears it
        // and posts again. A run with no frame in between, or after the animation is done, ends
        // the transition.
        if (!animationDone && redrawPending) {
            redrawPending = false;
            parentView.post(this);
        } else {
            parentView.endViewTransition(childView);
            transitionEnded = true;
        }
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation outTransformation, float scale) {
        redrawPending = true;
        if (animationDone) {
            return !transitionEnded;
        } else {
            if (!super.getTransformation(currentTime, outTransformation, scale)) {
                animationDone = true;
                OnPreDrawRunner.addOnPreDraw(parentView, this);
            }

            return true;
        }
    }
}
