/*
 * Checks MainActivity's bottom tabs, its rate prompt and back-to-exit handling, and its
 * storage-permission flow under Robolectric. The test instance subscribes to EventBus to record
 * the FragmentSelectedEvent posts, and analytics events are found in ShadowLog under the
 * FirebaseAnalytics tag. setUp clears PermissionPrefs.instance, so each test reads preferences
 * from the current application. Permission answers are fed in by calling
 * onRequestPermissionsResult directly, and pause/resume stands in for returning to the screen.
 */
package com.lorralio.videoconverter.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPermissions;
import unnamed.FragmentSelectedEvent;
import unnamed.PermissionPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onFragmentSelected in the order the events arrive.
     */
    private final List<Fragment> selected = new ArrayList<>();

    @Before
    public void setUp() {
        Host.init();
        PermissionPrefs.instance = null;
    }

    @After
    public void tearDown() {
        // The default EventBus is process-wide, so the subscriber is removed to keep later tests'
        // events away from it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFragmentSelected(FragmentSelectedEvent event) {
        selected.add(event.fragment);
    }

    /** Launches MainActivity with the intent SplashActivity.goToMain starts. */
    private MainActivity launch() {
        return Host.launch(MainActivity.class, new Intent(app, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static boolean logged(String event) {
        // The spaces on both sides make the match exact. For example, " event CLICK_NAV_HOME "
        // cannot match a longer name that only starts with CLICK_NAV_HOME.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(item -> item.msg.contains(" event " + event + " "));
    }

    @Test
    public void tabsShowTheirFragmentHideTheOthersLogAndPostSelection() {
        shadowOf(app).grantPermissions(AppPermissions.REQUIRED);
        MainActivity main = launch();
        // Registering only after launch keeps any startup events out of the list, so
        // selected.get(i) lines up with the i-th click.
        EventBus.getDefault().register(this);
        // The items, the expected fragments and the expected events are parallel arrays, walked
        // Studio, About, Home.
        int[] items = {R.id.ld, R.id.lb, R.id.lc};
        Fragment[] shown = {main.studioFragment, main.aboutsFragment, main.homeFragment};
        String[] events = {"CLICK_NAV_STUDIO", "CLICK_NAV_ABOUT", "CLICK_NAV_HOME"};
        for (int i = 0; i < items.length; i++) {
            main.navigation.findViewById(items[i]).performClick();
            Host.run(100);
            // Exactly the tab just chosen is visible, and every other one is hidden.
            for (Fragment tab : main.fragments) assertEquals(tab != shown[i], tab.isHidden());
            assertTrue(events[i], logged(events[i]));
            assertSame(shown[i], selected.get(i));
        }
        // Each tab is added once (the Studio pages go to the Studio's own manager), also when the
        // screen is recreated, and then one tab shows.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        for (MainActivity screen : new MainActivity[]{main, again}) {
            // Both the first activity and the recreated one hold exactly three fragments in the
            // support manager.
            assertEquals(3, screen.getSupportFragmentManager().getFragments().size());
        }
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void rateDialogOnEverySecondLaunchAndFirstBackThenTwoBacksWithinTwoSecondsExit() {
        shadowOf(app).grantPermissions(AppPermissions.REQUIRED);
        // First launch: no prompt. The second launch brings one, and the third, being odd, does
        // not replace it.
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity main = launch();
        Dialog launchPrompt = ShadowDialog.getLatestDialog();
        launchPrompt.findViewById(R.id.core_rate_later).performClick();
        assertFalse(launchPrompt.isShowing());
        launch();
        assertSame(launchPrompt, ShadowDialog.getLatestDialog());

        // The first back press shows a new prompt rather than a toast.
        main.onBackPressed();
        Dialog backPrompt = ShadowDialog.getLatestDialog();
        assertNotSame(launchPrompt, backPrompt);
        backPrompt.findViewById(R.id.core_rate_now).performClick();
        // Rating now stores yu_is_rated and opens the market page for this package.
        assertTrue(main.prefs.preferences.getBoolean("yu_is_rated", false));
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // At 2100 ms the first press is outside the two-second window, so this press only shows
        // the toast again (count 2).
        Host.run(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // At 1500 ms this press falls inside the window, so it finishes the activity and logs
        // CLICK_EXIT_APP.
        Host.run(1500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(logged("CLICK_EXIT_APP"));

        // Once rated, launches no longer prompt.
        launch();
        // Two more launches cover both an odd and an even count, and the latest dialog is still
        // the back prompt.
        launch();
        assertSame(backPrompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingStoragePermissionsAreRequestedAndPermanentDenialOffersSettingsOrFinish() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request is made on setup without any click, for all of AppPermissions.REQUIRED.
        assertEquals(2, request.requestCode);
        assertArrayEquals(AppPermissions.REQUIRED, request.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED, one value for each permission requested.
        int[] denied = {-1, -1};

        // A denial that may still be asked again: asked again, no dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        main.onRequestPermissionsResult(2, AppPermissions.REQUIRED, denied);
        controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        // A new request object shows that the permissions were asked for again on resume.
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());

        // A permanent denial: dialog b1, whose cl opens the app's settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, false);
        main.onRequestPermissionsResult(2, AppPermissions.REQUIRED, denied);
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cl).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Opening settings dismisses the dialog but keeps the activity alive, so the user can come
        // back.
        assertFalse(main.isFinishing());

        // Back from settings still without them: the dialog again, and its cb finishes.
        controller.pause().resume();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.cb).performClick();
        assertTrue(main.isFinishing());
    }
}
