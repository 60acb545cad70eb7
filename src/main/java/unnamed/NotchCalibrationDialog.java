/*
 * Lets the user calibrate the notch size on a full-screen calibration view and passes the result
 * to the host activity. The inflated layout has OK and Cancel buttons, and both route to onClick.
 * OK turns the stored offset into a signed size clamped to a quarter of the view width, and Cancel
 * sets the override to 0. Any click then closes the dialog through the base class's queue-aware
 * dismiss. The dialog's window type and flags are set when it is created, before it is shown.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.fragments.FeralNotchCalibrationView;

public class NotchCalibrationDialog extends ImmersiveDialogFragment implements View.OnClickListener {
    /**
     * While this is null, clicks only dismiss and no override is set.
     */
    public GameHost host;
    /**
     * Horizontal position of the notch, compared with the calibration view's width on OK.
     */
    public int notchOffset;
    public FeralNotchCalibrationView calibrationView;
    public Button okButton;
    public Button cancelButton;

    public NotchCalibrationDialog(int notchOffset) {
        this.notchOffset = notchOffset;
    }

    /**
     * The no-argument form leaves the offset at 0, which OK turns into a size of 0 for any
     * positive width.
     */
    public NotchCalibrationDialog() {}

    @Override
    public final void onClick(View view) {
        if (view == okButton) {
            if (host != null) {
                Activity activity = getActivity();
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

                int notchSize;
                // The sign depends on rotation. With width 1000 and offset 100, ROTATION_270 gives
                // -100 and others give 100. With offset 900, ROTATION_270 gives 100 and others give
                // -100.
                if (rotation == Surface.ROTATION_270) {
                    if (notchOffset < calibrationView.getWidth() - notchOffset) {
                        notchSize = -notchOffset;
                    } else {
                        notchSize = calibrationView.getWidth() - notchOffset;
                    }
                } else {
                    notchSize = notchOffset;
                    if (notchOffset >= calibrationView.getWidth() - notchOffset) {
                        notchSize = notchOffset - calibrationView.getWidth();
                    }
                }

                // Example: a width of 1000 limits the size to the range -250 to 250, so a raw
                // value of -400 becomes -250.
                int maxNotchOffset = calibrationView.getWidth() / 4;
                notchSize = Math.min(Math.max(-maxNotchOffset, notchSize), maxNotchOffset);
                ((FeralGameActivity) host).setNotchSizeOverride(notchSize);
            }
        } else if (view == cancelButton && host != null) {
            ((FeralGameActivity) host).setNotchSizeOverride(0);
        }

        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new NotchDialogImpl(this, getActivity());

        Window window = dialog.getWindow();
        if (window != null) {
            ((FeralGameActivity) getActivity()).applyImmersiveMode(window);
            // Type and flags are set before the dialog is shown. The flags serve as both value
            // and mask, so only those bits change.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setFlags(flags, flags);
        }

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feral_notch_calibration, null);
        RelativeLayout buttonBar = view.findViewById(R.id.ButtonBar);
        buttonBar.setBackgroundColor(Color.BLACK);
        calibrationView = view.findViewById(R.id.CalibrationView);
        okButton = view.findViewById(R.id.OKButton);
        cancelButton = view.findViewById(R.id.CancelButton);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Posted, so it runs after the current UI pass and not during inflation.
        calibrationView.post(new CalibrationRunnable(this, 12));
        return view;
    }
}
