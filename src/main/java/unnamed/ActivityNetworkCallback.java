/*
 * Hands a shared network object to each NetworkActivity as it starts, and removes itself from the
 * SDK lifecycle callback list once any NetworkActivity is destroyed. The holder's network is read
 * at every start, so a value set on the holder later still reaches activities started afterwards.
 */
package unnamed;

import android.app.Activity;

public class ActivityNetworkCallback
        extends ActivityCallbacks
{
    public final NetworkActivityStarter.ActivityNetworkHolder networkSource;
    public final SdkContext sdk;

    public ActivityNetworkCallback(final NetworkActivityStarter.ActivityNetworkHolder source,
                                   final SdkContext sdk)
    {
        networkSource = source;
        this.sdk      = sdk;
    }

    @Override
    public void onActivityDestroyed(final Activity activity)
    {
        if ( activity instanceof NetworkActivity )
        {
            sdk.lifecycle.callbacks.remove( this );
        }
    }

    @Override
    public void onActivityStarted(final Activity activity)
    {
        if ( activity instanceof NetworkActivity )
        {
            ((NetworkActivity) activity).setNetwork( networkSource.network );
        }
    }
}
