/*
 * Packs one of several deferred actions into a Runnable so it can be posted to another thread or
 * handler. The fields are fixed at construction and cast to whatever the chosen kind expects. A
 * target or arg of the wrong type fails with ClassCastException only when run.
 */
package unnamed;

import com.belrebex.framework.FeralBillingClientAPI;
import com.belrebex.framework.FeralGoogleBillingServices;

/**
 * kind selects the action on target with arg: 4 runs a startup task, 6 reports a purchase
 * request, 7 schedules a background purchase, 9 navigates the FeralNet web view.
 */
public final class NavigateRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object arg;

	public NavigateRunnable(int kind, Object target, Object arg) {
		this.kind = kind;
		this.target = target;
		this.arg = arg;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 4: {
				com.belrebex.framework.FeralGameActivity.runSafely((com.belrebex.framework.FeralGameActivity) this.target, (Runnable) this.arg);
				return;
			}
			case 6: {
				((FeralGoogleBillingServices) this.target).triggerPurchaseRequestCallback((String) this.arg);
				return;
			}
			case 7: {
				((FeralGoogleBillingServices) this.target).scheduleBackgroundPurchase((FeralBillingClientAPI.Purchase) this.arg);
				return;
			}
			// Every kind other than 4, 6 and 7 lands here, not only 9.
			default: {
				((com.belrebex.framework.fragments.FeralOverlay_FeralNet) this.target).webView.loadUrl((String) this.arg);
			}
		}
	}
}
