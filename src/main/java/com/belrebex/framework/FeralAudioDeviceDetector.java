package com.belrebex.framework;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.DeviceListMapper;
import unnamed.AudioAttributesHelper;

/**
 * Tracks external audio outputs and inputs, and the app's audio focus, and reports both to the
 * game activity. The platform's device callbacks add or remove entries in the sink and source
 * lists and in the set of Bluetooth addresses. Any actual change calls notifyDevicesChanged, which
 * reduces them to three flags for the game: external output, headphones and external input. A
 * static lock guards the lists and the set. Focus is requested on demand, then followed through
 * the focus listener, and each change reaches the game as a boolean.
 */
public class FeralAudioDeviceDetector extends AudioDeviceCallback implements AudioManager.OnAudioFocusChangeListener {
    /**
     * hostActivity supplies the system audio service, and gameActivity receives the reports; when
     * gameActivity is null, every report is skipped. Both lists and the address set start empty,
     * so the output and input states read all false until the first device callback.
     */
    public FeralAudioDeviceDetector( final FeralGameActivity hostActivity, final FeralGameActivity gameActivity ) {
        this.hostActivity = hostActivity;
        this.gameActivity = gameActivity;
        this.hasAudioFocus = false;
        this.sinkDevices = new ArrayList<AudioDeviceInfo>();
        this.sourceDevices = new ArrayList<AudioDeviceInfo>();
        this.activeAddresses = new HashSet<>();
    }

    @Override
    public final void onAudioFocusChange( int focusChange ) {
        // NONE changes nothing and GAIN sets focus. Every other code, including permanent,
        // transient and ducking losses, clears focus, so a duck counts as a full loss.
        switch( focusChange ) {
            case AudioManager.AUDIOFOCUS_NONE:
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                this.hasAudioFocus = true;
                if( this.gameActivity != null ) {
                    this.gameActivity.notifyAudioFocusChanged( true );
                }
                break;
            default:
                this.hasAudioFocus = false;
                if( this.gameActivity != null ) {
                    this.gameActivity.notifyAudioFocusChanged( false );
                }
                break;
        }
    }

    /**
     * Does nothing while focus is already held. When other music is active, no request is made and
     * the game is told focus is false.
     */
    public void requestAudioFocus() {

        if (this.hasAudioFocus == false) {
            boolean requested = false;
            final AudioManager audioManager = (AudioManager)this.hostActivity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isMusicActive() == false) {
                    requested = true;

                    AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
                    audioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN);
                    audioAttributesBuilder.setUsage(AudioAttributes.USAGE_GAME);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AudioAttributesHelper.configureBuilder(audioAttributesBuilder);
                    }

