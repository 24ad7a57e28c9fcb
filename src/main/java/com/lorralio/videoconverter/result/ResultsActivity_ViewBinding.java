/*
 * Wires the results screen's layout to ResultsActivity. The constructor looks up each required
 * view in the given root by resource ID, stores it in the activity's fields, and attaches
 * debounced click listeners to nine views. Eight of those listeners pass the clicked view to
 * target.onViewClicked, so that method must tell the sources apart by the View it receives; the
 * ninth calls target.onBackPressed. unbind reverses this by nulling the activity's fields,
 * detaching every listener and dropping the held views, and it may run only once per binding.
 */
package com.lorralio.videoconverter.result;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.views.SoundVisualizerBarView;

public class ResultsActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views; set by the constructor and cleared by unbind, which uses
     * its null value to detect a second call.
     */
    public ResultsActivity target;

    /**
     * Click-bound views are kept here as well as on the target because two of them (back and extra
     * action) have no activity field, and unbind needs every one to detach its listener.
     */
    public View viewBtPlayAudio;

    public View viewIvShareFb;

    public View viewIvShareInsta;

    public View viewIvShareTwitter;

    public View viewBack;

    public View viewExtraAction;

    public View viewIvAction;

    public View viewLayoutVideo;

    public View viewBtnSetRingtone;

    public ResultsActivity_ViewBinding(ResultsActivity target, View source) {
        this.target = target;

        // Each required lookup fails at bind time with an exception naming the given description
        // if the ID is absent from source or the view is not of the requested type, so the layout
        // must contain all of these IDs.
        target.tvNameAudio = Utils.findRequiredViewAsType(source, R.id.r3, "field 'tvNameAudio'", TextView.class);
        target.tvCapacity = Utils.findRequiredViewAsType(source, R.id.qj, "field 'tvCapacity'", TextView.class);
        View view;
        // Looked up as a plain View first so the same instance can be cast into the typed activity
        // field and also kept for the listener; btPlayAudio is declared as ImageView, so a
        // different widget under this ID fails the cast.
        view = Utils.findRequiredView(source, R.id.gu, "field 'btPlayAudio' and method 'onViewClicked'");
        target.btPlayAudio = Utils.castView(view, R.id.gu, "field 'btPlayAudio'", ImageView.class);
        viewBtPlayAudio = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTimeAudio = Utils.findRequiredViewAsType(source, R.id.re, "field 'tvTimeAudio'", TextView.class);
        target.layoutFileInfoAudio = Utils.findRequiredViewAsType(source, R.id.s4, "field 'layoutFileInfoAudio'", ViewGroup.class);
        target.layoutPlayAudio = Utils.findRequiredViewAsType(source, R.id.in, "field 'layoutPlayAudio'", ViewGroup.class);
        target.ivMediaCover = Utils.findRequiredViewAsType(source, R.id.hj, "field 'ivMediaCover'", ImageView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.rd, "field 'tvStartTime'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.rj, "field 'tvTitle'", TextView.class);
        target.visualizerBarView = Utils.findRequiredViewAsType(source, R.id.o8, "field 'visualizerBarView'", SoundVisualizerBarView.class);
        View view1;
        view1 = Utils.findRequiredView(source, R.id.ht, "field 'ivShareTwitter' and method 'onViewClicked'");
        target.ivShareTwitter = Utils.castView(view1, R.id.ht, "field 'ivShareTwitter'", ImageView.class);
        viewIvShareTwitter = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2;
        view2 = Utils.findRequiredView(source, R.id.hq, "field 'ivShareFb' and method 'onViewClicked'");
        target.ivShareFb = Utils.castView(view2, R.id.hq, "field 'ivShareFb'", ImageView.class);
        viewIvShareFb = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view3;
        view3 = Utils.findRequiredView(source, R.id.hr, "field 'ivShareInsta' and method 'onViewClicked'");
        target.ivShareInsta = Utils.castView(view3, R.id.hr, "field 'ivShareInsta'", ImageView.class);
        viewIvShareInsta = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view4;
        view4 = Utils.findRequiredView(source, R.id.h7, "field 'ivAction' and method 'onViewClicked'");
        target.ivAction = Utils.castView(view4, R.id.h7, "field 'ivAction'", ImageView.class);
        viewIvAction = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view5;
        view5 = Utils.findRequiredView(source, R.id.it, "field 'layoutVideo' and method 'onViewClicked'");
        // layoutVideo is a whole container made clickable, so taps inside it that no child view
        // consumes also reach onViewClicked.
        target.layoutVideo = Utils.castView(view5, R.id.it, "field 'layoutVideo'", ViewGroup.class);
        viewLayoutVideo = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view6;
        view6 = Utils.findRequiredView(source, R.id.ck, "field 'btnSetRingtone' and method 'onViewClicked'");
        target.btnSetRingtone = Utils.castView(view6, R.id.ck, "field 'btnSetRingtone'", TextView.class);
        viewBtnSetRingtone = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvShareWith = Utils.findRequiredViewAsType(source, R.id.r9, "field 'tvShareWith'", TextView.class);
        View view0;
        // The back view has no activity field because only its click matters, and unlike the other
        // views it calls onBackPressed instead of onViewClicked.
        view0 = Utils.findRequiredView(source, R.id.hb, "method 'onViewClicked'");
        viewBack = view0;
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
        View view7;
        // Like back, this view is bound only for its click, which goes to the shared onViewClicked
        // handler.
        view7 = Utils.findRequiredView(source, R.id.hs, "method 'onViewClicked'");
        viewExtraAction = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ResultsActivity target = this.target;
        // A second unbind throws because target was nulled the first time; the local copy serves
        // the rest of the method.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the view hierarchy be collected even if the
        // activity object outlives it.
        target.tvNameAudio = null;
        target.tvCapacity = null;
        target.btPlayAudio = null;
        target.tvTimeAudio = null;
        target.layoutFileInfoAudio = null;
        target.layoutPlayAudio = null;
        target.ivMediaCover = null;
        target.tvStartTime = null;
        target.tvTitle = null;
        target.visualizerBarView = null;
        target.ivShareTwitter = null;
        target.ivShareFb = null;
        target.ivShareInsta = null;
        target.ivAction = null;
        target.layoutVideo = null;
        target.btnSetRingtone = null;
        target.tvShareWith = null;

        // Each anonymous listener captures the activity, so detaching it before dropping the view
        // reference removes that link from the view side.
        viewBtPlayAudio.setOnClickListener(null);
        viewBtPlayAudio = null;
        viewIvShareTwitter.setOnClickListener(null);
        viewIvShareTwitter = null;
        viewIvShareFb.setOnClickListener(null);
        viewIvShareFb = null;
        viewIvShareInsta.setOnClickListener(null);
        viewIvShareInsta = null;
        viewIvAction.setOnClickListener(null);
        viewIvAction = null;
        viewLayoutVideo.setOnClickListener(null);
        viewLayoutVideo = null;
        viewBtnSetRingtone.setOnClickListener(null);
        viewBtnSetRingtone = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewExtraAction.setOnClickListener(null);
        viewExtraAction = null;
    }
}
