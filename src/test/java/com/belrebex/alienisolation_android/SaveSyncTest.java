/*
 * Runs the save sync manager of a Robolectric-built MainActivity against real files, checking the
 * local zip backups, their etag files, restores at startup and the Drive upload path. setUp writes
 * a preferences file and a save tree with one normal and one dot-named file. Each test then runs
 * the startup sync step, a backup, or both through the activity. It waits on both the sync
 * executor and the main looper before asserting. Drive tests point the session's Drive client at
 * an in-process HTTP server that records every request, so no network is used.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrebex.framework.SaveSyncManager;
import com.belrebex.framework.Utilities;
import com.belrebex.framework.fragments.FeralCommonDialog;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.MethodOverride;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import unnamed.OpenRunnable;
import unnamed.TaskResultListener;

@RunWith(RobolectricTestRunner.class)
public class SaveSyncTest {
    private MainActivity activity;
    private SaveSyncManager sync;
    private HttpServer drive;
    /**
     * The server's handler thread adds to this list while the test thread reads it, hence the
     * synchronized wrapper. Each entry holds the effective method (the X-HTTP-Method-Override
     * value when sent) plus the path.
     */
    private final List<String> driveRequests = Collections.synchronizedList(new ArrayList<>());
    private File prefs;
    private File saves;
    private File prefsZip;
    private File savesZip;

    @Before
    public void setUp() throws Exception {
        EngineLog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sync = activity.saveSync;
        File ext = activity.getExternalFilesDir(null);
        prefs = new File(ext, "feral_app_support/preferences");
        saves = new File(ext, "feral_app_support/VFS/Local/SaveData");
        // Both zips live in internal storage, in different folders. Tests compare them with the
        // checksums stored through Utilities.etagFile.
        prefsZip = new File(activity.getFilesDir(), "feral_backup/preferences.zip");
        savesZip = new File(activity.getFilesDir(), "feral_drive/savedata.zip");
        write(prefs, "volume=3");
        write(new File(saves, "slot1/data.bin"), "level 2");
        // .cache is written so the first backup test can show that dot-named files stay out of the
        // save zip.
        write(new File(saves, ".cache"), "hidden");
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders so nested paths such as slot1/data.bin can be written.
        // Files.write replaces any earlier content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Waits for the sync thread and the main thread, four times: main-thread work may queue a
     * backup, and each Drive step queues the next.
     */
    private void waitForSync() throws Exception {
        for (int i = 0; i < 4; i++) {
            // The empty task is only a marker: get() blocks the test thread until the executor
            // reaches it.
            sync.driveSession.executor.submit(() -> { }).get();
            // idle() runs every main-looper message that is due, including results posted back by
            // sync work.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Startup's save sync step, run on the sync executor; the host hears when it is done. */
    private void startSyncStep() throws Exception {
        new OpenRunnable(0, activity, false).run();
        waitForSync();
        assertFalse(activity.backupPending);
    }

    /** The startup step, then a backup as onSaveInstanceState asks for one. */
    private void startAndBackUp() throws Exception {
        startSyncStep();
        // Ends the startup check before a backup is requested. The false argument is the unforced
        // backup, unlike the true passed in the forced-backup test.
        activity.finishStartupCheck();
        activity.asyncDriveBackup(false);
        waitForSync();
    }

    @After
    public void tearDown() {
        // Only tests that sign in set drive, so the others skip this. stop(0) closes the server
        // without waiting for open exchanges.
        if (drive != null) {
            drive.stop(0);
        }
    }

    /**
     * Signs in as Drive sync does, to a local stand-in for Drive: the save folder is found, the
     * save listing answers listing (an error where it is null), a file's content is cloudZip, and
     * each request is noted as "METHOD path".
     */
    private void signInToDrive(String listing, byte[] cloudZip) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the root URL.
        drive = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        drive.createContext("/", exchange -> {
            // The request body is read fully before answering, so upload bodies are consumed
            // before the response goes out.
            exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            // A client built with MethodOverride may send a method the transport lacks as POST,
            // naming the real one in this header. Logging the header keeps the intended method in
            // driveRequests.
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            driveRequests.add((override != null ? override : method) + " " + exchange.getRequestURI().getPath());
            byte[] body;
            // Routing goes by query. A folder-type query answers the single folder p1, and
            // alt=media returns cloudZip. Any other GET gets listing, or a 500 when listing is
            // null. Non-GET requests such as uploads get the id f2.
            if (query.contains("application/vnd.google-apps.folder")) {
                body = "{\"files\":[{\"id\":\"p1\",\"name\":\"saves\"}]}".getBytes("UTF-8");
            } else if (query.contains("alt=media")) {
                body = cloudZip;
            } else if (method.equals("GET") && listing == null) {
                // A length of -1 means no response body. close() ends the exchange so the client
                // sees the error at once.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            } else {
                body = (method.equals("GET") ? listing : "{\"id\":\"f2\"}").getBytes("UTF-8");
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        drive.start();
        // The session's Drive service is replaced by one rooted at the local server, and signedIn
        // is set directly, so no account sign-in flow runs.
        sync.driveSession.service = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), new MethodOverride())
                .setRootUrl("http://127.0.0.1:" + drive.getAddress().getPort() + "/").setApplicationName("test").build();
        sync.driveSession.signedIn = true;
    }

    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory, so toByteArray is called only
        // on a complete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private String etag(File data) throws Exception {
        // Reads the stored checksum text for a data path. Tests compare it with
        // Utilities.Files.checksum of the matching zip.
        return read(Utilities.etagFile(data));
    }

    @Test
    public void firstBackupZipsBothEntriesAndWritesTheirEtags() throws Exception {
        startAndBackUp();
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(savesZip)) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        // Exactly one entry is expected: .cache is left out, and folders get no entries of their
        // own.
        assertEquals(Collections.singletonList("slot1/data.bin"), names);
        try (ZipFile zip = new ZipFile(prefsZip)) {
            // The preferences zip holds the file under the entry name preferences.
            assertEquals("volume=3", new String(zip.getInputStream(zip.getEntry("preferences")).readAllBytes(), "UTF-8"));
        }
        assertEquals(Utilities.Files.checksum(prefsZip), etag(prefs));
        assertEquals(Utilities.Files.checksum(savesZip), etag(saves));
        // The equality above would also pass if neither side held a checksum. This check rules
        // that out.
        assertFalse(etag(saves).isEmpty());
        // No .tmp file may remain beside the preferences zip once the backup has finished.
        assertFalse(new File(prefsZip.getPath() + ".tmp").exists());
    }

    @Test
    public void changedEntryIsBackedUpAndUnchangedOneLeft() throws Exception {
        startAndBackUp();
        byte[] savesBefore = Files.readAllBytes(savesZip.toPath());
        long savesTime = savesZip.lastModified();
        String prefsSum = Utilities.Files.checksum(prefsZip);
        write(prefs, "volume=7");
        // The modification time is pushed a minute ahead so the file is newer than its backup,
        // even if the rewrite falls in the same filesystem time tick.
        prefs.setLastModified(System.currentTimeMillis() + 60000);

        activity.asyncDriveBackup(false);
        waitForSync();

        assertNotEquals(prefsSum, Utilities.Files.checksum(prefsZip));
        assertEquals(Utilities.Files.checksum(prefsZip), etag(prefs));
        // The save zip keeps both its bytes and its modification time, so it was not rewritten at
        // all.
        assertArrayEquals(savesBefore, Files.readAllBytes(savesZip.toPath()));
        assertEquals(savesTime, savesZip.lastModified());
    }

    @Test
    public void startupRestoresMissingDataFromTheZip() throws Exception {
        startAndBackUp();
        // Only the preferences file is removed. The startup step must bring its text back from
        // preferences.zip and rewrite its etag.
        assertTrue(prefs.delete());

        startSyncStep();

        assertEquals("volume=3", read(prefs));
        assertEquals(Utilities.Files.checksum(prefsZip), etag(prefs));
    }

    @Test
    public void differingEtagAtStartupKeepsTheDataInMode2() throws Exception {
        startAndBackUp();
        write(prefs, "volume=9");
        // An etag that matches no checksum makes the local data look changed since the last
        // backup.
        write(Utilities.etagFile(prefs), "stale");

        startSyncStep();

        // At startup the newer local text is kept, mode ends as 2, and needsSave stays false.
        assertEquals(2, sync.mode);
        assertFalse(sync.needsSave);
        assertEquals("volume=9", read(prefs));
    }

    @Test
    public void differingEtagPromptsAndRestoreAnswerReplacesData() throws Exception {
        startAndBackUp();
        write(prefs, "volume=9");
        write(Utilities.etagFile(prefs), "stale");

        // refreshEntries(true) is called directly, unlike the startup step. It leaves needsSave
        // true and opens a dialog whose callback is the sync manager.
        sync.refreshEntries(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sync.needsSave);
        FeralCommonDialog prompt = null;
        for (FeralCommonDialog dialog : FeralCommonDialog.byId.values()) {
            // The last dialog in byId whose callback is sync is the one kept.
            prompt = dialog.callback == sync ? dialog : prompt;
        }

        // Closing with button 0 and its button type is the restore answer. Afterwards mode is 1
        // and the preferences hold the zipped text again.
        prompt.closeWithResult(0, prompt.buttonTypes[0]);
        waitForSync();

        assertEquals(1, sync.mode);
        assertEquals("volume=3", read(prefs));
        assertEquals(Utilities.Files.checksum(prefsZip), etag(prefs));
    }

    @Test
    public void cloudSaveListedWithoutPropertiesIsRestoredAtStartup() throws Exception {
        byte[] cloudZip = zipOf("slot1/data.bin", "level 9");
        Utilities.Files.deleteRecursively(saves);
        // The local save tree is gone, and the listing gives savedata.zip with only an id and a
        // name. Startup must download it through the alt=media route, store it unchanged as
        // savesZip, and unpack it.
        signInToDrive("{\"files\":[{\"id\":\"f1\",\"name\":\"savedata.zip\"}]}", cloudZip);

        startSyncStep();

        assertArrayEquals(cloudZip, Files.readAllBytes(savesZip.toPath()));
        assertEquals("level 9", read(new File(saves, "slot1/data.bin")));
    }

    @Test
    public void forcedBackupSendsTheUnchangedZipWhenTheCloudLookupFails() throws Exception {
        startAndBackUp();
        // With listing null, every plain GET listing answers 500, so the cloud lookup fails.
        signInToDrive(null, null);

        // true forces the backup. The zip has not changed since the last backup, yet a POST to the
        // Drive upload path is still expected.
        activity.asyncDriveBackup(true);
        waitForSync();

        assertTrue(driveRequests.contains("POST /upload/drive/v3/files"));
    }

    @Test
    public void failedCloudLookupsKeepTheLocalSaveAndTheStepStillFinishes() throws Exception {
        startAndBackUp();
        byte[] local = Files.readAllBytes(savesZip.toPath());
        signInToDrive(null, null);

        startSyncStep();
        // verifyEntry hands its lookup to this listener; the lookup fails as the listing does.
        Task lookup = sync.client.findFile("", "savedata.zip");
        waitForSync();
        // The failed Task is handed by hand, on the test thread, to a listener built for
        // requests.get(1) once the queues settle. The local save zip must keep its bytes.
        new TaskResultListener(1, sync, sync.requests.get(1)).onComplete(lookup);

        assertArrayEquals(local, Files.readAllBytes(savesZip.toPath()));
    }
}
