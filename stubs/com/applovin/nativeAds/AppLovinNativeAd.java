// Stand-in for AppLovin's AppLovinNativeAd: a native ad (no AppLovin SDK is served).
package com.applovin.nativeAds;

/**
 * A native ad.
 */
public interface AppLovinNativeAd {
}
