/*
 * A continuation chained after the step that connects the save folder. It ignores the finished
 * task and looks only at the manager's client.
 */
package unnamed;

import com.belrebex.framework.SaveSyncManager;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Once the save folder is connected, checks (kind 0) or uploads (kind 1) the entry.
 */
public final class FileContinuation implements Continuation {
    public final SaveSyncManager manager;
    public final ProductEntry entry;
    public final int kind;

    public FileContinuation(SaveSyncManager manager, ProductEntry entry, int kind) {
        this.manager = manager;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public final Object then(Task task) {
        // Without a folder the step would only connect again.
        if (this.manager.client != null) {
            // kind 0 verifies the entry. Any other kind uploads it.
            if (this.kind == 0) {
                this.manager.verifyEntry(this.entry);
            } else {
                this.manager.uploadEntry(this.entry);
            }
        }
        // Returns null, so the chained task carries no value to later steps.
        return null;
    }
}
