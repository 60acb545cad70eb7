/*
 * Tracks which input devices are present and sorts them into gamepad, mouse and keyboard id lists,
 * reporting each addition or removal to native code. As the system input-device listener it queues
 * new ids in pendingAdds and hands each to a task scheduled 250 ms later. Change events rescan all
 * devices with refreshDevices, reclassify the changed one through classifyDevice, then move it
 * between the three lists with the add and remove helpers. The listener callbacks and the rescan
 * update lists while holding the static lock, and each callback does nothing when native
 * initialisation failed. Optional activities and a controller manager are told about connects,
 * disconnects and vibrating gamepads.
 */
package com.belrebex.framework;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.CalibrationRunnable;
import unnamed.ControllerEntry;
import unnamed.ControllerManager;
import unnamed.LicenseResultRunnable;
import unnamed.TaskScheduler;

public class FeralInputDeviceDetector implements InputManager.InputDeviceListener {
    /**
     * Static, so every detector instance shares one monitor. Java monitors are reentrant, which
     * lets refreshDevices call onInputDeviceAdded and lets onInputDeviceChanged call
     * refreshDevices while the lock is already held.
     */
    public static final Object lock = new Object();

    public final InputManager inputManager;
    public ControllerManager controllerManager;

    /**
     * Each list holds boxed device ids; the add helpers check contains first, so an id appears at
     * most once per list.
     */
    public final ArrayList mouseIds;
    public final ArrayList keyboardIds;
    public final ArrayList gamepadIds;
    /**
     * Maps exact device names to fixed type codes (0 Other, 2 Mouse); a name found here bypasses
     * the source-bit tests in classifyDevice.
     */
    public final HashMap deviceTypes;

    public final FeralGameActivity activity;
    /**
     * Optional receivers of connect and disconnect callbacks; null means no notification is sent.
     */
    public FeralGameActivity mouseActivity;
    public FeralGameActivity keyboardActivity;

    /**
     * False when nativeInitialise failed; the three listener callbacks then return at once and
     * tracking stays disabled.
     */
    public final boolean nativeReady;

    /**
     * When set, setTrackingEnable stores false regardless of the requested value.
     */
    public boolean trackingBlocked = false;
    public boolean trackingEnabled;
    public boolean ready;

    /**
     * Ids confirmed present at the last rescan. pendingAdds holds ids reported added whose delayed
     * task is queued; change events skip them and a remove event only deletes them from
     * pendingAdds.
     */
    public final ArrayList connectedDevices;
    public final ArrayList pendingAdds;
    public final TaskScheduler scheduler;

    public FeralInputDeviceDetector(FeralGameActivity activity) {
        this.activity = activity;
        this.inputManager = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
        this.connectedDevices = new ArrayList();
        this.mouseIds = new ArrayList();
        this.keyboardIds = new ArrayList();
        this.gamepadIds = new ArrayList();

        this.scheduler = new TaskScheduler(Executors.newSingleThreadScheduledExecutor());
        this.pendingAdds = new ArrayList();

        this.deviceTypes = new HashMap();
        Integer ignore = Integer.valueOf(0); // Other
        this.deviceTypes.put("uinput-fpc", ignore);
        this.deviceTypes.put("qbt_key_input", ignore);
        this.deviceTypes.put("hid-over-i2c 04F3:31A8 P11 Pro Gen2 TouchPad Touchpad", ignore);
        this.deviceTypes.put("uinput-goodixfp", ignore);
        Integer mouse = Integer.valueOf(2);
        this.deviceTypes.put("Microsoft Microsoft\u00ae SideWinder\u2122 X3 Mouse Consumer Control", mouse);
        this.deviceTypes.put("Microsoft Microsoft\u00ae SideWinder\u2122 X3 Mouse", mouse);
        this.deviceTypes.put("OPPO Smart Touchpad", ignore);
        this.deviceTypes.put("Razer Razer Abyssus V2 Keyboard", mouse);
        this.deviceTypes.put("Razer Razer Abyssus V2", mouse);

        this.ready = false;
        this.trackingEnabled = true;
        this.nativeReady = nativeInitialise();
    }

