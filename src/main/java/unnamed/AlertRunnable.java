/*
 * One runnable for two unrelated actions whose int pair means something different for each kind.
 * Both actions do nothing when their target is missing: no dialog under the id, or no offscreen
 * web view.
 */
package unnamed;

import android.view.ViewGroup;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.FeralOffscreenWebView;
import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * kind selects the action: 0 hides the alert dialog first with button second, 1 resizes the
 * offscreen web view to first by second.
 */
public final class AlertRunnable implements Runnable {
	public final FeralGameActivity activity;
	public final int first;
	public final int second;
	public final int kind;

	public AlertRunnable(FeralGameActivity activity, int first, int second, int kind) {
		this.activity = activity;
		this.first = first;
		this.second = second;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				// Closed as if button second were pressed, so the engine hears that button.
				FeralCommonDialog dialog = FeralCommonDialog.byId.get(this.first);
				if (dialog != null) {
					// The response type is always 0 here, whatever type that button normally
					// reports.
					dialog.closeWithResult(this.second, 0);
				}
				return;
			}
			default: {
				FeralOffscreenWebView webView = this.activity.offscreenWebView;
				// Nothing is resized while no web view exists. As at creation, the page size follows
				// the view and layout() is called by hand.
				if (webView != null) {
					ViewGroup.LayoutParams params = webView.getLayoutParams();
					// The new size is set in three places: the layout parameters, the page size
					// fields and a direct layout call.
					params.width = this.first;
					params.height = this.second;
					webView.setLayoutParams(params);
					webView.pageWidth = this.first;
					webView.pageHeight = this.second;
					webView.layout(0, 0, this.first, this.second);
				}
			}
		}
	}
}
