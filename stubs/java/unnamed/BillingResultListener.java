// Stand-in for Play Billing's result listeners that receive a result with the request's data (acknowledge, consume).
package unnamed;

public interface BillingResultListener {
    void onResult(BillingResult result, Object data);
}
