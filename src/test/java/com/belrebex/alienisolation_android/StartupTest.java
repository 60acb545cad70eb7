package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.belrebex.framework.fragments.FeralCommonDialog;

import unnamed.ImmersiveDialogFragment;
import unnamed.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        EngineLog.reset();
        // byId is static and outlives each activity, so without clearing it, dialogWith could find
        // dialogs left by earlier tests.
        FeralCommonDialog.byId.clear();
        // The early-dialog test deletes this file before building a second activity and then
        // expects a dialog in byId right after create.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "main.1.test.obb").createNewFile();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // idleFor moves the looper clock 100 ms ahead, so delayed work posted within that window
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles until the engine got name; startup steps also run on the save sync executor. */
    private static void awaitEngine(String name) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds plus idle time, then returns
        // without failing; the caller's assert reports the timeout.
        for (int i = 0; i < 100 && EngineLog.last(name) == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static FeralCommonDialog dialogWith(String message) {
        for (FeralCommonDialog dialog : FeralCommonDialog.byId.values()) {
            // The known string goes first, so dialogs with a null message are skipped rather than
            // throwing.
            if (message.equals(dialog.message)) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void launchShowsLoadingScreenAndAppliesCutoutMode() {
        assertNotNull(EngineLog.last("nativeSetIntentData"));
        assertTrue(activity.loadingDialog.isAdded());
        controller.windowFocusChanged(true);
        // 1 is Android's short-edges cutout mode, expected once the window gains focus.
        assertEquals(1, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The dialog is kept in a local so the isAdded check looks at the same object after
        // hiding.
        LoadingDialog loading = activity.loadingDialog;
        activity.hideLoadingScreen();
        idle();
        assertFalse(loading.isAdded());
    }

    @Test
    public void dialogsOpenedBeforeTheLoadingScreenWaitForIt() {
        ImmersiveDialogFragment.showImmediately = false;
        new File(activity.getFilesDir(), "main.1.test.obb").delete();
        ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class).create();
        // The first dialog in byId is not yet added after create. It is added only once start,
        // resume and visible have run and the looper drains.
        FeralCommonDialog notice = FeralCommonDialog.byId.values().iterator().next();
        assertFalse(notice.isAdded());
        early.start().resume().visible();
        idle();
        assertTrue(notice.isAdded());
    }

    @Test
    public void hostEventsReachTheEngine() {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotNull(EngineLog.last("nativeOnTouchEvent"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")));
        assertEquals("nativeSetIntentData(\"game://open\")", EngineLog.last("nativeSetIntentData"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // TRIM_MEMORY_UI_HIDDEN must not reach nativeLowMemory, while TRIM_MEMORY_RUNNING_LOW
        // must.
        assertNull(EngineLog.last("nativeLowMemory"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertNotNull(EngineLog.last("nativeLowMemory"));
    }

    @Test
    public void licenceRefusalStopsStartupAndQuitClosesTheGame() {
        // With these five flags the test expects the licence-refused notice, a nativeGetBuildType
        // query, and startup left unfinished with tasks still queued. Button 0 on the notice then
        // finishes the activity.
        activity.onStartupDialog(false, false, false, true, true);
        idle();
        assertEquals("nativeGetBuildType()", EngineLog.last("nativeGetBuildType"));
        FeralCommonDialog notice = dialogWith(activity.getString(R.string.Licence_Refused_Body));
        assertNotNull(notice);
        assertNull(EngineLog.last("nativeStartupComplete"));
        assertFalse(activity.startupTasks.isEmpty());
        notice.closeWithResult(0, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chainBehindLicenceReachesStartupComplete() throws Exception {
        activity.onStartupDialog(false, false, false, true, true);
        // One runNextStartupTask call starts the chain. The remaining tasks run on their own,
        // emptying startupTasks and storing UseGoogleSignIn as false.
        activity.runNextStartupTask();
        awaitEngine("nativeStartupComplete");
        assertEquals("nativeStartupComplete(2, false, true, false)", EngineLog.last("nativeStartupComplete"));
        assertTrue(activity.startupTasks.isEmpty());
        assertFalse(activity.getAppPreferences().getBoolean("UseGoogleSignIn", true));
    }

    @Test
    public void failingStartupTaskIsReportedAsStateMinusOne() {
        // A throwing task is appended. With no idle in between, the chain reports it synchronously
        // as -1 with all flags false, and the exception does not reach the test.
        activity.startupTasks.add(() -> {
            throw new IllegalStateException();
        });
        activity.runNextStartupTask();
        assertEquals("nativeStartupComplete(-1, false, false, false)", EngineLog.last("nativeStartupComplete"));
    }

    @Test
    public void startupCheckWhileStoppedFinishesOnStart() {
        controller.pause().stop();
        // While stopped, the completion is held back, and start() delivers it.
        activity.finishStartupCheck();
        assertNull(EngineLog.last("nativeStartupComplete"));
        controller.start();
        assertNotNull(EngineLog.last("nativeStartupComplete"));
    }

    @Test
    public void clearUserDataDeletesFoldersAndTellsEngine() throws Exception {
        File backup = new File(activity.getFilesDir(), "feral_backup/preferences.zip");
        backup.getParentFile().mkdirs();
        backup.createNewFile();
        File support = activity.getExternalFilesDir("feral_app_support");
        new File(support, "save.dat").createNewFile();
        int id = activity.requestClearUserDataFolder();
        // A second request returns the same id, so repeated calls share one pending clear.
        assertEquals(id, activity.requestClearUserDataFolder());
        // All-false flags, then one task run, bring up the clear-user-data dialog.
        activity.onStartupDialog(false, false, false, false, false);
        activity.runNextStartupTask();
        idle();
        FeralCommonDialog dialog = dialogWith(activity.getString(R.string.ClearUserData_Body));
        // Delete is button 1, after the close button and Cancel.
        ((ViewGroup) dialog.getDialog().findViewById(R.id.dialogButtons)).getChildAt(2).performClick();
        // Both folders are removed outright, not just emptied.
        assertFalse(backup.getParentFile().exists());
        assertFalse(support.exists());
        // The engine gets the request id with the button as text. pendingDialogId then resets to
        // 0, and startup carries on to completion.
        assertEquals("nativeDialogCompleteCustom(" + id + ", \"1\")", EngineLog.last("nativeDialogCompleteCustom"));
        assertEquals(0, activity.pendingDialogId);
        awaitEngine("nativeStartupComplete");
        assertNotNull(EngineLog.last("nativeStartupComplete"));
    }
}
