/*
 * Chooses the theme once, at construction: the system full-screen no-title theme when fullscreen
 * is set, otherwise the fragment's own theme.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * The notch calibration window. A full screen dialog covers the whole width, so a mark can be set
 * at either edge.
 */
public final class NotchDialogImpl extends Dialog {
    public NotchDialogImpl(NotchCalibrationDialog fragment, Activity activity) {
        super(activity, fragment.fullscreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : fragment.getTheme());
    }
}
