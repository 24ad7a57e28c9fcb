/*
 * Butter Knife binding for HomeFragment. The constructor writes five views into the fragment's
 * fields and wires five feature entries. Each click logs an analytics event, stores that entry's
 * own view id in target.pendingActionId and calls openFeature, so the id written decides which
 * activity starts. The clickable views are kept in fields so unbind can detach their listeners and
 * clear every reference; findRequiredView and findRequiredViewAsType throw when a view is missing,
 * so the layout must contain all ten ids.
 */
package com.lorralio.videoconverter.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.lorralio.mp3cutter.videomp3converter.R;

import me.relex.circleindicator.CircleIndicator;

import unnamed.Analytics;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class HomeFragment_ViewBinding implements Unbinder {
    public HomeFragment target;

    /**
     * Held only so unbind can remove the click listener set on each entry.
     */
    public View vVideoConverter;
    public View vVideoCutter;
    public View vMerge;
    public View vAudioCutter;
    public View vAudioMerge;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        target.rvRecentFile = Utils.findRequiredViewAsType(source, R.id.n1, "field 'rvRecentFile'", RecyclerView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.sb, "field 'viewPager'", ViewPager.class);
        target.viewOverlay = Utils.findRequiredView(source, R.id.sa, "field 'viewOverlay'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.n_, "field 'scrollView'", ObservableScrollView.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.gv, "field 'indicator'", CircleIndicator.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iu, "method 'onLayoutVideoConverterClicked'");
        vVideoConverter = view;
        // Butter Knife's debouncing listener collapses a rapid double tap into one click, so the
        // same activity is not started twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Analytics.getInstance().logEvent("HOME_CLICK_VIDEO_CONVERT");
                // The id must be set before openFeature runs, because openFeature reads only this
                // field to choose the activity.
                target.pendingActionId = R.id.iu;
                target.openFeature();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv, "method 'onLayoutVideoCutterClicked'");
        vVideoCutter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Analytics.getInstance().logEvent("HOME_CLICK_VIDEO_CUTTER");
                // Same flow as above; R.id.iv makes openFeature add the "video_cutter" extra to
                // the ListVideoActivity intent.
                target.pendingActionId = R.id.iv;
                target.openFeature();
            }
        });
        view = Utils.findRequiredView(source, R.id.im, "method 'onLayoutVideoMergeClicked'");
        vMerge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Analytics.getInstance().logEvent("HOME_CLICK_MERGE_VIDEO");
                target.pendingActionId = R.id.im;
                target.openFeature();
            }
        });
        // The entry bound to R.id.i_ opens ListAudioActivity through openFeature.
        view = Utils.findRequiredView(source, R.id.i_, "method 'onLayoutAudioCutterClicked'");
        vAudioCutter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Analytics.getInstance().logEvent("HOME_CLICK_AUDIO_CUTTER");
                target.pendingActionId = R.id.i_;
                target.openFeature();
            }
        });
        // R.id.il maps to AudioMergeActivity in openFeature.
        view = Utils.findRequiredView(source, R.id.il, "method 'onLayoutAudioMergeClicked'");
        vAudioMerge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Analytics.getInstance().logEvent("HOME_CLICK_MERGE_AUDIO");
                target.pendingActionId = R.id.il;
                target.openFeature();
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvRecentFile = null;
        target.viewPager = null;
        target.viewOverlay = null;
        target.scrollView = null;
        target.indicator = null;

        // Listeners are cleared before the references are dropped, so the views no longer hold
        // callbacks into this binding or the fragment.
        vVideoConverter.setOnClickListener(null);
        vVideoConverter = null;
        vVideoCutter.setOnClickListener(null);
        vVideoCutter = null;
        vMerge.setOnClickListener(null);
        vMerge = null;
        vAudioCutter.setOnClickListener(null);
        vAudioCutter = null;
        vAudioMerge.setOnClickListener(null);
        vAudioMerge = null;
    }
}
