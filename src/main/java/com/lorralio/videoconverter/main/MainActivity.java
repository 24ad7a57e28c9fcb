/*
 * Hosts three tabs (home, studio, about) in one container and switches among them by showing the
 * chosen fragment and hiding the rest when a bottom navigation item is picked. onCreate adds all
 * three fragments once, wires the navigation listener, selects home, then counts launches in
 * shared preferences to offer a rating dialog. Back presses first offer the rating dialog once if
 * the app is unrated, then need a second press within two seconds to exit.
 * onRequestPermissionsResult and onResume share permissionDenied: storage permissions are
 * requested until they are refused with no rationale to show, after which a blocking dialog leads
 * to app settings or closes the activity.
 */
package com.lorralio.videoconverter.main;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.about.AboutsFragment;
import com.lorralio.videoconverter.converted.StudioFragment;
import com.lorralio.videoconverter.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppPermissions;
import unnamed.BaseActivity;
import androidx.appcompat.app.AlertDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.FragmentSelectedEvent;
import unnamed.MediaLibraryUtils;
import androidx.core.content.ContextCompat;
import unnamed.PermissionPrefs;
import androidx.core.app.ActivityCompat;
import unnamed.PermissionUtils;
import unnamed.RateDialog;
import androidx.fragment.app.FragmentTransaction;

public class MainActivity extends BaseActivity {

    /**
     * Bound to view le by MainActivity_ViewBinding; its item ids lc, ld and lb select the home,
     * studio and about tabs.
     */
    @BindView(R.id.le)
    public BottomNavigationView navigation;
    public HomeFragment homeFragment;
    public StudioFragment studioFragment;
    public AboutsFragment aboutsFragment;

    /**
     * Set in onRequestPermissionsResult when the request was refused and no rationale is to be
     * shown; onResume then shows the settings dialog instead of asking again.
     */
    public boolean permissionDenied;

    public FragmentManager fragmentManager;

    /**
     * All tabs in add order (home, studio, about); showFragment hides every entry except the
     * chosen one, so a tab left out of this list would stay visible over the others.
     */
    public List<Fragment> fragments;

