/*
 * Wraps the FirebaseAnalytics instance obtained from a context and logs events by name.
 * getInstance returns whatever the static field holds.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's named events to Firebase Analytics.
 */
public class Analytics {

    public static Analytics instance;

    public FirebaseAnalytics firebaseAnalytics;

    public Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String event) {
        // A null bundle logs the event without parameters.
        firebaseAnalytics.logEvent(event, null);
    }
}
