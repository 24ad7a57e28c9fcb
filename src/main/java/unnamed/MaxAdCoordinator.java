/*
 * Pairs a MaxAdListener with an AdLoader and a FullscreenAdLoader built from the same SDK context,
 * and passes itself to the fullscreen loader as that loader's listener.
 */
package unnamed;

import com.applovin.mediation.MaxAdListener;

public class MaxAdCoordinator
        implements AdLoader.AdLoaderListener, FullscreenAdLoader.FullscreenAdListener
{
    public final MaxAdListener listener;

    public final AdLoader           adLoader;
    public final FullscreenAdLoader fullscreenAdLoader;

    public MaxAdCoordinator(final SdkContext sdk, final MaxAdListener listener)
    {
        this.listener = listener;

        adLoader           = new AdLoader( sdk );
        fullscreenAdLoader = new FullscreenAdLoader( sdk, this );
    }
}
