/*
 * Sends a Drive files update for the file's id with new metadata and content, blocking in execute.
 * It returns the same SyncedFile so the caller can tell which file finished, and failures
 * propagate out of call.
 */
package unnamed;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.services.drive.model.File;

/**
 * Replaces the metadata and content of file on Drive.
 */
public final class UpdateTask extends DriveTask {
    public final SyncedFile file;
    public final File metadata;
    public final AbstractInputStreamContent content;

    public UpdateTask(SyncedFile file, File metadata, AbstractInputStreamContent content) {
        this.file = file;
        this.metadata = metadata;
        this.content = content;
    }

    @Override
    public final Object call() throws Exception {
        this.file.drive.service.files().update(this.file.id, this.metadata, this.content).execute();
        return this.file;
    }
}
