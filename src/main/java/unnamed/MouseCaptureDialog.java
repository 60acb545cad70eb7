/*
 * Builds a dialog whose window can take neither focus nor touches, with a cursor-drawing view as
 * its content. The cursor icon may arrive before or after that view exists. attach stores it in
 * either case. onCreateView makes the view, sets its clamp from the activity, and then calls
 * attach again with the stored icon, so an earlier call still takes effect.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.fragments.FeralMouseCaptureView;

/**
 * A see-through window over the game that only draws the cursor; it takes neither focus nor
 * touches, so the game keeps its input and its pointer capture.
 */
public class MouseCaptureDialog extends ImmersiveDialogFragment {
    public FeralMouseCaptureView captureView;
    public Bitmap cursorIcon;
    public Rect cursorBounds;

    public MouseCaptureDialog(int unused) {
    }

    public MouseCaptureDialog() {}

    /**
     * Keeps the icon for a view created later, and hands it, scaled by the activity, to the view
     * once it exists.
     */
    public final void attach(Bitmap icon, Rect bounds) {
        this.cursorIcon = icon;
        this.cursorBounds = bounds;
        // Both checks are needed: before onCreateView there is no view to update, and a null icon
        // leaves the view's cursor as it was.
        if (this.captureView != null && icon != null) {
            this.captureView.setCursor(((FeralGameActivity) getActivity()).createCursor(icon, bounds.width(), bounds.height()), bounds);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), this.theme);
        Window window = dialog.getWindow();
        if (window != null) {
            int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            // Passing the same value as flags and mask sets both bits and leaves every other
            // window flag untouched.
            window.setFlags(flags, flags);
        }
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.captureView = new FeralMouseCaptureView(getActivity());
        this.captureView.setCursorClamp(((FeralGameActivity) getActivity()).cursorClamp);
        this.attach(this.cursorIcon, this.cursorBounds);
        return this.captureView;
    }
}
