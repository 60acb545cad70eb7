// Stand-in for Play Core's AssetPackStates: the states of the requested asset packs.
package com.google.android.play.core.assetpacks;

public abstract class AssetPackStates {
    public abstract long totalBytes();
}
