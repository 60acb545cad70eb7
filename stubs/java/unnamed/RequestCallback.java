// Stand-in for a Play Billing internal callback that receives a result.
package unnamed;

public interface RequestCallback {
    void onResult(BillingResult result);
}
