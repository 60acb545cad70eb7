package unnamed;

/**
 * Type of FeralGameActivity.extension; nothing in this build sets it.
 */
public class ActivityExtension {
}
