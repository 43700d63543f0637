package unnamed;

import android.webkit.WebView;

/**
 * Runs JavaScript in a WebView.
 */
public final class WebViewHelper {

    private static final WebViewHelper INSTANCE = new WebViewHelper();

    public static WebViewHelper getInstance() {
        return INSTANCE;
    }

    public static void injectJavaScript(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }
}
