// Stand-in for AppLovin's AppLovinNativeAdLoadListener: told how loading native ads ended.
package com.applovin.nativeAds;

import java.util.List;

/**
 * Told how loading native ads ended.
 */
public interface AppLovinNativeAdLoadListener {

    void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds);

    void onNativeAdsFailedToLoad(int errorCode);
}
