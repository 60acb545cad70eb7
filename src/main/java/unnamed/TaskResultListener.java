package unnamed;

import android.content.Intent;

import com.belrebex.framework.SaveSyncManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.EnhancedIntentService;

import java.io.File;
import java.util.ArrayList;

/**
 * Completion listener whose meaning depends on type: 0 forwards to EnhancedIntentService.b, and
 * any other value treats target as a SaveSyncManager and argument as a ProductEntry.
 */
public final class TaskResultListener implements OnCompleteListener {

   public final int type;
   public final Object target;
   public final Object argument;

   public TaskResultListener(int type, Object target, Object argument) {
      this.type = type;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void onComplete(Task task) {
      switch(type) {
         case 0:
            EnhancedIntentService.b((EnhancedIntentService)this.target, (Intent)this.argument, task);
            break;
         default:
            SaveSyncManager manager =  (SaveSyncManager)target;
            ProductEntry entry = (ProductEntry)argument;
            ArrayList<SyncedFile> files = task.isSuccessful() ? ((ArrayList)task.getResult()) : null;

            // Only the first returned file is fetched. A failed task, a null list or an empty list
            // leaves the local file untouched.
            if(files != null && !files.isEmpty()) {
               files.get(0).fetch();
               // Delete the local file with the requested name.
               File localFile = new File(manager.activity.getFilesDir().getPath(), entry.internalName);
               // A failed delete is not reported and does not stop the listener.
               if(localFile.exists() && !localFile.delete()) {
                  localFile.getName();
               }
            }
            break;
      }

   }
}
