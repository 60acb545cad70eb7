/*
 * Checks MainActivity's platform services. These are battery status from sticky broadcasts, stored
 * preferences and locale, notifications and the permission flow, and thread priority. They also
 * include share and email intents with their completion calls to the engine, the cipher, and
 * conditional downloads. Setup installs the test key store provider before any cipher use, grants
 * the notification permission and idles the main looper; tests then deny or grant it again as
 * needed.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;

import com.belrebex.framework.FeralCipher;
import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.Utilities;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        EngineLog.reset();
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(NOTIFY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) {
        // Reads a field of BatteryStatus by name through reflection.
        return ReflectionHelpers.getField(owner, name);
    }

    @Test
    public void batteryStatusComesFromStickyBroadcastAndFollowsIt() {
        // A FULL status counts as charging, and level 45 of scale 100 is read as it is.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        FeralGameActivity.BatteryStatus status = activity.getBatteryStatus();
        assertEquals(true, field(status, "mIsCharging"));
        assertEquals(45, (int) field(status, "mLevel"));
        assertEquals(100, (int) field(status, "mMax"));
        // The second broadcast has no scale extra, so mMax reads -1 and the status no longer
        // charges. Only one receiver stays registered, so repeated reads don't add more.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 44));
        shadowOf(Looper.getMainLooper()).idle();
        status = activity.getBatteryStatus();
        assertEquals(false, field(status, "mIsCharging"));
        assertEquals(-1, (int) field(status, "mMax"));
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
    }

    @Test
    public void preferenceIsAddedOnlyWhenAbsentAndNotEmpty() {
        // An empty value is not stored, and a second add under an existing key keeps the first
        // value.
        activity.addAndroidPreference("Empty", "");
        activity.addAndroidPreference("Key", "first");
        activity.addAndroidPreference("Key", "second");
        assertNull(activity.getAndroidPreference("Empty"));
        assertEquals("first", activity.getAndroidPreference("Key"));
    }

    @Test
    public void storedLocaleIsAppliedAtNextAttach() {
        // pt_BR is stored and only takes effect when the next activity attaches.
        activity.setCurrentLocale("pt_BR");
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(new Locale("pt", "BR"), next.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void deviceLocaleFallsBackToLastOptionOfItsLanguage() {
        // A device locale of de-AT falls back to the last listed option for German, which is de_DE
        // here.
        RuntimeEnvironment.setQualifiers("de-rAT");
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(new Locale("de", "DE"), next.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void notificationPostedOnlyWithPermission() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Without the permission nothing is posted. With it, id 5 is posted on the "general"
        // channel with the body as its text and a large icon.
        shadowOf(app).denyPermissions(NOTIFY);
        activity.sendNotification("Title", "Body", 5);
        assertEquals(0, shadowOf(manager).size());
        shadowOf(app).grantPermissions(NOTIFY);
        activity.sendNotification("Title", "Body", 5);
        Notification posted = shadowOf(manager).getNotification(5);
        assertEquals("general", posted.getChannelId());
        assertEquals("Body", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(posted.getLargeIcon());
    }

    @Test
    public void permissionAskedBeforeOpensAppSettings() {
        shadowOf(app).denyPermissions(NOTIFY);
        // The first call requests the permission with code 3. The second call, after that request,
        // opens this app's details settings page instead, and both return false while the
        // permission is denied.
        assertFalse(activity.requestPermissionOrSettings(3, NOTIFY, "RequestedPush"));
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        assertFalse(activity.requestPermissionOrSettings(3, NOTIFY, "RequestedPush"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void audioThreadPriorityIsAudioNiceLevel() {
        FeralGameActivity.setCurrentThreadPriority("THREAD_PRIORITY_AUDIO");
        // The priority name is resolved to the Process constant and applied to the calling thread.
        assertEquals(Process.THREAD_PRIORITY_AUDIO, Process.getThreadPriority(Process.myTid()));
    }

    @Test
    public void textShareRunsOneAtATimeUntilItsResult() {
        ShadowActivity shadow = shadowOf(activity);
        activity.doShareTextIntent("hello");
        // A share asked for while one is pending is dropped, so only one chooser starts, with code
        // 1004 and the first text inside EXTRA_INTENT. Its result sends one
        // nativeShareContentComplete and lets the next share start.
        activity.doShareTextIntent("again");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(1004, started.requestCode);
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals("hello", ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadow.receiveResult(started.intent, -1, null);
        assertEquals(1, EngineLog.calls("nativeShareContentComplete").size());
        activity.doShareTextIntent("again");
        assertNotNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void emailCarriesAttachmentUnderItsName() throws Exception {
        File log = new File(activity.getFilesDir(), "log.tmp");
        Files.write(log.toPath(), "log text".getBytes(StandardCharsets.UTF_8));
        // Only existing files are attached: the missing path is skipped, and the real file is
        // served under its given name, report.txt.
        activity.doEmailIntent("a@b.c", "Report", "Body", new String[]{log.getPath(), "/missing"}, new String[]{"report.txt", "x"});
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, started.requestCode);
        ArrayList<Uri> uris = started.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("report.txt", uris.get(0).getLastPathSegment());
        // The served URI reports the name in column 0 and the size in column 1, 8 bytes for "log
        // text".
        try (Cursor served = activity.getContentResolver().query(uris.get(0), null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals("report.txt", served.getString(0));
            assertEquals(8, served.getLong(1));
        }
        // The result for request 1003 sends nativeSendEmailComplete once.
        shadowOf(activity).receiveResult(started.intent, -1, null);
        assertEquals(1, EngineLog.calls("nativeSendEmailComplete").size());
    }

    @Test
    public void cipherDecryptsWhatItEncryptedAndRejectsTampering() {
        FeralCipher cipher = activity.getCipher();
        String sealed = cipher.encryptBase64("save", "secret".getBytes(StandardCharsets.UTF_8));
        assertEquals("secret", new String(cipher.decryptBase64("save", sealed), StandardCharsets.UTF_8));
        // Picking B when the character is A makes sure the string really changes. Decryption then
        // returns null instead of throwing.
        char flipped = sealed.charAt(20) == 'A' ? 'B' : 'A';
        assertNull(cipher.decryptBase64("save", sealed.substring(0, 20) + flipped + sealed.substring(21)));
        // The bad value leaves the key, so what was sealed under it still opens.
        assertEquals("secret", new String(cipher.decryptBase64("save", sealed), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadKeepsFileOnNotModified() throws Exception {
        List<String> tags = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler records each If-None-Match header, answers 304 to the tag "v1", and
        // otherwise sends a body with ETag "v1". It sends "changed" only if a later request lacks
        // that tag.
        server.createContext("/news.json", exchange -> {
            String tag = exchange.getRequestHeaders().getFirst("If-None-Match");
            synchronized (tags) {
                tags.add(String.valueOf(tag));
            }
            if ("\"v1\"".equals(tag)) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = (tags.size() == 1 ? "first" : "changed").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("ETag", "\"v1\"");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            File dest = new File(activity.getFilesDir(), "news.json");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/news.json";
            activity.downloadFile(url, dest.getPath());
            // The first download writes the 5-byte body "first" and an ETag side file. Waiting for
            // both ensures the tag is stored before the second request.
            waitFor(() -> dest.exists() && dest.length() == 5 && Utilities.etagFile(dest).exists());
            activity.downloadFile(url, dest.getPath());
            waitFor(() -> tags.size() == 2);
            // The extra 200 ms lets any write from the second response finish. A 304 must leave
            // "first" in place.
            Thread.sleep(200);
            assertEquals("\"v1\"", tags.get(1));
            assertEquals("first", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Runs the main looper on every turn, so work posted back to it also completes. It gives up
     * after 100 tries of 50 ms, about 5 seconds.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
