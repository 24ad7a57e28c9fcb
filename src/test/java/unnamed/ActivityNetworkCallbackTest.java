/*
 * Checks that an ActivityNetworkCallback added to the SDK context's lifecycle callbacks passes
 * over unrelated activities. It copies the holder's network into the next NetworkActivity that is
 * set up, then removes itself from the callbacks when that activity is destroyed, so later
 * NetworkActivity instances get no network.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityNetworkCallbackTest {

    @Test
    public void handsHolderNetworkToStartedNetworkActivityAndLeavesOnItsDestroy() {
        SdkContext sdk = new SdkContext(RuntimeEnvironment.getApplication());
        NetworkActivityStarter.ActivityNetworkHolder holder = new NetworkActivityStarter.ActivityNetworkHolder();
        ActivityNetworkCallback callback = new ActivityNetworkCallback(holder, sdk);
        sdk.lifecycle.callbacks.add(callback);
        // The network is set only after the callback is built, so the callback must read the
        // holder when an activity comes up, not when it is made.
        holder.network = "AdMob";

        // A plain Activity running its whole lifecycle, destroy included, must leave the callback
        // registered.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        assertTrue(sdk.lifecycle.callbacks.contains(callback));

        ActivityController<NetworkActivity> shown = Robolectric.buildActivity(NetworkActivity.class).setup();
        assertEquals("AdMob", shown.get().network);
        shown.destroy();
        assertFalse(sdk.lifecycle.callbacks.contains(callback));
        // The holder still names a network here, yet a fresh NetworkActivity keeps null because
        // the callback is no longer registered.
        assertNull(Robolectric.buildActivity(NetworkActivity.class).setup().get().network);
    }
}
