/*
 * Checks the home tab of MainActivity under Robolectric: the recent-videos list, the banner pager
 * with its dot indicator, and the buttons that open other screens. Each test calls Host.init
 * first, seeds MediaStore through ListVideoActivityTest.addVideo, and then reads the fragment from
 * MainActivity.homeFragment. Started screens are read back from the application shadow's queue of
 * started intents.
 */
package com.lorralio.videoconverter.home;

import static com.lorralio.videoconverter.video.activity.ListVideoActivityTest.addVideo;
import static com.lorralio.videoconverter.video.activity.ListVideoActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.main.MainActivity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        Host.init();
    }

    /**
     * Every test goes through this; it runs Host for 100 ms after launch and only then reads
     * homeFragment from the activity.
     */
    private static HomeFragment openHome() {
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.run(100);
        return main.homeFragment;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so asking
     * for a row off screen fails here with a NullPointerException.
     */
    private static String recentName(HomeFragment home, int position) {
        return ((TextView) home.rvRecentFile.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_recent_name)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each click is
     * checked against its own intent. It returns null if the click started nothing.
     */
    private static Intent click(HomeFragment home, int id) {
        home.getView().findViewById(id).performClick();
        Host.run(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dot the circle indicator shows as selected. */
    private static int selectedDot(HomeFragment home) throws Exception {
        // Reads the private mLastPosition from the indicator's superclass by reflection. If that
        // field is absent, getDeclaredField throws and the test fails.
        Field field = home.indicator.getClass().getSuperclass().getDeclaredField("mLastPosition");
        field.setAccessible(true);
        return field.getInt(home.indicator);
    }

    @Test
    public void homeListsRecentVideosNewestFirstAndButtonsOpenTheirScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // DATE_ADDED is in seconds, so "newer" at 2,000,000 is the later video and must be row 0.
        addVideo("older", 1_000_000);
        addVideo("newer", 2_000_000);
        HomeFragment home = openHome();
        assertEquals(3, home.viewPager.getAdapter().getCount());
        assertEquals(3, home.indicator.getChildCount());
        assertEquals(2, home.rvRecentFile.getAdapter().getItemCount());
        assertEquals("newer.mp4", recentName(home, 0));
        assertEquals("older.mp4", recentName(home, 1));

        // The same screen opens with and without the video_cutter extra, so both the absent and
        // the true cases are asserted.
        Intent intent = click(home, R.id.iu);
        assertEquals("ListVideoActivity", screen(intent));
        assertFalse(intent.hasExtra("video_cutter"));
        intent = click(home, R.id.iv);
        assertEquals("ListVideoActivity", screen(intent));
        assertTrue(intent.getBooleanExtra("video_cutter", false));
        assertEquals("VideoMergeActivity", screen(click(home, R.id.im)));
        assertEquals("ListAudioActivity", screen(click(home, R.id.i_)));
        assertEquals("AudioMergeActivity", screen(click(home, R.id.il)));
    }

    @Test
    public void recentVideosStayHiddenWithoutStoragePermissions() throws Exception {
        addVideo("clip", 1_000_000);
        // Without the storage grant the list never gets an adapter, even though a video is in
        // MediaStore.
        assertNull(openHome().rvRecentFile.getAdapter());
    }

    @Test
    public void bannerFollowsTheScrollAdvancesEveryFiveSecondsWrapsAndStopsWithTheView() throws Exception {
        // Snapshot of the live threads, so the Timer thread the banner starts can be picked out
        // later as the new one.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(100);
        HomeFragment home = controller.get().homeFragment;
        home.scrollView.scrollTo(0, 40);
        // Scrolling by 40 moves the overlay by the full -40 and the pager by half, -20.
        assertEquals(-40f, home.viewOverlay.getTranslationY(), 0f);
        assertEquals(-20f, home.viewPager.getTranslationY(), 0f);
        home.viewPager.setCurrentItem(1);
        long last = System.currentTimeMillis();
        // Starting from page 1 of 3, the expected order 2, 0, 1 shows the wrap from the last page
        // back to the first.
        for (int page : new int[]{2, 0, 1}) {
            int from = home.viewPager.getCurrentItem();
            assertTrue(Host.await(() -> home.viewPager.getCurrentItem() != from, 8_000));
            assertEquals(page, home.viewPager.getCurrentItem());
            assertEquals(page, selectedDot(home));
            long now = System.currentTimeMillis();
            // The first advance is exempt because the timer's phase was set before setCurrentItem.
            // Later gaps must fall between 4 and 7 seconds.
            assertTrue("gap " + (now - last), page == 2 || now - last > 4_000 && now - last < 7_000);
            last = now;
        }
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        // Destroying the activity must end the Timer thread within 2 seconds of join.
        controller.pause().stop().destroy();
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
