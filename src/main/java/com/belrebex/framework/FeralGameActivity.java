/*
 * Hosts the native game on Android. It connects lifecycle, input, audio, display, storage, network
 * and notification services to static native methods, and provides public helpers that run
 * dialogs, text input, sharing, email, cursor and offscreen web view work on the UI thread.
 * Startup goes as follows: onCreate builds the detectors and Play services, onStartupDialog fills
 * startupTasks, and runNextStartupTask pops one task per call until the queue is empty or
 * finishStartupCheck reports completion, waiting for onStart if the activity is stopped. Work
 * requested while the activity is not in the foreground is held in pendingRunnables by runOrQueue
 * and drained in order by onResume. The static dialogLock serialises the dialog focus count and
 * dialog completion callbacks.
 */
package com.belrebex.framework;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.PowerManager;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.drawable.IconCompat;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.fragments.FeralCommonDialog;
import com.belrebex.framework.fragments.FeralOverlay;
import com.belrebex.framework.sdl.FeralSDLActivity;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apkvision.isolation.Bridge;

import unnamed.ActivityAddon;
import unnamed.ActivityExtension;
import unnamed.ActivityResults;
import unnamed.AlertButtonRunnable;
import unnamed.AlertDialogRunnable;
import unnamed.AlertMessageRunnable;
import unnamed.AlertProgressRunnable;
import unnamed.AlertRunnable;
import unnamed.AudioDeviceFilter;
import unnamed.BigTextStyle;
import unnamed.CalibrationRunnable;
import unnamed.ComponentVisibilityRunnable;
import unnamed.ContextUtils;
import unnamed.CursorLocationRunnable;
import unnamed.CustomDialogRunnable;
import unnamed.DecorViewWrapper;
import unnamed.DensityProvider;
import unnamed.DeviceListMapper;
import unnamed.DeviceProfile;
import unnamed.DialogResultListener;
import unnamed.StringPairTask;
import unnamed.DriveAuthHelper;
import unnamed.FragmentTextInputDialog;
import unnamed.GameActivityAction;
import unnamed.GameActivityRunnable;
import unnamed.GameEventListener;
import unnamed.GameHost;
import unnamed.ControllerManager;
import unnamed.MouseCaptureDialog;
import unnamed.InsetRect;
import unnamed.InsetsController;
import unnamed.InsetsController30;
import unnamed.InsetsController35;
import unnamed.LicenseChecker;
import unnamed.LicenseResultListener;
import unnamed.LoadingDialog;
import unnamed.NavigateRunnable;
import unnamed.NotificationCompatBuilder;
import unnamed.NotificationPoster;
import unnamed.OffscreenRunnable;
import unnamed.OpenRunnable;
import unnamed.OverlaySettingsFragment;
import unnamed.PendingRunnable;
import unnamed.PermissionHelper;
import unnamed.PrefsHelper;
import unnamed.ProfileHolder;
import unnamed.ProgressDialogRunnable;
import unnamed.SharingHelper;
import unnamed.SimpleTextInputDialog;
import kotlin.jvm.internal.Intrinsics;
import unnamed.DriveSession;
import unnamed.SystemUiVisibilityHelper;
import unnamed.TaskExecutor;
import unnamed.TextInputDialog;
import unnamed.TextInputSession;
import unnamed.WindowMetricsHelper;
import unnamed.WindowMetricsStrategy;

/**
 * Abstract base activity: subclasses supply getStartupTitle and can override hooks such as
 * onSaveSyncCreated, onOverlayCreated, getLanguageOptions and the empty cloud and network stubs
 * below.
 */
public abstract class FeralGameActivity extends FeralSDLActivity implements ComponentCallbacks2, DialogResultListener, GameEventListener, GameHost {
    public static final byte[] CIPHER_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Static, so the one monitor is shared by every instance; it guards dialogFocusCount in
     * addDialogFocus and serialises the native call in onDialogComplete.
     */
    public static final Object dialogLock = new Object();
    /**
     * Sticky battery intent returned when the receiver is first registered in getBatteryStatus;
     * the extras are read from it on every call.
     */
    public Intent batteryIntent;
    /**
     * Non-null once the power save receiver has been registered, which makes getBatteryStatus skip
     * registration on later calls.
     */
    public Intent powerSaveIntent;
    /**
     * Non-null while an email activity started by doEmailIntent is outstanding; doEmailIntent
     * refuses a second email until result 1003 clears it.
     */
    public Intent emailIntent;
    /**
     * Non-null while a share chooser is outstanding; both share methods return early until result
     * 1004 clears it.
     */
    public Intent shareIntent;
    public ActivityIntentReceiver batteryReceiver;
    public PowerSaveReceiver powerSaveReceiver;
    /**
     * Last cursor bitmap and its bounds are kept so onMouseConnected can apply the same cursor
     * again when a mouse reappears.
     */
    public Bitmap cursorIcon;
    public Rect cursorBounds;
    /**
     * True from onCreate or onStart until onStop; finishStartupCheck uses it to decide whether
     * completion can be reported now.
     */
    public boolean activityStarted;
    public boolean signInInProgress;
    /**
     * Set when finishStartupCheck runs while the activity is stopped; onStart clears it and
     * repeats the check.
     */
    public boolean startupWaitingForStart;
    /**
     * Set once startup has been reported; runNextStartupTask stops advancing and asyncDriveBackup
     * only runs after this is true.
     */
    public boolean startupComplete;
    /**
     * Set by deferStartupCompletion while Drive consent is still outstanding;
     * onGooglePlayConnectionChanged and the Drive authorization result resume startup once consent
     * is done.
     */
    public boolean completionDeferred;
    /**
     * Volatile because finishPendingBackup reads and clears it, and it may be set from another
     * thread.
     */
    public volatile boolean backupPending;
    public boolean driveConsentDone;
    /**
     * Request id for the clear-user-data dialog; 0 means no request is pending.
     */
    public int pendingDialogId;
    public boolean driveRequested;
    public boolean saveSyncRequested;
    public boolean powerSaveMode;
    public boolean foregroundActive;
    /**
     * Number of currently focused dialogs, changed only under dialogLock in addDialogFocus.
     */
    public int dialogFocusCount;
    /**
     * True when the real display size equals the app's display size, computed once in onCreate.
     */
    public boolean hardNavigationBar;
    public boolean tabletMachine;
    /**
     * FIFO of work deferred by runOrQueue while not in the foreground; created in onCreate and
     * emptied in onResume.
     */
    public ArrayDeque<PendingRunnable> pendingRunnables;
    /**
     * Locales handed to each new text input session; null lets the session use its own default.
     */
    public LocaleList textInputLocales;
    public FeralCipher cipher;
    public SaveSyncManager saveSync;
    public LoadingDialog loadingDialog;
    public FeralGooglePlayServices googlePlay;
    public FeralGoogleBillingServices billing;
    public TextInputSession textInput;
    public FeralCommonDialog progressDialog;
    public ActivityExtension extension;
    public FeralOverlay overlay;
    public FeralOffscreenWebView offscreenWebView;
    public FeralAudioDeviceDetector audioDetector;
    public FeralInputDeviceDetector inputDetector;
    public FeralVibration vibration;
    public ControllerManager inputRouter;
    public MouseCaptureDialog mouseOverlay;
    public LicenseChecker licenseChecker;
    public LicenseResultListener licenseCallback;
    public ActivityAddon addon;
    /**
     * Startup steps in run order, filled by onStartupDialog and consumed one at a time by
     * runNextStartupTask.
     */
    public final LinkedList<Runnable> startupTasks;
    public final HashMap<Integer, Object> pendingResults;
    public final List<Object> activityListeners;
    public boolean cursorClamp;
    /**
     * Multiplier applied by createCursor; 1.0 leaves cursor bitmaps unscaled.
     */
    public float cursorIconScale;

    public FeralGameActivity() {
        // launchState is an inherited field, reset here to 0 before any lifecycle callback runs.
        this.launchState = 0;
        this.startupTasks = new LinkedList<>();
        this.pendingResults = new HashMap<>();
        this.activityListeners = new ArrayList<>();
        this.cursorClamp = false;
        this.cursorIconScale = 1.0F;
    }

    /**
     * Subclasses provide the title shown during startup.
     */
    public abstract String getStartupTitle();

    public boolean isMachineTablet() {
        return this.tabletMachine;
    }

    public boolean hasHardNavigationBar() {
        return this.hardNavigationBar;
    }

    public FeralGooglePlayServices getGooglePlay() {
        return this.googlePlay;
    }

    public FeralGoogleBillingServices getBilling() {
        return this.billing;
    }

    public FeralInputDeviceDetector getInputDeviceDetector() {
        return this.inputDetector;
    }

    public FeralAudioDeviceDetector getAudioDeviceDetector() {
        return this.audioDetector;
    }

    /**
     * The base class reports Drive as unavailable; subclasses may override.
     */
    public boolean isGoogleDriveAvailable() {
        return false;
    }

    /**
     * True only once Play services exist and have marked the data files as ready.
     */
    public boolean isDataFilesVerified() {
        FeralGooglePlayServices googlePlay = this.googlePlay;
        return googlePlay != null && googlePlay.obbReady;
    }

