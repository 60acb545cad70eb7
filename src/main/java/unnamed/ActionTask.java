/*
 * Runs a billing action chosen by kind.
 */
package unnamed;

import com.belrebex.framework.FeralGoogleBillingServices;

/**
 * kind 0 dismisses the progress dialog, 1 disconnects the billing client, 2 connects it.
 */
public final class ActionTask implements Runnable {
	public final FeralGoogleBillingServices services;
	public final int kind;

	public ActionTask(FeralGoogleBillingServices services, int kind) {
		this.services = services;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				this.services.dismissProgressBar();
				return;
			case 1:
				this.services.disconnectBillingClient();
				return;
			// Any kind other than 0 or 1, for example 2 or 7, connects the client.
			default:
				this.services.initBillingClient();
		}
	}
}
