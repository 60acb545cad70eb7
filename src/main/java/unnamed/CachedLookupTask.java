/*
 * A Drive step that completes at once with a one-element list holding the file it was given, with
 * no Drive call, so it has the same shape as a query's result.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Answers a lookup with the file cached for it.
 */
public final class CachedLookupTask extends DriveTask {
    public final SyncedFile file;

    public CachedLookupTask(String property, String value, SyncedFile file) {
        this.file = file;
    }

    @Override
    public final Object call() {
        ArrayList<SyncedFile> files = new ArrayList<SyncedFile>();
        files.add(this.file);
        return files;
    }
}
