/*
 * Used with Stream.flatMap to turn a stream of audio device lists into one stream of devices. Each
 * list keeps its own order.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * List::stream, for flatMap over a stream of device lists. The number only tells call sites apart.
 */
public final class DeviceListMapper implements Function<List<AudioDeviceInfo>, Stream<AudioDeviceInfo>> {
    public DeviceListMapper(int site) {
    }

    @Override
    public final Stream<AudioDeviceInfo> apply(List<AudioDeviceInfo> list) {
        return list.stream();
    }
}
