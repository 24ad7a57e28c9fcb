/*
 * When the MediaPlayer finishes, marks the interstitial's video as completed, so the flag is
 * already set when showPostitial runs.
 */
package unnamed;

import android.media.MediaPlayer;

public class CompletionHandler
        implements MediaPlayer.OnCompletionListener
{
    public final InterstitialAd ad;

    public CompletionHandler(InterstitialAd ad)
    {
        this.ad = ad;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        ad.videoCompleted = true;
        ad.showPostitial();
    }
}
