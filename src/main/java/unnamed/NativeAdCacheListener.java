/*
 * Relays native ad loading to a caller's listener in two stages. When ads first load, it does not
 * report them; instead it submits a NativeAdPrecacheTask for the stored ad specs to the SDK task
 * queue and hands the task's NativeAdLoadCallback an inner listener. Only that inner listener
 * forwards success to the caller. Failures at either stage pass their error code through, and a
 * null caller listener silences both stages.
 */
package unnamed;

import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

public class NativeAdCacheListener
    implements AppLovinNativeAdLoadListener
{
    public final NativeAdServiceImpl             adService;
    public final List                           adSpecs;
    public final AppLovinNativeAdLoadListener listener;

    public NativeAdCacheListener(NativeAdServiceImpl nativeAdService,
                                 List                 adSpecs,
                                 AppLovinNativeAdLoadListener listener)
    {
        this.adService = nativeAdService;
        this.adSpecs = adSpecs;
        this.listener = listener;
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode)
    {
        if ( listener != null )
        {
            listener.onNativeAdsFailedToLoad( errorCode );
        }
    }

    @Override
    public void onNativeAdsLoaded(final List<AppLovinNativeAd> nativeAds)
    {
        NativeAdServiceImpl adService        = this.adService;
        List                  adSpecs          = this.adSpecs;

        // Reads the outer listener field at call time and checks it for null before forwarding
        // either result.
        AppLovinNativeAdLoadListener imageLoadListener = new AppLovinNativeAdLoadListener()
        {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds)
            {
                AppLovinNativeAdLoadListener listener = NativeAdCacheListener.this.listener;

                if ( listener != null )
                {
                    listener.onNativeAdsLoaded( nativeAds );
                }
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode)
            {
                AppLovinNativeAdLoadListener listener = NativeAdCacheListener.this.listener;

                if ( listener != null )
                {
                    listener.onNativeAdsFailedToLoad( errorCode );
                }
            }
        };

        // Queued under TaskType.CACHING_OTHER with the specs captured at construction, so the
        // result reaches the caller later through NativeAdLoadCallback.
        adService.sdk.taskQueue
                .submit( new NativeAdPrecacheTask( adSpecs, adService.sdk, new NativeAdLoadCallback( adService, imageLoadListener ) ),
                        TaskQueue.TaskType.CACHING_OTHER, 0,
                        false );
    }
}
