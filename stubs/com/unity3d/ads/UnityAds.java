// Stand-in for Unity Ads: there is no ad network here, so no placement is ever ready and
// initialisation fails.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Unity Ads without an ad network: initialize reports failure to its listener on the main looper,
 * isReady is false for every placement and show has no ad to show.
 */
public final class UnityAds {

    private static final String TAG = "UnityAds";

    /**
     * Why initialisation failed.
     */
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        // The context and testMode are ignored in this stub; the library uses them to start its
        // SDK.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationFailed(
                UnityAdsInitializationError.INTERNAL_ERROR,
                "No ad network available for game " + gameId));
    }

    /**
     * No ad network is here, so no placement ever has an ad loaded.
     */
    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        Log.w(TAG, "No ad to show for placement " + placementId);
    }
}
