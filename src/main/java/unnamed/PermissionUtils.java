/*
 * Answers three questions about runtime permissions: whether all are held, whether a request
 * result granted all, and whether any may still be asked with a rationale. Each loop stops at the
 * first permission that settles the answer.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks on runtime permissions and on the results of a permission request.
 */
public class PermissionUtils {

    public static boolean hasPermissions(Context context, String... permissions) {
        // With no permissions given the loop never runs and the answer is true, unlike the empty
        // case of allGranted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty result (a cancelled request) counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any of the permissions may still be asked with a rationale, so its refusal was not
     * permanent.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // This is also false for a permission never yet requested, so a false answer means a
            // permanent refusal only after a denied request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
