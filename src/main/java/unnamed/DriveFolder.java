/*
 * Represents a Drive folder and looks up files inside it through the DriveSession's task queue.
 * findFile answers from the cache when a property-plus-value key was seen before; otherwise it
 * submits a FileQueryTask carrying query conditions. fetchFiles runs the listing with the Drive
 * files API page by page. Depending on the FetchState kind, it either fills the cache and a list
 * of SyncedFile or builds child DriveFolder objects. A folder without a parentId cannot be queried
 * and yields a MissingParentTask instead.
 */
package unnamed;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DriveFolder extends DriveItem
{
    public final DriveSession drive;
    /**
     * SyncedFile entries keyed by property followed by value. fetchFiles fills them, and
     * removeEntry removes them using the same concatenation.
     */
    public final HashMap<String, SyncedFile> cache;
    public final HashMap<String, DriveFolder> folderCache;
    /**
     * Drive id of this folder, used as the 'in parents' term. It is null until known, and findFile
     * does not query while it is null.
     */
    public String parentId;

    public DriveFolder(final DriveSession ds, final DriveItem parent, final String title) {
        super(ds, parent, title);
        this.parentId = null;
        this.cache = new HashMap<String, SyncedFile>(10);
        this.folderCache = new HashMap<String, DriveFolder>(10);
        this.drive = ds;
    }

    public DriveFolder(final DriveSession ds, final String parentId, final DriveItem parent, final String title) {
        super(ds, parent, title);
        this.parentId = parentId;
        this.cache = new HashMap<String, SyncedFile>(10);
        this.folderCache = new HashMap<String, DriveFolder>(10);
        this.drive = ds;
    }

    @Override
    public final void copyFrom(final DriveItem di) {
        // di must be a DriveFolder, otherwise the cast throws ClassCastException. The caches are
        // not copied.
        this.parentId = ((DriveFolder)di).parentId;
        this.title = di.title;
        this.location = di.location;
    }
    
    @Override
    public final void removeEntry(final String key, final String pKey) {
        final String fullKey = key + pKey;
        this.cache.remove(fullKey);
    }
    
    @Override
    public final DriveTask findFile(final String property, final String value) {
        DriveTask result;
        if (this.parentId == null) {
            result = this.drive.submit(new MissingParentTask());
        }
        else {
            final String fullKey = property + value;
            final SyncedFile sf = this.cache.get(fullKey);
            if (sf != null) {
                result = this.drive.submit(new CachedLookupTask(property, value, sf));
            }
            else {
                final ArrayList<String> conditions = new ArrayList<String>();
                // Null or empty arguments add no condition, so with both empty the task gets an
                // empty list.
                if (property != null && !property.isEmpty()) {
                    conditions.add("appProperties has { key='SAVE_TYPE' and value='" + escapeQueryValue(property) + "'}");
                }
                if (value != null && !value.isEmpty()) {
                    conditions.add("name = '" + escapeQueryValue(value) + "'");
                }
                result = this.drive.submit(new FileQueryTask(this, conditions, property, value));
            }
        }
        return result;
    }

    // Escapes backslashes and single quotes for use inside a quoted Drive query value
    private static String escapeQueryValue(final String value) {
        // Backslashes go first so the backslash added before a quote is not doubled again. For
        // example, it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Each entry of properties is a whole query clause. Example: ["name = 'save'"] with parentId P
     * gives (name = 'save') and (trashed = false) and ('P' in parents).
     */
    public final void fetchFiles(final ArrayList<String> properties, final FetchState fs) throws IOException {
        final StringBuilder filterBuilder = new StringBuilder();
        for (final String key : properties) {
            filterBuilder.append("(");
            filterBuilder.append(key);
            filterBuilder.append(") and ");
        }
        filterBuilder.append("(trashed = false) and ('");
        filterBuilder.append(this.parentId);
        filterBuilder.append("' in parents)");
        // A null page token asks for the first page. The loop repeats until Drive returns no next
        // token, so every page is read before returning.
        String nextPage = null;
        do {
            // Only id, name and appProperties are requested, so other File fields stay unset.
            // Files come newest first by modified time.
            final FileList result = this.drive.service.files().list().setSpaces("drive").setOrderBy("modifiedTime desc").setFields("files(id,name,appProperties)").setPageToken(nextPage).setQ(filterBuilder.toString()).execute();
            final List<File> files = result.getFiles();
            if (files != null) {
                for (final File file : files) {
                    // Kind 6 collects saved files of a query, any other kind collects sub-folders
                    switch (fs.kind) {
                        default: {
                            file.toPrettyString();
                            // Here fs.target must be a FolderRef whose folder is a DriveFolder.
                            // Each child gets that folder as parent and the listed id as its
                            // parentId.
                            DriveFolder driveFolder = (DriveFolder) ((FolderRef) fs.target).folder;
                            final DriveFolder folder = new DriveFolder(driveFolder.drive, file.getId(), driveFolder, file.getName());
                            ((ArrayList<DriveFolder>)fs.value).add(folder);
                            break;
                        }
                        case 6: {
                            file.toPrettyString();
                            final FileQueryTask queryTask = (FileQueryTask) fs.target;
                            final DriveFolder folder = queryTask.folder;
                            // A file without app properties has no checksum, save type or sync time.
                            final Map<String, String> appProperties = file.getAppProperties() != null ? file.getAppProperties() : new HashMap<String, String>();
                            final SyncedFile sf = new SyncedFile(folder.drive, file.getId(), folder, file.getName(), appProperties.get("ETAG"), appProperties.get("SAVE_TYPE"), appProperties.get("LAST_SYNC"));
                            // Every file of one query goes under the same property-plus-value key,
                            // so the entry left is the last one listed, the oldest by modified
                            // time. fs.value keeps all of them in listing order.
                            folder.cache.put(queryTask.property + queryTask.value, sf);
                            ((ArrayList<SyncedFile>)fs.value).add(sf);
                            break;
                        }
                    }
                }
            }
            nextPage = result.getNextPageToken();
        } while (nextPage != null);
    }
}
