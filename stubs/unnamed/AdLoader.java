// Stand-in for the ad SDK's ad loader (AppLovin's MAX ad loader).
package unnamed;

/**
 * Loads ads for one SDK instance. No ad network is here, so it loads none.
 */
public class AdLoader {

    /**
     * Listens to an {@link AdLoader}.
     */
    public interface AdLoaderListener {
    }

    public AdLoader(SdkContext sdk) {
    }
}
