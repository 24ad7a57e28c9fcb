// Stand-in for the ad SDK's core object (AppLovin's CoreSdk): its task queue and activity lifecycle.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance of the ad SDK: {@code taskQueue} queues its tasks, {@code lifecycle} passes the app's
 * activity starts and destroys to the SDK's callbacks.
 */
public class SdkContext {

    public final TaskQueue taskQueue = new TaskQueue();
    public final Lifecycle lifecycle = new Lifecycle();

    public SdkContext(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycle);
    }

    /**
     * Forwards activity starts and destroys to each of {@code callbacks}; a callback may remove
     * itself while it is called.
     */
    public static final class Lifecycle extends ActivityCallbacks {

        public final List<ActivityCallbacks> callbacks = new CopyOnWriteArrayList<>();

        @Override
        public void onActivityStarted(Activity activity) {
            for (ActivityCallbacks callback : callbacks) {
                callback.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (ActivityCallbacks callback : callbacks) {
                callback.onActivityDestroyed(activity);
            }
        }
    }
}
