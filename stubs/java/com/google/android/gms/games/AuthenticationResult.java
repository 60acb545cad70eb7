// Stand-in for Play Games' AuthenticationResult: never authenticated.
package com.google.android.gms.games;

public class AuthenticationResult {
    public boolean isAuthenticated() {
        // Always false, whereas Play Games answers true for a signed-in player.
        return false;
    }
}
