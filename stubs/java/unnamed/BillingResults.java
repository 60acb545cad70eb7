// Stand-in for Play Billing's table of fixed BillingResults.
package unnamed;

public final class BillingResults {
    public static final BillingResult OK = new BillingResult(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1, "Service connection is disconnected.");
    public static final BillingResult ASYNC_TIMEOUT = new BillingResult(-3, "Timeout communicating with service.");
    public static final BillingResult INTERNAL_ERROR = new BillingResult(6, "An internal error occurred.");
}
