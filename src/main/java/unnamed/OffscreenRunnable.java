/*
 * Defers one call on the activity's offscreen web view. The view is read when the task runs, not
 * when it is built, so a view created or cleared in between is respected.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebMessage;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.FeralOffscreenWebView;

/**
 * kind selects the action on the offscreen web view: 0 loads the URL, 1 posts the text to the
 * page as a message. Nothing is done while no web view exists.
 */
public final class OffscreenRunnable implements Runnable {
	public final FeralGameActivity activity;
	public final String text;
	public final int kind;

	public OffscreenRunnable(FeralGameActivity activity, String text, int kind) {
		this.activity = activity;
		this.text = text;
		this.kind = kind;
	}

	@Override
	public final void run() {
		FeralOffscreenWebView webView = this.activity.offscreenWebView;
		if (webView == null) {
			return;
		}
		if (this.kind == 0) {
			webView.loadUrl(this.text);
		} else {
			// The "*" target origin lets the message reach the page whatever origin it has loaded.
			webView.postWebMessage(new WebMessage(this.text), Uri.parse("*"));
		}
	}
}
