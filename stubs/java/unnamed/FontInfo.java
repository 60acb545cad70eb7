// Stand-in for androidx.core's FontsContractCompat.FontInfo: one font file offered by a provider.
package unnamed;

import android.net.Uri;

public final class FontInfo {
    public final Uri uri;
    public final int resultCode;

    public FontInfo(Uri uri, int resultCode) {
        this.uri = uri;
        this.resultCode = resultCode;
    }
}
