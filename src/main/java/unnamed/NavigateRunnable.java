package unnamed;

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
				// TODO(core startup task)
				return;
			}
			case 6: {
				// TODO(billing)
				return;
			}
			case 7: {
				// TODO(billing)
				return;
			}
			default: {
				// TODO(feralnet, kind 9)
			}
		}
	}
}
