/*
 * Button 0 asks for the permission. Any other button index finishes the activity. Either way the
 * method returns true. requestCode is kept so the permission result can be matched to this
 * request.
 */
package unnamed;

import android.Manifest;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Answer of the data read permission dialog: grant (button 0) asks for the permission under
 * requestCode, whose result rechecks the data files; quit finishes the activity.
 */
public final class PermissionResultCallback implements DialogResultListener {
	public final FeralGameActivity activity;
	public final int requestCode;

	public PermissionResultCallback(FeralGameActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public final boolean onDialogComplete(FeralCommonDialog dialog, int buttonIndex, int responseType, Object[] additionalData) {
		if (buttonIndex == 0) {
			// The answer arrives through the activity's onRequestPermissionsResult with this same
			// requestCode.
			this.activity.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, this.requestCode);
		} else {
			this.activity.finish();
		}
		return true;
	}
}
