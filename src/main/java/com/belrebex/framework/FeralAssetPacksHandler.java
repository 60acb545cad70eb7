/*
 * Receives Play asset-delivery state updates for named asset packs and bridges them to native
 * code. The native methods report a pack's data, its download progress and its completion. The
 * fields hold the progress dialogs and the time and fraction of the last progress seen.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.FeralCommonDialog;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

public class FeralAssetPacksHandler implements AssetPackStateUpdateListener {
    public FeralCommonDialog dialog;
    /**
     * Dialog for the core data packs; while it is set, showDownloadDialog goes no further for any
     * pack.
     */
    public FeralCommonDialog coreDialog;
    public boolean waitingForProgress;
    public long lastProgressTime;
    public float lastProgress;

    public final boolean hasPack(String assetPack) {
        throw null;
    }

    public final boolean isPackReady(String assetPack) {
        throw null;
    }

    public final void fetchPack(String assetPack) {
        throw null;
    }

    public void cancelLoadBundle(String assetPack) {
        throw null;
    }

    /**
     * Only the four core pack names get past the check, and only while no core dialog exists;
     * every other pack name returns without effect.
     */
    public final void showDownloadDialog(String assetPack) {
        // Only the core data packs get a dialog
        if (coreDialog == null && (assetPack.equals("data_core") || assetPack.equals("data_support1")
                || assetPack.equals("data_support2") || assetPack.equals("data_support3"))) {
            throw null;
        }
    }

    public boolean loadBundle(String assetPack) {
        throw null;
    }

    @Override
    public final void onStateUpdate(AssetPackState state) {
        state.name();
        state.status();
        throw null;
    }

    public void stopWaitingForProgress() {
        throw null;
    }

    public void waitForProgress() {
        throw null;
    }

    /**
     * Takes the pack name, a load-now flag, two paths and four numeric values describing the data,
     * and returns native code's boolean answer.
     */
    private static native boolean nativeLoadAssetPackData(String assetPack, boolean loadImmediately, String pathName, String gamePath, long offset, long size, long format, long baseAddress);
    /**
     * The progress report carries both a whole percent and raw byte counts, and separately a
     * loading fraction and an extra code.
     */
    private static native void nativeLoadAssetProgress(String assetPack, int percent, long bytesDownloaded, long bytesToDownload, double loadingProgress, int extraCode);
    private static native void nativeProgressAssetCompleted(String assetPack);

}
