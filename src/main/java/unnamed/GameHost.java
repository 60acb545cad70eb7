package unnamed;

/**
 * Marks the activity that hosts the game (dialogs and save sync keep it under this type).
 */
public interface GameHost {
}
