// Stand-in for Play services' AuthorizationResult: the granted scopes, or the consent screen still to show.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

import java.util.List;

public class AuthorizationResult {
    private final List<String> grantedScopes;
    private final PendingIntent pendingIntent;

    public AuthorizationResult(List<String> grantedScopes, PendingIntent pendingIntent) {
        this.grantedScopes = grantedScopes;
        this.pendingIntent = pendingIntent;
    }

    public List<String> getGrantedScopes() {
        return this.grantedScopes;
    }

    public boolean hasResolution() {
        return this.pendingIntent != null;
    }

    public PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }
}
