// Stand-in for Play Billing's PurchasesUpdatedListener (obfuscated name).
package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface f4 {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
