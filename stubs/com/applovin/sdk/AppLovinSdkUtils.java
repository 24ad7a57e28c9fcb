// Stand-in for AppLovin's AppLovinSdkUtils: runs work on the UI thread.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers of the ad SDK.
 */
public final class AppLovinSdkUtils {

    /**
     * Runs the runnable at once on the UI thread, or posts it there from any other thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
