// Stand-in for the ad SDK's interstitial ad (AppLovin's interstitial activity): video, then postitial.
package unnamed;

/**
 * An interstitial: its video plays first, then the postitial (end card) may show.
 */
public class InterstitialAd {

    public boolean videoCompleted;
    public boolean postitialShown;

    /**
     * Shows the postitial; it shows only once the video has completed.
     */
    public void showPostitial() {
        if (videoCompleted) {
            postitialShown = true;
        }
    }
}
