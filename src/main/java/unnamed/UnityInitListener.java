/*
 * Receives the outcome of Unity Ads initialisation for a SplashActivity and writes a warning to
 * the log when it fails.
 */
package unnamed;

import android.util.Log;

import com.lorralio.videoconverter.splash.SplashActivity;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

/**
 * Logs how the Unity Ads initialisation started by the splash ended. The splash itself only asks
 * UnityAds.isReady later, so nothing else waits for this.
 */
public class UnityInitListener implements IUnityAdsInitializationListener {

    public final SplashActivity activity;

    public UnityInitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        // The log line names the activity by its local class name and appends the SDK's error
        // value and message.
        Log.w("UnityInitListener", "Unity Ads initialisation failed from "
                + activity.getLocalClassName() + ": " + error + " " + message);
    }
}
