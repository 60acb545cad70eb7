/*
 * Shows a WebView page inside the overlay and exposes a JavaScript bridge named "feral" that
 * forwards property reads and writes to native methods. The bridge returns "success" or null to
 * the page. `handleCommand`, reached through the overlay's `sendCommand`, answers command 100 with
 * the current URL, stores and posts navigation for command 101, and posts a navigation runnable
 * for command 102. `setUserVisibleHint` pauses and resumes the WebView as the overlay hides and
 * shows this tab, and reposts a stored URL when the tab is shown again.
 */
package com.belrebex.framework.fragments;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrebex.alienisolation_android.R;

import unnamed.CalibrationRunnable;
import unnamed.NavigateRunnable;
import unnamed.TabFragment;

public class FeralOverlay_FeralNet extends TabFragment implements View.OnClickListener {
    public class WebViewInterface extends WebViewClient {
    	@JavascriptInterface
        public String log(String value) {
            return "success";
        }
        
        @JavascriptInterface
        public String getPropertyValue(String key, String property) {
        	return getProperty(key, property);
        }
        
        @JavascriptInterface
        public String setPropertyValue(String key, String property, String value) {
        	// Special key used by the page to close the overlay
        	if(key.equals("HideOverlay")) {
        		// The "HideOverlay" key never reaches native code; it only starts the overlay's
        		// close animation.
        		overlay.animateOpen(false);
        		return "success";
        	}
        	
        	// A false result from native code becomes null, which is what the page receives.
        	return setPropertyValue3(key, property, value) ? "success" : null;
        }
        
        @JavascriptInterface
        public String registerProperty(String key, String property, String value) {
        	return registerProperty3(key, property, value) ? "success" : null;
        }
        
        @JavascriptInterface
        public String resetPropertyList() {
        	return resetPropertyList3() ? "success" : null;
        }
        
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	// Errors are ignored
        }
    }
    
    /**
     * Set by command 101; when the tab is shown again `setUserVisibleHint` posts navigation again
     * while it is non-empty.
     */
    public String pendingUrl;
	
	public WebView webView;
	
    private static native boolean nativeRegisterProperty(String key, String name, String value);
    private static native boolean nativeResetPropertyList();
    private static native String nativeGetPropertyValue(String name, String property);
    private static native boolean nativeSetPropertyValue(String key, String name, String value);

    /**
     * These static wrappers are the only callers of the native methods and pass their arguments
     * through unchanged.
     */
    public static boolean registerProperty3(String key, String name, String value) {
        return nativeRegisterProperty(key, name, value);
    }

    public static boolean resetPropertyList3() {
        return nativeResetPropertyList();
    }

    public static String getProperty(String key, String property) {
        return nativeGetPropertyValue(key, property);
    }

    public static boolean setPropertyValue3(String key, String name, String value) {
        return nativeSetPropertyValue(key, name, value);
    }

	@Override
	public final Object handleCommand(int command, Object data) {
		// Returns the WebView's current URL, or null when there is no view.
		if(command == 100) {
			if(webView != null) {
				return webView.getUrl();
			}
		} else if(command == 101) {
			String url = (String) data;
			// Null or empty URLs are ignored; a valid one is stored even when hidden, so it can be
			// used when the tab next becomes visible.
			if(url != null && !url.isEmpty()) {
				pendingUrl = url;
				
				if(isVisible())
					getActivity().runOnUiThread(new CalibrationRunnable(this, 14));
			}
		} else if(command == 102) {
			String url = (String) data;
			if(webView != null) {
				// Posted only while a WebView exists; the URL itself is not checked.
				getActivity().runOnUiThread(new NavigateRunnable(9, this, url));
			}
		}
		
		// Any other command, and every command except a successful 100, returns null.
		return null;
	}

    @Override
    public final void onClick(View view) {
    	int id = view.getId();
    	if(id == R.id.btnFeralNetLogOut) {
			throw new NullPointerException();
    	}
    }

	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_feral_overlay_feralnet, container, false);

    	view.findViewById(R.id.btnFeralNetLogOut).setOnClickListener(this);
    	
    	// The WebView is configured once per view; onDestroyView lets go of it, so a view inflated
    	// again gets its own WebView configured.
    	if(webView == null) {
	    	webView = view.findViewById(R.id.webView);
	    	
	    	// This makes the background transparent so we can set
	    	// some alpha on the dialog
	    	webView.setBackgroundColor(Color.TRANSPARENT);
	    	
	    	webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    	
	    	WebSettings webSettings = webView.getSettings();
	    	// Content access is off, file and file-URL access are on and network loads are
	    	// blocked, so only sources other than the network can load; caching is disabled.
	    	webSettings.setAllowContentAccess(false);
			
	    	webSettings.setAllowFileAccess(true);
	    	webSettings.setAllowFileAccessFromFileURLs(true);
	    	webSettings.setJavaScriptEnabled(true);
	    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    	webSettings.setBlockNetworkLoads(true);
	    	
	    	webSettings.setSupportZoom(false);
	    	webSettings.setBuiltInZoomControls(false);
	    	webSettings.setDatabaseEnabled(false);
	    	webSettings.setSupportZoom(false);
	    	
	        WebViewInterface client = new WebViewInterface();
	        
	        webView.setWebViewClient(client);
	        // The page reaches the bridge methods as `window.feral`.
	        webView.addJavascriptInterface(client, "feral");
	        
			ApplicationInfo info = getActivity().getApplicationInfo();
			// Remote inspection of WebView contents is turned on only for debuggable builds.
			if((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
    	}

		return view;
 	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference makes the next `onCreateView` configure the WebView of its new
		// layout.
		webView = null;
	}
	
	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Acts only while resumed, when `onCreateView` has already set `webView`.
		if(isResumed()) {
			if(isVisibleToUser) {
				webView.onResume();
				webView.resumeTimers();
				
				// Posts navigation again for a URL that arrived earlier.
				if(pendingUrl != null && !pendingUrl.isEmpty()) {
						if(isVisible())
							getActivity().runOnUiThread(new CalibrationRunnable(this, 14));
				}
			} else {
				// `pauseTimers` pauses JavaScript timers for every WebView in the process, not
				// just this one.
				webView.pauseTimers();
				webView.onPause();
			}
		}
	}
}
