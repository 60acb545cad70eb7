package com.belrebex.framework;

import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebSettings;

/**
 * Creates the activity's offscreen web view once; while one exists, later runs do nothing.
 */
public final class WebViewWarmupTask implements Runnable {
    public final FeralGameActivity activity;

    public WebViewWarmupTask(FeralGameActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        FeralGameActivity localFeralGameActivity = this.activity;
        if (localFeralGameActivity.offscreenWebView == null) {
            FeralOffscreenWebView localFeralOffscreenWebView = new FeralOffscreenWebView(localFeralGameActivity.getApplicationContext());
            WebSettings localWebSettings = localFeralOffscreenWebView.getSettings();
            // Local files and JavaScript are allowed, but network loads and caching are off, so
            // pages can only come from files.
            localWebSettings.setAllowContentAccess(false);
            localWebSettings.setAllowFileAccess(true);
            localWebSettings.setAllowFileAccessFromFileURLs(true);
            localWebSettings.setJavaScriptEnabled(true);
            localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            localWebSettings.setBlockNetworkLoads(true);
            localWebSettings.setSupportZoom(false);
            localWebSettings.setBuiltInZoomControls(false);
            localWebSettings.setDatabaseEnabled(false);
            localWebSettings.setSupportZoom(false);
            localWebSettings.setLoadWithOverviewMode(false);
            localWebSettings.setUseWideViewPort(false);
            localWebSettings.setSafeBrowsingEnabled(false);
            // The view is fixed at 100 by 100 pixels at 100% scale. layout() is called by hand
            // because nothing else lays this view out.
            localFeralOffscreenWebView.setInitialScale(100);

            ViewGroup.LayoutParams localLayoutParams = localFeralOffscreenWebView.getLayoutParams();
            if (localLayoutParams != null) {
                localLayoutParams.width = 100;
                localLayoutParams.height = 100;
            } else {
                localLayoutParams = new ViewGroup.LayoutParams(100, 100);
            }
            localFeralOffscreenWebView.setLayoutParams(localLayoutParams);
            localFeralOffscreenWebView.pageWidth = 100;
            localFeralOffscreenWebView.pageHeight = 100;
            localFeralOffscreenWebView.layout(0, 0, 100, 100);
            FeralOffscreenWebView.WebViewInterface localWebViewInterface = new FeralOffscreenWebView.WebViewInterface();
            localFeralOffscreenWebView.setWebViewClient(localWebViewInterface);
            // Page scripts reach the interface as the global object "feral".
            localFeralOffscreenWebView.addJavascriptInterface(localWebViewInterface, "feral");
            localFeralOffscreenWebView.setBackgroundColor(Color.TRANSPARENT);
            localFeralGameActivity.offscreenWebView = localFeralOffscreenWebView;
        }
    }
}
