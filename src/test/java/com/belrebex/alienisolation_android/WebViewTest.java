/*
 * Checks the activity's offscreen WebView: creation settings and size, URL loading, resizing,
 * destruction, frame capture and the JavaScript bridge named feral. setUp builds the activity,
 * calls startOffscreenWebView and reads activity.offscreenWebView after draining the looper. The
 * capture test swaps the WebView's internal provider for a proxy, so the visual-state callback
 * fires at once under Robolectric.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.belrebex.framework.FeralOffscreenWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private MainActivity activity;
    private FeralOffscreenWebView webView;

    @Before
    public void setUp() {
        EngineLog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.startOffscreenWebView();
        idle();
        webView = activity.offscreenWebView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startMakesOneSmallScriptedViewWithoutNetwork() {
        assertNotNull(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getBlockNetworkLoads());
        // A new view starts at 100 for both the layout width and the page height.
        assertEquals(100, webView.getLayoutParams().width);
        assertEquals(100, webView.pageHeight);
        activity.startOffscreenWebView();
        idle();
        // A second start must keep the same instance, compared by identity.
        assertTrue(activity.offscreenWebView == webView);
    }

    @Test
    public void loadsLocalPageAndIsDestroyed() {
        activity.loadOffscreenURL("file:///android_asset/page.html");
        idle();
        // getLastLoadedUrl is Robolectric's record of loadUrl; no page is fetched.
        assertEquals("file:///android_asset/page.html", shadowOf(webView).getLastLoadedUrl());
        activity.destroyOffscreenWebView();
        idle();
        assertNull(activity.offscreenWebView);
    }

    @Test
    public void resizeSetsViewAndPageSize() {
        activity.resizeOffscreenWebView(320, 200);
        idle();
        assertEquals(320, webView.getLayoutParams().width);
        assertEquals(200, webView.getLayoutParams().height);
        assertEquals(320, webView.pageWidth);
        assertEquals(200, webView.pageHeight);
    }

    /** The page engine reports its drawn state at once; the capture then reaches the engine at page size. */
    @Test
    public void captureReachesEngine() throws Exception {
        // The original provider is kept so every call other than the intercepted one is forwarded
        // to it.
        Object provider = ReflectionHelpers.getField(webView, "mProvider");
        Class<?> type = Class.forName("android.webkit.WebViewProvider");
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("insertVisualStateCallback")) {
                ((WebView.VisualStateCallback) args[1]).onComplete((Long) args[0]);
                return null;
            }
            try {
                return method.invoke(provider, args);
            } catch (InvocationTargetException e) {
                // method.invoke wraps exceptions in InvocationTargetException, and unwrapping
                // passes the provider's own exception back to the caller.
                throw e.getCause();
            }
        }));
        activity.resizeOffscreenWebView(64, 32);
        activity.triggerOffscreenCapture(7);
        idle();
        String call = EngineLog.last("onCaptureDraw");
        assertNotNull(call);
        // Capture id 7 must come back as the last argument of onCaptureDraw; the other arguments
        // are not checked.
        assertTrue(call, call.endsWith(", 7)"));
    }

    @Test
    public void bridgeCallsReachEngine() {
        // The bridge registered as feral is read back from the shadow and called directly, as page
        // script would.
        FeralOffscreenWebView.WebViewInterface bridge = (FeralOffscreenWebView.WebViewInterface) shadowOf(webView).getJavascriptInterface("feral");
        assertNull(bridge.registerProperty("hud", "alpha", "1"));
        assertEquals("nativeRegisterProperty(\"hud\", \"alpha\", \"1\")", EngineLog.last("nativeRegisterProperty"));
        // registerProperty returns null, and log answers success whatever the text.
        assertEquals("success", bridge.log("ignored"));
    }
}
