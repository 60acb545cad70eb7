// Stand-in for Firebase Installations: there is no Firebase backend here, so registration does nothing.
package com.google.firebase.installations;

public class FirebaseInstallations {
    public static void b(FirebaseInstallations installations, boolean forceRefresh) {
    }

    public static void c(FirebaseInstallations installations, boolean forceRefresh) {
    }
}
