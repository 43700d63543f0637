/*
 * Static helper for running a script string in a WebView.
 */
package unnamed;

import android.webkit.WebView;

/**
 * Runs JavaScript in a WebView.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static void injectJavaScript(WebView webView, String script) {
        // The null callback discards the script's result. WebView methods must be called on its UI
        // thread.
        webView.evaluateJavascript(script, null);
    }
}
