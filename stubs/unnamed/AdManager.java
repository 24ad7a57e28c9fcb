// Stand-in for the ad SDK's manager (AppLovin's MAX manager): the app's one SDK instance.
package unnamed;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

/**
 * Holds the app's one {@link SdkContext} and the listener for its ads.
 */
public final class AdManager {

    private static AdManager instance;

    public final SdkContext sdk;
    public MaxAdListener listener;

    private AdManager(Context context) {
        sdk = new SdkContext(context);
    }

    /**
     * Returns the one instance, made on the first call.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
