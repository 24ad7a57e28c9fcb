/*
 * Binds SplashActivity's four views by ID and wires the accept-policy button, whose click logs an
 * analytics event, stores accept_policy as true and calls checkAdThenMain. unbind clears those
 * fields and the listener, and throws if called twice.
 */
package com.lorralio.videoconverter.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.lorralio.mp3cutter.videomp3converter.R;

import unnamed.Analytics;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity target;

    public View viewAcceptPolicy;

    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        View view;
        target.llSplashPolicy = Utils.findRequiredViewAsType(source, R.id.j7, "field 'llSplashPolicy'", LinearLayout.class);
        target.tvSplashPolicy = Utils.findRequiredViewAsType(source, R.id.rb, "field 'tvSplashPolicy'", TextView.class);
        target.viewAnimation = Utils.findRequiredViewAsType(source, R.id.sd, "field 'viewAnimation'", LottieAnimationView.class);
        target.ivLogoApp = Utils.findRequiredViewAsType(source, R.id.h_, "field 'ivLogoApp'", ImageView.class);
        // The accept view has no activity field; it is held in viewAcceptPolicy only so that
        // unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.rc, "method 'onClickAcceptPolicy'");
        viewAcceptPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Analytics.getInstance().logEvent("CLICK_CTA_SPLASH");
                // Relies on target.prefs, which SplashActivity.onCreate assigns; apply() writes to
                // disk asynchronously, but the in-memory value updates at once, so the delayed
                // runnable's re-read already sees true.
                target.prefs.preferences.edit().putBoolean("accept_policy", true).apply();
                target.checkAdThenMain();
            }
        });
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llSplashPolicy = null;
        target.tvSplashPolicy = null;
        target.viewAnimation = null;
        target.ivLogoApp = null;

        viewAcceptPolicy.setOnClickListener(null);
        viewAcceptPolicy = null;
    }
}
