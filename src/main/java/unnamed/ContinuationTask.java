/*
 * A continuation used at two points of save sync. kind picks the branch, and arg changes type with
 * it: a DriveFolder for kind 2, a list of download tasks otherwise.
 */
package unnamed;

import com.belrebex.framework.SaveSyncManager;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * kind 2: the save folder (arg) has loaded and becomes the manager's client. kind 1: the lookups
 * are done; once the downloads they started (arg) finish, the entries are restored from their
 * zips and the host is told unless a prompt is pending.
 */
public final class ContinuationTask implements Continuation {
    public final int kind;
    public final SaveSyncManager manager;
    public final Object arg;

    public ContinuationTask(int kind, SaveSyncManager manager, Object arg) {
        this.kind = kind;
        this.manager = manager;
        this.arg = arg;
    }

    @Override
    public final Object then(Task task) {
        if (this.kind == 2) {
            // On failure the manager keeps its previous client. arg is returned either way, so the
            // next step in the chain still gets the folder.
            if (task.isSuccessful()) {
                this.manager.client = (DriveFolder) this.arg;
            }
            return this.arg;
        }
        // whenAll completes once every download has finished, including failed ones, so the
        // refresh runs even after errors. The continuation itself returns null at once without
        // waiting for it.
        Tasks.whenAll((ArrayList<Task>) this.arg).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task done) {
                manager.refreshEntries(true);
                if (!manager.needsSave) {
                    manager.host.finishPendingBackup();
                }
            }
        });
        return null;
    }
}
