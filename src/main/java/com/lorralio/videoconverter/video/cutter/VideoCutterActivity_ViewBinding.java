/*
 * Connects VideoCutterActivity's fields to the views of its layout and wires its back and action
 * views to onViewClicked. The constructor looks up each id under a root view and writes the result
 * into the activity; the one-argument form uses the window's decor view as that root. unbind
 * reverses this: it clears every field, detaches both click listeners and drops the target, so a
 * second call throws.
 */
package com.lorralio.videoconverter.video.cutter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorralio.mp3cutter.videomp3converter.R;


public class VideoCutterActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    public VideoCutterActivity target;

    /**
     * The two clickable views are also kept here so unbind can remove their listeners after the
     * activity fields are cleared.
     */
    public View view7f0a0129;
    public View view7f0a006f;

    public VideoCutterActivity_ViewBinding(VideoCutterActivity target) {
        // Binding to the decor view needs the activity's content to be in place already, since
        // every lookup searches that hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    public VideoCutterActivity_ViewBinding(final VideoCutterActivity target, View source) {
        this.target = target;

        // Required lookups throw an exception naming the field if the id is missing or the view
        // has the wrong type, rather than leaving the field null.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.m6, "field 'playerView'", PlayerView.class);
        target.imagePlayPause = Utils.findRequiredViewAsType(source, R.id.gp, "field 'imagePlayPause'", ImageView.class);
        target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.md, "field 'rangeSeekBar'", CrystalRangeSeekbar.class);
        target.seekbarController = Utils.findRequiredViewAsType(source, R.id.np, "field 'seekbarController'", CrystalSeekbar.class);
        target.imageOne = Utils.findRequiredViewAsType(source, R.id.go, "field 'imageOne'", ImageView.class);
        target.imageTwo = Utils.findRequiredViewAsType(source, R.id.gt, "field 'imageTwo'", ImageView.class);
        target.imageThree = Utils.findRequiredViewAsType(source, R.id.gs, "field 'imageThree'", ImageView.class);
        target.imageFour = Utils.findRequiredViewAsType(source, R.id.gn, "field 'imageFour'", ImageView.class);
        target.imageFive = Utils.findRequiredViewAsType(source, R.id.gm, "field 'imageFive'", ImageView.class);
        target.imageSix = Utils.findRequiredViewAsType(source, R.id.gr, "field 'imageSix'", ImageView.class);
        target.imageSeven = Utils.findRequiredViewAsType(source, R.id.gq, "field 'imageSeven'", ImageView.class);
        target.imageEight = Utils.findRequiredViewAsType(source, R.id.gl, "field 'imageEight'", ImageView.class);
        target.txtStartDuration = Utils.findRequiredViewAsType(source, R.id.rq, "field 'txtStartDuration'", TextView.class);
        target.txtEndDuration = Utils.findRequiredViewAsType(source, R.id.rp, "field 'txtEndDuration'", TextView.class);
        View view;
        // The back view is looked up once, cast for the field, kept for unbind and given a click
        // listener.
        view = Utils.findRequiredView(source, R.id.hb, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.hb, "field 'ivBack'", AppCompatImageView.class);
        view7f0a0129 = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a fast double
        // tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.rj, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ca, "field 'btnAction' and method 'onViewClicked'");
        target.btnAction = Utils.castView(view, R.id.ca, "field 'btnAction'", TextView.class);
        view7f0a006f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // viewLineActionbar is a plain View, so no cast is needed.
        target.viewLineActionbar = Utils.findRequiredView(source, R.id.s7, "field 'viewLineActionbar'");
        target.tvConverting = Utils.findRequiredViewAsType(source, R.id.qn, "field 'tvConverting'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cb, "field 'btnCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoCutterActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playerView = null;
        target.imagePlayPause = null;
        target.rangeSeekBar = null;
        target.seekbarController = null;
        target.imageOne = null;
        target.imageTwo = null;
        target.imageThree = null;
        target.imageFour = null;
        target.imageFive = null;
        target.imageSix = null;
        target.imageSeven = null;
        target.imageEight = null;
        target.txtStartDuration = null;
        target.txtEndDuration = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.btnAction = null;
        target.viewLineActionbar = null;
        target.tvConverting = null;
        target.btnCancel = null;

        // Listeners are removed so the views stop calling into the activity after unbinding.
        view7f0a0129.setOnClickListener(null);
        view7f0a0129 = null;
        view7f0a006f.setOnClickListener(null);
        view7f0a006f = null;
    }
}
