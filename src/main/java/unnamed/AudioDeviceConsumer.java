/*
 * Logs product name, id, type and direction of one audio device.
 */
package unnamed;

import android.media.AudioDeviceInfo;
import android.util.Log;

import java.util.function.Consumer;

/**
 * Logs one device for AudioDeviceWatcher: kind 1 added, 2 removed.
 */
public final class AudioDeviceConsumer implements Consumer<AudioDeviceInfo> {
    public final int kind;

    public AudioDeviceConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(AudioDeviceInfo info) {
        // Any kind other than 1 is logged as removed.
        Log.d("FeralJava", (this.kind == 1 ? "Audio device added: " : "Audio device removed: ") + info.getProductName() + " id " + info.getId() + " type " + info.getType() + (info.isSink() ? " sink" : " source"));
    }
}
