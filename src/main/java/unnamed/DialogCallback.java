package unnamed;

import com.belrebex.framework.FeralGameActivity;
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
				// TODO(core: startup wait answered)
				return true;
			}
			case 2: {
				// TODO(dialogs: review prompt answer)
				return true;
			}
			case 3: {
				// TODO(core: progress dialog answered (arg null) / billing: pending purchase dialog (arg purchase token))
				return true;
			}
			case 4: {
				// TODO(core: drive permission prompt)
				return true;
			}
			default: {
				// TODO(core: sign-in failure notice, kind 5)
				return true;
			}
		}
	}
}
