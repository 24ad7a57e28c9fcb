// Stand-in for AppLovin's NativeAdServiceImpl: the native ad service of one SDK instance.
package com.applovin.impl.sdk;

import unnamed.SdkContext;

/**
 * The native ad service of one SDK instance; {@code a} is that SDK.
 */
public class NativeAdServiceImpl {

    public final SdkContext a;

    public NativeAdServiceImpl(SdkContext sdk) {
        this.a = sdk;
    }
}
