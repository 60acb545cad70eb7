/*
 * Offscreen WebView whose static helpers pass property registration, lookup, update and list reset
 * straight to native code. A WebViewClient subclass exposes those helpers to page script, and a
 * static entry hands captured bitmaps to native code.
 */
package com.belrebex.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FeralOffscreenWebView extends WebView {
    /**
     * Public page size fields, not assigned anywhere in this class.
     */
    public int pageHeight;
    public int pageWidth;

    private static native boolean onCaptureDraw(Object bitmap, int requestId);

    private static native String nativeGetPropertyValue(String namespace, String name);

    private static native boolean nativeRegisterProperty(String namespace, String name, String value);

    private static native boolean nativeResetPropertyList();

    private static native boolean nativeSetPropertyValue(String namespace, String name, String value);

    public static boolean registerProperty2(String namespace, String name, String default_value) {
        return FeralOffscreenWebView.nativeRegisterProperty(namespace, name, default_value);
    }

    public static boolean resetPropertyList2() {
        return FeralOffscreenWebView.nativeResetPropertyList();
    }

    public static boolean setPropertyValue2(String namespace, String name, String new_value) {
        return FeralOffscreenWebView.nativeSetPropertyValue(namespace, name, new_value);
    }

    public static String getProperty(String namespace, String name) {
        return FeralOffscreenWebView.nativeGetPropertyValue(namespace, name);
    }

    /**
     * When an instance is exposed through addJavascriptInterface, these annotated methods are what
     * page script can call. Each boolean native result becomes "success" on true and null on
     * false, so script sees a string only on success.
     */
    public static class WebViewInterface extends WebViewClient {
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @JavascriptInterface
        public String registerProperty(String namespace, String name, String default_value) {
            if(FeralOffscreenWebView.registerProperty2(namespace, name, default_value)) {
                return "success";
            }

            return null;
        }

        @JavascriptInterface
        public String setPropertyValue(String namespace, String name, String new_value) {
            if(FeralOffscreenWebView.setPropertyValue2(namespace, name, new_value)) {
                return "success";
            }

            return null;
        }

        @JavascriptInterface
        public String getPropertyValue(String namespace, String name) {
            // Returns whatever string native code gives, without the success mapping.
            return FeralOffscreenWebView.getProperty(namespace, name);
        }

        @JavascriptInterface
        public String resetPropertyList() {
            if(FeralOffscreenWebView.resetPropertyList2()) {
                return "success";
            }

            return null;
        }

        @JavascriptInterface
        public String log(String msg) {
            return "success";
        }
    }

    public FeralOffscreenWebView(Context context) {
        super(context);
    }

    /**
     * The capture's request id is passed through as given, and the native result is discarded.
     */
    public static void drawCapture(Bitmap bitmap, int requestId) {
        FeralOffscreenWebView.onCaptureDraw(bitmap, requestId);
    }
}
