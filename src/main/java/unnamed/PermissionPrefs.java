/*
 * Keeps the user's answers in the private preferences file "permission_prefs" behind one shared
 * instance that getInstance creates on first use. Other classes, such as RateDialog, write their
 * own keys through the public preferences field.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's answers: policy acceptance, rating, launch count and the permanent refusal of the
 * phone permission ("permission_phone").
 */
public class PermissionPrefs {

    public static PermissionPrefs instance;

    public SharedPreferences preferences;

    public PermissionPrefs(Context context) {
        preferences = context.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Creates the one instance on the application context when there is none yet.
     */
    public static void init(Context context) {
        if (instance == null) {
            // The application context outlives every activity, so the shared instance never holds
            // on to a screen.
            instance = new PermissionPrefs(context.getApplicationContext());
        }
    }

    public static PermissionPrefs getInstance(Context context) {
        init(context);
        return instance;
    }

    public void setPhonePermission(boolean denied) {
        preferences.edit().putBoolean("permission_phone", denied).apply();
    }
}
