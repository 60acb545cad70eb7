/*
 * Runs one of three UI actions on a FeralGameActivity chosen by kind, with code as its argument.
 * Kind 0 shows a data-access dialog, kind 1 posts a visual-state callback on the offscreen web
 * view, and any other kind hides the alert dialog identified by code.
 */
package unnamed;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.FeralOffscreenWebView;
import com.belrebex.framework.fragments.FeralCommonDialog;

public final class GameActivityRunnable implements Runnable {
	public final FeralGameActivity activity;
	public final int code;
	public final int kind;

	public GameActivityRunnable(FeralGameActivity activity, int code, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.code = code;
	}

	@Override
	public final void run() {
		switch (this.kind) {
            case 0: {
        		FeralGameActivity feralGameActivity = activity;
                // Code 1 asks for read permission, with PermissionResultCallback as the callback
                // for the grant and quit buttons. Any other code shows a notice with no header and
                // only a Continue button, passing IndexedAction(18) as its callback.
                if (code == 1) {
                    // #{game_name} in the body text is replaced with the activity's startup title.
                    FeralCommonDialog.createTwoButton(feralGameActivity, new PermissionResultCallback(feralGameActivity, 1), feralGameActivity.getResources().getString(R.string.GenericUI_RequestAndroidDataPermission_Header), feralGameActivity.getResources().getString(R.string.GenericUI_RequestAndroidDataReadPermission_Body).replace("#{game_name}", feralGameActivity.getStartupTitle()), feralGameActivity.getResources().getString(R.string.GenericUI_GrantAccess), feralGameActivity.getResources().getString(R.string.Startup_Quit));
                    return;
                } else {
                    FeralCommonDialog.createTwoButton(feralGameActivity, new IndexedAction(18), null, feralGameActivity.getResources().getString(R.string.GenericUI_RequireCorrectData).replace("#{game_name}", feralGameActivity.getStartupTitle()), feralGameActivity.getResources().getString(R.string.GenericUI_Continue), null);
                    return;
                }
            }
            case 1: {
                FeralOffscreenWebView offscreenWebView = activity.offscreenWebView;
                // Without an offscreen web view, nothing is posted.
                if (offscreenWebView != null) {
                    offscreenWebView.postVisualStateCallback(0L, new VisualStateCallback(offscreenWebView, code));
                    return;
                }
                return;
            }
            default: {
        		activity.hideAlertDialog(code, 0);
            }
        }
	}
}
