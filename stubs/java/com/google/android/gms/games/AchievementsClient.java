// Stand-in for Play Games' AchievementsClient: without a signed-in player nothing is recorded.
package com.google.android.gms.games;

public class AchievementsClient {
    /**
     * Records nothing, whereas Play Games sends the unlock for the signed-in player.
     */
    public void unlock(String id) {
    }

    public void setSteps(String id, int numSteps) {
    }
}
