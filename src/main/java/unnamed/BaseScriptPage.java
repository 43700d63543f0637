/*
 * Abstract WebView page whose loadContent does nothing until a subclass overrides it.
 */
package unnamed;

import android.webkit.WebView;

/**
 * A page shown in a WebView: loadContent builds it, release gives it up.
 */
public abstract class BaseScriptPage {

    public WebView attachedWebView;

    public void loadContent() {
    }

    public void attachWebView(WebView webView) {
        attachedWebView = webView;
    }

    public void release() {
        // Only drops the reference; the WebView itself is left as it is.
        attachedWebView = null;
    }
}
