/*
 * Each run builds a request for the drive.file scope, sends it through the Identity authorization
 * client, and passes the outcome to helper.handleAuthResult. When consent is needed, the result is
 * stored on helper and the activity's answer to request code 1002 finishes it. The task returned
 * is the authorize task, so further continuations queued on authTask wait for it.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;
import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.Collections;

/**
 * Queued on the helper's authTask: asks for the drive.file scope. A result that needs the user's
 * consent opens the consent screen with request code 1002 and waits for its answer; any other
 * result ends the request at once. A failed request ends it without a result.
 */
public final class AuthContinuation implements Continuation<AuthorizationResult, Task<AuthorizationResult>> {
	public final DriveAuthHelper helper;
	public final int kind;

	public AuthContinuation(DriveAuthHelper helper, int kind) {
		this.helper = helper;
		this.kind = kind;
	}

	@Override
	public final Task<AuthorizationResult> then(Task<AuthorizationResult> previous) {
		DriveAuthHelper helper = this.helper;
		FeralGameActivity activity = helper.services.gameActivity;
		AuthorizationRequest request = AuthorizationRequest.builder().setRequestedScopes(Collections.singletonList(new Scope("https://www.googleapis.com/auth/drive.file"))).build();
		return Identity.getAuthorizationClient(activity).authorize(request).addOnCompleteListener(task -> {
			// A failed task is treated as no result.
			AuthorizationResult result = task.isSuccessful() ? task.getResult() : null;
			if (result != null && result.hasResolution()) {
				// The pending result and the active flag must be set before the consent screen
				// opens, so the answer to request 1002 can be matched to this request.
				helper.pendingResult = result;
				helper.active = true;
				try {
					activity.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), 1002, null, 0, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
					// If the consent screen cannot open, the request ends with no result so it
					// does not stay pending.
					helper.handleAuthResult(null);
				}
			} else {
				helper.handleAuthResult(result);
			}
		});
	}
}
