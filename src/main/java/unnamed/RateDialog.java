/*
 * Shows a two-button rating dialog built from dialog_core_rate. The rate button dismisses it,
 * stores "yu_is_rated" as true in the PermissionPrefs preferences and opens a market: link for
 * this package; the later button only dismisses.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lorralio.mp3cutter.videomp3converter.R;

/**
 * Asks the user to rate the app. Rating marks the app rated ("yu_is_rated"), so the prompt is not
 * shown again, and opens the app's store page.
 */
public class RateDialog {

    public final Activity activity;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void open() {
        View view = View.inflate(activity, R.layout.dialog_core_rate, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        view.findViewById(R.id.core_rate_now).setOnClickListener(v -> {
            dialog.dismiss();
            PermissionPrefs.getInstance(activity).preferences.edit().putBoolean("yu_is_rated", true).apply();
            try {
                // The flag is written before the launch, so it stays true even when no app handles
                // the market: link and the exception is only printed.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        view.findViewById(R.id.core_rate_later).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
