// Stand-in for Firebase Messaging: there is no Firebase backend here, so each request completes with no token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseMessaging {
    public static void e(FirebaseMessaging messaging, TaskCompletionSource source) {
        source.setResult(null);
    }

    public static void f(FirebaseMessaging messaging, TaskCompletionSource source) {
        source.setResult(null);
    }

    public static void o(FirebaseMessaging messaging, TaskCompletionSource source) {
        source.setResult(null);
    }
}
