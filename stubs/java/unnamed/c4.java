// Stand-in for Play Billing's BillingClient.Builder (obfuscated name): b = pending-purchase options, c = purchases listener, a() = build.
package unnamed;

import android.content.Context;

public final class c4 {
    public StateConfig b;
    public f4 c;

    public c4(Context context) {
    }

    /**
     * Builds from c alone; the context and b are ignored.
     */
    public e4 a() {
        return new e4(this.c);
    }
}
