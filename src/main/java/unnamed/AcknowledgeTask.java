/*
 * compute starts the acknowledgement on the billing manager's service, passing this as the
 * listener, and onResult finishes it later. Both result paths then send a response and call
 * finishOperation, so the services object moves on to its next operation only after the answer.
 */
package unnamed;

import com.belrebex.framework.FeralBillingClientAPI;
import com.belrebex.framework.FeralGoogleBillingServices;

/**
 * Acknowledges one purchase and stays pending until the answer. Either way the purchase leaves
 * the pending acknowledgements, so the progress dialog can hide: on success it joins the
 * purchased list and completes with 0, otherwise acknowledgePurchaseFailed reports 8.
 */
public final class AcknowledgeTask extends BooleanCallable implements BillingResultListener {
	public final FeralGoogleBillingServices services;
	public final FeralBillingClientAPI.Purchase purchase;
	public final String skuID;
	public final String orderID;

	public AcknowledgeTask(FeralGoogleBillingServices services, FeralBillingClientAPI.Purchase purchase, String skuID, String orderID) {
		this.services = services;
		this.purchase = purchase;
		this.skuID = skuID;
		this.orderID = orderID;
	}

	@Override
	public final boolean compute() {
		// The answer comes back through onResult, because this task is the listener.
		FeralGoogleBillingServices.getBillingManager(this.services).service.acknowledgePurchase(this.purchase.getPurchaseToken(), this);
		return false;
	}

	@Override
	public final void onResult(BillingResult result, Object data) {
		if (result.a == 0) {
			// Only a successful acknowledgement removes the order here and records the purchase.
			FeralGoogleBillingServices.getPendingAcknowledged(this.services).remove(this.orderID);
			FeralGoogleBillingServices.getPurchasedList(this.services).add(this.purchase);
			FeralGoogleBillingServices.finishPurchase(this.services, 0, this.skuID);
		} else {
			this.services.acknowledgePurchaseFailed(this.skuID, this.orderID);
		}
		// These two calls run on both the success and the failure path.
		FeralGoogleBillingServices.sendResponse(this.services, 500, this);
		FeralGoogleBillingServices.finishOperation(this.services);
	}
}
