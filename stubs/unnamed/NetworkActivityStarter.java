// Stand-in for the ad SDK's starter of network detail screens (AppLovin's mediation debugger).
package unnamed;

/**
 * Starts a {@link NetworkActivity} for an ad network; the holder keeps the network it shows.
 */
public final class NetworkActivityStarter {

    /**
     * Holds the network that the next {@link NetworkActivity} shows.
     */
    public static final class ActivityNetworkHolder {

        public String network;
    }
}
