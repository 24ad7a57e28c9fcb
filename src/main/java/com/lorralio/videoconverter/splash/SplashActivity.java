/*
 * Shows a splash screen that either sends the user on to MainActivity, possibly through a Unity
 * ad, or first asks them to accept a policy. onCreate may start Unity Ads, schedules a delayed
 * logo fade-in, and then branches on the stored accept_policy flag. Acceptance itself comes from
 * the bound click handler, which stores the flag and calls checkAdThenMain. checkAdThenMain and
 * onResume share the adShown flag so that coming back from a shown ad leads to goToMain.
 */
package com.lorralio.videoconverter.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.unity3d.ads.UnityAds;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.main.MainActivity;
import com.lorralio.videoconverter.main.MainApplication;
import com.lorralio.videoconverter.views.PolicyWebView;

import unnamed.AppPreferences;
import unnamed.AdManager;
import unnamed.BaseActivity;
import androidx.core.content.ContextCompat;
import unnamed.MediaLibraryUtils;
import unnamed.PermissionPrefs;
import unnamed.PolicyLinkSpan;
import unnamed.SplashAnimationListener;
import unnamed.UnityInitListener;

public class SplashActivity extends BaseActivity {

   @BindView(R.id.j7) public LinearLayout llSplashPolicy;
   @BindView(R.id.rb) public TextView tvSplashPolicy;
   @BindView(R.id.sd) public LottieAnimationView viewAnimation;
   @BindView(R.id.h_) public ImageView ivLogoApp;

   // vars
   public PermissionPrefs prefs;

   public boolean adShown = false;

   //handler for animation logo
   public final Handler handler = new Handler();

   @Override public boolean isRegisterEventBus() {
      return false;
   }

   @Override public int onLayout() {
      return R.layout.a_;
   }

   public static void showAdOrMain(SplashActivity activity) {
      activity.checkAdThenMain();
   }

   public static void openMain(SplashActivity activity) {
      activity.goToMain();
   }

   public static void openPolicy(SplashActivity activity) {
      Intent intent = new Intent(activity, PolicyWebView.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
   }

   /**
    * CLEAR_TOP with NEW_TASK plus finish() keeps the splash out of the back stack, so Back from
    * the main screen does not return here.
    */
   public final void goToMain() {
      Intent intent = new Intent(this, MainActivity.class);
      startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      finish();
   }

  public final void checkAdThenMain() {
    // The ad must be ready for the "video" placement and the unity_enable preference (default
    // true) must allow it; otherwise navigation happens immediately.
    if (UnityAds.isReady("video") &&
        AppPreferences.instance.preferences.getBoolean("unity_enable", true)) {
      adShown = true;
      UnityAds.show(this, "video");
    } else {
      goToMain();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Clears any listener left on the shared ad manager; failures are only logged, so the splash
    // still opens.
    try {
      AdManager.getInstance(MainApplication.instance).setListener(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Unity Ads is initialized before super.onCreate, and only when the preference allows it and a
    // network connection is present.
    if (AppPreferences.instance.preferences.getBoolean("unity_enable", true)
        && MediaLibraryUtils.isNetworkConnected(this)) {
      UnityAds.initialize(MainApplication.instance, "YOUR_UNITY_GAME_ID", false, new UnityInitListener(this));
    }

    super.onCreate(savedInstanceState);

    prefs = PermissionPrefs.getInstance(this);

    final boolean acceptPolicy =
        prefs.preferences.getBoolean("accept_policy", false);



    //animation logo
    handler.postDelayed(() -> {
      // Runs 4000 ms after onCreate; the flag is read again here instead of using acceptPolicy, so
      // a policy accepted during the wait keeps the layout hidden.
      try {
        if (llSplashPolicy != null && !prefs.preferences.getBoolean(
            "accept_policy", false)) {
          llSplashPolicy.setVisibility(View.VISIBLE);
        }
        if (ivLogoApp == null) return;
        // Fades the logo from transparent to opaque over 500 ms; setAlpha(1f) keeps it visible
        // after the animation ends.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        ivLogoApp.setAlpha(1f);
        ivLogoApp.startAnimation(animation);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }, 4000);

    //ads
    if (acceptPolicy) {
      // With the policy already accepted, control passes straight to the ad check when there is no
      // Lottie view, or else to a SplashAnimationListener attached to it.
      if (this.viewAnimation == null) {
        //ads
        checkAdThenMain();
      } else {
        this.viewAnimation.addAnimatorListener(new SplashAnimationListener(this));
      }
    } else {
      if (tvSplashPolicy == null) return;
      // Builds the trimmed intro text plus a space in color bh, then appends the link text under
      // PolicyLinkSpan; e.g. a 9-character intro becomes 10 characters colored 0–10, and 14
      // characters of link text make the string 24 long with the link span at 10–24.
      SpannableStringBuilder strBuild =
          new SpannableStringBuilder(getString(R.string.f_).trim() + " ");
      strBuild.setSpan(
          new ForegroundColorSpan(ContextCompat.getColor(this, R.color.bh)),
          0, strBuild.length(), 0);
      strBuild.append(getString(R.string.fc).trim());
      strBuild.setSpan(new PolicyLinkSpan(this),
          strBuild.length() - getString(R.string.fc).length(), strBuild.length(), 0);
      tvSplashPolicy.setMovementMethod(LinkMovementMethod.getInstance());
      tvSplashPolicy.setHighlightColor(Color.TRANSPARENT);
      tvSplashPolicy.setText(strBuild, TextView.BufferType.SPANNABLE);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Drops the pending 4-second runnable so it cannot touch views after the activity is
    // destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  @Override public void onResume() {
    super.onResume();
    if (adShown) {
      adShown = false;
      goToMain();
    }
  }
}
