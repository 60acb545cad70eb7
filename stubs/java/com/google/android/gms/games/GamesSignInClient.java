// Stand-in for Play Games' GamesSignInClient: both the check and the sign-in answer "not authenticated".
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        TaskCompletionSource<AuthenticationResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthenticationResult());
        return source.getTask();
    }

    public Task<AuthenticationResult> signIn() {
        // Shows no sign-in screen, unlike Play Games; it just repeats the check.
        return this.isAuthenticated();
    }
}