    /**
     * Returns 0 Other, 1 Gamepad, 2 Mouse or 3 Keyboard. An unknown id or a vendor id of 0 gives 0
     * without further tests. For example, a device with a nonzero vendor id, an unlisted name and
     * the full mouse source mask, but not the full gamepad or touchscreen mask, gives 2.
     */
    public final int classifyDevice(int deviceId) {
        InputDevice dev = inputManager.getInputDevice(deviceId);
        int type = 0; /* Other */
        if (dev != null && dev.getVendorId() != 0) {
            int sources = dev.getSources();
            String name = dev.getName();
            // Listed names win over source bits, so a name mapped to 2 is a mouse whatever its
            // keyboard or gamepad bits.
            if (this.deviceTypes.containsKey(name)) {
                type = (Integer) this.deviceTypes.get(dev.getName());
            } else {
                // Mouse needs every bit of either of the first two masks, and not all of the gamepad
                // or touchscreen mask. This test runs first, so a device that passes it is never a
                // keyboard or gamepad.
                if ((sources & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE
                        && (sources & InputDevice.SOURCE_MOUSE_RELATIVE) != InputDevice.SOURCE_MOUSE_RELATIVE
                        || (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                        || (sources & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN) {
                    int keyboardType = dev.getKeyboardType();
                    // Keyboard needs any bit of the keyboard mask and a keyboard type of 2, 3 or 4,
                    // again without the full gamepad or touchscreen mask.
                    if ((sources & InputDevice.SOURCE_KEYBOARD) != 0
                            && (sources & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                            && (sources & InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN
                            && (keyboardType == 4
                                    || keyboardType == 3
                                    || keyboardType == 2)) {
                        type = 3; /* Keyboard */
                    } else {
                        // Gamepad needs all bits of the gamepad mask plus the joystick class bit, with
                        // a keyboard type other than 3 or 4. Anything else stays Other.
                        if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                                && (sources & InputDevice.SOURCE_CLASS_JOYSTICK) != 0
                                && keyboardType != 4
                                && keyboardType != 3) {
                            type = 1; /* Gamepad */
                        }
                    }
                } else {
                    type = 2; /* Mouse */
                }
            }
        }
        return type;
    }

    public final void refreshDevices() {
        synchronized (lock) {
            // Devices still present are kept, new ones go through the add path,
            // and the remaining previously known ones are reported as removed.
            int[] devIds = this.inputManager.getInputDeviceIds();

            // Copy of the previous set: entries still present are overwritten with -1, and what
            // remains afterwards is the removed set. Example: known [5, 7], now present [5, 9]: 5
            // is marked and kept, 9 goes to onInputDeviceAdded, 7 is reported removed.
            ArrayList removedDevices = new ArrayList(connectedDevices);
            connectedDevices.clear();

            for (int id : devIds) {
                InputDevice dev = this.inputManager.getInputDevice(id);

                // Devices with vendor id 0 are skipped entirely, so one that was known before ends
                // up reported removed; a null device is treated as present.
                if (dev == null || dev.getVendorId() != 0) {
                    int index = removedDevices.indexOf(id);
                    if (index < 0) {
                        // New ids are not put in connectedDevices here; onInputDeviceAdded only
                        // queues them in pendingAdds.
                        this.onInputDeviceAdded(id);
                    } else {
                        removedDevices.set(index, -1);
                        connectedDevices.add(id);
                    }
                }
            }

            for (Object removedId : removedDevices) {
                int devId = (int) removedId;
                // Entries marked -1 fail this test, so only ids absent from the rescan reach
                // native removal.
                if (devId >= 0) { /* != -1 */
                    nativeInputDeviceRemoved(devId);
                }
            }
        }
    }

    public boolean isGamepadConnected() {
        return !this.gamepadIds.isEmpty();
    }

    public boolean isKeyboardConnected() {
        return !keyboardIds.isEmpty();
    }

    public boolean isMouseConnected() {
        return !this.mouseIds.isEmpty();
    }

    private static native boolean nativeInitialise();

    private static native void nativeInputDeviceAdded(
            int id,
            String type,
            String desc,
            int vendor,
            int product,
            int subtype,
            InputDevice.MotionRange[] motionRanges);

    private static native void nativeInputDeviceRemoved(int id);

    /**
     * Only ids in connectedDevices are taken out of the type lists; an id still in pendingAdds is
     * just dropped from it. Of the three removals here, only removeGamepad reports to native code.
     */
    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        if (!this.nativeReady) {
            return;
        }
        synchronized (lock) {
            int index = this.pendingAdds.indexOf(deviceId);
            if (index >= 0) {
                this.pendingAdds.remove(index);
            } else {
                index = this.connectedDevices.indexOf(deviceId);
                if (index >= 0) {
                    this.connectedDevices.remove(index);

                    this.removeMouse(deviceId);

                    index = this.keyboardIds.indexOf(deviceId);
                    if (index >= 0) {
                        this.keyboardIds.remove(index);
                        if (this.keyboardActivity != null) {
                            this.keyboardActivity.onKeyboardDisconnected();
                        }
                    }
                    this.removeGamepad(deviceId);
                }
            }
        }
    }

    /**
     * Ignores ids still pending. Otherwise it rescans first, then reclassifies and, for each of
     * the three types, adds the id when it matches and removes it otherwise, so the id ends up in
     * at most one type list.
     */
    @Override
    public final void onInputDeviceChanged(int deviceId) {
        if (!this.nativeReady) {
            return;
        }
        synchronized (lock) {
            int index = this.pendingAdds.indexOf(deviceId);
            if (index < 0) {
                this.refreshDevices();
                int type = this.classifyDevice(deviceId);
                if (type == 1) {
                    this.addGamepad(deviceId);
                } else {
                    this.removeGamepad(deviceId);
                }
                if (type == 2) {
                    this.addMouse(deviceId);
                } else {
                    this.removeMouse(deviceId);
                }
                if (type == 3) {
                    this.addKeyboard(deviceId);
                } else {
                    index = this.keyboardIds.indexOf(deviceId);
                    if (index >= 0) {
                        this.keyboardIds.remove(index);
                        if (this.keyboardActivity != null) {
                            this.keyboardActivity.onKeyboardDisconnected();
                        }
                    }
                }
            }
        }
    }

    /**
     * Every added id is parked in pendingAdds; if the scheduler has no executor the task is never
     * scheduled and the id stays pending.
     */
    @Override
    public final void onInputDeviceAdded(int deviceId) {
        if (!this.nativeReady) {
            return;
        }
        synchronized (lock) {
            // The new device is handled by a task run 250 ms later
            this.pendingAdds.add(deviceId);
            LicenseResultRunnable task = new LicenseResultRunnable(deviceId, 2, this);
            ScheduledExecutorService executor = this.scheduler.executor;
            if (executor != null) {
                executor.schedule(task, 250L, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Returns early for an id already listed or no longer known to the system. With a controller
     * manager, only devices whose entry has a vibrator join its controllers map, and the first
     * such entry makes it pick a current controller. A non-vibrating pad with no registered
     * controllers clears the vibration target instead. Native code gets type "g", the keyboard
     * type as subtype and the motion ranges.
     */
    public final void addGamepad(int id) {
        InputDevice dev = this.inputManager.getInputDevice(id);
        if (this.gamepadIds.contains(id)) {
            return;
        }
        if (dev == null) {
            return;
        } else {
            this.gamepadIds.add(id);
        }
        if (this.controllerManager != null) {
            ControllerEntry entry = new ControllerEntry(id);
            HashMap controllers = this.controllerManager.controllers;
            if (entry.hasVibrator) {
                controllers.put(id, entry);
                if (controllers.size() == 1) {
                    this.controllerManager.switchCurrentController();
                }
            } else if (controllers.isEmpty()) {
                this.controllerManager.vibration.setVibrator(null);
                this.controllerManager.currentController = null;
            }
        }
        nativeInputDeviceAdded(id, "g", dev.getName(), dev.getVendorId(), dev.getProductId(), dev.getKeyboardType(), dev.getMotionRanges().toArray(new InputDevice.MotionRange[0]));
    }

    /**
     * When the removed entry was the current controller, or none was current, the current one is
     * cleared and a new one is chosen from what remains. Example: controllers {4, 6} with 4
     * current; removing 4 triggers the switch, removing 6 does not.
     */
    public final void removeGamepad(int id) {
        int index = this.gamepadIds.indexOf(id);
        if (index >= 0) {
            this.gamepadIds.remove(index);
            if (this.controllerManager != null) {
                Object removedEntry = this.controllerManager.controllers.remove(id);
                ControllerEntry currentEntry = this.controllerManager.currentController;
                if (removedEntry == currentEntry || currentEntry == null) {
                    this.controllerManager.currentController = null;
                    this.controllerManager.switchCurrentController();
                }
            }

            nativeInputDeviceRemoved(id);
        }

    }

    /**
     * Stores true only when enable is true, native init succeeded and tracking is not blocked; for
     * example, enable true while trackingBlocked is set gives false. The UI-thread task is posted
     * only when native code is ready.
     */
    public void setTrackingEnable(final boolean enable) {
        this.trackingEnabled = enable && this.nativeReady && !this.trackingBlocked;
        if (!this.nativeReady) {
            return;
        }
        this.activity.runOnUiThread(new CalibrationRunnable(this, 9));
    }

    /**
     * onMouseConnected fires only for the first mouse, and removeMouse fires onMouseDisconnected
     * only when the last one goes: adding two mice then removing one sends one connect and no
     * disconnect.
     */
    public final void addMouse(int id) {
        InputDevice dev = this.inputManager.getInputDevice(id);
        if (this.mouseIds.contains(id)) {
            return;
        }
        if (dev == null) {
            return;
        } else {
            this.mouseIds.add(id);
        }
        if (this.mouseActivity != null) {
            if (this.mouseIds.size() == 1) {
                this.mouseActivity.onMouseConnected();
            }
        }
        // Subtype 0 when the device has all bits of the mouse mask, else 1 (matched through the
        // other mask or by name).
        nativeInputDeviceAdded(id, "m", dev.getName(), dev.getVendorId(), dev.getProductId(),
                (dev.getSources() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE ? 0 : 1, /* motionRanges */ null);
    }

    /**
     * Unlike the mouse path, onKeyboardConnected fires for every newly listed keyboard, not just
     * the first.
     */
    public final void addKeyboard(int id) {
        InputDevice dev = this.inputManager.getInputDevice(id);
        if (this.keyboardIds.contains(id)) {
            return;
        }
        if (dev == null) {
            return;
        } else {
            this.keyboardIds.add(id);
        }

        if (this.keyboardActivity != null) {
            this.keyboardActivity.onKeyboardConnected();
        }

        nativeInputDeviceAdded(id, "k", dev.getName(), dev.getVendorId(), dev.getProductId(),
                               dev.getKeyboardType(), /* motionRanges */ null);
    }

    public final void removeMouse(int id) {
        // Looking up the index first lets remove(int) delete that position; passing the int id
        // directly would remove by position, not by value.
        int index = this.mouseIds.indexOf(id);
        if (index >= 0) {
            this.mouseIds.remove(index);
            if (this.mouseActivity != null && this.mouseIds.isEmpty()) {
                this.mouseActivity.onMouseDisconnected();
            }
        }
    }
}
