// Stand-in for androidx.core.provider.FontRequest: the provider authority, package and query of a font.
package unnamed;

public final class FontRequest {
    public final String identifier;

    public FontRequest(String authority, String packageName, String query) {
        this.identifier = authority + "-" + packageName + "-" + query;
    }
}
