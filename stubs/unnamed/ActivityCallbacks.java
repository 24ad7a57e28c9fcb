// Stand-in for the ad SDK's activity lifecycle adapter (AppLovin's ActivityLifecycleCallbacks base).
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Adapter of {@link Application.ActivityLifecycleCallbacks}: each event is ignored unless a
 * subclass overrides it.
 */
public abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Ignored unless overridden.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Ignored unless overridden.
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Ignored unless overridden.
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Ignored unless overridden.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Ignored unless overridden.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Ignored unless overridden.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Ignored unless overridden.
    }
}