    @Override
    public int onLayout() {
        return R.layout.a6;
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * Posts FragmentSelectedEvent before the transaction so subscribers learn of the switch, then
     * in one commit shows the given fragment and hides every other entry of fragments; an
     * exception is only printed.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.fragmentManager;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        try {
            EventBus.getDefault().post(new FragmentSelectedEvent(fragment));
            fragmentTransaction.show(fragment);
            for (Fragment i : this.fragments) {
                if (i != fragment) fragmentTransaction.hide(i);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PermissionPrefs prefs;

    /**
     * Double-press window: set by the first back press and cleared two seconds later by a posted
     * callback.
     */
    public boolean exitPressed = false;
    /**
     * True once the back button has shown the rating dialog, so back offers it at most once per
     * activity instance.
     */
    public boolean ratingPrompted = false;

    @Override
    public void onBackPressed() {
        // While unrated, the first back press shows the rating dialog instead of exiting; later
        // presses fall through to the double-press exit.
        if (!prefs.preferences.getBoolean("yu_is_rated", false) && !ratingPrompted) {
            RateDialog submitDialog = new RateDialog(MainActivity.this);
            submitDialog.open();
            ratingPrompted = true;
        } else {
            if (exitPressed) {
                super.onBackPressed();
                Analytics.getInstance().logEvent("CLICK_EXIT_APP");
            } else {
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                exitPressed = true;
                // Handler() uses this thread's looper, the main thread here; e.g. presses 1.5 s
                // apart exit, presses 2.5 s apart only show the toast again.
                new Handler().postDelayed(() -> exitPressed = false, 2000);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: the three tabs are added anew below.
        super.onCreate(null);

        prefs = PermissionPrefs.getInstance(this);

        fragmentManager = getSupportFragmentManager();

        homeFragment = new HomeFragment();
        studioFragment = new StudioFragment();
        aboutsFragment = new AboutsFragment();

        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(studioFragment);
        fragments.add(aboutsFragment);

        // Each fragment goes into container db in its own transaction; all three stay attached and
        // are afterwards only shown or hidden, so each keeps its state across tab switches.
        for (Fragment i : fragments) {
            FragmentManager fragmentManager = this.fragmentManager;

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.db, i, null);
            fragmentTransaction.commit();
        }

        BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = (MenuItem item) -> {
            switch (item.getItemId()) {
                case R.id.lc:
                    Analytics.getInstance().logEvent("CLICK_NAV_HOME");
                    getResources().getColor(R.color.ar);
                    showFragment(homeFragment);
                    return true;
                case R.id.ld:
                    Analytics.getInstance().logEvent("CLICK_NAV_STUDIO");
                    showFragment(studioFragment);
                    return true;
                case R.id.lb:
                    Analytics.getInstance().logEvent("CLICK_NAV_ABOUT");
                    showFragment(aboutsFragment);
                    return true;
            }
            return false;
        };
        navigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        // A null tint list lets the menu icons draw in their own colors.
        navigation.setItemIconTintList(null);
        // Selecting home runs the listener above, which calls showFragment(homeFragment) and hides
        // the other two freshly added tabs.
        navigation.setSelectedItemId(R.id.lc);

        try {
            // Once rated, onCreate returns here, which also skips the signature logging below.
            if (prefs.preferences.getBoolean("yu_is_rated", false)) {
                return;
            }

            // E.g. a stored 3 becomes 4 and is saved, and 4 % 2 == 0 shows the dialog; the next
            // launch stores 5 and shows nothing.
            int count = prefs.preferences.getInt("count_open_app", 0);

            count++;

            prefs.preferences.edit().putInt("count_open_app", count).apply();

            // Ask for a rating on every second launch
            if (count % 2 == 0) {
                RateDialog submitDialog = new RateDialog(MainActivity.this);
                submitDialog.open();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageManager pm = getApplication().getPackageManager();
            // Logs the hashCode of each signing signature under tag ii; any failure is only
            // printed.
            PackageInfo packageInfo = pm.getPackageInfo(getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                Log.i("ii", "iiiiiiiiiiiiiiiiiiiiii - " + signature.hashCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 2 is the request code onResume passes to requestPermissions; when every permission
        // is granted the flag keeps its previous value.
        if (requestCode == 2) {
            if (!PermissionUtils.allGranted(grantResults)) {
                // Remembered so that onResume shows the denied-permission dialog
                if (!PermissionUtils.shouldShowRationale(this, AppPermissions.REQUIRED)) {
                    permissionDenied = true;
                } else {
                    permissionDenied = false;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only these two storage permissions decide whether anything happens; with both granted
        // onResume does nothing more.
        boolean successReadOfExternal = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean successWriteOfExternal = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (successReadOfExternal && successWriteOfExternal) {
            return;
        }

        // Non-cancelable dialog from layout b1: button cl opens app settings, button cb finishes
        // the activity; since the flag stays set, the dialog returns on each resume until both
        // permissions are granted.
        if (permissionDenied) {
            View dialog = View.inflate(this, R.layout.b1, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialog);
            builder.setCancelable(false);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            dialog.findViewById(R.id.cl)
                    .setOnClickListener(view -> {
                        alertDialog.dismiss();
                        MediaLibraryUtils.openAppSettings(this);
                    });
            dialog.findViewById(R.id.cb)
                    .setOnClickListener(view -> {
                        alertDialog.dismiss();
                        finish();
                    });
        } else {
            // Asks for every permission in AppPermissions.REQUIRED with code 2; the answer arrives
            // in onRequestPermissionsResult.
            if (!PermissionUtils.hasPermissions(this, AppPermissions.REQUIRED)) {
                ActivityCompat.requestPermissions(this, AppPermissions.REQUIRED, 2);
            }
        }
    }
}
