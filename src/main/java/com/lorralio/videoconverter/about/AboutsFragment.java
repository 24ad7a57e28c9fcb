/*
 * Fills the About layout with the app name and the installed version. The version is read from the
 * package manager for this app's own package. If that lookup fails, the stack trace is printed and
 * the version text stays as the layout set it.
 */
package com.lorralio.videoconverter.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorralio.mp3cutter.videomp3converter.R;

import unnamed.BaseFragment;

/**
 * The About tab: the app's name and its version from the package manager.
 */
public class AboutsFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_abouts;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvName = view.findViewById(R.id.core_about_name);
        TextView tvVersion = view.findViewById(R.id.core_about_version);
        tvName.setText(R.string.a9);
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            String versionName = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.core_about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
