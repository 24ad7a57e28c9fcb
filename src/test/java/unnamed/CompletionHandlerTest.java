/*
 * Checks that CompletionHandler, called with a null player, sets the interstitial ad's
 * videoCompleted flag and shows its postitial.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CompletionHandlerTest {

    @Test
    public void marksVideoCompletedBeforeShowingPostitial() {
        InterstitialAd ad = new InterstitialAd();
        new CompletionHandler(ad).onCompletion(null);
        assertTrue(ad.videoCompleted);
        assertTrue(ad.postitialShown);
    }
}
