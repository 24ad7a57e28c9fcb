/*
 * Binds MainActivity.navigation to the BottomNavigationView with id le on construction and clears
 * it again on unbind.
 */
package com.lorralio.videoconverter.main;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorralio.mp3cutter.videomp3converter.R;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity activity;

    public MainActivity_ViewBinding(MainActivity activity, View view) {
        this.activity = activity;

        activity.navigation = Utils.findRequiredViewAsType(view, R.id.le, "field 'navigation'", BottomNavigationView.class);
    }

    @Override
    public void unbind() {
        MainActivity activity = this.activity;
        // A second unbind throws, because the first one nulls the activity reference.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        activity.navigation = null;
    }
}
