// Stand-in for the ad SDK's ad loader (AppLovin's MAX ad loader).
package unnamed;

/**
 * Loads ads for one SDK instance.
 */
public class AdLoader {

    /**
     * Listens to an {@link AdLoader}.
     */
    public interface AdLoaderListener {
    }

    public final SdkContext sdk;

    public AdLoader(SdkContext sdk) {
        this.sdk = sdk;
    }
}
