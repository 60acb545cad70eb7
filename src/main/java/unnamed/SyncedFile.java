/*
 * Holds one save's Drive metadata and builds the requests about it. fetch and cleanup go through
 * the session's submit and use id, so they need a file that has already been uploaded.
 */
package unnamed;

import com.google.api.services.drive.model.File;

import java.util.Collections;
import java.util.HashMap;

/**
 * A save file on Drive (id is null until it is uploaded). checksum, saveType and lastSync are
 * kept in its appProperties ETAG, SAVE_TYPE and LAST_SYNC.
 */
public final class SyncedFile {
    public final DriveSession drive;
    public String id;
    public final DriveItem parent;
    public final String name;
    public String checksum;
    public final String saveType;
    public String lastSync;

    public SyncedFile(DriveSession drive, String id, DriveItem parent, String name, String checksum, String saveType, String lastSync) {
        this.drive = drive;
        this.id = id;
        this.parent = parent;
        this.name = name;
        this.checksum = checksum;
        this.saveType = saveType;
        this.lastSync = lastSync;
    }

    /** The metadata to send; a new file is also placed in its folder. */
    public final File buildFile(boolean isNew) {
        // Stamps lastSync with the current time on every build, so the local field matches the
        // property being sent.
        this.lastSync = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("ETAG", this.checksum);
        properties.put("SAVE_TYPE", this.saveType);
        properties.put("LAST_SYNC", this.lastSync);
        File file = new File().setName(this.name).setAppProperties(properties);
        if (isNew) {
            // Only a new file gets parents. The parent must then be a DriveFolder, whose parentId
            // is sent as the Drive folder id.
            file.setParents(Collections.singletonList(((DriveFolder) this.parent).parentId));
        }
        return file;
    }

    /** Reads the checksum stored on Drive again. */
    public final DriveTask fetch() {
        return this.drive.submit(new DriveTask() {
            @Override
            public Object call() throws Exception {
                File file = drive.service.files().get(id).setFields("appProperties").execute();
                // Replaces the local checksum with the stored one, or with null when the file has
                // no app properties. setFields limits the response to that one field.
                checksum = file.getAppProperties() != null ? file.getAppProperties().get("ETAG") : null;
                // Returns this object, so the task's result carries the refreshed checksum.
                return SyncedFile.this;
            }
        });
    }

    /** Deletes this copy from Drive. */
    public final DriveTask cleanup() {
        return this.drive.submit(new DriveTask() {
            @Override
            public Object call() throws Exception {
                drive.service.files().delete(id).execute();
                return null;
            }
        });
    }
}
