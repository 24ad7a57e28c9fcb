// Stand-in for Unity Ads' IUnityAdsInitializationListener: told how initialisation ended.
package com.unity3d.ads;

/**
 * Told on the main looper how {@link UnityAds#initialize} ended.
 */
public interface IUnityAdsInitializationListener {

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
