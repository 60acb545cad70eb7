/*
 * Runs an AudioDeviceConsumer over every device in each added or removed batch, built with 1 for
 * additions and 2 for removals.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import java.util.Arrays;

public final class AudioDeviceWatcher extends AudioDeviceCallback {
   @Override
   public final void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
      Arrays.stream(devices).forEach(new AudioDeviceConsumer(1));
   }

   @Override
   public final void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
      Arrays.stream(devices).forEach(new AudioDeviceConsumer(2));
   }
}
