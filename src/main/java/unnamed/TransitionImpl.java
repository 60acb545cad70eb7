/*
 * Carries out the TransitionAdapter operations on TransitionBase and TransitionGroup objects, each
 * received as a plain Object and cast. The targeting methods recurse through groups and change
 * only leaf transitions whose existing targets allow it. The merge methods build sequential or
 * parallel TransitionGroups from whichever inputs are non-null. beginDelayedTransition clones the
 * transition, pauses those already running on the scene root, captures values on the clone and
 * hands it to a SceneChangeListener. TransitionRunner.pendingTransitions keeps a scene root from
 * getting a second delayed transition while one is pending.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.belrebex.alienisolation_android.R;

import java.util.ArrayList;

public class TransitionImpl extends TransitionAdapter {
   @Override
   public final void addTarget(Object transitionObj, View view) {
      ((TransitionBase)transitionObj).addTarget(view);
   }

   @Override
   public final void addTargets(Object transitionObj, ArrayList views) {
      TransitionBase transition = (TransitionBase)transitionObj;
      // A null transition is ignored. Groups are walked recursively, and only leaves with neither
      // target ids nor target views receive the views, so a leaf that already targets something
      // keeps its own targets.
      if (transition != null) {
         boolean isSet = transition instanceof TransitionGroup;
         int index = 0;
         if (isSet) {
            TransitionGroup set = (TransitionGroup)transition;
            int count = set.transitions.size();

            for(; index < count; ++index) {
               // The bounds check passes null for a missing child, and the recursive call then
               // ignores it.
               this.addTargets(index >= 0 && index < set.transitions.size() ? (TransitionBase)set.transitions.get(index) : null, views);
            }
         } else if (TransitionAdapter.isNullOrEmpty(transition.targetIds) && TransitionAdapter.isNullOrEmpty(transition.targets)) {
            int count = views.size();

            for(; index < count; ++index) {
               transition.addTarget((View)views.get(index));
            }
         }
      }

   }

   @Override
   public final void beginDelayedTransition(ViewGroup scene, Object transitionObj) {
      TransitionBase transition = (TransitionBase)transitionObj;
      ArrayList pending = TransitionRunner.pendingTransitions;
      // A scene root already in pendingTransitions, or not yet laid out, gets no delayed
      // transition.
      if (!pending.contains(scene)) {
         ViewLayerHelper layerHelper = InsetsDefaults.layerHelper;
         if (scene.isLaidOut()) {
            pending.add(scene);
            TransitionBase clone = transition.clone();

            // Pause the transitions already running on this scene
            ArrayList running = (ArrayList)TransitionRunner.getRunningTransitions().get(scene);
            // Transitions already running on this scene root are paused before values are captured
            // for the new one.
            if (running != null && running.size() > 0) {
               int count = running.size();
               int i = 0;

               while(i < count) {
                  Object runningTransition = running.get(i);
                  i++;
                  ((TransitionBase)runningTransition).pause(scene);
               }
            }

            if (clone != null) {
               clone.captureValues(scene, true);
            }

            if (scene.getTag(R.id.transition_current_scene) == null) {
               scene.setTag(R.id.transition_current_scene, null);
               if (clone != null) {
                  // The clone and the scene root go to a SceneChangeListener, which is registered
                  // for both attach-state and pre-draw events on the scene.
                  SceneChangeListener listener = new SceneChangeListener();
                  listener.transition = clone;
                  listener.sceneRoot = scene;
                  scene.addOnAttachStateChangeListener(listener);
                  scene.getViewTreeObserver().addOnPreDrawListener(listener);
                  return;
               }
            } else {
               ValueTransformer.throwClassCast();
            }
         }
      }

   }

   @Override
   public final boolean canHandle(Object transitionObj) {
      return transitionObj instanceof TransitionBase;
   }

   @Override
   public final Object cloneTransition(Object transitionObj) {
      if (transitionObj != null) {
         return ((TransitionBase)transitionObj).clone();
      }

      return null;
   }

   @Override
   public final Object mergeTransitions(Object first, Object second, Object third) {
      TransitionBase firstTransition = (TransitionBase)first;
      TransitionBase secondTransition = (TransitionBase)second;
      TransitionBase thirdTransition = (TransitionBase)third;
      // Example: (A, B, C) gives a group holding [sequence [A, B], C]; (A, null, null) gives A;
      // (null, B, null) gives B; all null gives null. First and second together are put in
      // sequence because playTogether is set to false.
      if (firstTransition != null && secondTransition != null) {
         TransitionGroup sequence = new TransitionGroup();
         sequence.addTransition(firstTransition);
         sequence.addTransition(secondTransition);
         sequence.playTogether = false;
         firstTransition = sequence;
      } else if (firstTransition == null) {
         if (secondTransition != null) {
            firstTransition = secondTransition;
         } else {
            firstTransition = null;
         }
      }

      if (thirdTransition != null) {
         // playTogether is left at the new group's default here, unlike the sequence above.
         TransitionGroup together = new TransitionGroup();
         if (firstTransition != null) {
            together.addTransition(firstTransition);
         }

         together.addTransition(thirdTransition);
         return together;
      }

      return firstTransition;
   }

   @Override
   public final Object mergeSets(Object firstSet, Object secondSet) {
      // secondSet is always added, and firstSet only when it is present.
      TransitionGroup merged = new TransitionGroup();
      if (firstSet != null) {
         merged.addTransition((TransitionBase)firstSet);
      }

      merged.addTransition((TransitionBase)secondSet);
      return merged;
   }

   @Override
   public final void addListenerOnView(Object transition, final View v, final ArrayList nonExistentViews) {
      ((TransitionBase)transition).addListener(new HideViewListener(v, nonExistentViews));
   }

   @Override
   public final void scheduleRemoveTargets(Object transitionObj, Object exitTransition, ArrayList exitingViews, Object enterTransition, ArrayList enteringViews) {
      ((TransitionBase)transitionObj).addListener(new RemoveTargetsListener(this, exitTransition, exitingViews, enterTransition, enteringViews));
   }

   @Override
   public final void setEpicenter(Object transitionObj, final Rect rect) {
      ((TransitionBase)transitionObj).setEpicenterCallback(new EpicenterCallback());
   }

   @Override
   public final void setEpicenterView(Object transitionObj, View view) {
      if (view != null) {
         TransitionBase transition = (TransitionBase)transitionObj;
         TransitionAdapter.getBoundsOnScreen(view, new Rect());
         transition.setEpicenterCallback(new EpicenterCallback());
      }
   }

   @Override
   public final void setListenerForTransitionEnd(Object transition, CancelSignal signal, EndCallback completeCallback) {
      TransitionBase endingTransition = (TransitionBase)transition;
      // Cancelling the signal runs an IndexedRunnable bound to the transition, and the
      // transition's end reaches completeCallback through a TransitionEndListener.
      signal.setOnCancelListener(new IndexedRunnable(endingTransition, 13));
      endingTransition.addListener(new TransitionEndListener(completeCallback));
   }

   @Override
   public final void setSharedElementTargets(Object transitionObj, View nonExistentView, ArrayList nonExistentViews) {
      // The object must be a TransitionGroup. Its own targets are reset to the full hierarchies of
      // the given views plus nonExistentView.
      TransitionBase set = (TransitionGroup)transitionObj;
      ArrayList targets = set.targets;
      targets.clear();
      int count = nonExistentViews.size();

      for(int i = 0; i < count; ++i) {
         TransitionAdapter.addViewHierarchy(targets, (View)nonExistentViews.get(i));
      }

      targets.add(nonExistentView);
      // nonExistentView is also appended to the caller's list, and that list is then applied to
      // child leaves that have no targets yet.
      nonExistentViews.add(nonExistentView);
      this.addTargets(set, nonExistentViews);
   }

   @Override
   public final void swapSharedElementTargets(Object transitionObj, ArrayList newTargetViews, ArrayList oldTargetViews) {
      TransitionBase set = (TransitionGroup)transitionObj;
      if (set != null) {
         ArrayList targets = set.targets;
         targets.clear();
         // The group's own targets become oldTargetViews. newTargetViews is then passed as
         // replaceTargets' first list, so child leaves whose targets exactly match it are switched
         // to oldTargetViews.
         targets.addAll(oldTargetViews);
         this.replaceTargets(set, newTargetViews, oldTargetViews);
      }

   }

   @Override
   public final Object wrapTransitionInSet(Object transitionObj) {
      if (transitionObj == null) {
         return null;
      } else {
         TransitionGroup set = new TransitionGroup();
         set.addTransition((TransitionBase)transitionObj);
         return set;
      }
   }

   public final void replaceTargets(Object transitionObj, ArrayList oldTargetViews, ArrayList newTargetViews) {
      TransitionBase transition = (TransitionBase)transitionObj;
      boolean isSet = transition instanceof TransitionGroup;
      int index = 0;
      if (isSet) {
         TransitionGroup set = (TransitionGroup)transition;
         int count = set.transitions.size();

         for(; index < count; ++index) {
            this.replaceTargets(index >= 0 && index < set.transitions.size() ? (TransitionBase)set.transitions.get(index) : null, oldTargetViews, newTargetViews);
         }
      } else if (TransitionAdapter.isNullOrEmpty(transition.targetIds)) {
         ArrayList targets = transition.targets;
         // A leaf with target ids is skipped. A leaf changes only when its targets have the first
         // list's size and contain all of it. Example: targets [v1, v2], first list [v2, v1],
         // second list [w]: w is added, then v2 and v1 are removed, leaving [w]. A null second
         // list adds nothing.
         if (targets.size() == oldTargetViews.size() && targets.containsAll(oldTargetViews)) {
            int count = newTargetViews == null ? 0 : newTargetViews.size();

            for(; index < count; ++index) {
               transition.addTarget((View)newTargetViews.get(index));
            }

            for(int i = oldTargetViews.size() - 1; i >= 0; --i) {
               transition.removeTarget((View)oldTargetViews.get(i));
            }
         }
      }

   }
}