    /**
     * Lazily registers the battery and power-save receivers on the application context the first
     * time it is called, so later calls only read the stored battery intent and the powerSaveMode
     * flag.
     */
    public BatteryStatus getBatteryStatus() {
        if (this.batteryIntent == null) {
            if (this.batteryReceiver == null) {
                this.batteryReceiver = new ActivityIntentReceiver(this);
            }
            
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            
            // From API 34 the receiver is registered as not exported, so other apps cannot deliver
            // these broadcasts to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                this.batteryIntent = ContextUtils.registerReceiver(this.getApplicationContext(), this.batteryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.batteryIntent = this.getApplicationContext().registerReceiver(this.batteryReceiver, filter);
            }
        }
        if (this.powerSaveIntent == null) {
            if (this.powerSaveReceiver == null) {
                this.powerSaveReceiver = new PowerSaveReceiver(this);
            }
            IntentFilter filter = new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                this.powerSaveIntent = ContextUtils.registerReceiver(this.getApplicationContext(), this.powerSaveReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.powerSaveIntent = this.getApplicationContext().registerReceiver(this.powerSaveReceiver, filter);
            }
            // The current power save state is read once at registration; after that powerSaveMode
            // keeps whatever value it holds.
            PowerManager pmgr = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            this.powerSaveMode = pmgr != null && pmgr.isPowerSaveMode();
        }
  
