// Stand-in for Play Billing's BillingClientStateListener (obfuscated name).
package unnamed;

public interface v20 {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
