/*
 * Binds a StudioFragment's tab strip and pager from its root view by id, and clears them again.
 * The constructor fills both fields. unbind nulls them and the stored target, so calling unbind
 * twice throws IllegalStateException.
 */
package com.lorralio.videoconverter.converted;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lorralio.mp3cutter.videomp3converter.R;

import butterknife.internal.Utils;

public class StudioFragment_ViewBinding implements Unbinder {
    public StudioFragment target;

    public StudioFragment_ViewBinding(StudioFragment target, View source) {
        this.target = target;

        // Throws if the id is absent or the view has another type, naming the field in the
        // message.
        target.viewpagertab = Utils.findRequiredViewAsType(source, R.id.si, "field 'viewpagertab'", SmartTabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.sh, "field 'viewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        StudioFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewpagertab = null;
        target.viewpager = null;
    }
}
