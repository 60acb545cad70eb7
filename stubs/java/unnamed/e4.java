// Stand-in for Play Billing's BillingClient (obfuscated name; J = startConnection, G = endConnection)
// and the store behind it. The store lists every product asked for, owns nothing, and a billing
// flow ends user-cancelled: only a test setting payNext (or pendNext) makes the next flow pay (or pend).
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class e4 {
    /** Test hook: the next billing flow pays and the store then owns the product. */
    public static boolean payNext;
    /** Test hook: the next billing flow leaves its purchase pending (state 2) until the test settles it. */
    public static boolean pendNext;
    /** What the store owns; empty unless a test made a flow pay. */
    public static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static int purchaseCount;

    private final f4 listener;
    private boolean ready;

    e4(f4 listener) {
        this.listener = listener;
    }

    /**
     * Reports success at once, on the calling thread, with no service to bind;
     * onBillingServiceDisconnected is never called.
     */
    public void J(v20 stateListener) {
        this.ready = true;
        stateListener.onBillingSetupFinished(BillingResults.OK);
    }

    public void G() {
        this.ready = false;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Answers at once on the calling thread, even before J, and types every product as "inapp".
     */
    public void queryProductDetailsAsync(List<String> productIds, ProductDetailsListener detailsListener) {
        ProductDetailsResponse response = new ProductDetailsResponse();
        for (String id : productIds) {
            response.productDetailsList.add(new ProductDetails(id, "inapp", id, "", new JSONObject(Collections.singletonMap("productId", id))));
        }
        detailsListener.onProductDetailsResponse(BillingResults.OK, response);
    }

    /**
     * Ignores productType and isReady, so every owned purchase comes back for any type asked, even
     * before J.
     */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener purchasesListener) {
        purchasesListener.onQueryPurchasesResponse(BillingResults.OK, new ArrayList<>(owned));
    }

    /** Like the store, answers after its purchase screen closes: later, on the main thread. */
    public BillingResult launchBillingFlow(Activity activity, BillingListener params) {
        boolean pays = payNext || pendNext;
        int state = pendNext ? 2 : 1;
        payNext = pendNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!pays) {
                this.listener.onPurchasesUpdated(new BillingResult(1, "User canceled."), null);
                return;
            }
            String product = ((ProductDetailsParams) params.productParams.get(0)).details.productId;
            int n = ++purchaseCount;
            Purchase purchase = new Purchase(Collections.singletonList(product), state, "token-" + n, "order-" + n, System.currentTimeMillis(), false, params.accountId);
            owned.add(purchase);
            this.listener.onPurchasesUpdated(BillingResults.OK, Collections.singletonList(purchase));
        });
        return BillingResults.OK;
    }

    public void acknowledgePurchase(String purchaseToken, BillingResultListener resultListener) {
        Purchase found = find(purchaseToken);
        if (found != null) {
            owned.set(owned.indexOf(found), new Purchase(found.getProducts(), found.getPurchaseState(), purchaseToken, found.getOrderId(), found.getPurchaseTime(), true,
                    found.getAccountIdentifiers() == null ? null : found.getAccountIdentifiers().obfuscatedAccountId));
        }
        resultListener.onResult(found != null ? BillingResults.OK : new BillingResult(8, "Item not owned."), purchaseToken);
    }

    public void consumeAsync(String purchaseToken, BillingResultListener resultListener) {
        Purchase found = find(purchaseToken);
        owned.remove(found);
        resultListener.onResult(found != null ? BillingResults.OK : new BillingResult(8, "Item not owned."), purchaseToken);
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : new ArrayList<>(owned)) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
