/*
 * Creates the activity's offscreen WebView once and does nothing when one already exists. The view
 * gets JavaScript and file access, while network loads are blocked and caching, content access,
 * zoom, database and Safe Browsing are turned off. It is then sized and laid out at 100 by 100
 * pixels with a transparent background. A single WebViewInterface serves both as its WebViewClient
 * and as the JavaScript object named "feral".
 */
package com.belrebex.framework;

import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebSettings;

public final class WebViewWarmupTask implements Runnable {
    public final FeralGameActivity activity;

    public WebViewWarmupTask(FeralGameActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (this.activity.offscreenWebView == null) {
            FeralOffscreenWebView webView = new FeralOffscreenWebView(this.activity.getApplicationContext());
            WebSettings settings = webView.getSettings();
            settings.setAllowContentAccess(false);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setBlockNetworkLoads(true);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDatabaseEnabled(false);
            settings.setSupportZoom(false);
            settings.setLoadWithOverviewMode(false);
            settings.setUseWideViewPort(false);
            settings.setSafeBrowsingEnabled(false);
            webView.setInitialScale(100);

            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // Existing layout params are resized in place; otherwise new 100x100 params are made.
            if (layoutParams != null) {
                layoutParams.width = 100;
                layoutParams.height = 100;
            } else {
                layoutParams = new ViewGroup.LayoutParams(100, 100);
            }
            webView.setLayoutParams(layoutParams);
            webView.pageWidth = 100;
            webView.pageHeight = 100;
            // layout gives the view 100x100 bounds directly instead of waiting for a layout pass;
            // pageWidth and pageHeight above are set to match.
            webView.layout(0, 0, 100, 100);
            FeralOffscreenWebView.WebViewInterface webViewInterface = new FeralOffscreenWebView.WebViewInterface();
            webView.setWebViewClient(webViewInterface);
            // addJavascriptInterface exposes the interface's annotated methods to page scripts as
            // the global object feral.
            webView.addJavascriptInterface(webViewInterface, "feral");
            webView.setBackgroundColor(Color.TRANSPARENT);
            // The view is stored only after setup, so later runs see a non-null view and return.
            this.activity.offscreenWebView = webView;
        }
    }
}
