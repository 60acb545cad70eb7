// Stand-in for Play Billing's BillingResult: a response code (a) and a debug message (c).
package unnamed;

public final class BillingResult {
    public final int a;
    public final String c;

    public BillingResult(int a, String c) {
        this.a = a;
        this.c = c;
    }
}
