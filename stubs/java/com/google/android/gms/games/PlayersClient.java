// Stand-in for Play Games' PlayersClient: there is no signed-in player, so the lookup fails.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        // Always fails, whereas Play Games resolves to the signed-in player.
        source.setException(new ApiException("not signed in"));
        return source.getTask();
    }
}
