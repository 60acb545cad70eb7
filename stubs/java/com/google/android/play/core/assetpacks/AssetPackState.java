// Stand-in for Play Core's AssetPackState: the name and download status of one asset pack.
package com.google.android.play.core.assetpacks;

public abstract class AssetPackState {
    public abstract String name();

    public abstract int status();
}
