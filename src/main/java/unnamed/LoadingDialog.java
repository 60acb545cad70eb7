/*
 * Shows a plain progress spinner as a dialog fragment, stretched to the full window when
 * fullscreen is set. The fragment is in openDialogs only from view creation until view
 * destruction, so being in that list tracks the life of the spinner view.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The loading screen shown over the game until the engine hides it. It is shown past the dialog
 * queue and sits in openDialogs while its view exists, so dialogs opened above it hide its content.
 */
public final class LoadingDialog extends ImmersiveDialogFragment {
    /**
     * Read only when the view is created: zero or less shows the spinner, so a positive count set
     * beforehand keeps it hidden from the start.
     */
    public int visibilityCount;
    public View contentView;

    public LoadingDialog() {
        this.bypassQueue = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), this.theme);
        if (this.fullscreen) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = new ProgressBar(getActivity());
        this.contentView.setVisibility(this.visibilityCount <= 0 ? View.VISIBLE : View.INVISIBLE);
        openDialogs.add(this);
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the add in onCreateView before the superclass tears the view down.
        openDialogs.remove(this);
        super.onDestroyView();
    }
}
