/*
 * Creates a JavaScript-enabled WebView, passes the given html to WebViewHelper, and then adds each
 * script URL to the page as a script tag appended to the body. release hands the WebView to a
 * delayed task that destroys it two seconds later, and clears the field at once. loadContent must
 * run before release, because release relies on the field being set.
 */
package unnamed;

import android.os.Handler;
import android.webkit.WebView;

import com.startapp.networkTest.utils.e;

import java.util.List;

public final class WebScriptPage extends BaseScriptPage {

    public final String html;
    public List<e> scriptUrls;
    public WebView webView;

    public WebScriptPage(List<e> scriptUrls, String html) {
        this.scriptUrls = scriptUrls;
        this.html = html;
    }

    @Override
    public final void loadContent() {
        super.loadContent();

        webView = new WebView(AppHolder.getInstance().getContext());
        webView.getSettings().setJavaScriptEnabled(true);

        attachWebView(webView);

        WebViewHelper.injectJavaScript(webView, html);
        // Append each script URL to the page as a <script> element
        for (e resourceUrl : scriptUrls) {
            String url = resourceUrl.b().toExternalForm();
            if (url != null) {
                // The URL replaces the %SCRIPT_SRC% placeholder, so the page fetches it as the
                // tag's src.
                WebViewHelper.injectJavaScript(webView,
                        ("var script=document.createElement('script');"
                                + "script.setAttribute(\"type\",\"text/javascript\");"
                                + "script.setAttribute(\"src\",\"%SCRIPT_SRC%\");"
                                + "document.body.appendChild(script);")
                                .replace("%SCRIPT_SRC%", url));
            }
        }
    }

    @Override
    public final void release() {
        super.release();
        
        // The no-argument Handler binds to the calling thread's Looper, so release must be called
        // on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            public WebView webView = WebScriptPage.getWebView(WebScriptPage.this);

            @Override
            public final void run() {
                this.webView.destroy();
            }
        }, 2000);
        this.webView = null;
    }

    /**
     * The anonymous Runnable uses this static accessor to read the page's WebView.
     */
    public static WebView getWebView(WebScriptPage page) {
        return page.webView;
    }
}
