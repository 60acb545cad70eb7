/*
 * Runs a purchases query synchronously. A new listener is created and its lock is taken before the
 * asynchronous query starts. The calling thread then blocks on that lock until the listener holds
 * a result, and returns that result.
 */
package unnamed;

import com.belrebex.framework.FeralBillingClientAPI;

/**
 * Holds the connected billing client. queryPurchases waits on the listener's lock until the
 * purchases answer has been handed over.
 */
public final class BillingClientImpl {
	public final e4 service;

	public BillingClientImpl(e4 service) {
		this.service = service;
	}

	public PurchaseResult queryPurchases() {
		FeralBillingClientAPI listener = new FeralBillingClientAPI(null, 1);
		Object lock = FeralBillingClientAPI.getQueryPurchasesLock(listener);
		synchronized (lock) {
			this.service.queryPurchasesAsync("inapp", listener);
			// The loop checks the result again after every wake-up, so a spurious wake-up never
			// returns a null result.
			while (FeralBillingClientAPI.getPurchaseResult(listener) == null) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// An interrupt ends the wait with a failure result that carries the exception
					// text and no purchases.
					return new PurchaseResult(new BillingResult(6, e.toString()), null);
				}
			}
		}
		return FeralBillingClientAPI.getPurchaseResult(listener);
	}
}
