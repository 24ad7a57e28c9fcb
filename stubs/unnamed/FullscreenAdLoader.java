// Stand-in for the ad SDK's fullscreen ad loader (AppLovin's MAX fullscreen ad loader).
package unnamed;

/**
 * Loads fullscreen ads for one SDK instance and tells its listener.
 */
public class FullscreenAdLoader {

    /**
     * Listens to a {@link FullscreenAdLoader}.
     */
    public interface FullscreenAdListener {
    }

    public final SdkContext sdk;
    public final FullscreenAdListener listener;

    public FullscreenAdLoader(SdkContext sdk, FullscreenAdListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }
}
