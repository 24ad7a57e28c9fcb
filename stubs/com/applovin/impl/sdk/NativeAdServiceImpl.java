// Stand-in for AppLovin's NativeAdServiceImpl: the native ad service of one SDK instance.
package com.applovin.impl.sdk;

import unnamed.SdkContext;

/**
 * The native ad service of one SDK instance, {@code sdk}.
 */
public class NativeAdServiceImpl {

    public final SdkContext sdk;

    public NativeAdServiceImpl(SdkContext sdk) {
        this.sdk = sdk;
    }
}
