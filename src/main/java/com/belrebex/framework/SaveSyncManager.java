/*
 * Mirrors per-entry save data between the app's external files directory, zip copies in its
 * internal files directory, and a remote drive folder named after the package. Each ProductEntry
 * in items pairs an external file or directory with an internal zip name and an optional
 * fetchState, whose value names the remote file. archiveEntry zips newer external data into a .tmp
 * and either uploads it or commits it; commitFile moves the .tmp over the zip and writes the zip's
 * checksum to an etag file. refreshEntries works the other way, restoring external data from the
 * zip. setMode drives refreshing and the first remote sync, and remote work calls connectClient
 * first while client is null.
 */
package com.belrebex.framework;

import android.content.Context;
import android.util.Pair;

import com.belrebex.framework.fragments.FeralCommonDialog;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import unnamed.CalibrationRunnable;
import unnamed.ContinuationTask;
import unnamed.DialogResultListener;
import unnamed.DriveFolder;
import unnamed.DriveItem;
import unnamed.DriveSession;
import unnamed.DriveTask;
import unnamed.FetchState;
import unnamed.FileContinuation;
import unnamed.LicenseResultRunnable;
import unnamed.ProductEntry;
import unnamed.SessionTaskRunner;
import unnamed.SyncCompleteListener;
import unnamed.TaskResultListener;
import unnamed.TaskStatusListener;
import unnamed.TextUtil;
import unnamed.ValueTransformer;

public final class SaveSyncManager implements DialogResultListener {
    public static final Object LOCK = new Object();

    public boolean hasPendingWork;
    /**
     * Set the first time setMode runs while signed in, so setMode starts syncPending at most once;
     * setMode(1) also passes it as forceSync.
     */
    public boolean started;
    /**
     * Once true, refreshEntries returns at once; it is volatile so a write from another thread is
     * seen.
     */
    public volatile boolean released;
    /**
     * Accumulates across refreshEntries calls: it becomes true once any handled entry had a usable
     * zip and is never cleared here.
     */
    public boolean changed;
    public final FeralGameActivity activity;
    public final FeralGameActivity host;
    public final ArrayList requests;
    /**
     * ProductEntry list; archiveEntry takes an index into it and refreshEntries walks it in order.
     */
    public final ArrayList items;
    public final ArrayList pendingRequests;
    /**
     * syncPending only starts its lookups when this map has no values.
     */
    public final HashMap pendingMap;
    public final String packageName;
    /**
     * Null until a connection is made; verifyEntry, uploadEntry and syncPending call connectClient
     * while it is null.
     */
    public DriveFolder client;
    public final DriveSession driveSession;
    /**
     * Set by refreshEntries when a mode-0 entry's stored etag is missing or differs from its zip
     * checksum; cleared by setMode and at the start of refreshEntries.
     */
    public boolean needsSave;
    /**
     * In refreshEntries, existing external data is compared with its etag in mode 0 and replaced
     * from the zip in mode 1; other values leave it alone.
     */
    public int mode;

    public SaveSyncManager(FeralGameActivity activity, FeralGameActivity host) {
        this.activity = activity;
        this.host = host;
        this.requests = new ArrayList(2);
        this.items = new ArrayList(2);
        this.pendingRequests = new ArrayList(2);
        this.pendingMap = new HashMap(2);
        this.packageName = this.activity.getPackageName();
        this.client = null;
        this.driveSession = new DriveSession(this.activity, false);
        this.needsSave = false;
        this.mode = 0;
        // Creates feral_backup under the internal files directory; the mkdirs result is ignored,
        // so an existing directory is fine.
        new File(this.activity.getFilesDir(), "feral_backup").mkdirs();
    }

