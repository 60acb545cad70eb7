package unnamed;

/**
 * Marks the activity that receives the game's events.
 */
public interface GameEventListener {
}
