package unnamed;

import com.belrebex.framework.FeralGameActivity;

/**
 * kind selects the action: 0 hides the alert dialog first with button second, 1 resizes the
 * offscreen web view to first by second.
 */
public final class AlertRunnable implements Runnable {
	public final FeralGameActivity activity;
	public final int first;
	public final int second;
	public final int kind;

	public AlertRunnable(FeralGameActivity activity, int first, int second, int kind) {
		this.activity = activity;
		this.first = first;
		this.second = second;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				// TODO(dialogs)
				return;
			}
			default: {
				// TODO(web view, kind 1)
			}
		}
	}
}
