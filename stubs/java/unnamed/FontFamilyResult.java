// Stand-in for androidx.core's FontsContractCompat.FontFamilyResult: status 0 (ok) or 1 (wrong certificates).
package unnamed;

import java.util.List;

public final class FontFamilyResult {
    public final int statusCode;
    public final List<FontInfo[]> fonts;

    public FontFamilyResult(int statusCode, List<FontInfo[]> fonts) {
        this.statusCode = statusCode;
        this.fonts = fonts;
    }
}
