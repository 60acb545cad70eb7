// Stand-in for Play services' Identity entry point.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity {
    public static AuthorizationClient getAuthorizationClient(Activity activity) {
        // Ignores the activity, which Play services binds the client to.
        return new AuthorizationClient();
    }
}
