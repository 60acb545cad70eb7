/*
 * Predicate that accepts an audio device when either of two lists contains it, checking the
 * primary list first. Both lists are stored by reference, so later changes to them change which
 * devices pass.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import java.util.ArrayList;
import java.util.function.Predicate;

public final class AudioDeviceFilter implements Predicate
{
    public final ArrayList primaryDevices;
    public final ArrayList secondaryDevices;

    public AudioDeviceFilter(ArrayList primaryDevices, ArrayList secondaryDevices)
    {
        this.primaryDevices = primaryDevices;
        this.secondaryDevices = secondaryDevices;
    }

    @Override
    public final boolean test(Object object)
    {
        AudioDeviceInfo deviceInfo = (AudioDeviceInfo)object;
        return this.primaryDevices.contains(deviceInfo) || this.secondaryDevices.contains(deviceInfo);
    }
}
