/*
 * Runs one of a fixed set of activity tasks, chosen by the integer given at construction, so one
 * Runnable type can be handed to the UI thread or to the startup queue. Codes 0 to 20 each have
 * their own case, and any other value runs the license check in default. Several cases end with
 * runNextStartupTask, which moves the activity's startup chain on. The others show dialogs, change
 * window or cursor settings, drop references or restart save syncing. Dialog answers go to
 * DialogCallback with codes 0, 2, 3, 4 or 5, depending on the case.
 */
package unnamed;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.FeralGoogleBillingServices;
import com.belrebex.framework.FeralInputDeviceDetector;
import com.belrebex.framework.SaveSyncManager;
import com.belrebex.framework.fragments.FeralCommonDialog;
import com.belrebex.framework.fragments.FeralMouseCaptureView;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.NullDeviceLimiter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class GameActivityAction implements Runnable
{
    public final FeralGameActivity activity;
    /**
     * Selects the case in run. For example, 12 runs case 7 through runOnUiThread, and 42 falls
     * into default.
     */
    public final int action;

    public GameActivityAction(FeralGameActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        switch (action)
        {
            // While the engine's request to clear user data is pending, its question is asked once
            // the activity is in the foreground; the answer moves startup on.
            case 0:
            {
                FeralGameActivity activity = this.activity;
                // A nonzero pendingDialogId means the question is still open. It is wrapped in
                // DelayedAction code 5 and passed to runOrQueue with true, and startup is not
                // advanced on this path.
                if (activity.pendingDialogId != 0)
                {
                    DialogCallback callback = new DialogCallback(activity, 0);
                    activity.runOrQueue(true, new DelayedAction(5, activity, callback));
                } else
                {
                    activity.runNextStartupTask();
                }
                return;
            }
            case 1:
            {
                FeralGameActivity activity = this.activity;
                // Sign-in is started at most once. The flag is set even when no sign-in helper
                // exists, so it is not tried again.
                if (!activity.signInInProgress && activity.isGoogleSignInEnabled())
                {
                    DriveAuthHelper driveAuth = activity.googlePlay.driveAuth;
                    if (driveAuth != null)
                    {
                        driveAuth.startSignIn();
                    }

                    activity.signInInProgress = true;
                }
                // completionDeferred is read right after deferStartupCompletion(false). When it is
                // true, the chain is not advanced from here.
                activity.deferStartupCompletion(false);
                if (!activity.completionDeferred)
                {
                    activity.runNextStartupTask();
                }
                return;
            }
            case 2:
            {
                FeralGameActivity activity = this.activity;
                // Purchases are refreshed only when a billing helper exists, but startup moves on
                // either way.
                FeralGoogleBillingServices billingServices = activity.billing;
                if (billingServices != null)
                {
                    billingServices.refreshInAppPurchases();
                }

                activity.runNextStartupTask();
                return;
            }
            case 3:
            {
                FeralGameActivity activity = this.activity;
                // Only advances startup, the same as case 20.
                activity.runNextStartupTask();
                return;
            }
            case 4:
            {
                FeralGameActivity activity = this.activity;
                byte[] salt = FeralGameActivity.CIPHER_KEY;
                // Ends this startup step through finishStartupCheck. This case does not call
                // runNextStartupTask itself.
                activity.finishStartupCheck();
                return;
            }
            case 5:
            {
                FeralGameActivity activity = this.activity;
                // The calibration dialog gets the activity as its host and is shown full screen
                // and cancelable under the tag NotchCallibration, exactly as spelled, which any
                // lookup by that tag must match.
                NotchCalibrationDialog notchDialog = new NotchCalibrationDialog(0);
                notchDialog.host = activity;
                notchDialog.fullscreen = true;
                notchDialog.cancelable = true;
                notchDialog.show(activity.getFragmentManager(), "NotchCallibration");
                return;
            }
            case 6:
            {
                FeralGameActivity activity = this.activity;
                FeralInputDeviceDetector inputDetector = activity.inputDetector;
                // Nothing happens without a detector or a connected mouse. With a mouse, there
                // must also be either a cursor icon to show or an overlay to update.
                if (inputDetector != null && inputDetector.isMouseConnected() && (activity.cursorIcon != null || activity.mouseOverlay != null))
                {
                    // The overlay is created once and kept in mouseOverlay, so later runs only
                    // re-attach the cursor. Case 11 dismisses it and sets the field back to null.
                    if (activity.mouseOverlay == null)
                    {
                        MouseCaptureDialog mouseDialog = new MouseCaptureDialog(0);
                        mouseDialog.theme = R.style.feralCaptureOverlay;
                        mouseDialog.show(activity.getFragmentManager(), "MouseOverlay");
                        activity.mouseOverlay = mouseDialog;
                    }

                    // attach runs on every pass, whether the overlay is new or already existed.
                    // The clamp flag is copied only when the capture view is non-null.
                    activity.mouseOverlay.attach(activity.cursorIcon, activity.cursorBounds);
                    boolean cursorClamp = activity.cursorClamp;
                    FeralMouseCaptureView captureView = activity.mouseOverlay.captureView;
                    if (captureView != null)
                    {
                        captureView.setCursorClamp(cursorClamp);
                    }
                }
                return;
            }
            case 7:
            {
                FeralGameActivity activity = this.activity;
                // The attributes are read, changed and passed back through setAttributes, because
                // the change applies only through that call. SHORT_EDGES lets content draw into
                // the cutout area, while DEFAULT keeps the platform behavior.
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                // RenderUnderNotch defaults to true.
                attributes.layoutInDisplayCutoutMode = activity.getAppPreferences().getBoolean("RenderUnderNotch", true) ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                activity.getWindow().setAttributes(attributes);
                return;
            }
            case 8:
            {
                FeralGameActivity activity = this.activity;
                // The #{game_name} placeholder is replaced with the startup title. The dialog has
                // no title, and the Yes or Cancel answer goes to DialogCallback code 2.
                FeralCommonDialog.createTwoButton(activity, new DialogCallback(activity, 2), null, activity.getResources().getString(R.string.GenericUI_LeaveReview).replace("#{game_name}", activity.getStartupTitle()), activity.getResources().getString(R.string.GenericUI_Yes), activity.getResources().getString(R.string.GenericUI_Cancel));
                return;
            }
            case 9:
            {
                FeralGameActivity activity = this.activity;
                // The loading dialog is kept on the activity in loadingDialog after it is shown.
                LoadingDialog loadingDialog = new LoadingDialog();
                loadingDialog.theme = R.style.feralSplashTheme;
                loadingDialog.fullscreen = true;
                loadingDialog.show(activity.getFragmentManager(), "Loading");
                activity.loadingDialog = loadingDialog;

                // Dialogs queued before the loading screen existed are shown now
                ImmersiveDialogFragment.showImmediately = true;
                // The loop empties the shared list, taking each dialog from its head with pop and
                // showing it with a null tag.
                FragmentManager fragmentManager = activity.getFragmentManager();
                LinkedList queue = ImmersiveDialogFragment.pendingDialogs;
                while (!queue.isEmpty())
                {
                    ((ImmersiveDialogFragment)queue.pop()).show(fragmentManager, null);
                }
                return;
            }
            case 10:
            {
                this.activity.offscreenWebView = null;
                return;
            }
            case 11:
            {
                FeralGameActivity activity = this.activity;
                // The overlay is removed only when one exists and either no detector exists or no
                // mouse is connected. Resetting the field to null lets case 6 build a new overlay
                // later.
                if (activity.mouseOverlay != null)
                {
                    FeralInputDeviceDetector inputDetector = activity.inputDetector;
                    if (inputDetector == null || !inputDetector.isMouseConnected())
                    {
                        activity.mouseOverlay.dismiss();
                        activity.mouseOverlay = null;
                    }
                }
                return;
            }
            case 12:
            {
                FeralGameActivity activity = this.activity;
                // Routes the cutout update in case 7 through runOnUiThread, because window
                // attributes belong to the UI thread.
                activity.runOnUiThread(new GameActivityAction(activity, 7));
                return;
            }
            case 13:
            {
                FeralGameActivity activity = this.activity;
                // progressDialog must be non-null here, unlike in case 18, which checks it. Only
                // the callback is replaced, with code 3, and nothing is shown.
                activity.progressDialog.callback = new DialogCallback(activity, 3);
                return;
            }
            case 14:
            {
                // The whole reset and the sync decision run under SaveSyncManager.LOCK, so the
                // flags and items lists change together with respect to other holders of that
                // lock.
                SaveSyncManager saveSyncManager = this.activity.saveSync;
                synchronized (SaveSyncManager.LOCK)
                {
                    // items is first reset to every listener. If a sync starts, it is narrowed to
                    // the entries that have a copy on Drive.
                    saveSyncManager.items.clear();
                    saveSyncManager.items.addAll(saveSyncManager.requests);
                    saveSyncManager.mode = 0;
                    saveSyncManager.started = false;
                    saveSyncManager.released = false;
                    saveSyncManager.changed = false;
                    // released is cleared just above and read right after this refresh. When it is
                    // true afterwards, both the sync and the backup finish are skipped.
                    saveSyncManager.refreshEntries(false);

                    if (!saveSyncManager.released)
                    {
                        boolean sync = false;
                        // A sync starts only when no save is needed, none has started, and Drive is
                        // signed in. started is set first so the sync cannot begin twice.
                        if (!saveSyncManager.needsSave && !saveSyncManager.started && saveSyncManager.driveSession.isSignedIn())
                        {
                            saveSyncManager.started = true;
                            saveSyncManager.items.clear();
                            // Only entries that have a copy on Drive take part in the sync
                            ArrayList requests = saveSyncManager.requests;
                            int size = requests.size();
                            for (int i = 0; i < size; i++) {
                                ProductEntry entry = (ProductEntry)requests.get(i);
                                // For example, three requests where one has a null fetchState
                                // leave two entries in items.
                                if (entry.fetchState != null) {
                                    saveSyncManager.items.add(entry);
                                }
                            }
                            // syncPending reports whether a sync was actually launched. A false
                            // result lets the pending backup be finished below.
                            sync = saveSyncManager.syncPending();
                        }
                        // When nothing needs saving and no sync was launched, the host finishes the
                        // pending backup at once.
                        if (!saveSyncManager.needsSave && !sync)
                        {
                            saveSyncManager.host.finishPendingBackup();
                        }
                    }
                }
                return;
            }
            case 15:
            {
                FeralGameActivity activity = this.activity;
                // Asks for Drive permission under the create-or-sync title and sends the Yes or No
                // answer to DialogCallback code 4. The texts come from getNativeString rather than
                // getResources.
                FeralCommonDialog.createTwoButton(activity, new DialogCallback(activity, 4), activity.getNativeString(R.string.GenericUI_CreateOrSyncSaveProfile_Title), activity.getNativeString(R.string.GenericUI_GoogleDrivePermissionRequest_Body), activity.getNativeString(R.string.GenericUI_Yes), activity.getNativeString(R.string.GenericUI_No));
                return;
            }
            case 16:
            {
                this.activity.driveConsentDone = true;
                return;
            }
            case 17:
            {
                FeralGameActivity activity = this.activity;
                // Reports a failed account sign-in with a single Continue button, since the second
                // label is null, and sends the answer to DialogCallback code 5.
                FeralCommonDialog.createTwoButton(activity, new DialogCallback(activity, 5), null, activity.getResources().getString(R.string.GenericUI_GooglePlayAccountSignInFailure_Body), activity.getResources().getString(R.string.GenericUI_Continue), null);
                return;
            }
            case 18:
            {
                FeralGameActivity activity = this.activity;
                FeralCommonDialog progressDialog = activity.progressDialog;
                // The null check makes repeat runs do nothing, because the first dismissal sets
                // the field to null.
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                return;
            }
            case 19:
            {
                FeralGameActivity activity = this.activity;
                // Pushes the current cursorClamp to an existing capture view without creating an
                // overlay, unlike case 6.
                MouseCaptureDialog captureDialog = activity.mouseOverlay;
                if (captureDialog != null)
                {
                    boolean cursorClamp = activity.cursorClamp;
                    FeralMouseCaptureView captureView = captureDialog.captureView;
                    if (captureView != null)
                    {
                        captureView.setCursorClamp(cursorClamp);
                    }
                }
                return;
            }
            case 20:
            {
                FeralGameActivity activity = this.activity;
                activity.runNextStartupTask();
                return;
            }
            default:
            {
                FeralGameActivity activity = this.activity;
                // The license check runs only when nativeGetBuildType returns true. Otherwise no
                // checker is ever created, and startup moves on at the end.
                if (FeralGameActivity.nativeGetBuildType())
                {
                    if (activity.licenseChecker == null)
                    {
                        activity.licenseChecker = new LicenseChecker(activity, new LicenseValidator(activity, new AESObfuscator(FeralGameActivity.CIPHER_KEY, activity.getPackageName(), "android_id")), "MIIBIjANBgkqhkiG9w0RTWFJPUNRSO0VUJAJRcFSFSCTojOF22a9f9auAFiDNU2fnq50L9oKZWPuhG1U91+dhPR6310tE2z64EETgrbMqLpFRK7fEaYg66+5GzXE1lciRnkScvCxW91+9UIO7zY6qKtvxTGpEw+/lIBpAHo3K60V0BES4D7mP83XZkma63pDGOC/f7ZOsuoVNsijB+TsoH52ItdsmqK6Q2WCDh34NAccggyC//KcU1TCWPQYb+0grGQJUN3PoXOqDc6XtLscL1tdrUz8cLqMByZgrlkcH/Rp1Ae20HrMco6TYBL1FlqhqnCUhGZ9p7ecUUamiR7+g8uSuFl+Kcve4V9fnO0Mkxt6td3a1hl52UZwFJ6QrIAe1nIEFATX");
                        LicenseResultListener licenseCallback = new LicenseResultListener();
                        licenseCallback.activity = activity;
                        licenseCallback.handled = false;
                        activity.licenseCallback = licenseCallback;
                    }
                    LicenseChecker licenseChecker = activity.licenseChecker;
                    LicenseResultListener callback = activity.licenseCallback;
                    // The checker's monitor is held while the job is built, the cached response is
                    // read, the job is queued and the service is bound.
                    synchronized (licenseChecker)
                    {
                        // Each job carries a new random int from LicenseChecker.RANDOM together
                        // with the checker's package name and version code.
                        LicenseCheckJob job = new LicenseCheckJob(licenseChecker.validator, new NullDeviceLimiter(), callback, LicenseChecker.RANDOM.nextInt(), licenseChecker.packageName, licenseChecker.versionCode);
                        LicenseValidator validator = licenseChecker.validator;
                        validator.getClass();
                        long currentTimeMillis = System.currentTimeMillis();
                        // A cached response that is still valid allows the game right away
                        int code = validator.lastResponse;
                        // A cached response counts while the current time is within
                        // validityTimestamp, or while fewer than maxRetries retries have been
                        // used. In that case the listener is told to allow at once, but a new job
                        // is still queued and the service still bound.
                        if ((code == 2584 || code == 21047) && (currentTimeMillis <= validator.validityTimestamp || validator.retryCount < validator.maxRetries))
                        {
                            callback.allow(2584);
                        }
                        licenseChecker.pendingChecks.offer(job);
                        licenseChecker.mContext.getClass();
                        // BIND_AUTO_CREATE starts the licensing service if needed, and the checker
                        // itself is passed as the ServiceConnection.
                        licenseChecker.mContext.bindService(new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending"), licenseChecker, Context.BIND_AUTO_CREATE);
                    }
                }
                // Startup is advanced here only when no checker exists, that is, when the build
                // type check was false. With a checker, this case leaves the startup chain where
                // it is.
                if (activity.licenseChecker == null)
                {
                    activity.runNextStartupTask();
                }
            }
        }
    }
}
