// Stand-in for the ad SDK's fullscreen ad loader (AppLovin's MAX fullscreen ad loader).
package unnamed;

/**
 * Loads fullscreen ads for one SDK instance. No ad network is here, so it loads none and its
 * listener is never told anything.
 */
public class FullscreenAdLoader {

    /**
     * Listens to a {@link FullscreenAdLoader}.
     */
    public interface FullscreenAdListener {
    }

    public FullscreenAdLoader(SdkContext sdk, FullscreenAdListener listener) {
    }
}
