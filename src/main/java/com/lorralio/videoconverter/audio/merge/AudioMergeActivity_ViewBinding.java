/*
 * Connects AudioMergeActivity's view fields and clicks to the inflated layout, in the way
 * ButterKnife binders do. The constructor looks up each required view by id, stores it in the
 * activity's public fields, and wires the merge and back buttons. unbind reverses this and can run
 * only once. The merge click writes the ffmpeg concat list through createFile before calling
 * mergeAudio, so the list matches the current selection.
 */
package com.lorralio.videoconverter.audio.merge;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorralio.mp3cutter.videomp3converter.R;

import java.io.IOException;

import unnamed.Analytics;

public class AudioMergeActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind, so a second unbind throws IllegalStateException.
     */
    public AudioMergeActivity target;

    /**
     * Kept only so that unbind can remove this view's click listener; the same holds for backView.
     */
    public View mergeView;

    public View backView;

    public AudioMergeActivity_ViewBinding(final AudioMergeActivity target, View source) {
        this.target = target;

        View view;
        target.tvCountFile = Utils.findRequiredViewAsType(source, R.id.qo, "field 'tvCountFile'", TextView.class);
        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field and the method in that error.
        view = Utils.findRequiredView(source, R.id.ce, "field 'btnMerge' and method 'onMergeClicked'");
        target.btnMerge = Utils.castView(view, R.id.ce, "field 'btnMerge'", TextView.class);
        mergeView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
        // merges in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Analytics.getInstance().logEvent("MERGE_AUDIO_CLICK_MERGE");
                // No .txt here, because createFile appends it to give the path that mergeAudio
                // passes to ffmpeg. If writing fails, mergeAudio is not called and an error toast
                // is shown instead.
                String src = Environment.getExternalStorageDirectory() + "/list_audio_merge";
                Log.i("ListAudioMergeActivity=", "onViewClicked: " + src);
                try {
                    target.createFile(src, target.selectedPaths);
                    target.mergeAudio();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(target, target.getString(R.string.b3, ""), Toast.LENGTH_LONG).show();
                }
            }
        });
        target.rvAudioMerge = Utils.findRequiredViewAsType(source, R.id.n0, "field 'rvAudioMerge'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.rj, "field 'tvTitle'", TextView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.ca, "field 'btnAction'", TextView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.nn, "field 'searchView'", SearchView.class);
        target.tvConverting = Utils.findRequiredViewAsType(source, R.id.qn, "field 'tvConverting'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cb, "field 'btnCancel'", TextView.class);
        target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.ni, "field 'layoutEmpty'", ViewGroup.class);
        // Only this view's click is bound, and it is not stored in the activity. It goes through
        // onBackPressed, so the backBlocked check applies.
        view = Utils.findRequiredView(source, R.id.hb, "method 'onBackClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        AudioMergeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCountFile = null;
        target.btnMerge = null;
        target.rvAudioMerge = null;
        target.tvTitle = null;
        target.btnAction = null;
        target.searchView = null;
        target.tvConverting = null;
        target.btnCancel = null;
        target.layoutEmpty = null;

        mergeView.setOnClickListener(null);
        mergeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
