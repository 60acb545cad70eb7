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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import unnamed.OpenRunnable;

@RunWith(RobolectricTestRunner.class)
public class SaveSyncTest {
    private MainActivity activity;
    private SaveSyncManager sync;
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
        prefsZip = new File(activity.getFilesDir(), "feral_backup/preferences.zip");
        savesZip = new File(activity.getFilesDir(), "feral_drive/savedata.zip");
        write(prefs, "volume=3");
        write(new File(saves, "slot1/data.bin"), "level 2");
        write(new File(saves, ".cache"), "hidden");
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Waits for the sync thread and the main thread, twice: main-thread work may queue a backup. */
    private void waitForSync() throws Exception {
        for (int i = 0; i < 2; i++) {
            sync.billing.executor.submit(() -> { }).get();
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
        activity.finishStartupCheck();
        activity.asyncDriveBackup(false);
        waitForSync();
    }

    private String etag(File data) throws Exception {
        return read(Utilities.etagFile(data));
    }

    @Test
    public void firstBackupZipsBothEntriesAndWritesTheirEtags() throws Exception {
        startAndBackUp();
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(savesZip)) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        assertEquals(Collections.singletonList("slot1/data.bin"), names);
        try (ZipFile zip = new ZipFile(prefsZip)) {
            assertEquals("volume=3", new String(zip.getInputStream(zip.getEntry("preferences")).readAllBytes(), "UTF-8"));
        }
        assertEquals(Utilities.Files.checksum(prefsZip), etag(prefs));
        assertEquals(Utilities.Files.checksum(savesZip), etag(saves));
        assertFalse(etag(saves).isEmpty());
        assertFalse(new File(prefsZip.getPath() + ".tmp").exists());
    }

    @Test
    public void changedEntryIsBackedUpAndUnchangedOneLeft() throws Exception {
        startAndBackUp();
        byte[] savesBefore = Files.readAllBytes(savesZip.toPath());
        long savesTime = savesZip.lastModified();
        String prefsSum = Utilities.Files.checksum(prefsZip);
        write(prefs, "volume=7");
        prefs.setLastModified(System.currentTimeMillis() + 60000);

        activity.asyncDriveBackup(false);
        waitForSync();

        assertNotEquals(prefsSum, Utilities.Files.checksum(prefsZip));
        assertEquals(Utilities.Files.checksum(prefsZip), etag(prefs));
        assertArrayEquals(savesBefore, Files.readAllBytes(savesZip.toPath()));
        assertEquals(savesTime, savesZip.lastModified());
    }

    @Test
    public void startupRestoresMissingDataFromTheZip() throws Exception {
        startAndBackUp();
        assertTrue(prefs.delete());

        startSyncStep();

        assertEquals("volume=3", read(prefs));
        assertEquals(Utilities.Files.checksum(prefsZip), etag(prefs));
    }

    @Test
    public void differingEtagAtStartupKeepsTheDataInMode2() throws Exception {
        startAndBackUp();
        write(prefs, "volume=9");
        write(Utilities.etagFile(prefs), "stale");

        startSyncStep();

        assertEquals(2, sync.mode);
        assertFalse(sync.needsSave);
        assertEquals("volume=9", read(prefs));
    }

    @Test
    public void differingEtagPromptsAndRestoreAnswerReplacesData() throws Exception {
        startAndBackUp();
        write(prefs, "volume=9");
        write(Utilities.etagFile(prefs), "stale");

        sync.refreshEntries(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sync.needsSave);
        FeralCommonDialog prompt = null;
        for (FeralCommonDialog dialog : FeralCommonDialog.byId.values()) {
            prompt = dialog.callback == sync ? dialog : prompt;
        }

        prompt.closeWithResult(0, prompt.buttonTypes[0]);
        waitForSync();

        assertEquals(1, sync.mode);
        assertEquals("volume=3", read(prefs));
        assertEquals(Utilities.Files.checksum(prefsZip), etag(prefs));
    }
}
