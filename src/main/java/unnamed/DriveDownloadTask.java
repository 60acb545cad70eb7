/*
 * A Drive step that streams one Drive file into the app's files directory under the entry's
 * internal name, then completes with that local File.
 */
package unnamed;

import com.belrebex.framework.SaveSyncManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads file from Drive as the internal zip of an entry; state holds the manager (target) and
 * the entry (value).
 */
public final class DriveDownloadTask extends DriveTask {
    public final SyncedFile file;
    public final FetchState state;

    public DriveDownloadTask(SyncedFile file, FetchState state) {
        this.file = file;
        this.state = state;
    }

    @Override
    public final Object call() throws Exception {
        SaveSyncManager manager = (SaveSyncManager) this.state.target;
        File zip = new File(manager.activity.getFilesDir(), ((ProductEntry) this.state.value).internalName);
        // The internal name may contain folders, so parent directories are created first. An
        // existing zip with that name is overwritten.
        zip.getParentFile().mkdirs();
        // try-with-resources closes the stream even when the download throws. That exception then
        // fails the task.
        try (FileOutputStream out = new FileOutputStream(zip)) {
            this.file.drive.service.files().get(this.file.id).executeMediaAndDownloadTo(out);
        }
        return zip;
    }
}
