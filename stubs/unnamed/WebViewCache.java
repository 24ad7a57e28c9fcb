// Stand-in for the ad SDK's shared WebView cache (AppLovin's cached ad WebView).
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * Holds the one WebView the ad SDK shares; {@link #reset()} builds a new one.
 */
public final class WebViewCache {

    @SuppressLint("StaticFieldLeak")
    public static Context context;
    @SuppressLint("StaticFieldLeak")
    public static WebView webView;

    /**
     * Builds a new shared WebView on {@link #context}, watched for a lost renderer.
     */
    public static void reset() {
        webView = new WebView(context);
        webView.setWebViewClient(new RenderProcessGoneClient());
    }
}
