/*
 * Binds the activity's views by id and wires two click handlers, keeping their views so unbind can
 * detach them. The merge button logs an analytics event, writes the concat list from
 * target.selectedPaths and then calls mergeVideo. An IOException while writing skips the merge and
 * shows the error toast. The back view logs its own event and defers to onBackPressed, so it is
 * ignored too while merging is set.
 */
package com.lorralio.videoconverter.video.merge;

import android.os.Environment;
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

public class VideoMergeActivity_ViewBinding implements Unbinder {
    public VideoMergeActivity target;

    public View mergeView;
    public View backView;

    public VideoMergeActivity_ViewBinding(VideoMergeActivity target, View source) {
        this.target = target;

        target.tvCountFile = Utils.findRequiredViewAsType(source, R.id.qo, "field 'tvCountFile'", TextView.class);
        // findRequiredView throws, quoting this description, if the layout has no view with this
        // id.
        View view = Utils.findRequiredView(source, R.id.ce, "field 'btnMerge' and method 'onMergeClicked'");
        target.btnMerge = Utils.castView(view, R.id.ce, "field 'btnMerge'", TextView.class);
        mergeView = view;
        // DebouncingOnClickListener drops clicks that follow one another in quick succession, so a
        // quick double tap starts one merge.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Analytics.getInstance().logEvent("MERGE_VIDEO_CLICK_MERGE");
                // writeConcatFile appends .txt to this base name, which yields the list path that
                // mergeVideo hands to FFmpeg.
                String listPath = Environment.getExternalStorageDirectory() + "/list_video_merge";
                try {
                    target.writeConcatFile(listPath, target.selectedPaths);
                    target.mergeVideo();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(target, target.getString(R.string.b3, ""), Toast.LENGTH_LONG).show();
                }
            }
        });
        target.rvVideoMerge = Utils.findRequiredViewAsType(source, R.id.n4, "field 'rvVideoMerge'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.rj, "field 'tvTitle'", TextView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.ca, "field 'btnAction'", TextView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.nn, "field 'searchView'", SearchView.class);
        target.tvConverting = Utils.findRequiredViewAsType(source, R.id.qn, "field 'tvConverting'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cb, "field 'btnCancel'", TextView.class);
        target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.fu, "field 'layoutEmpty'", ViewGroup.class);

        view = Utils.findRequiredView(source, R.id.hb, "method 'onBackClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Analytics.getInstance().logEvent("MERGE_VIDEO_CLICK_BACK");
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        VideoMergeActivity target = this.target;
        // A second unbind throws. Otherwise views and listeners are cleared, so the binding keeps
        // no hold on the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCountFile = null;
        target.btnMerge = null;
        target.rvVideoMerge = null;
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
