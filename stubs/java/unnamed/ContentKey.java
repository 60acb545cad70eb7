// Stand-in for androidx.datastore's Preferences.Key.
package unnamed;

public final class ContentKey {
    public final String name;

    public ContentKey(String name) {
        this.name = name;
    }
}
