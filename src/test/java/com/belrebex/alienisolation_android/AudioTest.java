/*
 * Checks how the activity reports audio output devices and audio focus to the engine. Devices are
 * set on Robolectric's audio manager shadow, and the engine calls are read back from EngineLog.
 * setUp only creates the activity, so each test picks its devices before start and resume trigger
 * the first report.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private ActivityController<MainActivity> controller;
    private ShadowAudioManager audio;

    @Before
    public void setUp() {
        EngineLog.reset();
        // Only create runs here; startWith finishes the lifecycle once the devices are set.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        audio = shadowOf((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE));
    }

    /** An output device; the builder leaves every device with handle 0 and no role, so both are set. */
    private static AudioDeviceInfo output(int type, int id) {
        AudioDeviceInfo info = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        ReflectionHelpers.setField(info.getPort(), "mRole", 2);
        ReflectionHelpers.setField(ReflectionHelpers.getField(info.getPort(), "mHandle"), "mId", id);
        return info;
    }

    private void startWith(AudioDeviceInfo device) {
        audio.setOutputDevices(Collections.singletonList(device));
        // The resume that follows sees the device list set just above.
        controller.start().resume().visible();
    }

    @Test
    public void firstReportOnResume() {
        startWith(output(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, 1));
        // On the first resume the engine gets an initial report, not a change, and focus is
        // reported as true.
        assertEquals("nativeExternalAudioInitial(true, false, false)", EngineLog.last("nativeExternalAudioInitial"));
        assertEquals("nativeAudiofocusChanges(true)", EngineLog.last("nativeAudiofocusChanges"));
    }

    @Test
    public void bluetoothHeadsetBetweenResumes() {
        startWith(output(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 1));
        AudioDeviceInfo headset = output(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, 2);
        controller.pause();
        // false skips the shadow's device callbacks, so the headset can only be noticed by the
        // comparison on the next resume.
        audio.addOutputDevice(headset, false);
        controller.resume();
        assertEquals("nativeExternalAudioChanges(true, true, false)", EngineLog.last("nativeExternalAudioChanges"));

        controller.pause();
        audio.removeOutputDevice(headset, false);
        controller.resume();
        assertEquals("nativeExternalAudioChanges(false, false, false)", EngineLog.last("nativeExternalAudioChanges"));
        // Exactly two changes, because the first resume gave only the initial report.
        assertEquals(2, EngineLog.calls("nativeExternalAudioChanges").size());
    }

    @Test
    public void devicesWhileRunningAndNoneAfterPause() {
        startWith(output(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 1));
        AudioDeviceInfo headset = output(AudioDeviceInfo.TYPE_WIRED_HEADSET, 2);
        // true notifies registered device callbacks, so the change is reported while running, with
        // no resume.
        audio.addOutputDevice(headset, true);
        assertEquals("nativeExternalAudioChanges(true, false, false)", EngineLog.last("nativeExternalAudioChanges"));

        controller.pause();
        audio.removeOutputDevice(headset, true);
        // No second change, because after pause the activity no longer receives device callbacks.
        assertEquals(1, EngineLog.calls("nativeExternalAudioChanges").size());
    }

    @Test
    public void focusLossReachesEngine() {
        startWith(output(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 1));
        // Calls the listener the activity passed with its focus request, as the system would on a
        // transient loss.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("nativeAudiofocusChanges(false)", EngineLog.last("nativeAudiofocusChanges"));
    }
}
