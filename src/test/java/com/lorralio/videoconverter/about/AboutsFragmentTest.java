/*
 * Launches MainActivity through Host, clicks the navigation item lb, and checks that the about
 * fragment's view shows the app name and the version line.
 */
package com.lorralio.videoconverter.about;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutsFragmentTest {

    @Test
    public void aboutTabShowsAppNameAndVersion() {
        Host.init();
        MainActivity main = Host.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.navigation.findViewById(R.id.lb).performClick();
        // Gives the tab switch 100 ms to settle first, because requireView throws when the
        // fragment has no view yet.
        Host.run(100);
        View about = main.aboutsFragment.requireView();
        assertEquals("Video Converter", ((TextView) about.findViewById(R.id.core_about_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.core_about_version)).getText().toString());
    }
}
