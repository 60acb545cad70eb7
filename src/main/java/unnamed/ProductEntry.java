/*
 * Plain value holder whose fields are all final, so an entry's names, isDirectory and fetchState
 * are fixed once built; a changed entry needs a new object.
 */
package unnamed;

/**
 * One save sync entry: a zip under the internal files folder and the data it backs up under the
 * external files folder. fetchState, when set, names the copy on Drive.
 */
public final class ProductEntry {
    public final String internalName;
    public final String externalName;
    public final boolean isDirectory;
    public final FetchState fetchState;

    public ProductEntry(String internalName, String externalName, boolean isDirectory, FetchState fetchState) {
        this.internalName = internalName;
        this.externalName = externalName;
        this.isDirectory = isDirectory;
        this.fetchState = fetchState;
    }
}
