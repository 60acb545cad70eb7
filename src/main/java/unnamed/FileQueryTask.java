/*
 * A Drive step that fills a new list through the folder's fetchFiles and completes with that list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Lists the files of folder that meet conditions; fetchFiles caches them under property + value.
 */
public final class FileQueryTask extends DriveTask {
    public final DriveFolder folder;
    public final ArrayList<String> conditions;
    public final String property;
    public final String value;

    public FileQueryTask(DriveFolder folder, ArrayList<String> conditions, String property, String value) {
        this.folder = folder;
        this.conditions = conditions;
        this.property = property;
        this.value = value;
    }

    @Override
    public final Object call() throws Exception {
        ArrayList<SyncedFile> files = new ArrayList<SyncedFile>();
        // The FetchState of kind 6 has this task as its target, so fetchFiles can read property
        // and value from it. Results are added to files, which is returned once fetchFiles
        // returns.
        this.folder.fetchFiles(this.conditions, new FetchState(6, this, files));
        return files;
    }
}
