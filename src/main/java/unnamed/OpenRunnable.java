/*
 * Bundles three unrelated deferred actions chosen by kind. target is cast to what each kind needs,
 * and flag carries the one boolean each uses. Any kind other than 0 and 1 takes the overlay
 * branch.
 */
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
				// Without save sync startup moves straight on. Otherwise it waits for the save sync
				// pass (GameActivityAction 14) on the sync executor, which ends in finishPendingBackup.
				com.belrebex.framework.FeralGameActivity activity = (com.belrebex.framework.FeralGameActivity) this.target;
				if (activity.saveSync == null) {
					activity.runNextStartupTask();
					return;
				}
				// Raised before the sync step is queued, so it is already set when that step
				// starts on the other thread.
				activity.backupPending = true;
				// TaskExecutor falls back to a new thread when the session has no executor.
				new TaskExecutor(activity.saveSync.driveSession.executor).execute(new GameActivityAction(activity, 14));
				return;
			}
			case 1: {
				// Backs up every entry under the save sync lock. Uploads happen only when signed in;
				// flag (the backup that follows a finished sync) forces them.
				com.belrebex.framework.SaveSyncManager manager = ((com.belrebex.framework.FeralGameActivity) this.target).saveSync;
				// The whole loop runs inside one hold of LOCK, so other code synchronizing on it
				// cannot run between two entries.
				synchronized (com.belrebex.framework.SaveSyncManager.LOCK) {
					for (int i = 0; i < manager.items.size(); i++) {
						manager.archiveEntry(manager.driveSession.isSignedIn(), i, this.flag);
					}
				}
				return;
			}
			default: {
				// Slides the panel from where it is to fully in (flag) or out; the dialog is shown
				// first and hidden once the panel is out. Before the panel exists there is nothing
				// to move.
				final com.belrebex.framework.fragments.FeralOverlay overlay = (com.belrebex.framework.fragments.FeralOverlay) this.target;
				if (overlay.rootView == null)
					return;
				final boolean opening = this.flag;
				if (opening)
					overlay.showDialog();
				// Starting from the current position, clamped at zero, continues a partial drag.
				// With position 300 and screenWidth 1080, opening runs 300 to 1080 and closing
				// runs 300 to 0, both over 250 ms.
				android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(Math.max(overlay.position, 0.f), opening ? overlay.screenWidth : 0.f);
				animator.setDuration(250L);
				animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(android.animation.ValueAnimator animation) {
						overlay.position = (Float) animation.getAnimatedValue();
						// The offset is negative while the panel is partly in: at position 300 and
						// width 1080 it is -780, and it reaches 0 when fully open.
						overlay.setPanelOffset(overlay.position - overlay.screenWidth);
					}
				});
				if (!opening) {
					animator.addListener(new android.animation.AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(android.animation.Animator animation) {
							overlay.hideDialog();
						}
					});
				}
				animator.start();
			}
		}
	}
}
