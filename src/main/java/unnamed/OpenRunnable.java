package unnamed;

/**
 * kind selects the action on target: 0 runs the save sync startup step, 1 runs a backup, 2 opens
 * or closes the options overlay panel.
 */
public final class OpenRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final boolean flag;

	public OpenRunnable(int kind, Object target, boolean flag) {
		this.kind = kind;
		this.target = target;
		this.flag = flag;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				// TODO(core startup step)
				return;
			}
			case 1: {
				// TODO(save sync backup)
				return;
			}
			default: {
				// TODO(overlay, kind 2)
			}
		}
	}
}
