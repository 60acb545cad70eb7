/*
 * A billing operation in two halves. compute starts the asynchronous consume with this task as its
 * listener. onResult later updates the purchased list, tells the engine, sends response 300 and
 * finishes the operation.
 */
package unnamed;

import com.belrebex.framework.FeralGoogleBillingServices;

/**
 * Consumes the purchase with token purchaseToken of product skuID and stays pending until the
 * answer. A consumed purchase is no longer owned, so it leaves the purchased list; the engine
 * hears of the answer through notifyResult either way.
 */
public final class ConsumeTask extends BooleanCallable implements BillingResultListener {
	public final FeralGoogleBillingServices services;
	public final String skuID;
	public final String purchaseToken;

	public ConsumeTask(FeralGoogleBillingServices services, String skuID, String purchaseToken) {
		this.services = services;
		this.skuID = skuID;
		this.purchaseToken = purchaseToken;
	}

	@Override
	public final boolean compute() {
		FeralGoogleBillingServices.getBillingManager(this.services).service.consumeAsync(this.purchaseToken, this);
		// false means the operation is not done yet. It ends later in onResult through
		// finishOperation.
		return false;
	}

	@Override
	public final void onResult(BillingResult result, Object data) {
		// The list changes only when result.a is 0. Matching by token removes every entry that has
		// this token.
		if (result.a == 0) {
			FeralGoogleBillingServices.getPurchasedList(this.services).removeIf(p -> p.getPurchaseToken().equals(this.purchaseToken));
		}
		// Runs on both outcomes, so the engine and the pending operation are always released.
		FeralGoogleBillingServices.notifyResult(this.skuID, this.purchaseToken);
		FeralGoogleBillingServices.sendResponse(this.services, 300, this);
		FeralGoogleBillingServices.finishOperation(this.services);
	}
}
