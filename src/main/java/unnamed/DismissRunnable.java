/*
 * Re-applies immersive mode to the dialog's window through FeralGameActivity.applyImmersiveMode.
 * Dialogs therefore follow the same rule as the activity, whichever listener posted the runnable.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;

/**
 * Hides the system bars of an immersive dialog again after they appeared. kind 0 comes from the
 * insets listener, 1 from the system UI visibility listener; both do the same.
 */
public final class DismissRunnable implements Runnable {
    public final ImmersiveDialogFragment dialog;
    public final int kind;

    public DismissRunnable(ImmersiveDialogFragment dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        FeralGameActivity.applyImmersiveMode(this.dialog.window);
    }
}
