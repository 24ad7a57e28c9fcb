/*
 * Holds the private SharedPreferences file "app_preferences"; callers use the object kept in
 * instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (such as "unity_enable"), created once by MainApplication.
 */
public class AppPreferences {

    public static AppPreferences instance;

    public SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }
}
