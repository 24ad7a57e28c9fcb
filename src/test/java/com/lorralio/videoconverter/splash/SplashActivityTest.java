package com.lorralio.videoconverter.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Host.init();
    }

    @Test
    public void firstLaunchShowsPolicyAndAcceptOpensMainOnHome() throws Exception {
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, splash.llSplashPolicy.getVisibility());
        Host.run(4000);
        assertEquals(View.VISIBLE, splash.llSplashPolicy.getVisibility());

        splash.findViewById(R.id.rc).performClick();
        assertTrue(splash.prefs.preferences.getBoolean("accept_policy", false));
        assertTrue(splash.isFinishing());

        Activity next = Host.next();
        assertTrue(next instanceof MainActivity);
        MainActivity main = (MainActivity) next;
        Host.run(100);
        assertFalse(main.homeFragment.isHidden());
        assertTrue(main.studioFragment.isHidden());
        assertTrue(main.aboutsFragment.isHidden());
    }
}