                    final AudioAttributes attributes = audioAttributesBuilder.build();
                    // Delayed gain is accepted, so the request can come back delayed;
                    // hasAudioFocus then stays false until a later GAIN arrives through
                    // onAudioFocusChange.
                    AudioFocusRequest request = (new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN))
                            .setAudioAttributes(attributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
                    // Only an immediate grant counts; a failed or delayed result both read as
                    // false.
                    this.hasAudioFocus = audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

                    if (this.gameActivity != null) {
                        this.gameActivity.notifyAudioFocusChanged(this.hasAudioFocus);
                    }
                }
            }

            // Also reached when no audio service is available, so the game always gets an answer.
            if ((requested == false) && (this.gameActivity != null)) {
                // We must *never* have hasAudioFocus as true here, clearly it isn't!
                this.gameActivity.notifyAudioFocusChanged(false);
            }
        }
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        super.onAudioDevicesAdded(addedDevices);

        List<AudioDeviceInfo> newSinks = new ArrayList<AudioDeviceInfo>();
        List<AudioDeviceInfo> newSources = new ArrayList<AudioDeviceInfo>();

        // Sort out the currently present output (sink) and input (source) devices
        synchronized (deviceLock) {
            for (AudioDeviceInfo info : addedDevices) {
                if (info.getType() == AudioDeviceInfo.TYPE_REMOTE_SUBMIX) {
                    // Ignore remote submix devices
                    continue;
                }
                // A device that is both sink and source lands in both new lists. The contains
                // checks drop devices already tracked, so a repeated callback adds no duplicates
                // and causes no notification.
                if (info.isSink() && sinkDevices.contains(info) == false)
                    newSinks.add(info);
                if (info.isSource() && sourceDevices.contains(info) == false)
                    newSources.add(info);
            }

            // Walks the new sinks and then the new sources. A Bluetooth device in both lists adds
            // its address twice, and the set keeps it once.
            for (AudioDeviceInfo info : Stream.of(newSinks, newSources)
                    .flatMap(new DeviceListMapper(16))
                    .collect(Collectors.toList())) {
                switch (info.getType()) {
                    // Bluetooth devices are tracked by address
                    case AudioDeviceInfo.TYPE_BLE_HEADSET:
                    case AudioDeviceInfo.TYPE_BLE_SPEAKER:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        // Addresses are collected only for these four Bluetooth types;
                        // getOutputState uses them to tell headphones from other outputs.
                        activeAddresses.add(info.getAddress());
                        break;
                }
            }

            // The lists are extended after the address pass and still inside the lock, so a reader
            // never sees a device without its address.
            sinkDevices.addAll(newSinks);
            sourceDevices.addAll(newSources);
        }

        // Notifies outside the lock; notifyDevicesChanged takes the lock again for each read.
        if (newSinks.isEmpty() == false || newSources.isEmpty() == false) {
            notifyDevicesChanged();
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        super.onAudioDevicesRemoved(removedDevices);

        List<AudioDeviceInfo> removedSinks = new ArrayList<AudioDeviceInfo>();
        List<AudioDeviceInfo> removedSources = new ArrayList<AudioDeviceInfo>();

        // Sort out the currently present output (sink) and input (source) devices
        synchronized (deviceLock) {
            for (AudioDeviceInfo info : removedDevices) {
                if (info.getType() == AudioDeviceInfo.TYPE_REMOTE_SUBMIX) {
                    // Ignore remote submix devices
                    continue;
                }
                // Only devices already tracked are collected, so removing an unknown or already
                // removed device causes no notification.
                if (info.isSink() && sinkDevices.contains(info))
                    removedSinks.add(info);
                if (info.isSource() && sourceDevices.contains(info))
                    removedSources.add(info);
            }

            for (AudioDeviceInfo info : Stream.of(removedSinks, removedSources)
                    .flatMap(new DeviceListMapper(16))
                    .collect(Collectors.toList())) {
                switch (info.getType()) {
                    // Bluetooth devices are tracked by address
                    case AudioDeviceInfo.TYPE_BLE_HEADSET:
                    case AudioDeviceInfo.TYPE_BLE_SPEAKER:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        // The address is dropped as soon as any removed Bluetooth device carries
                        // it, even if another tracked device shares that address.
                        activeAddresses.remove(info.getAddress());
                        break;
                }
            }

            sinkDevices.removeAll(removedSinks);
            sourceDevices.removeAll(removedSources);
        }

        if (removedSinks.isEmpty() == false || removedSources.isEmpty() == false) {
            notifyDevicesChanged();
        }
    }

    /**
     * Maps getOutputState's two entries to output and headphones, and hasSourceDevice to input, in
     * the order the game method takes them.
     */
    public final void notifyDevicesChanged() {
        if (this.gameActivity != null) {
            boolean[] outputState = this.getOutputState();
            boolean externalInputState = this.hasSourceDevice();
            boolean externalOutputState = outputState[0];
            boolean externalHeadphones = outputState[1];
            this.gameActivity.notifyExternalAudioChanges(
                    externalOutputState, externalHeadphones,
                    externalInputState
            );
        }
    }

    /**
     * Returns true as soon as any tracked source is a headset-style microphone: a BLE, USB or
     * wired headset, or Bluetooth SCO. Built-in microphones and other source types do not count,
     * and an empty list gives false.
     */
    public final boolean hasSourceDevice() {

        synchronized (deviceLock) {
            for (AudioDeviceInfo info : sourceDevices) {
                if (info.isSource()) {
                    switch (info.getType()) {
                        case AudioDeviceInfo.TYPE_BLE_HEADSET:
                        case AudioDeviceInfo.TYPE_USB_HEADSET:
                        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks at the first tracked sink, in insertion order, whose type is one of the listed
     * external outputs. Element 0 is then true, and element 1 tells whether that sink's address is
     * a tracked Bluetooth address. Wired headphones added before an A2DP headset give {true,
     * false}, and an A2DP headset alone gives {true, true}. With no such sink the result is
     * {false, false}.
     */
    public final boolean[] getOutputState() {
        synchronized (deviceLock) {
            for (AudioDeviceInfo info : sinkDevices) {
                if (info.isSink()) {
                    switch (info.getType()) {
                        case AudioDeviceInfo.TYPE_BLE_HEADSET:
                        case AudioDeviceInfo.TYPE_BLE_SPEAKER:
                        case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        case AudioDeviceInfo.TYPE_DOCK:
                        case AudioDeviceInfo.TYPE_USB_DEVICE:
                        case AudioDeviceInfo.TYPE_USB_HEADSET:
                        case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                            return new boolean[] {
                                true,
                                this.activeAddresses.contains(info.getAddress())
                            };
                    }
                }
            }
        }
        return new boolean[] { false, false };
    }

    /**
     * Static, so one lock is shared by every detector instance, not one per detector.
     */
    public static final Object deviceLock = new Object();
    public final FeralGameActivity hostActivity;
    public final FeralGameActivity gameActivity;
    /**
     * Set only by the focus callback and requestAudioFocus; while it is true, requestAudioFocus
     * returns without asking again.
     */
    public boolean hasAudioFocus;
    public ArrayList<AudioDeviceInfo> sinkDevices;
    public ArrayList<AudioDeviceInfo> sourceDevices;
    /**
     * A set, so two tracked devices with the same address share one entry.
     */
    public final HashSet<String> activeAddresses;

}
