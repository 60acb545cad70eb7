/*
 * A runnable that builds the clear user data question from string resources and shows it when run.
 * Only callback receives the answer, so nothing is cleared here.
 */
package unnamed;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Startup step 0, run once the activity is in the foreground: asks whether to clear the user data
 * the engine asked to clear (requestClearUserDataFolder). Button 1 clears it; callback gets the
 * answer.
 */
public final class DelayedAction implements Runnable {
    public final FeralGameActivity activity;
    public final DialogResultListener callback;

    public DelayedAction(int kind, FeralGameActivity activity, DialogResultListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The strings are looked up at run time, not at construction, so they follow the
        // activity's current configuration.
        FeralCommonDialog.createTwoButton(this.activity, this.callback, this.activity.getString(R.string.ClearUserData_Title), this.activity.getString(R.string.ClearUserData_Body), this.activity.getString(R.string.GenericUI_Cancel), this.activity.getString(R.string.ClearUserData_Delete));
    }
}
