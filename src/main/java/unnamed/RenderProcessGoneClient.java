/*
 * Handles a WebView renderer crash. If the crashed view is the one held in WebViewCache, it is
 * destroyed and cleared at once, and WebViewCache.reset is posted to the UI thread. Returning true
 * in every case tells the platform the app has handled the crash.
 */
package unnamed;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.sdk.AppLovinSdkUtils;

public final class RenderProcessGoneClient
        extends WebViewClient
{
    @Override
    public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail)
    {
        WebView webView = WebViewCache.webView;
        if ( view == webView )
        {
            // The shared WebView lost its renderer: drop it and rebuild on the UI thread.
            webView.destroy();
            WebViewCache.webView = null;


            AppLovinSdkUtils.runOnUiThread( new Runnable()
            {
                @Override
                public void run()
                {
                    WebViewCache.reset();
                }
            } );
        }

        return true;
    }
}
