/*
 * Starts a Play Billing purchase flow for one SKU when compute() runs. If a purchase is already
 * pending, the request is finished with code 2. If the SKU has no cached details, it is finished
 * with code 1. Otherwise the task records the SKU and itself as pending and shows message 0. It
 * wraps the product details, plus a one-time offer token if present, into a single
 * ProductDetailsParams and launches the flow on the services' billing client with the services'
 * account id. A nonzero launch response is mapped through toResultCode and finished at once.
 */
package com.belrebex.framework;

import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzbg;
import com.google.android.gms.internal.play_billing.zzbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import unnamed.BillingClientImpl;
import unnamed.BillingListener;
import unnamed.BillingLog;
import unnamed.BillingResult;
import unnamed.BooleanCallable;
import unnamed.FetchState;
import unnamed.ProductDetails;
import unnamed.ProductDetailsParams;
import unnamed.StateConfig;

public final class PurchaseFlowTask extends BooleanCallable {
    public final FeralGoogleBillingServices services;
    public final String sku;

    public PurchaseFlowTask(FeralGoogleBillingServices gbilling, String skuProductId) {
        this.services = gbilling;
        this.sku = skuProductId;
    }

    /**
     * Returns true when finishPurchase was called without a flow left running: already pending,
     * unknown SKU, or a nonzero launch response. Returns false when the launch answered 0, or when
     * a parameter check logs and gives up.
     */
    @Override
    public final boolean compute() {
        FeralGoogleBillingServices gbilling = this.services;
        // Only one flow runs at a time: a request made while another is pending is finished right
        // away with code 2 at the end of this method.
        boolean flowActive = FeralGoogleBillingServices.isPurchasePending(gbilling);
        String skuProductId = this.sku;
        if (!flowActive) {
            FeralGoogleBillingServices.getSkuDetailsMap(gbilling).isEmpty();
            FeralBillingClientAPI.SkuDetails skuDetails = FeralGoogleBillingServices.getSkuDetailsMap(gbilling).get(skuProductId);
            // A SKU missing from the details map is finished with code 1 and nothing is launched.
            if (skuDetails != null) {
                // The pending product id and this task are recorded before the launch, so both are
                // already set by the time launchBillingFlow runs.
                FeralGoogleBillingServices.setPendingProductId(gbilling, skuDetails.getSku());
                FeralGoogleBillingServices.setPendingRequest(gbilling, this);
                FeralGoogleBillingServices.showMessage(gbilling, 0, null);
                FetchState fetchState = new FetchState(1);
                ProductDetails productDetails = skuDetails.details;
                fetchState.value = productDetails;
                // The offer token is attached only for products with one-time offer details and a
                // non-null token; otherwise extra stays unset.
                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                    productDetails.getOneTimePurchaseOfferDetails().getClass();
                    String offerToken = productDetails.getOneTimePurchaseOfferDetails().offerToken;
                    if (offerToken != null) {
                        fetchState.extra = offerToken;
                    }
                }
                zzbg.zzc((ProductDetails) fetchState.value, "ProductDetails is required for constructing ProductDetailsParams.");
                // The list holds exactly one ProductDetailsParams here, built from fetchState.
                ArrayList paramList = new ArrayList(Collections.singletonList(new ProductDetailsParams(fetchState)));
                String accountId = FeralGoogleBillingServices.getAccountId(gbilling);

                boolean isEmpty = paramList.isEmpty();
                if (!isEmpty) {
                    Iterator it = paramList.iterator();
                    while (it.hasNext()) {
                        java.lang.Object params = it.next();
                        if (params == null) {
                            BillingLog.log("ProductDetailsParams cannot be null.");
                            return false;
                        }
                    }
                    BillingListener billingFlowParams = new BillingListener();
                    // hasPackageName is true only when the first product's JSON has a non-empty
                    // "packageName"; optString yields an empty string when the key is absent.
                    billingFlowParams.hasPackageName = !isEmpty && !((ProductDetailsParams) paramList.get(0)).details.json.optString("packageName").isEmpty();
                    billingFlowParams.accountId = accountId;
                    int i = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                    boolean isEmpty2 = TextUtils.isEmpty(null);
                    if (i != 0 && !isEmpty2) {
                        BillingLog.log("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        return false;
                    }
                    billingFlowParams.config = new StateConfig(22, false);
                    billingFlowParams.extraParams = new ArrayList();
                    billingFlowParams.productParams = zzbt.zzj(paramList);
                    BillingClientImpl billingClient = FeralGoogleBillingServices.getBillingManager(gbilling);
                    FeralGameActivity activity = FeralGoogleBillingServices.getActivity(gbilling);
                    billingClient.getClass();
                    // The flow is launched against the services' activity; the getClass() call
                    // above throws NullPointerException first if the billing client is null.
                    BillingResult result = billingClient.service.launchBillingFlow(activity, billingFlowParams);
                    int responseCode = result.a;
                    FeralGoogleBillingServices.getBillingResultDebugMsg(gbilling, result);
                    // flowActive is reused here and becomes true only for a nonzero response. In
                    // that case the purchase is finished with the mapped result code and true is
                    // returned; a zero response returns false without calling finishPurchase.
                    flowActive = responseCode != 0;
                    if (flowActive) {
                        FeralGoogleBillingServices.finishPurchase(gbilling, FeralGoogleBillingServices.toResultCode(gbilling, responseCode), skuProductId);
                    }
                    return flowActive;
                }
                BillingLog.log("Details of the products must be provided.");
                return false;
            }
            FeralGoogleBillingServices.finishPurchase(gbilling, 1, skuProductId);
            return true;
        }
        FeralGoogleBillingServices.finishPurchase(gbilling, 2, skuProductId);
        return true;
    }
}
