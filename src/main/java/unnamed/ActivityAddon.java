package unnamed;

/**
 * Type of FeralGameActivity.addon; nothing in this build sets it.
 */
public class ActivityAddon {
}
