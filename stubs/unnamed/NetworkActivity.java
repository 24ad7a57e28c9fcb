// Stand-in for the ad SDK's network detail screen (AppLovin's mediation debugger activity).
package unnamed;

import android.app.Activity;

/**
 * Shows one ad network, named in its title.
 */
public class NetworkActivity extends Activity {

    public String network;

    public void setNetwork(String network) {
        this.network = network;
        setTitle(network);
    }
}
