/*
 * Gives tests the host's side of the app under Robolectric. init maps the "media" authority to
 * MediaStoreProvider, and launch runs an activity through setup. next turns the next recorded
 * started intent into a running activity, and run and await advance the main looper.
 */
package com.lorralio.videoconverter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.MediaStoreProvider;

/**
 * Does the host's part under Robolectric: registers the MediaStore stand-in, launches activities,
 * follows the ones they start, and runs the main looper.
 */
public final class Host {

    private Host() {
    }

    public static void init() {
        // "media" is MediaStore's authority, so resolver calls the app makes on MediaStore URIs
        // reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Runs the main looper over the given time. */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the activity started last, as the host would, or returns null when none was. */
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Reading the next started intent also removes it; an implicit intent without a component,
        // such as a market: link, gives null.
        if (intent == null || intent.getComponent() == null) return null;
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(activityClass, intent);
    }

    /** Runs the main looper until the condition holds, for work done on other threads (ffmpeg). */
    public static boolean await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // A condition that already holds returns true at once; otherwise each round sleeps 20 ms
        // of real time, then runs the main looper's pending tasks.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
