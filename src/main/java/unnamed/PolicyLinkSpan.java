/*
 * Makes a run of the splash text clickable; a tap hands the stored SplashActivity to
 * SplashActivity.openPolicy.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import com.lorralio.videoconverter.splash.SplashActivity;

/**
 * The policy link in the splash text: a tap opens the policy page.
 */
public class PolicyLinkSpan extends ClickableSpan {

    public final SplashActivity activity;

    public PolicyLinkSpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        SplashActivity.openPolicy(activity);
    }
}
