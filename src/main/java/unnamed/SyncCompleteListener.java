/*
 * Reacts to a finished Drive query for one ProductEntry and starts the transfer it calls for. For
 * a download, a missing local file or a checksum mismatch gets a DriveDownloadTask, whose
 * submitted task is added to the shared list; extra listed files are cleaned up. For an upload,
 * the checksum of the local .tmp copy decides between three outcomes: updating the first listed
 * file, committing without a transfer, or uploading a new file.
 */
package unnamed;

import com.belrebex.framework.SaveSyncManager;
import com.belrebex.framework.Utilities;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.FileContent;

import java.io.File;
import java.util.ArrayList;

/**
 * kind picks the path: 0 handles a download query with a list of DriveTask as payload, any other
 * kind an upload with the save folder as payload.
 */
public final class SyncCompleteListener implements OnCompleteListener
{
    public final ProductEntry request;
    public final SaveSyncManager manager;
    public final Object payload;
	public final int kind;

    public SyncCompleteListener(final SaveSyncManager manager, final ProductEntry pe, final Object state, int kind)
    {
		this.kind = kind;
        this.manager = manager;
        this.request = pe;
        this.payload = state;
    }

    final public void onComplete(final Task task) {
		switch(this.kind) {
        default:
		{
            final ProductEntry pe = this.request;
            final DriveItem saveDir = (DriveItem) this.payload;
            // A failed task has no result to read; it takes the upload branch below.
            final ArrayList<SyncedFile> files = task.isSuccessful() ? (ArrayList<SyncedFile>) task.getResult() : null;
            final SaveSyncManager sync = this.manager;
            final FetchState fs = pe.fetchState;
            // The local copy is read from internalName plus .tmp in the app files directory.
            final File upFile = new File(sync.activity.getFilesDir(), pe.internalName.concat(".tmp"));
            final String hash = Utilities.Files.checksum(upFile);
            if (files != null && !files.isEmpty()) {
            	String cloudHash = files.get(0).checksum;
            	// A missing cloud checksum counts as different. The stored checksum is replaced by
            	// the local hash before the metadata is built.
            	if (cloudHash == null || cloudHash.compareTo(hash) != 0) {
            		files.get(0).checksum = hash;
            		final SyncedFile sFile = files.get(0);
            		final com.google.api.services.drive.model.File blob = sFile.buildFile(false);
            		final FileContent mediaContent = new FileContent((String)null, upFile);
            		final UpdateTask ut = new UpdateTask(sFile, blob, mediaContent);
            		sFile.drive.submit(ut);
            	}
				else {
                    // Equal hashes mean the cloud copy is current, so no transfer is submitted.
                    sync.commitFile(pe);
                }
            }
            else {
                // With no matching cloud file, a new one named by fs.value is uploaded.
                final String saveName = (String) fs.value;
                // The new file has no Drive id yet, an empty save type and no last-sync value. The
                // local hash becomes its checksum.
                final SyncedFile sFile = new SyncedFile(sync.driveSession, null, saveDir, saveName, hash, "", null);
                final com.google.api.services.drive.model.File blob = sFile.buildFile(true);
                final FileContent mediaContent = new FileContent((String)null, upFile);
                final UploadTask ut = new UploadTask(sFile, blob, mediaContent);
                sFile.drive.submit(ut);
            }
		}
        break;
        case 0: {
            final ProductEntry pe = this.request;
            final FetchState fs = pe.fetchState;
            final ArrayList<DriveTask> tasks = (ArrayList<DriveTask>) this.payload;
            final ArrayList<SyncedFile> files = task.isSuccessful() ? (ArrayList<SyncedFile>) task.getResult() : null;
	    	if (files != null && !files.isEmpty()) {
	    		// Set whenever the query found a file, even when no download follows. A failed or
	    		// empty query leaves both the flag and the task list unchanged.
	    		this.manager.changed = true;
	    		fs.target = files.get(0);
	    		final File destFile = new File(this.manager.activity.getFilesDir(), pe.internalName);
	    		final String checksum = files.get(0).checksum;
	    		// Evaluated left to right, so a missing local file or a missing cloud checksum
	    		// triggers a download without hashing the local file.
	    		if (!destFile.exists() || checksum == null || Utilities.Files.checksum(destFile).compareTo(checksum) != 0) {
	    			final DriveTask dt = new DriveDownloadTask((SyncedFile)fs.target, new FetchState(this.manager, 0xA, pe, false));
	    			tasks.add(((SyncedFile)fs.target).drive.submit(dt));
	    		}
	    		// Only the first listed file is kept; every later one is passed to cleanup.
	    		if (files.size() > 1) {
	    			for (int idx = 1; idx < files.size(); ++idx) {
	    				files.get(idx).cleanup();
	    			}
	    		}
	    	}
		}
		break;
    }
	}
}
