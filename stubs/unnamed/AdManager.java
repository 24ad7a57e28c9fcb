// Stand-in for the ad SDK's manager (AppLovin's MAX manager): the app's one SDK instance.
package unnamed;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

/**
 * The app's one ad manager. No ad network is here, so no ad ever reports to a listener.
 */
public final class AdManager {

    private static AdManager instance;

    /**
     * Returns the one instance, made on the first call.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setListener(MaxAdListener listener) {
        // No ad is ever loaded here, so there is nothing to report to the listener.
    }
}
