/*
 * Answers a web view visual-state request. When the state is ready, it renders the offscreen view
 * into a new pageWidth by pageHeight ARGB_8888 bitmap, at 4 bytes per pixel. It then passes the
 * bitmap to the engine tagged with the requestId given at construction.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import com.belrebex.framework.FeralOffscreenWebView;

/**
 * Once the web view has drawn its current state, draws it at page size into a bitmap and hands
 * that to the engine with the capture's request id.
 */
public final class VisualStateCallback extends WebView.VisualStateCallback {
	public final FeralOffscreenWebView webView;
	public final int requestId;

	public VisualStateCallback(FeralOffscreenWebView webView, int requestId) {
		this.webView = webView;
		this.requestId = requestId;
	}

	@Override
	public final void onComplete(long id) {
		FeralOffscreenWebView webView = this.webView;
		// createBitmap throws if either page dimension is 0 or less.
		Bitmap bitmap = Bitmap.createBitmap(webView.pageWidth, webView.pageHeight, Bitmap.Config.ARGB_8888);
		webView.draw(new Canvas(bitmap));
		FeralOffscreenWebView.drawCapture(bitmap, this.requestId);
	}
}
