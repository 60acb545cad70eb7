package unnamed;

/**
 * kind selects the action on target: 8 answers the save sync prompt, 9 refreshes input device
 * tracking, 12 finishes notch calibration, 13 shows the options overlay, 14 loads the pending
 * FeralNet URL, 15 highlights the chosen settings page.
 */
public final class CalibrationRunnable implements Runnable {
	public final Object target;
	public final int kind;

	public CalibrationRunnable(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 8: {
				// TODO(save sync)
				return;
			}
			case 9: {
				// TODO(input)
				return;
			}
			case 12: {
				// TODO(notch)
				return;
			}
			case 13: {
				// TODO(overlay)
				return;
			}
			case 14: {
				// TODO(feralnet)
				return;
			}
			default: {
				// TODO(settings, kind 15)
			}
		}
	}
}
