/*
 * Runs one billing refresh step on the client taken from the services. The returned boolean says
 * whether the step has already finished.
 */
package unnamed;

import com.belrebex.framework.FeralBillingClientAPI;
import com.belrebex.framework.FeralGoogleBillingServices;

/**
 * kind 0 queries the product details, answered through onSkuDetailsResponse, which drops the
 * product list requests; the task stays pending until then. kind 1 queries the owned purchases
 * and hands them to processPurchaseItems at once.
 */
public final class RefreshTask extends BooleanCallable {
	public final FeralGoogleBillingServices services;
	public final int kind;

	public RefreshTask(FeralGoogleBillingServices services, int kind) {
		this.services = services;
		this.kind = kind;
	}

	@Override
	public final boolean compute() {
		BillingClientImpl client = FeralGoogleBillingServices.getBillingManager(this.services);
		if (this.kind == 0) {
			client.service.queryProductDetailsAsync(FeralGoogleBillingServices.getProductIds(this.services), new FeralBillingClientAPI(this.services, 0));
			// Returns false because the answer comes later, through the FeralBillingClientAPI
			// listener built with kind 0.
			return false;
		}
		PurchaseResult result = client.queryPurchases();
		// The list is passed straight through, so a null list from PurchaseResult reaches
		// processPurchases as null.
		FeralGoogleBillingServices.processPurchases(this.services, result.billingResult, result.purchases, FeralGoogleBillingServices.isPurchasePending(this.services));
		return true;
	}
}
