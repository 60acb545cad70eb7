/*
 * Carries a deferred UI action, where kind decides how target is cast. Kind 4 runs
 * updateBackgroundPurchases on the billing service. Any other kind reapplies immersive mode to the
 * window of the helper's activity.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.FeralGoogleBillingServices;

/**
 * kind selects the action on target: 4 runs the billing background purchase check, 5 hides the
 * system bars again.
 */
public final class UiRunnable implements Runnable {
	public final Object target;
	public final int kind;

	public UiRunnable(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 4: {
				((FeralGoogleBillingServices) this.target).updateBackgroundPurchases();
				return;
			}
			default: {
				FeralGameActivity.applyImmersiveMode(((SystemUiVisibilityHelper) this.target).activity.getWindow());
			}
		}
	}
}
