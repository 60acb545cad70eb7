/*
 * Defers one of two billing service calls. value and arg change meaning with kind and are cast
 * only when the task runs.
 */
package unnamed;

import com.belrebex.framework.FeralGoogleBillingServices;

/**
 * kind 2 shows or updates the progress dialog with text value and listener arg; kind 3 drops
 * request arg (or the whole queue when null) from queue type value.
 */
public final class ServiceTask implements Runnable {
	public final FeralGoogleBillingServices services;
	public final int value;
	public final int kind;
	public final Object arg;

	public ServiceTask(FeralGoogleBillingServices services, int value, int kind, Object arg) {
		this.services = services;
		this.value = value;
		this.kind = kind;
		this.arg = arg;
	}

	@Override
	public final void run() {
		if (this.kind == 2) {
			this.services.updateProgressBar(this.value, (DialogResultListener) this.arg);
		} else {
			this.services.clearPendingRequest(this.value, (BooleanCallable) this.arg);
		}
	}
}
