/*
 * Looks up the purchase by its token through the billing services, which are held as the context
 * of the update runnable. It closes the pending wait when the purchase is missing or in any state
 * other than 2.
 */
package unnamed;

import com.belrebex.framework.FeralBillingClientAPI;
import com.belrebex.framework.FeralGoogleBillingServices;

import java.util.TimerTask;

/**
 * Polled every second while the pending purchase dialog is up: once the purchase with this token
 * is no longer pending (state 2) the wait ends as if the dialog was closed.
 */
public final class PendingPurchaseCheckTask extends TimerTask {
	public final BillingRunnable update;
	public final String purchaseToken;

	public PendingPurchaseCheckTask(BillingRunnable update, String purchaseToken) {
		this.update = update;
		this.purchaseToken = purchaseToken;
	}

	@Override
	public final void run() {
		FeralGoogleBillingServices services = (FeralGoogleBillingServices) this.update.context;
		FeralBillingClientAPI.Purchase purchase = services.queryPurchaseItem(this.purchaseToken);
		// A failed lookup that returns null counts the same as a purchase that is no longer
		// pending.
		if (purchase == null || purchase.getPurchaseState() != 2) {
			services.onPendingPurchasesClose(this.purchaseToken);
		}
	}
}
