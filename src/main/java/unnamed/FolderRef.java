/*
 * The Drive step behind DriveItem.loadAsync. It asks the search folder for folder-type items named
 * like the target. The first match is copied into the target; with no match, a new folder is
 * created and its id is stored in target.parentId. The step completes with the target.
 */
package unnamed;

import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads target: looks for a folder of its title in folder (target's parent, or the Drive root)
 * and takes its id, or creates one there.
 */
public final class FolderRef extends DriveTask {
    public final DriveFolder target;
    public final DriveFolder folder;

    public FolderRef(DriveFolder target) {
        this.target = target;
        // With no parent, the search runs in a DriveFolder titled root.
        this.folder = target.parent != null ? (DriveFolder) target.parent : new DriveFolder(target.drive, "root", null, "");
    }

    @Override
    public final Object call() throws Exception {
        ArrayList<String> conditions = new ArrayList<String>();
        conditions.add("mimeType = 'application/vnd.google-apps.folder'");
        conditions.add("name = '" + this.target.title + "'");
        ArrayList<DriveFolder> found = new ArrayList<DriveFolder>();
        this.folder.fetchFiles(conditions, new FetchState(7, this, found));
        // With several matches only the first is used, and the others are left on Drive.
        if (!found.isEmpty()) {
            this.target.copyFrom(found.get(0));
        } else {
            File created = new File().setName(this.target.title).setMimeType("application/vnd.google-apps.folder").setParents(Collections.singletonList(this.folder.parentId));
            // Only the id field is requested in the create response, and that id is all that is
            // kept.
            this.target.parentId = this.target.drive.service.files().create(created).setFields("id").execute().getId();
        }
        return this.target;
    }
}
