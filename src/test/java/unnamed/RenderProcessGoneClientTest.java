/*
 * Checks that RenderProcessGoneClient reports true for any WebView whose render process died. A
 * WebView the cache does not hold is left untouched, while the cached one is destroyed and
 * WebViewCache gets a new WebView in its place.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderProcessGoneClientTest {

    @Test
    public void rebuildsOnlyTheCachedWebViewAndAlwaysReportsHandled() {
        // Set before reset, which then leaves a WebView in WebViewCache.webView for the test to
        // compare against.
        WebViewCache.context = RuntimeEnvironment.getApplication();
        WebViewCache.reset();
        WebView cached = WebViewCache.webView;
        WebView other = new WebView(WebViewCache.context);
        RenderProcessGoneClient client = new RenderProcessGoneClient();

        // A null RenderProcessGoneDetail is passed, so the client must give its answer without
        // reading the detail.
        assertTrue(client.onRenderProcessGone(other, null));
        assertSame(cached, WebViewCache.webView);
        assertFalse(shadowOf(other).wasDestroyCalled());

        assertTrue(client.onRenderProcessGone(cached, null));
        assertTrue(shadowOf(cached).wasDestroyCalled());
        assertNotNull(WebViewCache.webView);
        assertNotSame(cached, WebViewCache.webView);
    }
}
