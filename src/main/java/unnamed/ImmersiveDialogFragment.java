/*
 * Base for dialogs kept in immersive mode. On start it applies the activity's immersive settings
 * to the dialog window, listens for inset and system UI changes, and lets the window resize for
 * the soft keyboard. show and dismiss either act at once or only add this dialog to, or remove it
 * from, a shared static queue. Shared open LoadingDialogs hide their content while another dialog
 * is started above them and show it again on stop, by way of a per-dialog counter. When the bars
 * reappear, one delayed runnable is posted, and no more until the next start clears the flag.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrebex.framework.FeralGameActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Dialogs wait in pendingDialogs unless showImmediately or bypassQueue is set. openDialogs entries
 * are cast to LoadingDialog, so it must hold only that type.
 */
public abstract class ImmersiveDialogFragment extends DialogFragment implements WindowInsetsListener, View.OnSystemUiVisibilityChangeListener {
    public static final LinkedList pendingDialogs = new LinkedList();
    public static final ArrayList openDialogs = new ArrayList();
    /**
     * Static, so it turns queuing off for every instance; bypassQueue does the same for one
     * instance.
     */
    public static boolean showImmediately = false;
    public View decorView;
    public Window window;
    public boolean hideScheduled;
    public boolean bypassQueue = false;
    public boolean fullscreen = false;
    /**
     * Read in onCreate and passed to setCancelable, so it must be set before the fragment is
     * created.
     */
    public boolean cancelable = false;
    public int theme;

    @Override
    public void dismiss() {
        // A dialog that is still queued and was never shown is only taken out of the queue, and
        // remove does nothing if it is not there.
        if (showImmediately || bypassQueue) {
            super.dismiss();
        } else {
            pendingDialogs.remove(this);
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(WindowInsetsCompat insets) {
        // hideScheduled stops a second runnable from being posted until onStart resets it. The
        // insets are returned unchanged either way.
        if (!hideScheduled && insets.impl.isVisible(519)) {
            hideScheduled = true;
            // Kind 0 marks the insets path. The runnable runs on the decor view's thread half a
            // second later.
            decorView.postDelayed(new DismissRunnable(this, 0), 500L);
        }

        return insets;
    }

    /**
     * Ignores both codes and only dismisses, so it follows the same queue rule as dismiss.
     */
    public void onDismissRequested(int requestCode, int resultCode) {
        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Passes null instead of the saved state, and onSaveInstanceState clears the bundle, so a
        // recreated dialog starts with no saved state.
        super.onCreate(null);
        setCancelable(cancelable);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
            if (window != null) {
                decorView = window.getDecorView();
                ((FeralGameActivity) getActivity()).applyImmersiveMode(window);
                WindowInsetsHelper.setWindowInsetsListener(decorView, this);

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Stays 0 when the window has no attributes, so only the resize flag is set.
                int softInputMode = 0;
                if (layoutParams != null) {
                    softInputMode = layoutParams.softInputMode;
                }

                // Adds SOFT_INPUT_ADJUST_RESIZE to whatever soft input mode the window already had.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | softInputMode);
            }
        }

        // Every other open dialog counts one more dialog shown above it
        Iterator i = openDialogs.iterator();

        while (true) {
            LoadingDialog openDialog;
            do {
                if (!i.hasNext()) {
                    // Reset only after the loop, so the next insets or UI change can post a
                    // runnable again.
                    hideScheduled = false;
                    return;
                }

                openDialog = (LoadingDialog) i.next();
            } while (this == openDialog);

            // Example: a count going from 0 to 1 hides that dialog's content, and onStop brings it
            // back to 0, which shows it again. Any count at or below 0 is visible.
            int count = ++openDialog.visibilityCount;
            View contentView = openDialog.contentView;
            if (contentView != null) {
                contentView.setVisibility(count <= 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: the counter of each other open dialog drops by one, and its content
        // shows again once the counter reaches 0 or below.
        Iterator i = openDialogs.iterator();

        while (true) {
            LoadingDialog dialog;
            do {
                if (!i.hasNext()) {
                    return;
                }

                dialog = (LoadingDialog) i.next();
            } while (this == dialog);

            int count = --dialog.visibilityCount;
            View contentView = dialog.contentView;
            if (contentView != null) {
                contentView.setVisibility(count <= 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // When the navigation bar shows, the same delayed runnable is scheduled, with kind 1.
        if (!hideScheduled && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            hideScheduled = true;
            decorView.postDelayed(new DismissRunnable(this, 1), 500L);
        }
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        // Shown at once only with either flag set; otherwise it waits at the tail of the
        // queue.
        if (showImmediately || bypassQueue) {
            super.show(manager, tag);
        } else {
            pendingDialogs.addLast(this);
        }
    }
}
