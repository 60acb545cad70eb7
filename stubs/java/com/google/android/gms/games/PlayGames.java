// Stand-in for Play Games' PlayGames entry point: the clients it hands out act as for a player who is not signed in.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    public static AchievementsClient getAchievementsClient(Activity activity) {
        // The activity is ignored, unlike Play Games, whose clients are bound to it.
        return new AchievementsClient();
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
