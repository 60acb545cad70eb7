// Stand-in for the licensing library's server-managed policy: the cached last response, kept in memory only; a new install has none.
package unnamed;

import android.content.Context;

import com.google.android.vending.licensing.AESObfuscator;

public class LicenseValidator {
    public int lastResponse;
    public long validityTimestamp;
    public int retryCount;
    public int maxRetries;

    public LicenseValidator(Context context, AESObfuscator obfuscator) {
    }
}
