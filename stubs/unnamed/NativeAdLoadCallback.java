// Stand-in for the ad SDK's native ad load callback (AppLovin's NativeAdServiceImpl listener).
package unnamed;

import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

/**
 * Passes the outcome of a native ad load of the service on to the app's listener.
 */
public class NativeAdLoadCallback implements AppLovinNativeAdLoadListener {

    public final AppLovinNativeAdLoadListener listener;

    public NativeAdLoadCallback(NativeAdServiceImpl adService, AppLovinNativeAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds) {
        listener.onNativeAdsLoaded(nativeAds);
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        listener.onNativeAdsFailedToLoad(errorCode);
    }
}
