/*
 * Tests NativeAdCacheListener, which wraps an app's AppLovinNativeAdLoadListener for a native ad
 * service. A recording listener puts each callback's argument, together with the calling thread's
 * name, on a blocking queue, so a test can check both what arrived and on which thread. A failure
 * is forwarded at once, or dropped when no listener is given. A success queues a precache task,
 * which later reports the ad list given to the constructor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdCacheListenerTest {

    /**
     * A blocking, thread-safe queue, because the success result arrives on a task queue thread,
     * not the test thread.
     */
    private final LinkedBlockingQueue<List<Object>> results = new LinkedBlockingQueue<>();

    private final AppLovinNativeAdLoadListener recorder = new AppLovinNativeAdLoadListener() {
        @Override
        public void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds) {
            results.add(Arrays.asList(nativeAds, Thread.currentThread().getName()));
        }

        @Override
        public void onNativeAdsFailedToLoad(int errorCode) {
            results.add(Arrays.asList(errorCode, Thread.currentThread().getName()));
        }
    };

    private static NativeAdServiceImpl service() {
        return new NativeAdServiceImpl(new SdkContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void forwardsFailureToListenerOrDropsItWithoutOne() {
        new NativeAdCacheListener(service(), Collections.emptyList(), recorder).onNativeAdsFailedToLoad(204);
        // poll() does not wait, so this also requires the failure to be delivered synchronously on
        // the test thread.
        assertEquals(204, results.poll().get(0));
        new NativeAdCacheListener(service(), Collections.emptyList(), null).onNativeAdsFailedToLoad(204);
        assertTrue(results.isEmpty());
    }

    @Test
    public void successQueuesPrecacheTaskWhoseResultReachesListener() throws Exception {
        List<AppLovinNativeAd> specs = Collections.singletonList(new AppLovinNativeAd() { });
        // The loaded list passed here is empty; the assert below expects the specs list from the
        // constructor instead, delivered on the TaskQueue-CACHING_OTHER thread within five
        // seconds.
        new NativeAdCacheListener(service(), specs, recorder).onNativeAdsLoaded(Collections.emptyList());

        assertEquals(Arrays.asList(specs, "TaskQueue-CACHING_OTHER"), results.poll(5, TimeUnit.SECONDS));
    }
}
