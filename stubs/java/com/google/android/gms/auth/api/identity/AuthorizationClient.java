// Stand-in for Play services' AuthorizationClient: with no signed-in account every authorization fails.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class AuthorizationClient {
    public Task<AuthorizationResult> authorize(AuthorizationRequest request) {
        TaskCompletionSource<AuthorizationResult> source = new TaskCompletionSource<>();
        // Always fails here, whereas Play services can grant the scopes or return a consent
        // resolution.
        source.setException(new ApiException("sign in required"));
        return source.getTask();
    }

    public AuthorizationResult getAuthorizationResultFromIntent(Intent data) throws ApiException {
        throw new ApiException("sign in required");
    }
}
