package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdCacheListenerTest {

    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);
    private String resultThread;

    private final AppLovinNativeAdLoadListener recorder = new AppLovinNativeAdLoadListener() {
        @Override
        public void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds) {
            resultThread = Thread.currentThread().getName();
            results.add(nativeAds);
            done.countDown();
        }

        @Override
        public void onNativeAdsFailedToLoad(int errorCode) {
            results.add(errorCode);
            done.countDown();
        }
    };

    private static NativeAdServiceImpl service() {
        return new NativeAdServiceImpl(new SdkContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void forwardsFailureToListenerOrDropsItWithoutOne() {
        new NativeAdCacheListener(service(), Collections.emptyList(), recorder).onNativeAdsFailedToLoad(204);
        assertEquals(Collections.singletonList(204), results);
        new NativeAdCacheListener(service(), Collections.emptyList(), null).onNativeAdsFailedToLoad(204);
    }

    @Test
    public void successQueuesPrecacheTaskWhoseResultReachesListener() throws Exception {
        List<AppLovinNativeAd> specs = Collections.singletonList(new AppLovinNativeAd() { });
        List<AppLovinNativeAd> loaded = Collections.singletonList(new AppLovinNativeAd() { });
        new NativeAdCacheListener(service(), specs, recorder).onNativeAdsLoaded(loaded);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, results.size());
        assertSame(specs, results.get(0));
        assertEquals("TaskQueue-CACHING_OTHER", resultThread);
    }
}
