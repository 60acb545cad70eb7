/*
 * One listener class that serves several dialogs. kind selects the branch, and target is cast to
 * the type that branch expects, so kind and target must match. Every branch returns true, so each
 * answer counts as handled.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.FeralGoogleBillingServices;
import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Answer of a dialog opened by GameActivityAction (kinds 0, 2, 3, 4, 5 on activity) or by
 * BillingRunnable (kind 3 on target with arg).
 */
public final class DialogCallback implements DialogResultListener {
	public final int kind;
	public final Object target;
	public final Object arg;

	public DialogCallback(FeralGameActivity activity, int kind) {
		// Leaves arg null, for dialogs of the activity that need no extra value.
		this(kind, activity, null);
	}

	public DialogCallback(int kind, Object target, Object arg) {
		this.kind = kind;
		this.target = target;
		this.arg = arg;
	}

	@Override
	public final boolean onDialogComplete(FeralCommonDialog dialog, int buttonIndex, int responseType, Object[] additionalData) {
		switch (this.kind) {
			case 0: {
				// The clear user data question: button 1 clears; the engine gets the answer.
				FeralGameActivity.handleDialogCompletion((FeralGameActivity) this.target, buttonIndex, responseType);
				return true;
			}
			case 2: {
				// Yes (button 0) of the review prompt opens this app's store page; the prompt is not shown again.
				if (buttonIndex == 0) {
					FeralGameActivity activity = (FeralGameActivity) this.target;
					activity.getAppPreferences().edit().putBoolean("HasReviewed", true).apply();
					activity.openStorePage(activity.getPackageName());
				}
				return true;
			}
			case 3: {
				// Billing: the pending purchase dialog (arg purchase token) was closed.
				if (this.target instanceof BillingRunnable) {
					((FeralGoogleBillingServices) ((BillingRunnable) this.target).context).onPendingPurchasesClose((String) this.arg);
					return true;
				}
				// The progress dialog of the startup save sync was closed: startup goes on.
				((FeralGameActivity) this.target).finishPendingBackup();
				return true;
			}
			case 4: {
				// Yes asks for Drive access, whose result arrives as request 1002. No, or no request
				// made, turns Drive sync off and releases a deferred startup.
				FeralGameActivity activity = (FeralGameActivity) this.target;
				// && short-circuits, so requestDriveAuth is called only when button 0 was pressed.
				if (buttonIndex == 0 && activity.googlePlay.requestDriveAuth()) {
					return true;
				}
				activity.getAppPreferences().edit().putBoolean("UseDriveSaveSync", false).apply();
				// Goes on as kind 5 does.
			}
			// Besides kind 5, this also catches any kind not listed above.
			default: {
				// The sign-in failure notice was acknowledged: a startup held for consent goes on.
				FeralGameActivity activity = (FeralGameActivity) this.target;
				activity.driveConsentDone = true;
				// deferStartupCompletion runs only when startup was held back. Otherwise setting
				// driveConsentDone is enough.
				if (activity.completionDeferred) {
					activity.deferStartupCompletion(true);
				}
				return true;
			}
		}
	}
}