    // Moves a legacy ".etag" file beside the data to the location used now.
    public static File resolveEtagFile(File externalData) {
        File legacyEtag = new File(externalData.getParentFile(), externalData.getName() + ".etag");
        File etagFile = Utilities.etagFile(externalData);
        if (legacyEtag.isFile()) {
            try {
                // Migration happens only when no etag exists at the new location. An existing new
                // file leaves the legacy one in place, and a failed rename deletes the legacy
                // file.
                if (!etagFile.exists()) {
                    if (!legacyEtag.renameTo(etagFile)) {
                        legacyEtag.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return etagFile;
    }

    @Override
    public final boolean onDialogComplete(FeralCommonDialog dialog, int buttonIndex, int responseType, Object[] additionalData) {
        // Every dialog action is handed to LicenseResultRunnable on the session's executor,
        // and false is always returned.
        LicenseResultRunnable applyAnswer = new LicenseResultRunnable(responseType, 0, this);
        new SessionTaskRunner(this.driveSession.executor).run(applyAnswer);
        return false;
    }

    /**
     * Zips the external copy of the entry at index into "<internalName>.tmp" when it is newer than the
     * internal zip. It then uploads or commits it. allowUpload allows an upload at all, and
     * forceUpload forces one even when no new zip was made.
     */
    public final void archiveEntry(boolean allowUpload, int index, boolean forceUpload) {
        ProductEntry entry = (ProductEntry) this.items.get(index);
        Context context = this.activity;
        File externalData = new File(context.getExternalFilesDir(null), entry.externalName);
        // Missing external data leaves everything as it is: no zip, upload or commit.
        if (externalData.exists()) {
            boolean isDirectory = externalData.isDirectory();
            boolean zipNeeded = true;
            String[] paths;
            long lastModified;
            // Directories are walked breadth-first through the queue. Hidden files are skipped and
            // hidden subdirectories are not entered. A single file instead uses its absolute path
            // and its own modification time.
            if (isDirectory) {
                ArrayList relativePaths = new ArrayList();
                String[] names = externalData.list();
                if (names != null) {
                    ArrayDeque queue = new ArrayDeque();
                    Utilities.Files.enqueueEntries(queue, externalData, "", names);
                    while (!queue.isEmpty()) {
                        Pair queued = (Pair) queue.remove();
                        if (!((File) queued.second).isHidden()) {
                            if (((File) queued.second).isDirectory()) {
                                // Children of a queued subdirectory get that subdirectory's queued
                                // name plus "/" as their prefix, so nested names stay relative to
                                // externalData.
                                Utilities.Files.enqueueEntries(queue, externalData,
                                        TextUtil.concat(new StringBuilder(), (String) queued.first, "/"),
                                        ((File) queued.second).list());
                            } else {
                                relativePaths.add("" + (String) queued.first);
                            }
                        }
                    }
                }
                // An empty or unlistable directory yields paths == null, and the method returns
                // below without zipping.
                if (!relativePaths.isEmpty()) {
                    paths = (String[]) relativePaths.toArray(new String[0]);
                } else {
                    paths = null;
                }
                // For a directory, the time compared with the zip's time below comes from
                // lastModifiedTree over the whole tree.
                lastModified = Utilities.Files.lastModifiedTree(externalData);
            } else {
                paths = new String[]{externalData.getAbsolutePath()};
                lastModified = externalData.lastModified();
            }
            if ((paths == null) || (paths.length <= 0)) {
                return;
            }
            String internalDir = context.getFilesDir().getPath();
            File zipFile = new File(internalDir, entry.internalName);
            // If the internal zip is at least as new as the data, no new zip is made, and zipNeeded
            // records this for the upload decision.
            if (zipFile.exists() && lastModified <= zipFile.lastModified()) {
                zipNeeded = false;
            }
            if (zipNeeded) {
                File tmpZip = new File(context.getFilesDir().getPath(), entry.internalName.concat(".tmp"));
                File folder = zipFile.getParentFile();
                // Returns when the zip's parent directory is missing and cannot be created.
                if ((folder == null) || (!folder.exists() && !folder.mkdirs())) {
                    return;
                }
                if ((tmpZip.exists()) && (!tmpZip.delete())) {
                    zipFile.getPath();
                }
                MessageDigest digest;
                String stamp;
                try {
                    digest = MessageDigest.getInstance("MD5");
                    stamp = null;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    // Without MD5, a GMT timestamp is passed instead.
                    SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                    gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    stamp = gmtFormat.format(new Date());
                    digest = null;
                }
                // Directories are zipped from relative paths with externalData as the base, and
                // single files from the absolute path with no base. A failed zip returns before
                // any upload or commit, so the existing zip is left as it was.
                if (!Utilities.Files.zipFiles(tmpZip, paths, isDirectory ? externalData : null, stamp, digest)) {
                    return;
                }
            }
            // Uploads only when allowed, when the entry has a fetchState, and when a new zip
            // exists or an upload is forced; a forced upload of an unchanged zip sends a copy of
            // the current zip as the .tmp. Otherwise any .tmp is installed locally.
            if ((allowUpload) && (entry.fetchState != null) && ((zipNeeded) || (forceUpload))) {
                if (!zipNeeded) {
                    Utilities.Files.copyFile(zipFile, new File(internalDir, entry.internalName.concat(".tmp")));
                }
                uploadEntry(entry);
            } else
                commitFile(entry);
        }
    }

    /**
     * Looks up the remote file named by entry.fetchState.value at the folder root. When client is
     * null it connects first and continues through a FileContinuation instead. The task is not
     * kept, so results arrive only through the listener or continuation.
     */
    public final void verifyEntry(final ProductEntry entry) {
        // entry must have a fetchState; getClass() throws NullPointerException here otherwise.
        entry.fetchState.getClass();
        Task connecting = null;
        if (this.client == null) {
            connecting = connectClient();
        }
        FetchState fetchState = entry.fetchState;
        Task task;
        if (connecting != null) {
            task = connecting.continueWith(new FileContinuation(this, entry, 0));
        } else {
            fetchState.getClass();
            task = this.client.findFile("", (String) fetchState.value);
            task.addOnCompleteListener(new TaskResultListener(1, this, entry));
        }
    }

    /**
     * Builds a DriveFolder for the session with a null parent and the package name, then loads it
     * asynchronously. It returns the ContinuationTask chained onto that load, which receives the
     * folder.
     */
    public final Task connectClient() {
        DriveSession session = this.driveSession;
        session.getClass();
        DriveItem folder = new DriveFolder(session, null, this.packageName);
        return folder.loadAsync().continueWith(new ContinuationTask(2, this, folder));
    }

    public final void commitFile(ProductEntry entry) {
        Context context = this.activity;
        File zipFile = new File(context.getFilesDir().getPath(), entry.internalName);
        File externalData = new File(context.getExternalFilesDir(null), entry.externalName);
        File tmpZip = new File(context.getFilesDir().getPath(), entry.internalName + ".tmp");
        // The .tmp replaces the zip only when it is readable. The checksum is then taken from
        // whatever zip exists, so the etag follows the current zip even when no .tmp was present.
        if (tmpZip.canRead()) {
            if (zipFile.exists()) {
                zipFile.delete();
            }
            tmpZip.renameTo(zipFile);
        }
        String checksum = Utilities.Files.checksum(zipFile);
        File etagFile = resolveEtagFile(externalData);
        Utilities.Files.writeText(etagFile, checksum);
    }

    /**
     * Returns true when asynchronous work was started and false when not signed in. A call made
     * while client is null only connects, and a TaskStatusListener receives the outcome.
     */
    public final boolean syncPending() {
        DriveSession session = this.driveSession;
        if (session.isSignedIn()) {
            if (this.client == null) {
                connectClient().addOnCompleteListener(new TaskStatusListener(this, 0));
                return true;
            }
            ArrayList uploads = new ArrayList();
            HashMap pending = this.pendingMap;
            Iterator pendingValues = pending.values().iterator();
            if (!pendingValues.hasNext()) {
                if (!uploads.isEmpty()) {
                    session.uploadAll(uploads).addOnCompleteListener(new TaskStatusListener(this, 1));
                    return true;
                }
                ArrayList lookups = new ArrayList();
                ArrayList downloads = new ArrayList();
                ArrayList localItems = this.items;
                int size = localItems.size();
                int i = 0;
                // One lookup is started for every entry that has a fetchState. Each listener adds
                // to downloads, which is handed to the continuation after uploadAll.
                while (i < size) {
                    Object item = localItems.get(i);
                    i++;
                    ProductEntry entry = (ProductEntry) item;
                    FetchState fetchState = entry.fetchState;
                    if (fetchState != null) {
                        DriveTask lookup = client.findFile("", (String) fetchState.value);
                        lookup.addOnCompleteListener(new SyncCompleteListener(this, entry, downloads, 0));
                        lookups.add(lookup);
                    }
                }
                Iterator stillPending = pending.values().iterator();
                if (!stillPending.hasNext()) {
                    // The lookup tasks go to session.uploadAll, and the continuation gets the
                    // downloads list filled by the lookup listeners. True is returned even when no
                    // entry has a fetchState and lookups is empty.
                    session.uploadAll(lookups).continueWith(new ContinuationTask(1, this, downloads));
                    return true;
                }
                stillPending.next().getClass();
                ValueTransformer.throwClassCast();
                return false;
            }
            pendingValues.next().getClass();
            ValueTransformer.throwClassCast();
        }
        return false;
    }

    public final void setMode(int mode) {
        // needsSave is cleared before any refresh, so only this call's findings set it.
        this.mode = mode;
        this.needsSave = false;
        if (mode == 1) {
            // Passing started as forceSync means that before the first sync only entries without a
            // fetchState are handled; afterwards every entry is.
            this.refreshEntries(this.started);
        }

        boolean hasPending = false;
        // Remote sync starts at most once per instance and only when signed in.
        if (!this.started) {
            if (this.driveSession.isSignedIn()) {
                this.started = true;
                hasPending = this.syncPending();
            }
        }

        // host.finishPendingBackup runs whenever this call started no sync: not signed in, already
        // started, or syncPending returned false.
        if (!hasPending) {
            host.finishPendingBackup();
        }
    }

    public final void refreshEntries(boolean forceSync) {
        if (released) return;
        needsSave = false;
        for (int i = 0; i < items.size(); i++) {
            // With forceSync false, only entries whose fetchState is null are handled.
            if (forceSync || ((ProductEntry) items.get(i)).fetchState == null) {
                boolean wasChanged = this.changed;
                boolean backupUsable = true;
                ProductEntry entry = (ProductEntry) items.get(i);
                Context context = this.activity;
                File internalDir = context.getFilesDir();
                boolean isDirectory = entry.isDirectory;
                // A leftover .tmp from an earlier archive is removed before restoring.
                File tmpZip = new File(internalDir, entry.internalName + ".tmp");
                if (tmpZip.exists()) {
                    tmpZip.delete();
                }
                String storedEtag = null;
                File baseDir = context.getExternalFilesDir(null);
                File externalData = new File(baseDir, entry.externalName);
                // A directory at a file entry's external path is removed; File.delete only
                // succeeds when that directory is empty.
                if ((externalData.isDirectory()) && (!isDirectory)) {
                    externalData.delete();
                }
                baseDir = context.getFilesDir();
                File zipFile = new File(baseDir, entry.internalName);
                // Without a zip, or when the unzip target cannot be created, backupUsable becomes
                // false and nothing is restored.
                if (zipFile.exists()) {
                    File unzipDir;
                    // Directory entries unzip into the external directory itself; file entries
                    // unzip into its parent.
                    if (isDirectory) {
                        unzipDir = externalData;
                    } else {
                        unzipDir = externalData.getParentFile();
                    }
                    boolean exists = externalData.exists();
                    if ((unzipDir != null) && ((unzipDir.exists()) || (unzipDir.mkdirs()))) {
                        // A restore happens when the external data is missing or is an empty
                        // directory.
                        boolean restore = !exists;
                        if ((exists) && (externalData.isDirectory())) {
                            String[] names = externalData.list();
                            if ((names == null) || (names.length == 0)) {
                                restore = true;
                            }
                        }
                        String checksum = Utilities.Files.checksum(zipFile);
                        File etagFile = resolveEtagFile(externalData);
                        // For existing data, mode 1 deletes it and restores from the zip, while
                        // mode 0 compares the stored etag with the zip's checksum; other modes
                        // keep it.
                        if (!restore) {
                            int currentMode = this.mode;
                            if (currentMode != 0) {
                                if (currentMode == 1) {
                                    Utilities.Files.deleteRecursively(externalData);
                                    restore = true;
                                }
                            } else {
                                if (etagFile.exists()) {
                                    storedEtag = Utilities.Files.readText(etagFile);
                                }
                                if (checksum.compareTo("") == 0) {
                                    zipFile.delete();
                                } else if ((storedEtag == null) || (storedEtag.compareTo(checksum) != 0)) {
                                    items.set(i, entry);
                                    needsSave = true;
                                }
                            }
                        }
                        if (restore) {
                            items.set(i, entry);
                            boolean unzipped;
                            if (!unzipDir.exists() && !unzipDir.mkdirs()) {
                                unzipped = false;
                            } else {
                                unzipped = false;
                                try {
                                    FileInputStream in = new FileInputStream(zipFile);
                                    unzipped = Utilities.Files.unzip(in, unzipDir);
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The etag is written only after a successful unzip, so a failed
                            // restore keeps the previous etag.
                            if (unzipped) {
                                Utilities.Files.writeText(etagFile, checksum);
                            }
                        }
                    } else {
                        backupUsable = false;
                    }
                } else {
                    backupUsable = false;
                }
                // Example: with changed false, an entry without a zip leaves it false, and a later
                // entry with a usable zip sets it true.
                changed = (wasChanged | backupUsable);
            }
        }
        // With forceSync, a CalibrationRunnable is queued through runOrQueue. Otherwise setMode(2)
        // is called re-entrantly, which sets mode to 2 and clears needsSave before any outer
        // setMode call continues.
        if (needsSave) {
            if (forceSync) {
                activity.runOrQueue(true, new CalibrationRunnable(this, 8));
            } else {
                setMode(2);
            }
        }
    }

    /**
     * Does nothing unless the entry's .tmp is readable, and entry.fetchState must be non-null.
     * Like verifyEntry, it connects first when client is null and continues through a
     * FileContinuation. Otherwise it looks up the remote file and hands entry and folder to a
     * SyncCompleteListener.
     */
    public final void uploadEntry(ProductEntry entry) {
        File internalDir = this.activity.getFilesDir();
        String internalName = entry.internalName;
        FetchState fetchState = entry.fetchState;
        File tmpZip = new File(internalDir, internalName + ".tmp");
        if (tmpZip.canRead()) {
            fetchState.getClass();
            Task connecting = null;
            if (this.client == null) {
                connecting = connectClient();
            }
            Task task;
            if (connecting != null) {
                task = connecting.continueWith(new FileContinuation(this, entry, 1));
            } else {
                fetchState.getClass();
                DriveFolder folder = this.client;
                task = folder.findFile("", (String) fetchState.value);
                task.addOnCompleteListener(new SyncCompleteListener(this, entry, folder, 1));
            }
        }
    }
}
