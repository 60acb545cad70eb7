/*
 * Creates a new Drive file from metadata and content. It stores the server-assigned id on the
 * SyncedFile before returning it, so later tasks can address the file by that id.
 */
package unnamed;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.services.drive.model.File;

/**
 * Creates file on Drive with metadata and content and records its new id.
 */
public final class UploadTask extends DriveTask {
    public final SyncedFile file;
    public final File metadata;
    public final AbstractInputStreamContent content;

    public UploadTask(SyncedFile file, File metadata, AbstractInputStreamContent content) {
        this.file = file;
        this.metadata = metadata;
        this.content = content;
    }

    @Override
    public final Object call() throws Exception {
        // setFields limits the response to the id, the only field read here.
        this.file.id = this.file.drive.service.files().create(this.metadata, this.content).setFields("id").execute().getId();
        return this.file;
    }
}
