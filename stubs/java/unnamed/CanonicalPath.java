// Stand-in for androidx.datastore's single-process coordinator, keyed by a file's canonical path.
package unnamed;

public final class CanonicalPath {
    public final String path;

    public CanonicalPath(String path) {
        this.path = path;
    }
}
