/*
 * The base of the Drive objects. Each item keeps its session and parent, and its location is
 * computed once in the constructor.
 */
package unnamed;

/**
 * Something kept on Drive under a parent folder; location is its path of titles.
 */
public abstract class DriveItem {
    public final DriveSession session;
    public final DriveItem parent;
    public String title;
    public String location;

    public DriveItem(DriveSession session, DriveItem parent, String title) {
        this.session = session;
        this.parent = parent;
        this.title = title;
        // For example, parent location "Saves" and title "Slot1" give "Saves/Slot1". Changing
        // title later does not update location.
        this.location = parent == null ? title : parent.location + "/" + title;
    }

    public abstract void copyFrom(DriveItem item);

    public abstract void removeEntry(String key, String pKey);

    public abstract DriveTask findFile(String property, String value);

    /** Finds this folder by title in its parent (the Drive root without one), creating it when missing. */
    public final DriveTask loadAsync() {
        // Casts this to DriveFolder, so only folders can call it.
        return this.session.submit(new FolderRef((DriveFolder) this));
    }
}
