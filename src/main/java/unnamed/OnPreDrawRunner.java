/*
 * Runs an action once, just before a view's next draw, and then unregisters itself. addOnPreDraw
 * registers one runner as both the pre-draw listener and the attach-state listener. The first
 * pre-draw removes both registrations and then runs the action. A detach removes them without
 * running it.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class OnPreDrawRunner implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
   public final View view;
   public ViewTreeObserver observer;
   public final Runnable action;

   public OnPreDrawRunner(View v, Runnable r) {
      this.view = v;
      this.observer = v.getViewTreeObserver();
      this.action = r;
   }

   public static void addOnPreDraw(View view, Runnable runnable) {
      if (view != null) {
         OnPreDrawRunner runner = new OnPreDrawRunner(view, runnable);
         view.getViewTreeObserver().addOnPreDrawListener(runner);
         view.addOnAttachStateChangeListener(runner);
         return;
      }
      // A null view is reported through ValueTransformer.throwNullPointer instead of being
      // registered.
      ValueTransformer.throwNullPointer("view == null");
   }

   @Override
   public final boolean onPreDraw() {
      // A ViewTreeObserver can stop being alive when attachment changes, so removal falls back to
      // the view's current observer; onViewAttachedToWindow keeps the stored one fresh.
      if (this.observer.isAlive()) {
         this.observer.removeOnPreDrawListener(this);
      } else {
         this.view.getViewTreeObserver().removeOnPreDrawListener(this);
      }

      this.view.removeOnAttachStateChangeListener(this);
      this.action.run();
      // Returning true lets this draw go ahead.
      return true;
   }

   @Override
   public final void onViewAttachedToWindow(View attachedView) {
      this.observer = attachedView.getViewTreeObserver();
   }

   @Override
   public final void onViewDetachedFromWindow(View detachedView) {
      if (this.observer.isAlive()) {
         this.observer.removeOnPreDrawListener(this);
      } else {
         this.view.getViewTreeObserver().removeOnPreDrawListener(this);
      }

      this.view.removeOnAttachStateChangeListener(this);
   }
}
