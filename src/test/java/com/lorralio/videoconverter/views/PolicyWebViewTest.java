/*
 * Opens the policy screen with a new-task intent and checks that it shows its title, loads the
 * bundled pol.html asset into its WebView, and finishes when R.id.hb is tapped.
 */
package com.lorralio.videoconverter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyWebViewTest {

    @Before
    public void setUp() {
        Host.init();
    }

    @Test
    public void showsTitleLoadsPolicyPageAndBackCloses() {
        // The intent SplashActivity.openPolicy starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyWebView.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PolicyWebView policy = Host.launch(PolicyWebView.class, intent);
        assertEquals("Privacy Policy", policy.tvTitle.getText().toString());
        WebView webView = policy.findViewById(R.id.sm);
        // The shadow WebView records the last URL given to it, so this checks what was requested,
        // not what was rendered.
        assertEquals("file:///android_asset/pol.html", shadowOf(webView).getLastLoadedUrl());

        policy.findViewById(R.id.hb).performClick();
        assertTrue(policy.isFinishing());
    }
}
