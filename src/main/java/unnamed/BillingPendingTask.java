package unnamed;

import com.belrebex.framework.FeralGoogleBillingServices;
import com.belrebex.framework.FeralGooglePlayServices;
import com.google.android.gms.games.Player;

import java.util.LinkedList;

public final class BillingPendingTask implements Runnable {
   public final FeralGoogleBillingServices billingServices;

   public BillingPendingTask(FeralGoogleBillingServices billingServices) {
      this.billingServices = billingServices;
   }

   @Override
   public final void run() {
      FeralGoogleBillingServices billingServices = this.billingServices;
      // The read lock is held for the whole run and released only in the finally block, so the
      // write-lock swap below must leave it held again for that unlock to match.
      FeralGoogleBillingServices.getLock(billingServices).readLock().lock();

      try {
         if (!FeralGoogleBillingServices.isProcessing(billingServices) && !FeralGoogleBillingServices.getPendingTasks(billingServices).isEmpty()) {
            // Set before any work so that a run starting while this one is still draining finds
            // processing set and skips.
            FeralGoogleBillingServices.setProcessing(billingServices, true);
            FeralGooglePlayServices playServices = FeralGoogleBillingServices.getPlayServices(billingServices);
            Player player;
            String playerId;
            // The player id is read only when Play Services report a connection and the drive-auth
            // helper has a player; otherwise it is null.
            if (playServices.isConnected() && (player = playServices.driveAuth.player) != null) {
               playerId = player.getPlayerId();
            } else {
               playerId = null;
            }

            // The missing flag is updated on every run, but the hash and account id are replaced
            // only when a player id exists, so earlier values stay while the player is missing.
            FeralGoogleBillingServices.setPlayerMissing(billingServices, playerId == null);
            if (playerId != null) {
               FeralGoogleBillingServices.setPlayerHash(
                  billingServices, FeralGoogleBillingServices.getActivity(billingServices).getCipher().hashMD5(playerId.getBytes())
               );
               FeralGoogleBillingServices.nativeSetObfuscatedAccountID(FeralGoogleBillingServices.getAccountId(billingServices));
            }

            // A needed sign-in takes precedence while Play Services are online, so no queue is
            // drained on a run that starts a sign-in.
            if (FeralGoogleBillingServices.isSignInRequired(billingServices) && !FeralGoogleBillingServices.isPlayServicesOffline(billingServices)) {
               DriveAuthHelper driveAuth = FeralGoogleBillingServices.getPlayServices(billingServices).driveAuth;
               if (driveAuth != null) {
                  driveAuth.signIn();
               }
            } else if (FeralGoogleBillingServices.getBillingManager(billingServices) != null && FeralGoogleBillingServices.getBillingManager(billingServices).service.isReady()) {
               boolean blocked = false;

               // blocked ends both loops. Example: queues {1: [A, B], 3: [C]}; A returns true and
               // is removed, B returns false and is marked pending, so key 1 stays and C under key
               // 3 is not reached this run.
               while (!FeralGoogleBillingServices.getPendingTasks(billingServices).isEmpty() && !blocked) {
                  Integer key = FeralGoogleBillingServices.getPendingTasks(billingServices).firstKey();
                  LinkedList<BooleanCallable> tasks = FeralGoogleBillingServices.getPendingTasks(billingServices).get(key);
                  if (tasks != null) {
                     while (!tasks.isEmpty() && !blocked) {
                        BooleanCallable first = tasks.getFirst();
                        // A task already marked pending is not run and blocks its queue; this loop
                        // only sets pending on tasks that were not pending, so it never clears
                        // that flag itself.
                        if (!first.pending) {
                           // A task that cannot run yet stays pending and blocks its queue
                           try {
                              boolean done = first.compute();
                              blocked = !done;
                              first.pending = blocked;
                              if (done) {
                                 tasks.removeFirst();
                              }
                           } catch (Exception e) {
                              // A throwing task is dropped rather than retried, and draining goes
                              // on with the next task in the same queue.
                              tasks.removeFirst();
                              e.printStackTrace();
                           }
                           continue;
                        }

                        blocked = true;
                     }
                  }

                  // Reached both for an emptied queue and for a key whose queue is null, so either
                  // kind of entry is removed from the map.
                  if (!blocked) {
                     // Swap to the write lock to drop the emptied queue
                     FeralGoogleBillingServices.getLock(billingServices).readLock().unlock();
                     FeralGoogleBillingServices.getLock(billingServices).writeLock().lock();
                     FeralGoogleBillingServices.getPendingTasks(billingServices).remove(key);
                     // The read lock is taken again before the write lock is dropped, so it is
                     // held when the outer loop reads the map and when finally unlocks it.
                     FeralGoogleBillingServices.getLock(billingServices).readLock().lock();
                     FeralGoogleBillingServices.getLock(billingServices).writeLock().unlock();
                  }
               }
            } else {
               // With no sign-in needed and no ready billing manager, a connection is started and
               // the queues wait for a later run.
               FeralGoogleBillingServices.startConnection(billingServices);
            }

            // Cleared once the chosen branch finishes, so the next run can process the queues
            // again.
            FeralGoogleBillingServices.setProcessing(billingServices, false);
         }
      } finally {
         FeralGoogleBillingServices.getLock(billingServices).readLock().unlock();
      }
   }
}
