/*
 * Game-specific activity that fills in the shared game activity base with this title's data. It
 * loads the native library once per process and returns this game's data directory, purchasable
 * product, settings pages, cloud-save requests, title and language list. It also keeps the Back
 * key from closing the game.
 */
package com.belrebex.alienisolation_android;

import android.content.Context;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.SaveSyncManager;

import java.io.File;

import unnamed.FetchState;
import unnamed.ProductEntry;

public class MainActivity extends FeralGameActivity {
    static {
        // Runs when the class is first loaded, so the native methods below are bound before any of
        // them can be called.
        System.loadLibrary("AlienIsolation");
    }

    private static native String nativeObbDirectory(String apkPath, String filesDir);

    @Override
    public File getObbDir() {
        // Native code builds the data directory path from the installed APK path and the app's
        // private files directory, and the returned string is wrapped as it is.
        String path = nativeObbDirectory(
                this.getApplicationInfo().sourceDir,
                this.getFilesDir().getAbsolutePath());
        return new File(path);
    }

    @Override
    public void onBackPressed(){
        // Suppress Android default Back button behavior - send game to background instead
        moveTaskToBack(true);
    }

    @Override
    public String[] getInAppProductsList() {
        // The only product id this game offers; the base class decides how it is queried.
        return new String[] {
                "Demo.FullGame"
        };
    }

    @Override
    public final void onOverlayCreated() {
        getOptionsOverlayMenu().addSettingsPage(
                R.xml.settings_generic,
                R.string.GenericUI_MenuTitleGeneral,
                "general");

        // The internal settings page is shown unless the build type hides it and the preference is off
        if (!nativeGetBuildType() || getAppPreferences().getBoolean("feralinternal harmfulinternalfeatures", false)) {
            getOptionsOverlayMenu().addSettingsPage(
                    R.xml.standard_settings_internal,
                    R.string.feral_settings_internal,
                    null);
        }
    }

    @Override
    public final void onSaveSyncCreated(SaveSyncManager manager) {
        // Preferences backup
        ProductEntry prefBackupRequest = new ProductEntry("feral_backup/preferences.zip",
                "feral_app_support/preferences", false, null);
        // The pending-work flag is raised right after the first request is queued, and the
        // save-data request is then added to the same list.
        manager.requests.add(prefBackupRequest);
        manager.hasPendingWork = true;

        // Save data archive
        FetchState fs = new FetchState(11);
        fs.value = "savedata.zip";
        fs.extra = null;
        // Unlike the preferences entry, this one sets its boolean and carries a fetch state that
        // names the archive "savedata.zip".
        ProductEntry saveDataRequest = new ProductEntry("feral_drive/savedata.zip",
                "feral_app_support/VFS/Local/SaveData", true, fs);
        manager.requests.add(saveDataRequest);
    }

    @Override
    public final String getStartupTitle() {
        return getResources().getString(R.string.AlienIsolation_GameInfo_AppDisplayName);
    }

    @Override
    public final String[] getLanguageOptions(final Context context) {
        return context.getResources().getStringArray(R.array.feral_PreferenceLanguage_values);
    }
}
