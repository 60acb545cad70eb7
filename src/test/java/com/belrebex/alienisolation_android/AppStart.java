/*
 * Starts the main activity through its full lifecycle under Robolectric and prints its class name
 * and window focus.
 */
package com.belrebex.alienisolation_android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity as the host does (create, start, resume, window focus); the
 * engine stand-in prints each call it receives. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // The key store provider is installed before the activity is created.
        AndroidKeyStoreProvider.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().windowFocusChanged(true).get();
        // Runs the tasks posted to the main looper during start-up so they finish before the
        // print.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started: " + activity.getLocalClassName() + ", window focus " + activity.hasWindowFocus());
    }
}
