package unnamed;

/**
 * Activity results that FeralGameActivity registered in pendingResults but does not handle itself.
 */
public final class ActivityResults {
    /** Nothing registers such a result in this build, so there is nothing to hand it to. */
    public static void unhandled() {
    }
}
