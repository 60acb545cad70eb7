/*
 * Completion listener whose mode picks the work: 0 and 1 may finish a pending backup on the save
 * sync manager, and mode 2, set by the asset-pack constructor, adds the result's total bytes to
 * the handler's lastProgressTime.
 */
package unnamed;

import com.belrebex.framework.FeralAssetPacksHandler;
import com.belrebex.framework.SaveSyncManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.Iterator;

public final class TaskStatusListener implements OnCompleteListener {
   public final int mode;
   public final Object owner;

   /**
    * Callers choose mode here; only 0 and 1 reach the manager branches, since other values fall to
    * the asset-pack cast.
    */
   public TaskStatusListener(SaveSyncManager manager, int mode) {
      this.mode = mode;
      this.owner = manager;
   }

   public TaskStatusListener(FeralAssetPacksHandler handler, String packName) {
      this.mode = 2;
      this.owner = handler;
   }

   @Override
   public final void onComplete(Task task) {
      switch(this.mode) {
         case 0: {
            SaveSyncManager manager = (SaveSyncManager)this.owner;
            // The backup is finished when no client exists or no sync is pending; otherwise
            // nothing happens.
            if(manager.client == null || !manager.syncPending()) {
               manager.host.finishPendingBackup();
            }
            break;
         }
         case 1: {
            SaveSyncManager manager = (SaveSyncManager)this.owner;
            Iterator iterator = manager.pendingMap.values().iterator();

            if(iterator.hasNext()) {
               iterator.next().getClass();
               ValueTransformer.throwClassCast();
            } else if(!manager.syncPending()) {
               manager.host.finishPendingBackup();
            }
            break;
         }
         default: {
            FeralAssetPacksHandler handler = (FeralAssetPacksHandler)this.owner;
            // Any failure reading the result is swallowed, so lastProgressTime is left unchanged.
            try {
               AssetPackStates res = (AssetPackStates) task.getResult();
               handler.lastProgressTime += res.totalBytes();
            } catch (Exception ignored) {
            }
            break;
         }
      }

   }
}