        // Each extra falls back to -1 when absent. Level and scale are returned raw, so the caller
        // works out the fraction; for example a level of 45 with a scale of 100 means 45 percent.
        int status = this.batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = this.batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int max = this.batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        boolean isCharging = false;
        // A full battery on the charger counts as charging, as well as an actively charging one.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            isCharging = true;
        }
        
        return new BatteryStatus(isCharging, level, max, this.powerSaveMode);
    }
    
    /**
     * Returns the window size in pixels. From API 33 this is the current window metrics; on older
     * systems it is the real size of the default display, which includes the system bar areas. For
     * example, a 1080x2400 phone gives (1080, 2400) on the older path.
     */
    public Point getBounds() {
        Point bounds = new Point();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Rect wbounds = this.getWindowManager().getCurrentWindowMetrics().getBounds();
            bounds.x = wbounds.width();
            bounds.y = wbounds.height();
        } else {
            Display display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            bounds.x = dm.widthPixels;
            bounds.y = dm.heightPixels;
        }
        return bounds;
    }
    
    /**
     * Same as getBounds, but on API 33+ uses the largest size the window could take rather than
     * its current size.
     */
    public Point getMaximumBounds() {
        Point bounds = new Point();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Rect wbounds = this.getWindowManager().getMaximumWindowMetrics().getBounds();
            bounds.x = wbounds.width();
            bounds.y = wbounds.height();
        } else {
            Display display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            bounds.x = dm.widthPixels;
            bounds.y = dm.heightPixels;
        }
        return bounds;
    }
    
    /**
     * Total size of the default storage volume; any failure is ignored and reported as 0.
     */
    public long getStorageBytes() {
        long totalbytes = 0;
        
        StorageStatsManager stats = (StorageStatsManager)this.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            totalbytes = stats.getTotalBytes(StorageManager.UUID_DEFAULT);
        } catch (Exception e) {
        }
        return totalbytes;
    }
    
    /**
     * Free space on the default volume, or 0 if the query fails.
     */
    public long getStorageFreeBytes() {
        long freebytes = 0;
        StorageStatsManager stats = (StorageStatsManager)this.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            freebytes = stats.getFreeBytes(StorageManager.UUID_DEFAULT);
        } catch (Exception e) {
        }
        return freebytes;
    }
    
    /**
     * Size of the app's installed code for the current user, or 0 if the query fails.
     */
    public long getAppBytes() {
        long totalbytes = 0;
        StorageStatsManager stats = (StorageStatsManager)this.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            StorageStats use = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, this.getPackageName(), android.os.Process.myUserHandle());
            totalbytes = use.getAppBytes();
        } catch (Exception e) {
        }
        return totalbytes;
    }
    
    /**
     * Returns the app's data plus cache bytes, adding external cache from API 31. On failure the
     * sum of whatever was read before the exception is returned; for example, if data reads 500
     * bytes and the cache read throws, the result is 500.
     */
    public long getDataBytes() {
        long totalbytes = 0;
        StorageStatsManager stats = (StorageStatsManager)this.getSystemService(Context.STORAGE_STATS_SERVICE);
        long databytes = 0;
        long cachebytes = 0;
        try {
            StorageStats use = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, this.getPackageName(), android.os.Process.myUserHandle());
            databytes = use.getDataBytes();
            cachebytes	= use.getCacheBytes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                cachebytes += use.getExternalCacheBytes();
            }
            totalbytes = databytes + cachebytes;
        } catch (Exception e) {
            totalbytes = databytes + cachebytes;
        }
        return totalbytes;
    }

    /**
     * Returns -1 below API 29, where no thermal status is available; otherwise it returns the
     * PowerManager thermal status constant.
     */
    public int getThermalStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ((PowerManager)this.getSystemService(Context.POWER_SERVICE)).getCurrentThermalStatus();
        }
        return -1;
    }
    
    /**
     * Created on first use and reused on every later call.
     */
    public FeralCipher getCipher() {
        if (this.cipher == null) {
            this.cipher = new FeralCipher();
        }
        return this.cipher;
    }

    /**
     * Looks up the layout by name in this package. An unknown name yields 0 and no dialog.
     * Otherwise a fresh id is generated and the dialog is posted to the UI thread; that id is what
     * completeCustomDialog later reports back.
     */
    public int showCustomDialog(String resource, boolean backCancels, boolean interactOutside) {
        int id = 0;
        int resId = this.getResources().getIdentifier(resource, "layout", this.getPackageName());
        if (resId != 0) {
            id = Utilities.generateId();
            this.runOnUiThread(new CustomDialogRunnable(this, resId, id, backCancels, interactOutside, resource));
        }
        return id;
    }

    public final boolean completeCustomDialog(int id, String menuItem) {
        return nativeDialogCompleteCustom(id, menuItem);
    }

    /**
     * Picks the app locale before any resources load. A saved "_locale" preference wins. Without
     * one, the device locale is matched against getLanguageOptions: an exact "lang_COUNTRY" match
     * stops the search, otherwise the last option with the same language is kept, and with neither
     * the code uses "en_EN". Traditional Chinese scripts are matched as "zh_TW".
     */
    @Override
    public final void attachBaseContext(Context context) {
        SharedPreferences prefs = PrefsHelper.getDefaultSharedPreferences(context);

        String configLocale = prefs.getString("_locale", null);
        Configuration configuration = context.getResources().getConfiguration();
        
        Locale finalLocale = configuration.getLocales().get(0);
        if (configLocale == null || configLocale.isEmpty()) {
            String language = finalLocale.getLanguage();
            String deviceLocale = finalLocale.getLanguage() + "_" + finalLocale.getCountry();
            if (language.equals("zh") && finalLocale.getScript().equals("Hant")) {
                deviceLocale = "zh_TW";
            }
            String languageLocale = null;
            // Example: with device locale fr_CA and options {"fr_FR", "en_GB"}, no exact match
            // exists, so "fr_FR" is chosen because its part before the underscore equals "fr".
            for (String str : this.getLanguageOptions(context)) {
                String[] split = str.split("_");
                if (str.equals(deviceLocale)) {
                    languageLocale = str;
                    break;
                } else if (split[0].equals(language)) {
                    languageLocale = str;
                }
            }
            if (configLocale == null || configLocale.isEmpty()) {
                if (languageLocale != null && !languageLocale.isEmpty()) {
                    configLocale = languageLocale;
                } else {
                    configLocale = "en_EN";
                }
            }
        }
        if (!finalLocale.getLanguage().equals(configLocale)) {
            // The saved string is split on underscores into language, country and variant. For
            // example "pt_BR" becomes Locale("pt", "BR", ""), and the base context is rebuilt with
            // that configuration.
            String[] split = configLocale.split("_");
            Locale configuredLocale = new Locale(split[0], (split.length > 1) ? split[1] : "", (split.length > 2) ? split[2] : "");
            configuration.setLocale(configuredLocale);
            context = context.createConfigurationContext(configuration);
        }
        super.attachBaseContext(context);
    }

    /**
     * Overridable list of selectable locales; attachBaseContext compares each entry's part before
     * the first underscore with the device language.
     */
    public String[] getLanguageOptions(Context context) {
        return context.getResources().getStringArray(R.array.feral_PreferenceLanguage_values);
    }

    public FeralAssetPacksHandler getAssetPacksHandler() {
        return null;
    }
    
    @Override
    public final void onNewIntent(Intent intent) {
        // The new intent's data string, which may be null, is handed to native code before the
        // framework processes the intent.
        nativeSetIntentData(intent.getDataString());
        super.onNewIntent(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that any runOrQueue call made during creation finds a
        // queue to add to.
        this.pendingRunnables = new ArrayDeque<>();
        super.onCreate(savedInstanceState);
        SystemUiVisibilityHelper systemUi = new SystemUiVisibilityHelper(this);
        // The cutout watcher gets the shared system UI helper; the watcher instance is not kept in
        // a field here.
        new FeralDisplayCutoutWatcher(this).systemUi = systemUi;
        this.audioDetector = new FeralAudioDeviceDetector(this, this);
        FeralVibration vibration = this.vibration = new FeralVibration(this);
        // The controller manager shares the same vibration object that onResume and onPause enable
        // and disable.
        this.inputRouter = new ControllerManager(this, vibration);
        FeralInputDeviceDetector detector = new FeralInputDeviceDetector(this);
        this.inputDetector = detector;
        // The input detector reports mouse and keyboard changes back to this activity and
        // controller events to the controller manager.
        detector.mouseActivity = this;
        detector.keyboardActivity = this;
        detector.controllerManager = this.inputRouter;
        this.activityStarted = true;
        this.signInInProgress = false;
        this.startupWaitingForStart = false;
        this.completionDeferred = false;
        this.backupPending = false;
        this.driveRequested = false;
        this.driveConsentDone = false;

        // Keeps the screen awake and hides the status bar for the lifetime of the window.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Play support needs both a non-empty games APP_ID in the manifest metadata and a
        // requested BILLING permission. Any exception while reading them, such as absent metadata
        // or no requested permissions, leaves support off.
        boolean hasGPlaySupport = false;
        String signInAppId = null;
        try {
            android.content.pm.ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            signInAppId = (String)appInfo.metaData.get("com.google.android.gms.games.APP_ID");
            if (signInAppId != null && !signInAppId.isEmpty()) {
                PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
                for (String permission : packageInfo.requestedPermissions) {
                    if (permission.equals("com.android.vending.BILLING")) {
                        hasGPlaySupport = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        this.saveSync = new SaveSyncManager(this, this);
        this.onSaveSyncCreated(this.saveSync);
        // The subclass hook may register requests or work. Without either, save sync is dropped,
        // and later code treats a null saveSync as "no sync".
        if (this.saveSync.requests.isEmpty() && !this.saveSync.hasPendingWork) {
            this.saveSync = null;
        }
        
        // Play services are created even without billing support; hasGPlaySupport only decides
        // whether billing is attached below.
        this.googlePlay = new FeralGooglePlayServices(this, hasGPlaySupport);
        this.googlePlay.uiActivity = this;

        // Without a games app id, Google sign-in is switched off in the preferences.
        if (signInAppId == null || signInAppId.isEmpty()) {
            this.getAppPreferences().edit().putBoolean("UseGoogleSignIn", false).apply();
        }
        
        if (hasGPlaySupport) {
            this.billing = new FeralGoogleBillingServices(this, this.googlePlay);
            this.googlePlay.billingServices = this.billing;
        }
        
        this.googlePlay.checkObbFiles();
        
        String title = null;
        Resources res = this.getResources();
        
        // Three notification channels are created: "general" and "push" with high importance and
        // "downloads" with default importance. sendNotification posts on "general".
        title = res.getString(R.string.GenericUI_MenuTitleGeneral);
        this.createNotificationChannel(NotificationManager.IMPORTANCE_HIGH, title, title, "general");
        
        title = res.getString(R.string.Startup_Download);
        this.createNotificationChannel(NotificationManager.IMPORTANCE_DEFAULT, title, title, "downloads");
        
        title = res.getString(R.string.Startup_News);
        this.createNotificationChannel(NotificationManager.IMPORTANCE_HIGH, title, title, "push");
        
        Display display = this.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        // If the real display size and the app's display size are equal, no area is reserved for
        // system bars. For example, real 1080x2400 against app 1080x2274 gives false.
        this.hardNavigationBar = (outMetrics.widthPixels - metrics.widthPixels == 0 && outMetrics.heightPixels - metrics.heightPixels == 0);
        
        this.findMachineType();
        
        Intent intent = this.getIntent();
        if (intent != null) {
            // Launch data is forwarded the same way onNewIntent forwards later intents.
            nativeSetIntentData(intent.getDataString());
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // From API 33, posting notifications needs a runtime permission; request code 3 is
            // used, and the "RequestedPush" preference remembers that it was asked for.
            this.requestPermissionOrSettings(3, Manifest.permission.POST_NOTIFICATIONS, "RequestedPush");
        }
        
        Bridge.attach(this);
    }

    /**
     * Returns true when the permission is already granted; otherwise asks for it, or opens the app's
     * settings page when it was asked for before and the system no longer shows the prompt.
     */
    public final boolean requestPermissionOrSettings(int requestCode, String permission, String requestedKey) {
        if (ContextUtils.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // The preference shows the permission was asked for before. If the system now says no
            // rationale is needed, a repeated request would not prompt, so the settings page is
            // opened instead.
            if (this.getAppPreferences().getBoolean(requestedKey, false) && !PermissionHelper.shouldShowRequestPermissionRationale(this, permission)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                this.startActivityForResult(intent, requestCode);
                return false;
            }
            PermissionHelper.requestPermissions(this, new String[]{permission}, requestCode);
            // The flag is written after the first request so the next call can tell a repeat from
            // a first attempt.
            this.getAppPreferences().edit().putBoolean(requestedKey, true).apply();
            return false;
        }
        return true;
    }
    
    @Override
    public final void onDestroy() {
        // The license checker is unbound under its own monitor; an IllegalArgumentException from
        // an unbound service is ignored, and the checker's handler looper is stopped.
        LicenseChecker checker = this.licenseChecker;
        if (checker != null) {
            synchronized (checker) {
                try {
                    checker.mContext.unbindService(checker);
                } catch (IllegalArgumentException e) {
                }
                checker.mHandler.getLooper().quit();
            }
        }
        // Receivers are unregistered from the application context they were registered on and set
        // to null.
        if (this.batteryReceiver != null) {
            this.getApplicationContext().unregisterReceiver(this.batteryReceiver);
            this.batteryReceiver = null;
        }
        if (this.powerSaveReceiver != null) {
            this.getApplicationContext().unregisterReceiver(this.powerSaveReceiver);
            this.powerSaveReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * When focus returns, immersive mode is applied again, a UI action runs, and pointer capture
     * is requested for the mouse; losing focus releases the capture.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyImmersiveMode(this.getWindow());
            this.runOnUiThread(new GameActivityAction(this, 7));
            this.getWindow().getDecorView().requestPointerCapture();
        } else {
            this.getWindow().getDecorView().releasePointerCapture();
        }
    }
    
    /**
     * Does nothing for a null window. Above API 30 the insets controller wrappers hide the system
     * bars, with a separate variant from API 35. Older systems use the legacy immersive fullscreen
     * flags.
     */
    public static void applyImmersiveMode(Window window) {
        if (window != null) {
            View decorView = window.getDecorView();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                DecorViewWrapper wrapper = new DecorViewWrapper(decorView);
                InsetsController insets;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    insets = new InsetsController35(window, wrapper, 1);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    insets = new InsetsController30(window, wrapper, 1);
                } else {
                    insets = new InsetsController30(window, wrapper, 0);
                }
                insets.initialize();
                insets.applyBehavior();
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }
    
    /**
     * Does nothing if there is no launch intent. From API 29 it finishes all activities in the
     * task and starts the launcher intent directly. Older systems schedule the launch through
     * AlarmManager 100 ms ahead. Both paths then end the process with System.exit.
     */
    public void restartApp() {
        Intent intent;
        PackageManager pm = this.getPackageManager();
        if (pm != null && (intent = pm.getLaunchIntentForPackage(this.getPackageName())) != null) {
            int requestCode = 4759203;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                this.finishAffinity();
                this.startActivity(intent);
            } else {
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pending = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
                    if (mgr != null) {
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pending);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            System.exit(0);
        }
    }
    
    public final boolean isGoogleSignInEnabled() {
        this.getAppPreferences().getBoolean("UseGoogleSignIn", true);
        return false;
    }

    /**
     * Drive sync is on only when its preference (default true) and Google sign-in are both
     * enabled.
     */
    public final boolean isDriveSaveSyncEnabled() {
        SharedPreferences prefs = this.getAppPreferences();
        boolean syncEnabled = prefs.getBoolean("UseDriveSaveSync", true);
        boolean signInEnabled = this.isGoogleSignInEnabled();
        return syncEnabled && signInEnabled;
    }

    public void onCheckGoogleSignIn() {
        if (this.isGoogleSignInEnabled() && this.googlePlay != null) {
            // Consent is marked as not given before a new sign-in starts, so the Drive consent
            // flow runs again.
            this.driveConsentDone = false;
            DriveAuthHelper drive = this.googlePlay.driveAuth;
            if (drive != null) {
                drive.startSignIn();
            }
        }
    }

    /**
     * Runs only when save sync exists, the sync preference is on, sign-in is enabled and Play is
     * connected. It returns early if the Drive scope is already granted, and otherwise asks for
     * Drive authorization.
     */
    public void onCheckGoogleDrivePermissions() {
        if (this.saveSync == null) {
            return;
        }
        SharedPreferences prefs = this.getAppPreferences();
        boolean syncEnabled = prefs.getBoolean("UseDriveSaveSync", true);
        if (syncEnabled && this.isGoogleSignInEnabled() && this.googlePlay != null && this.googlePlay.isConnected()) {
            if (this.googlePlay.hasDriveScope()) {
                return;
            }
            this.googlePlay.requestDriveAuth();
        }
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        this.activityStarted = true;
        this.foregroundActive = true;
        // Completes a startup check that was put off because the activity was stopped.
        if (this.startupWaitingForStart) {
            this.startupWaitingForStart = false;
            this.finishStartupCheck();
        }
    }
    
    /**
     * When started, marks startup complete and reports state 2 to native code with the save sync
     * request flag, whether the overlay has a secondary tab, and the Drive sync setting. When
     * stopped, it only records that the check must be repeated in onStart.
     */
    public final void finishStartupCheck() {
        if (this.activityStarted) {
            this.startupComplete = true;
            this.startupWaitingForStart = false;
            FeralOverlay overlay = this.overlay;
            boolean hasOverlay = false;
            if (overlay != null && overlay.getSecondaryTab() != null) {
                hasOverlay = true;
            }
            boolean syncEnabled = this.isDriveSaveSyncEnabled();
            nativeStartupComplete(2, this.saveSyncRequested, hasOverlay, syncEnabled);
        } else {
            this.startupComplete = false;
            this.startupWaitingForStart = true;
        }
    }

    @Override
    public final void onStop() {
        FeralOverlay overlay = this.overlay;
        if (overlay != null) {
            // The overlay is stopped before the started flag drops.
            overlay.onStop();
        }
        this.activityStarted = false;
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        FeralAudioDeviceDetector audioDetector = this.audioDetector;
        // Refreshes the audio device lists under the detector's device lock, so this update is
        // serialised with other users of that lock.
        AudioManager audioManager = (AudioManager)audioDetector.hostActivity.getSystemService(Context.AUDIO_SERVICE);
        synchronized (FeralAudioDeviceDetector.deviceLock) {
            ArrayList<AudioDeviceInfo> outputs = new ArrayList<>(Arrays.asList(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)));
            ArrayList<AudioDeviceInfo> inputs = new ArrayList<>(Arrays.asList(audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)));
            // Bluetooth devices (BLE headset/speaker, A2DP, SCO) are tracked by address
            for (AudioDeviceInfo info : Stream.of(audioDetector.sinkDevices, audioDetector.sourceDevices).flatMap(new DeviceListMapper(17)).collect(Collectors.toList())) {
                if (info.getType() != AudioDeviceInfo.TYPE_BLE_HEADSET && info.getType() != AudioDeviceInfo.TYPE_BLE_SPEAKER && info.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_A2DP && info.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    continue;
                }
                audioDetector.activeAddresses.remove(info.getAddress());
            }
            for (AudioDeviceInfo info : Stream.of(outputs, inputs).flatMap(new DeviceListMapper(17)).collect(Collectors.toList())) {
                if (info.getType() != AudioDeviceInfo.TYPE_BLE_HEADSET && info.getType() != AudioDeviceInfo.TYPE_BLE_SPEAKER && info.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_A2DP && info.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    continue;
                }
                audioDetector.activeAddresses.add(info.getAddress());
            }
            // If the old and new device sets match in both directions, the lists are swapped with
            // no report. If the old lists were empty (first resume), native code gets an initial
            // state. Any other difference is reported as a device change.
            if (Stream.of(outputs, inputs).flatMap(new DeviceListMapper(17)).allMatch(new AudioDeviceFilter(audioDetector.sinkDevices, audioDetector.sourceDevices))
                    && Stream.of(audioDetector.sinkDevices, audioDetector.sourceDevices).flatMap(new DeviceListMapper(17)).allMatch(new AudioDeviceFilter(outputs, inputs))) {
                audioDetector.sinkDevices = outputs;
                audioDetector.sourceDevices = inputs;
            } else if (audioDetector.sinkDevices.isEmpty() && audioDetector.sourceDevices.isEmpty()) {
                audioDetector.sinkDevices = outputs;
                audioDetector.sourceDevices = inputs;
                if (audioDetector.gameActivity != null) {
                    boolean[] connected = audioDetector.getOutputState();
                    boolean focused = audioDetector.hasAudioFocus;
                    nativeExternalAudioInitial(connected[0], connected[1], focused);
                }
            } else {
                audioDetector.sinkDevices = outputs;
                audioDetector.sourceDevices = inputs;
                audioDetector.notifyDevicesChanged();
            }
        }
        // The device callback is registered on resume and unregistered in onPause, so device
        // events are delivered only while resumed.
        audioDetector.requestAudioFocus();
        audioManager.registerAudioDeviceCallback(audioDetector, null);
        FeralInputDeviceDetector inputDetector = this.inputDetector;
        // The input detector becomes ready; when tracking is on, its calibration runnable is
        // posted to the UI thread.
        inputDetector.ready = true;
        if (inputDetector.trackingEnabled) {
            inputDetector.activity.runOnUiThread(new CalibrationRunnable(inputDetector, 9));
        }
        this.vibration.enabled = true;
        this.foregroundActive = true;
        // The consent flag is read before the queue drains, so tasks run below cannot change the
        // sign-in decision made afterwards.
        boolean consentDone = this.driveConsentDone;
        // Queued work runs in the order it was added: UI-thread tasks are posted, others run
        // inline on this thread.
        while (!this.pendingRunnables.isEmpty()) {
            PendingRunnable pending = this.pendingRunnables.poll();
            if (pending.onUiThread) {
                this.runOnUiThread(pending.runnable);
                continue;
            }
            pending.runnable.run();
        }
        
        FeralGoogleBillingServices billing = this.billing;
        // Purchases are refreshed only after startup and when billing reports it is not busy.
        if (billing != null && this.startupComplete && !billing.isBusy()) {
            this.billing.refreshInAppPurchases();
        }
        
        // Sign-in restarts only after consent, with Play present, no sign-in in progress, sign-in
        // enabled and startup complete; otherwise the in-progress flag is cleared.
        if (consentDone && this.googlePlay != null && !this.signInInProgress && this.isGoogleSignInEnabled() && this.startupComplete) {
            this.signInInProgress = true;
            DriveAuthHelper drive = this.googlePlay.driveAuth;
            if (drive != null) {
                drive.startSignIn();
            }
        } else {
            this.signInInProgress = false;
        }
        
        FeralOverlay overlay = this.overlay;
        // An existing overlay that is not open is opened again on resume.
        if (overlay != null && !overlay.isOverlayOpened()) {
            this.overlay.animateOpen(false);
        }
    }

    /**
     * Classifies the device from the current window height in density-independent pixels. The
     * three branches compute the bounds the same way.
     */
    public void findMachineType() {
        WindowMetricsStrategy strategy = ProfileHolder.strategy;
        int sdk = Build.VERSION.SDK_INT;
        WindowMetricsHelper helper = sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? WindowMetricsHelper.FOR_API_34 : sdk >= Build.VERSION_CODES.R ? WindowMetricsHelper.FOR_API_30 : WindowMetricsHelper.FOR_LEGACY;
        DensityProvider densityProvider = strategy.densityProvider;
        DeviceProfile profile;
        switch (helper.kind) {
            case 14: {
                Rect rect = WindowMetricsHelper.boundsCalculator().computeBounds(this);
                profile = new DeviceProfile(new InsetRect(rect), densityProvider.getDensity(this));
                break;
            }
            case 15: {
                Rect rect = WindowMetricsHelper.boundsCalculator().computeBounds(this);
                profile = new DeviceProfile(new InsetRect(rect), densityProvider.getDensity(this));
                break;
            }
            default: {
                Rect rect = WindowMetricsHelper.boundsCalculator().computeBounds(this);
                profile = new DeviceProfile(new InsetRect(rect), densityProvider.getDensity(this));
                break;
            }
        }
        InsetRect physical = profile.bounds;
        // Example: a height of 1080 px at density 2.0 is 540 dp, so the device is treated as a
        // tablet; 720 px at 2.0 is 360 dp, so it is not.
        int heightPx = new Rect(physical.left, physical.top, physical.right, physical.bottom).height();
        float displayDensity = this.getResources().getDisplayMetrics().density;
        // A tablet is taller than 480dp
        this.tabletMachine = heightPx / displayDensity > 480.0f;
    }

    /**
     * Forcing touch controls blocks input tracking and turns it off; releasing the force turns
     * tracking back on.
     */
    public void forceTouchControls(boolean force) {
        FeralInputDeviceDetector detector = this.inputDetector;
        if (detector != null) {
            detector.trackingBlocked = force;
            detector.setTrackingEnable(!force);
        }
    }

    @Override
    public final void onPause() {
        FeralAudioDeviceDetector audioDetector = this.audioDetector;
        ((AudioManager)audioDetector.hostActivity.getSystemService(Context.AUDIO_SERVICE)).unregisterAudioDeviceCallback(audioDetector);
        FeralInputDeviceDetector inputDetector = this.inputDetector;
        inputDetector.ready = false;
        if (inputDetector.trackingEnabled) {
            inputDetector.activity.runOnUiThread(new CalibrationRunnable(inputDetector, 9));
        }
        this.vibration.enabled = false;
        FeralVibration.stopVibrate();
        this.foregroundActive = false;
        super.onPause();
    }
    
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Queued with runOrQueue, so if the window attaches before the first resume this action
        // waits for onResume.
        this.runOrQueue(false, new GameActivityAction(this, 9));
    }

    /** Runs the task now while in the foreground, otherwise queues it until the next resume. */
    public final void runOrQueue(boolean onUiThread, Runnable runnable) {
        if (this.foregroundActive) {
            if (onUiThread) {
                this.runOnUiThread(runnable);
            } else {
                runnable.run();
            }
            return;
        }
        // Tasks queued here run in arrival order when onResume drains the queue.
        this.pendingRunnables.offer(new PendingRunnable(onUiThread, runnable));
    }
    
    public void doPerformNotchCalibration(View view) {
        // Calibration is started without a dialog object.
        nativePerformNotchCalibration(null);
    }

    public void onCheckKeyboardVisibility() {
        Rect viewSize = new Rect();
        // The visible frame shrinks by whatever the soft keyboard covers, and these edges are
        // passed to native code.
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(viewSize);
        nativeEventKeyboardCheckVisibility(viewSize.left, viewSize.top, viewSize.right, viewSize.bottom);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Each state save starts a non-silent Drive backup; it does nothing without save sync or
        // before startup completes.
        this.asyncDriveBackup(false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onTrimMemory(int level) {
        // Only the running levels from MODERATE (5) to CRITICAL (15) reach native code. A
        // background level such as UI_HIDDEN (20) is ignored.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE && level <= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            nativeLowMemory();
        }
    }
    
    /**
     * Empty hooks and fixed defaults for cloud, network login and store features; subclasses
     * override those they support.
     */
    public void addSaveGameFolder(String path, boolean manifest) {
    }
    
    public void initialiseFeralCloudDrive() {
    }
    public void setDriveCloudRootFolder(String root) {
    }
    public void setDriveLocalRootFolder(String root) {
    }
    public boolean triggerDriveSync(boolean suppressProgress, boolean force) {
        return false;
    }
    
    /**
     * Does nothing without save sync or before startup completes. The backup runs on the save
     * sync session's executor.
     */
    public void asyncDriveBackup(boolean silent) {
        SaveSyncManager saveSync = this.saveSync;
        if (saveSync == null || !(this.startupComplete)) {
            return;
        }
        OpenRunnable task = new OpenRunnable(1, this, silent);
        DriveSession syncState = saveSync.driveSession;
        new TaskExecutor(syncState.executor).execute(task);
    }

    public void cancelDriveSync() {
    }
    
    public long getDriveRemainingSpace() {
        return -2L;
    }
    
    public void createCloudLock(String deviceId) {
    }

    public void deleteCloudLock() {
    }

    public String getCloudLockDeviceHash() {
        return "";
    }
    
    public String getFeralNetServerClientID() {
        return null;
    }

    public void onFeralNetLoginResult(int loginState, String clientId) {
    }

    public void onFeralNetStatus(boolean status) {
    }
    
    public String[] getInAppProductsList() {
        return null;
    }

    public String getDeliveryStoreAppID(int store) {
        return null;
    }

    public String getNetworkOperatorName() {
        // Returns an empty string when no telephony service exists.
        TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getNetworkOperatorName() : "";
    }

    /**
     * Returns 2 for Wi-Fi, Bluetooth, Ethernet or Wi-Fi Aware, 1 for cellular or VPN, and 0 with
     * no active network or another transport. The Wi-Fi group is checked first, so a network with
     * both Wi-Fi and VPN transports reports 2.
     */
    public int getNetworkType() {
        int retVal = 0;
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkCapabilities caps;
            Network net = cm.getActiveNetwork();
            if (net != null && (caps = cm.getNetworkCapabilities(net)) != null) {
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    retVal = 2;
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    retVal = 1;
                }
            }
        }
        return retVal;
    }

    /**
     * The capability is tested on the active network only; with no active network the result is
     * false.
     */
    public boolean hasNetworkCapability(int capability) {
        boolean retVal = false;
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkCapabilities caps;
            Network net = cm.getActiveNetwork();
            if (net != null && (caps = cm.getNetworkCapabilities(net)) != null) {
                retVal = caps.hasCapability(capability);
            }
        }
        return retVal;
    }

    public final void notifyExternalAudioChanges(boolean outputChanged, boolean inputChanged, boolean focusChanged) {
        FeralGameActivity.nativeExternalAudioChanges(outputChanged, inputChanged, focusChanged);
    }

    public final void notifyAudioFocusChanged(boolean focused) {
        FeralGameActivity.nativeAudiofocusChanges(focused);
    }

    public final void notifyOverlayUpdated(boolean overlayOpened) {
        FeralGameActivity.nativeOverlayUpdated(overlayOpened);
    }

    public final void finishPendingBackup() {
        // The flag is read and cleared first, so the backup follow-up runs once per pending
        // backup: the progress dialog hides, startup advances and a silent backup starts.
        boolean run = this.backupPending;
        this.backupPending = false;
        if (run) {
            this.hideProgressDialog();
            this.runNextStartupTask();
            this.asyncDriveBackup(true);
        }
    }
    
    /**
     * Any exception thrown by the task is caught and reported to native code as startup state -1
     * rather than propagated.
     */
    public static void runSafely(FeralGameActivity activity, Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            FeralOverlay overlay = activity.overlay;
            boolean hasOverlay = overlay != null && overlay.getSecondaryTab() != null;
            nativeStartupComplete(-1, false, hasOverlay, activity.isDriveSaveSyncEnabled());
        }
    }

    /**
     * An id is generated only while startup is incomplete and none is pending, so repeated calls
     * return the same id until handleDialogCompletion resets it to 0. After startup with nothing
     * pending, the result is 0.
     */
    public int requestClearUserDataFolder() {
        if (this.pendingDialogId == 0 && !this.startupComplete) {
            this.pendingDialogId = Utilities.generateId();
        }
        return this.pendingDialogId;
    }
    
    public void onRequestNotchCalibration() {
        this.runOnUiThread(new GameActivityAction(this, 5));
    }
    
    public void setRenderUnderNotch(boolean notch) {
        // The preference is saved immediately; the action that applies it waits for the foreground
        // through runOrQueue.
        this.getAppPreferences().edit().putBoolean("RenderUnderNotch", notch).apply();
        this.runOrQueue(false, new GameActivityAction(this, 12));
    }
    
    public final void setNotchSizeOverride(int override) {
        FeralGameActivity.nativeSetNotchSizeOverride(override);
    }

    public int showProgressDialog(float progress, String title, String message, String cancelText, String closeText, int type) {
        FeralCommonDialog dialog = this.progressDialog;
        // An open progress dialog keeps its request id, so repeated calls update the same dialog
        // instead of opening another.
        int id = dialog != null ? dialog.requestId : Utilities.generateId();
        this.runOrQueue(true, new ProgressDialogRunnable(this, id, progress, title, message, cancelText, closeText, type));
        return id;
    }

    public void setAlertMessage(int id, String title, String message, String closeText) {
        // The alert setters below go through runOrQueue, so they post to the UI thread in the
        // foreground and wait for onResume otherwise; the button setter runs on the calling thread
        // instead.
        this.runOrQueue(true, new AlertMessageRunnable(id, title, message, closeText));
    }

    public void setAlertProgress(int id, String title, String message, float progress, int type) {
        this.runOrQueue(true, new AlertProgressRunnable(id, title, message, progress, type));
    }

    public void setAlertDialogButton(int id, int buttonIndex, boolean dismiss) {
        this.runOrQueue(false, new AlertButtonRunnable(this, id, buttonIndex, dismiss));
    }

    public void setAlertComponentVisibility(int id, int component, int index, boolean visible) {
        this.runOrQueue(true, new ComponentVisibilityRunnable(id, component, index, visible));
    }

    public void hideProgressDialog() {
        this.runOrQueue(true, new GameActivityAction(this, 18));
    }

    public void hideAlertDialog(int id, int buttonIndex) {
        this.runOrQueue(true, new AlertRunnable(this, id, buttonIndex, 0));
    }

    public int showAlertDialog(String title, String message, String closeText, String[] buttonLabels, int[] buttonTypes, FeralCommonDialog.Component[] visibleComponents, float progress) {
        // Each alert gets a fresh id, which is passed to the alert setters and hideAlertDialog.
        int id = Utilities.generateId();
        this.runOrQueue(true, new AlertDialogRunnable(this, id, title, message, closeText, buttonLabels, buttonTypes, visibleComponents, progress));
        return id;
    }

    /**
     * Any current session is dismissed first, so only one text input is active. An empty or null
     * title falls back to a string resource. The session's dialog gets this activity as host
     * whichever dialog type it is. For single-line input, native code is told the overlay is open.
     */
    public void showTextInputDialog(boolean multiline, int inputType, int maxLength, boolean obscure, String title, String hint, int requestId) {
        if (this.textInput != null) {
            this.hideTextInputDialog();
        }
        String resolvedTitle = title != null && !title.isEmpty() ? title : this.getString(R.string.text_input_label);
        this.textInput = new TextInputSession(this, multiline, inputType, maxLength, obscure, resolvedTitle, hint, requestId, this.textInputLocales);
        TextInputDialog dialog = (TextInputDialog)this.textInput.dialog;
        if (dialog instanceof SimpleTextInputDialog) {
            ((SimpleTextInputDialog)dialog).host = this;
        } else {
            ((FragmentTextInputDialog)dialog).host = this;
        }
        if (!multiline) {
            this.notifyOverlayUpdated(true);
        }
        ((TextInputDialog)this.textInput.dialog).show(this.getFragmentManager(), "text_input");
    }

    public void hideTextInputDialog() {
        if (this.textInput != null) {
            ((TextInputDialog)this.textInput.dialog).dismiss();
        }
        // The session is cleared even when none existed, which leaves text input in its idle
        // state.
        this.textInput = null;
    }

    public void setTextInputDialogText(String text) {
        if (this.textInput != null) {
            ((TextInputDialog)this.textInput.dialog).updateText(text, (FeralGameActivity)this.textInput.host);
        }
    }

    public void setTextInputLocales(String[] locales) {
        if (locales != null) {
            // Tags are joined with commas for LocaleList parsing; for example {"en-US", "fr"}
            // becomes "en-US,fr". A null array clears the setting.
            this.textInputLocales = LocaleList.forLanguageTags(TextUtils.join(",", locales));
            return;
        }
        this.textInputLocales = null;
    }

    public final String updateTextInput(CharSequence text, CharSequence cursor, int start, int end, int length) {
        return FeralGameActivity.nativeTextInputUpdate(text.toString(), cursor.toString(), start, end, length);
    }

    /**
     * Reports the final text, or cancellation, once and clears the session; with no session it
     * does nothing.
     */
    public final void completeTextInput(boolean cancel) {
        if (this.textInput != null) {
            FeralGameActivity.nativeTextInputComplete(cancel, ((TextInputDialog)this.textInput.dialog).getText());
            this.textInput = null;
        }
    }

    /**
     * Same as completeTextInput, and also tells native code the overlay has closed.
     */
    public final void completeTextInputWithOverlay(boolean cancel) {
        if (this.textInput != null) {
            FeralGameActivity.nativeTextInputComplete(cancel, ((TextInputDialog)this.textInput.dialog).getText());
            this.textInput = null;
            FeralGameActivity.nativeOverlayUpdated(false);
        }
    }

    /**
     * Offscreen web view operations are all posted to the UI thread, which is where the web view
     * is used.
     */
    public void startOffscreenWebView() {
        this.runOnUiThread(new WebViewWarmupTask(this));
    }

    public void loadOffscreenURL(String url) {
        this.runOnUiThread(new OffscreenRunnable(this, url, 0));
    }

    public void postOffscreenMessage(String url) {
        this.runOnUiThread(new OffscreenRunnable(this, url, 1));
    }

    public void triggerOffscreenCapture(int requestId) {
        this.runOnUiThread(new GameActivityRunnable(this, requestId, 1));
    }

    public void resizeOffscreenWebView(int width, int height) {
        this.runOnUiThread(new AlertRunnable(this, width, height, 1));
    }

    public void destroyOffscreenWebView() {
        this.runOnUiThread(new GameActivityAction(this, 10));
    }

    public String getAndroidID() {
        // Returns the device's per-app Android ID from secure settings.
        return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAndroidPreference(String key) {
        return this.getAppPreferences().getString(key, null);
    }

    public static String replaceNativeString(String string) {
        return FeralGameActivity.nativeStringReplace(string);
    }

    public void openStorePage(String packageId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent is limited to the Play Store app by package name, so it opens the listing
        // there rather than in a browser.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageId));
        intent.setPackage("com.android.vending");
        this.startActivity(intent);
    }

    /**
     * Does nothing when Play is not connected. Otherwise the key names a string resource: "first"
     * looks up achievement_first, and its value is the achievement id unlocked.
     */
    public void awardAchievement(String achievementKey) {
        FeralGooglePlayServices googlePlay = this.googlePlay;
        FeralGameActivity activity = googlePlay.gameActivity;
        if (googlePlay.isConnected()) {
            int identifier = activity.getResources().getIdentifier(Intrinsics.stringPlus("achievement_", achievementKey), "string", activity.getPackageName());
            String achievementId = activity.getResources().getString(identifier);
            PlayGames.getAchievementsClient(activity).unlock(achievementId);
        }
    }

    /**
     * Uses the same resource lookup as awardAchievement, but sets the step count on an incremental
     * achievement.
     */
    public void setAchievementSteps(String achievementKey, int steps) {
        FeralGooglePlayServices googlePlay = this.googlePlay;
        FeralGameActivity activity = googlePlay.gameActivity;
        if (googlePlay.isConnected()) {
            int identifier = activity.getResources().getIdentifier(Intrinsics.stringPlus("achievement_", achievementKey), "string", activity.getPackageName());
            String achievementId = activity.getResources().getString(identifier);
            PlayGames.getAchievementsClient(activity).setSteps(achievementId, steps);
        }
    }

    /**
     * Returns false when no installed app can handle the URL.
     */
    public boolean doViewIntent(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Only one share runs at a time; the stored intent blocks further shares until result 1004.
     */
    public void doShareTextIntent(String text) {
        if (this.shareIntent != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        this.startActivityForResult(Intent.createChooser(intent, null), 1004);
        this.shareIntent = intent;
    }

    public void doShareContentIntent(String mimeType, String path, byte[] data) {
        if (this.shareIntent != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        File cacheFolder = SharingHelper.getShareFolder(this, 1);
        File cacheFile = null;
        // A path takes precedence over data. Data is written to a new temp file in the share
        // folder, and an unreadable path or any copy or write failure cancels the share.
        if (path != null) {
            File source = new File(path);
            // The copy keeps the source file name inside the share folder.
            cacheFile = new File(cacheFolder, source.getName());
            if (!source.canRead() || !Utilities.Files.copyFile(source, cacheFile)) {
                cacheFile = null;
            }
        } else if (data != null) {
            try {
                cacheFile = Utilities.Files.createTempFile(cacheFolder);
                try (FileOutputStream stream = new FileOutputStream(cacheFile);){
                    stream.write(data);
                } catch (IOException writeError) {
                    writeError.printStackTrace();
                    cacheFile = null;
                }
            } catch (IOException createError) {
                createError.printStackTrace();
                cacheFile = null;
            }
        }
        if (cacheFile != null) {
            Uri imageUri = SharingHelper.getShareUri(this, cacheFile);
            // Without a content URI nothing is started and shareIntent stays null, so a later
            // share can still be tried.
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.startActivityForResult(Intent.createChooser(intent, null), 1004);
                this.shareIntent = intent;
            }
        }
    }

    public void doEmailIntent(String to, String subject, String body, String[] attachments, String[] names) {
        if (this.emailIntent != null) {
            return;
        }
        // The mailto selector limits resolution to email apps, while the SEND_MULTIPLE action
        // carries the attachments.
        Intent selector = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setSelector(selector);
        if (body != null && !body.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (attachments != null) {
            File sharedFolder = SharingHelper.getShareFolder(this, 0);
            // names must line up with attachments by index. Missing files and directories are
            // skipped, a failed copy is skipped, and a file that cannot be turned into a URI
            // cancels the whole email.
            for (int i = 0; i < attachments.length; ++i) {
                String attachment = attachments[i];
                File source = new File(attachment);
                File shared = null;
                if (source.exists() && !source.isDirectory()) {
                    shared = new File(sharedFolder, names[i]);
                    if (!Utilities.Files.copyFile(source, shared)) {
                        shared = null;
                    }
                }
                if (shared != null) {
                    Uri uri = SharingHelper.getShareUri(this, shared);
                    if (uri != null) {
                        uris.add(uri);
                    } else {
                        intent = null;
                    }
                }
            }
        }
        if (intent != null) {
            if (!uris.isEmpty()) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            try {
                // If no app handles the email directly, a chooser is started instead.
                this.startActivityForResult(intent, 1003);
            } catch (ActivityNotFoundException e) {
                this.startActivityForResult(Intent.createChooser(intent, ""), 1003);
            }
            this.emailIntent = intent;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Request 1 always rechecks the data files, whatever the result.
                this.googlePlay.checkObbFiles();
                break;
            }
            case 2: {
                // For request 2, the data files are rechecked only when the permission was not
                // granted; an interrupted request has no results and counts as not granted.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    this.googlePlay.checkObbFiles();
                    break;
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    public void openNotificationSettings() {
        // Request code 0 is not handled in onActivityResult, so the result goes to the superclass
        // there.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
        this.startActivityForResult(intent, 0);
    }

    public void openStorageSettings() {
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        this.startActivityForResult(intent, 0);
    }

    public void setCursorClamp(boolean clamp) {
        // The cursor methods take effect only from API 30; below that they do nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            this.cursorClamp = clamp;
            this.runOrQueue(true, new GameActivityAction(this, 19));
        }
    }

    public void setCursorIcon(Bitmap bitmap, int left, int top, int right, int bottom) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            this.cursorIcon = bitmap;
            this.cursorBounds = new Rect(left, top, right, bottom);
            this.runOrQueue(true, new GameActivityAction(this, 6));
        }
    }

    public void setCursorIconScale(float iconScale) {
        // The scale is only stored here; createCursor applies it.
        this.cursorIconScale = iconScale;
    }

    public void updateCursorIconLocation(float x, float y) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            this.runOrQueue(true, new CursorLocationRunnable(this, x, y));
        }
    }

    /**
     * Scales the bitmap when the scale differs from 1, truncating the size to whole pixels; for
     * example a 32x32 cursor at 1.5 becomes 48x48. Otherwise the source is returned unchanged.
     */
    public Bitmap createCursor(Bitmap source, float width, float height) {
        Bitmap bitmap = source;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && Math.abs(this.cursorIconScale - 1.0f) > Float.MIN_NORMAL) {
            bitmap = Bitmap.createScaledBitmap(source, (int)((float)source.getWidth() * this.cursorIconScale), (int)((float)source.getHeight() * this.cursorIconScale), true);
        }
        return bitmap;
    }

    public final void onKeyboardConnected() {
        FeralGameActivity.nativeOnKeyboardConnected();
    }

    public final void onKeyboardDisconnected() {
        FeralGameActivity.nativeOnKeyboardDisconnected();
    }

    public final void onMouseConnected() {
        // The stored cursor is set again before native code learns a mouse is present.
        if (this.cursorIcon != null) {
            this.setCursorIcon(this.cursorIcon, this.cursorBounds.left, this.cursorBounds.top, this.cursorBounds.right, this.cursorBounds.bottom);
        }
        FeralGameActivity.nativeOnMouseConnected();
    }

    public final void onMouseDisconnected() {
        this.runOnUiThread(new GameActivityAction(this, 11));
        FeralGameActivity.nativeOnMouseDisconnected();
    }

    public final void onGooglePlayConnectionChanged(String playerId, boolean connected) {
        // Billing is told whether Play is offline before anything else.
        if (this.billing != null) {
            this.billing.setPlayServicesOffline(!connected);
        }
        // On disconnect a UI action is queued and nothing else runs.
        if (!connected) {
            this.runOrQueue(true, new GameActivityAction(this, 17));
            return;
        }
        FeralGameActivity.nativeGooglePlayConnected(playerId);
        boolean syncEnabled = this.isDriveSaveSyncEnabled();
        boolean hasPending = this.saveSync != null && this.saveSync.hasPendingWork;
        // && binds tighter than ||. So this branch runs when sync is off, when nothing is pending,
        // or when the Drive scope is already granted without a cloud-only request. It then runs
        // action 16 if startup has finished and is not deferred, and otherwise marks consent as
        // done.
        if (!syncEnabled || !hasPending || this.googlePlay.hasDriveScope() && !this.driveRequested) {
            if (this.startupComplete && !this.completionDeferred) {
                this.runOrQueue(false, new GameActivityAction(this, 16));
            } else {
                this.driveConsentDone = true;
            }
        } else if (!this.driveRequested) {
            // If the authorization request cannot start, consent is treated as done so startup is
            // not left waiting.
            if (!this.googlePlay.requestDriveAuth()) {
                this.driveConsentDone = true;
            }
        } else {
            // A cloud-only request is consumed here and its UI action runs.
            this.driveRequested = false;
            this.runOrQueue(true, new GameActivityAction(this, 15));
        }
        // A deferred startup resumes as soon as consent is settled.
        if (this.completionDeferred && this.driveConsentDone) {
            this.deferStartupCompletion(true);
        }
    }

    /**
     * Returns false without prompting once the "HasReviewed" preference is true; otherwise it
     * queues the review action and returns true.
     */
    public boolean onRequestPlaystoreReview() {
        boolean reviewed =  this.getAppPreferences().getBoolean("HasReviewed", false);
        if (reviewed) {
            return false;
        }
        this.runOrQueue(true, new GameActivityAction(this, 8));
        return true;
    }
    
    /**
     * Maps a constant's name to the Process priority and applies it to the calling thread. Unknown
     * names are ignored, and failures from setThreadPriority are swallowed.
     */
    public static void setCurrentThreadPriority(String priority) {
        int result;
        switch (priority) {
            case "THREAD_PRIORITY_URGENT_AUDIO": {
                result = android.os.Process.THREAD_PRIORITY_URGENT_AUDIO;
                break;
            }
            case "THREAD_PRIORITY_AUDIO": {
                result = android.os.Process.THREAD_PRIORITY_AUDIO;
                break;
            }
            case "THREAD_PRIORITY_URGENT_DISPLAY": {
                result = android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY;
                break;
            }
            case "THREAD_PRIORITY_DISPLAY": {
                result = android.os.Process.THREAD_PRIORITY_DISPLAY;
                break;
            }
            case "THREAD_PRIORITY_VIDEO": {
                result = android.os.Process.THREAD_PRIORITY_VIDEO;
                break;
            }
            case "THREAD_PRIORITY_FOREGROUND": {
                result = android.os.Process.THREAD_PRIORITY_FOREGROUND;
                break;
            }
            case "THREAD_PRIORITY_MORE_FAVORABLE": {
                result = android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE;
                break;
            }
            case "THREAD_PRIORITY_DEFAULT": {
                result = android.os.Process.THREAD_PRIORITY_DEFAULT;
                break;
            }
            case "THREAD_PRIORITY_LESS_FAVORABLE": {
                result = android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE;
                break;
            }
            case "THREAD_PRIORITY_BACKGROUND": {
                result = android.os.Process.THREAD_PRIORITY_BACKGROUND;
                break;
            }
            case "THREAD_PRIORITY_LOWEST": {
                result = android.os.Process.THREAD_PRIORITY_LOWEST;
                break;
            }
            default: {
                return;
            }
        }
        try {
            android.os.Process.setThreadPriority(result);
        } catch (Exception e) {
        }
    }

    public static void callStartupState(long step, Object data) {
        FeralGameActivity.nativeStartupState(step, data);
    }

    public static void updateSystemUiVisibility(int visibility) {
        FeralGameActivity.nativeSystemUiVisibilityChange(visibility);
    }

    /**
     * Writes only when the key is unset and the value is non-empty, so an existing value is never
     * overwritten.
     */
    public void addAndroidPreference(String key, String value) {
        SharedPreferences prefs = this.getAppPreferences();
        String current = prefs.getString(key, null);
        if (current == null && !value.isEmpty()) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Native code is told only on the edges: the first focused dialog (count 0 to 1) and the last
     * one closing (1 to 0). For example, two dialogs send true once, and false only after both
     * close.
     */
    public void addDialogFocus(boolean focused) {
        synchronized (FeralGameActivity.dialogLock) {
            int focus = this.dialogFocusCount;
            if (focused) {
                this.dialogFocusCount = focus + 1;
                if (this.dialogFocusCount == 1) {
                    FeralGameActivity.nativeSetDialogsOpen(true);
                }
            } else {
                this.dialogFocusCount = focus - 1;
                if (this.dialogFocusCount == 0) {
                    FeralGameActivity.nativeSetDialogsOpen(false);
                }
            }
        }
    }

    public void onSaveSyncCreated(SaveSyncManager saveSync) {
    }

    /**
     * Null is stored as an empty string, which attachBaseContext treats as unset, so the next
     * start follows the device locale. The new value takes effect when the base context is next
     * attached.
     */
    public void setCurrentLocale(String locale) {
        if (locale == null) {
            locale = "";
        }
        this.getAppPreferences().edit().putString("_locale", locale).apply();
    }

    public void sendNotification(String title, String text, int requestId) {
        // From API 33, without notification permission the notification is dropped silently.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && ContextUtils.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Tapping the notification brings this activity class to the front through an
            // immutable pending intent.
            Intent intent = new Intent(this, this.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            NotificationCompatBuilder builder = new NotificationCompatBuilder(this, "general");
            builder.notification.icon = R.mipmap.feral_notification_icon;
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            IconCompat icon = null;
            // The launcher icon becomes the large icon only when it decodes as a bitmap; otherwise
            // none is set.
            if (bitmap != null) {
                icon = new IconCompat(1);
                icon.mObj1 = bitmap;
            }
            builder.largeIcon = icon;
            builder.title = NotificationCompatBuilder.sanitize(title);
            builder.text = NotificationCompatBuilder.sanitize(text);
            builder.contentIntent = pendingIntent;
            builder.priority = 0;
            BigTextStyle bigTextStyle = new BigTextStyle();
            bigTextStyle.bigText = NotificationCompatBuilder.sanitize(text);
            builder.setStyle(bigTextStyle);
            builder.setAutoCancel(true);
            // requestId is used as the notification id, so posting again with the same id replaces
            // the earlier notification.
            new NotificationPoster(this).post(requestId, builder.build());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onDialogComplete(FeralCommonDialog dialog, int buttonIndex, int responseType, Object[] additionalData) {
        synchronized (FeralGameActivity.dialogLock) {
            return FeralGameActivity.nativeDialogComplete(dialog.requestId, buttonIndex, responseType, additionalData);
        }
    }

    /**
     * Each call advances one step: the head task runs on the UI thread, or, once the queue is
     * empty, native code gets state -1. Calls made after startup completes, or while waiting for
     * onStart, do nothing.
     */
    public final void runNextStartupTask() {
        Runnable task;
        if (this.startupComplete || this.startupWaitingForStart) {
            return;
        }
        if (!(this.startupTasks.isEmpty())) {
            task = this.startupTasks.remove();
            this.runOnUiThread(new NavigateRunnable(4, this, task));
        } else {
            FeralOverlay overlay = this.overlay;
            boolean hasOverlay = overlay != null && overlay.getSecondaryTab() != null;
            nativeStartupComplete(-1, false, hasOverlay, this.isDriveSaveSyncEnabled());
        }
    }

    /**
     * Records the startup choices, saves both sync preferences (forced off when sign-in is
     * disabled), and queues the startup steps in a fixed order. The clear-data step is queued only
     * when a request id is pending, and the two Play steps only when Play services exist. It then
     * makes sure the overlay exists and starts the first step.
     */
    public void onStartupDialog(boolean cloudOnly, boolean forceUpdate, boolean privacyPrompt, boolean enableSync, boolean enableAuth) {
        this.driveRequested = cloudOnly;
        this.saveSyncRequested = privacyPrompt;
        enableSync &= this.isGoogleSignInEnabled();
        enableAuth &= this.isGoogleSignInEnabled();
        this.getAppPreferences().edit().putBoolean("UseDriveSaveSync", enableSync).putBoolean("UseGoogleSignIn", enableAuth).apply();
        this.startupTasks.add(new GameActivityAction(this, 20));
        this.startupTasks.add(new GameActivityAction(this, 21));
        if (this.pendingDialogId != 0) {
            this.startupTasks.add(new GameActivityAction(this, 0));
        }
        boolean hasGooglePlayServices = this.googlePlay != null;
        if (hasGooglePlayServices) {
            this.startupTasks.add(new GameActivityAction(this, 1));
            this.startupTasks.add(new GameActivityAction(this, 2));
        }
        this.startupTasks.add(new OpenRunnable(0, this, hasGooglePlayServices));
        this.startupTasks.add(new GameActivityAction(this, 3));
        this.startupTasks.add(new GameActivityAction(this, 4));
        this.getFeralOverlay();
        this.runNextStartupTask();
    }
    
    /**
     * Requires a loading dialog to be showing; the field is cleared after dismissal.
     */
    public void hideLoadingScreen() {
        this.loadingDialog.dismiss();
        this.loadingDialog = null;
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 always rechecks the data files. Request 2 rechecks only when external storage
        // write permission is still not granted.
        if (requestCode != 1) {
            if (requestCode != 2) {
                switch (requestCode) {
                    case 1002: {
                        // Google Drive authorization
                        DriveAuthHelper drive = this.googlePlay.driveAuth;
                        if (drive != null && drive.active) {
                            try {
                                drive.handleAuthResult(Identity.getAuthorizationClient(drive.services.gameActivity).getAuthorizationResultFromIntent(data));
                            } catch (ApiException e) {
                                e.printStackTrace();
                            }
                        }
                        // Consent counts as settled whatever the outcome. A result other than OK
                        // turns Drive sync off both in the preferences and in native code.
                        this.driveConsentDone = true;
                        if (resultCode != Activity.RESULT_OK) {
                            this.getAppPreferences().edit().putBoolean("UseDriveSaveSync", false).apply();
                            FeralGameActivity.nativeSetGoogleDriveEnabled(false);
                        }
                        if (this.completionDeferred) {
                            this.deferStartupCompletion(true);
                        }
                        break;
                    }
                    case 1003: {
                        // Clearing the stored intent lets doEmailIntent start another email.
                        this.emailIntent = null;
                        FeralGameActivity.nativeSendEmailComplete();
                        return;
                    }
                    case 1004: {
                        // Clearing the stored intent lets the share methods start another share.
                        FeralGameActivity.nativeShareContentComplete();
                        this.shareIntent = null;
                        return;
                    }
                    default: {
                        if (this.pendingResults.containsKey(requestCode)) {
                            if (this.pendingResults.get(requestCode) == null) {
                                break;
                            }
                            ActivityResults.unhandled();
                            return;
                        }
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
            } else if (ContextUtils.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.googlePlay.checkObbFiles();
            }
        } else {
            this.googlePlay.checkObbFiles();
        }
    }

    public final SharedPreferences getAppPreferences() {
        // Reads the default preferences through the base context set up in attachBaseContext,
        // using the same helper that method reads "_locale" with.
        return PrefsHelper.getDefaultSharedPreferences(this.getBaseContext());
    }

    public void onOverlayCreated() {
    }

    /**
     * The first call creates the overlay and runs the onOverlayCreated hook. Later calls, while
     * the overlay is hidden and the activity started, point it at this activity again and post its
     * refresh when it has tabs.
     */
    public FeralOverlay getFeralOverlay() {
        if (this.overlay == null) {
            this.overlay = new FeralOverlay();
            this.overlay.gameActivity = this;
            this.onOverlayCreated();
        } else if (!this.overlay.shown && this.activityStarted) {
            this.overlay.hostActivity = this;
            if (!this.overlay.tabs.isEmpty()) {
                this.overlay.hostActivity.runOnUiThread(new CalibrationRunnable(this.overlay, 13));
            }
        }
        return this.overlay;
    }

    /**
     * The options menu is stored in the overlay as tab 1 with the options title, and only when
     * that slot is free.
     */
    public final OverlaySettingsFragment getOptionsOverlayMenu() {
        OverlaySettingsFragment menu = (OverlaySettingsFragment)this.overlay.getSecondaryTab();
        if (menu == null) {
            menu = new OverlaySettingsFragment();
            if (this.overlay != null) {
                FeralOverlay feralOverlay = this.overlay;
                if (!feralOverlay.tabs.containsKey(1)) {
                    menu.titleResId = R.string.GenericUI_MenuTitleOptions;
                    menu.overlay = feralOverlay;
                    feralOverlay.tabs.put(1, menu);
                }
            }
        }
        return menu;
    }

    public final String getNativeString(int resId) {
        // The resource string goes through native text replacement before it is returned.
        return FeralGameActivity.nativeStringReplace(this.getResources().getString(resId));
    }

    public static boolean isPlayCoreEnabled() {
        return false;
    }

    public void downloadFile(String url, String destination) {
        new TaskExecutor(null).execute(new StringPairTask(0, url, destination));
    }

    public final void createNotificationChannel(int importance, String name, String description, String channelId) {
        // Creating a channel with an existing id keeps its importance, so calling this on every
        // onCreate does not reset choices the user has made.
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(description);
        NotificationManager manager = this.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Marks completion as deferred, then clears the mark at once when consent is settled or
     * sign-in is off. In that case, with restore set, it advances the startup queue.
     */
    public final void deferStartupCompletion(boolean restore) {
        this.completionDeferred = true;
        if (this.driveConsentDone || !this.isGoogleSignInEnabled()) {
            this.completionDeferred = false;
            if (restore) {
                this.runNextStartupTask();
            }
        }
    }

    public static void handleDialogCompletion(FeralGameActivity activity, int buttonIndex, int cloudPreference) {
        // Button 1 deletes the backup and drive folders in internal storage and the external app
        // support folder, if they exist.
        if (buttonIndex == 1) {
            File data = new File(activity.getFilesDir(), "feral_backup");
            if (data.exists()) {
                Utilities.Files.deleteRecursively(data);
            }
            File drive = new File(activity.getFilesDir(), "feral_drive");
            if (drive.exists()) {
                Utilities.Files.deleteRecursively(drive);
            }
            File publicSupport = activity.getExternalFilesDir("feral_app_support");
            if (publicSupport != null && publicSupport.exists()) {
                Utilities.Files.deleteRecursively(publicSupport);
            }
        }
        // The pending id is cleared before native code is notified, so requestClearUserDataFolder
        // can issue a new id. The cloud preference is sent as its decimal string, for example 2
        // becomes "2".
        int id = activity.pendingDialogId;
        activity.pendingDialogId = 0;
        FeralGameActivity.nativeDialogCompleteCustom(id, String.valueOf(cloudPreference));
        if (!activity.startupComplete) {
            activity.runNextStartupTask();
        }
    }

    private static native void nativeAudiofocusChanges(boolean focused);

    private static native boolean nativeDialogComplete(int requestId, int buttonIndex, int responseType, Object[] additionalData);

    private static native boolean nativeDialogCompleteCustom(int requestId, String result);

    private static native void nativeEventKeyboardCheckVisibility(int left, int top, int right, int bottom);

    public static native void nativeEventKeyboardClosed();

    private static native void nativeExternalAudioChanges(boolean outputChanged, boolean inputChanged, boolean focusChanged);

    private static native void nativeExternalAudioInitial(boolean outputConnected, boolean inputConnected, boolean focused);

    public static native boolean nativeGetBuildType();

    private static native void nativeGooglePlayConnected(String playerId);

    public static native void nativeLowMemory();

    private static native void nativeOnKeyboardConnected();

    private static native void nativeOnKeyboardDisconnected();

    private static native void nativeOnMouseConnected();

    private static native void nativeOnMouseDisconnected();

    public static native void nativeOnTouchEvent(MotionEvent event);

    private static native void nativeOverlayUpdated(boolean overlayOpened);

    public static native void nativePerformNotchCalibration(Object dialog);

    private static native void nativeSendEmailComplete();

    public static native void nativeSetDialogsOpen(boolean open);

    private static native void nativeSetGoogleDriveEnabled(boolean enabled);

    public static native void nativeSetIntentData(String url);

    private static native int nativeSetNotchSizeOverride(int override);

    private static native void nativeShareContentComplete();

    /**
     * finishStartupCheck sends state 2; runSafely and an empty startup queue send -1.
     */
    private static native void nativeStartupComplete(int state, boolean saveSyncRequested, boolean hasOverlay, boolean syncEnabled);

    private static native void nativeStartupState(long step, Object data);

    private static native String nativeStringReplace(String string);

    private static native void nativeSystemUiVisibilityChange(int visibility);

    private static native void nativeTextInputComplete(boolean cancel, String text);

    private static native String nativeTextInputUpdate(String text, String cursor, int start, int end, int length);
    
    /**
     * Value holder for getBatteryStatus; level and max are -1 when the battery intent lacks them.
     */
    public static class BatteryStatus {
        boolean mIsCharging;
        int mLevel;
        int mMax;
        boolean mLowPowerMode;
        
        public BatteryStatus(boolean isCharging, int level, int max, boolean lowPowerMode) {
            this.mIsCharging = isCharging;
            this.mLevel = level;
            this.mMax = max;
            this.mLowPowerMode = lowPowerMode;
        }
    }
}
