// Stand-in for the ad SDK's native ad precache task (AppLovin's task that caches native ad images).
package unnamed;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

/**
 * Precaches native ads and reports them to its callback. No ad network is here, so the ads hold
 * nothing to download and are reported as they came.
 */
public class NativeAdPrecacheTask implements Runnable {

    public final List<AppLovinNativeAd> nativeAds;
    public final AppLovinNativeAdLoadListener callback;

    public NativeAdPrecacheTask(List<AppLovinNativeAd> nativeAds, SdkContext sdk,
                                NativeAdLoadCallback callback) {
        this.nativeAds = nativeAds;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onNativeAdsLoaded(nativeAds);
    }
}
