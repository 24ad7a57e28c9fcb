/*
 * Checks SplashActivity on a first launch and on later launches. Whether the policy panel appears
 * depends on the accept_policy flag in PermissionPrefs. On a first launch the panel shows after a
 * wait, and accepting it stores the flag and opens MainActivity on the home tab. Once the flag is
 * set, the panel stays hidden and MainActivity opens about one second after the Lottie animation
 * ends. The clickable link in the policy sentence is checked separately.
 */
package com.lorralio.videoconverter.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.main.MainActivity;
import com.lorralio.videoconverter.views.PolicyWebView;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.PermissionPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        Host.init();
        app = RuntimeEnvironment.getApplication();
        // The static singleton outlives the application of an earlier test.
        PermissionPrefs.instance = null;
    }

    @Test
    public void firstLaunchShowsPolicyAndAcceptOpensMainOnHome() throws Exception {
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, splash.llSplashPolicy.getVisibility());
        // The panel is still GONE at launch and is VISIBLE after Host runs 4000 ms.
        Host.run(4000);
        assertEquals(View.VISIBLE, splash.llSplashPolicy.getVisibility());

        splash.findViewById(R.id.rc).performClick();
        assertTrue(splash.prefs.preferences.getBoolean("accept_policy", false));
        assertTrue(splash.isFinishing());

        // Host.next gives the activity that the splash started.
        Activity next = Host.next();
        assertTrue(next instanceof MainActivity);
        MainActivity main = (MainActivity) next;
        Host.run(100);
        assertFalse(main.homeFragment.isHidden());
        assertTrue(main.studioFragment.isHidden());
        assertTrue(main.aboutsFragment.isHidden());
    }

    @Test
    public void policySentenceEndsWithLinkThatOpensPolicyPage() {
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.run(4000);
        Spanned text = (Spanned) splash.tvSplashPolicy.getText();
        assertEquals("By continuing you agree to our Privacy Policy", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // The span starts at 31, the length of "By continuing you agree to our ", and covers
        // "Privacy Policy" up to the end of the text.
        assertEquals(31, text.getSpanStart(spans[0]));

        spans[0].onClick(splash.tvSplashPolicy);
        assertEquals(PolicyWebView.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchKeepsPanelHiddenAndOpensMainOneSecondAfterAnimation() throws Exception {
        // commit writes the flag at once, so the activity launched below already reads
        // accept_policy as true.
        PermissionPrefs.getInstance(app).preferences.edit().putBoolean("accept_policy", true).commit();
        // Frames follow the looper clock, so the animation takes its own time.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AtomicLong endedAt = new AtomicLong(-1);
        splash.viewAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endedAt.set(SystemClock.uptimeMillis());
            }
        });
        // Lottie reads its raw file on a background thread.
        assertTrue(Host.await(() -> splash.viewAnimation.getComposition() != null, 10000));
        long started = SystemClock.uptimeMillis();
        // Steps Host in 50 ms increments, at most 100 times (5 s), until the end listener has
        // fired.
        for (int i = 0; i < 100 && endedAt.get() < 0; i++) Host.run(50);
        // The animation must take over a second of looper time from the point its composition
        // loaded.
        assertTrue(endedAt.get() - started > 1000);

        // Nothing is started at 900 ms after the end, and MainActivity is there by 1100 ms, which
        // pins the delay to about one second.
        Host.run(900);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        Host.run(200);
        assertTrue(Host.next() instanceof MainActivity);
        assertTrue(splash.isFinishing());
        Host.run(4000);
        // Even after another 4000 ms the panel stays GONE on a later launch.
        assertEquals(View.GONE, splash.llSplashPolicy.getVisibility());
    }
}
