package unnamed;

/**
 * kind selects the action on target with value: 0 passes a dialog answer to the save sync
 * manager, 1 reports a licence result, 2 adds an input device after its delay.
 */
public final class LicenseResultRunnable implements Runnable {
	public final int value;
	public final int kind;
	public final Object target;

	public LicenseResultRunnable(int value, int kind, Object target) {
		this.value = value;
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				// TODO(save sync dialog answer)
				return;
			}
			case 1: {
				// TODO(licence)
				return;
			}
			default: {
				// TODO(input, kind 2)
			}
		}
	}
}
