// Stand-in for the ad SDK's initialiser (AppLovinSdk.initializeSdk).
package unnamed;

import android.content.Context;

/**
 * Sets up the ad SDK once at app start.
 */
public final class SdkInitializer {

    /**
     * Gives the WebView cache the app context.
     */
    public static void init(Context context) {
        WebViewCache.context = context.getApplicationContext();
    }
}
