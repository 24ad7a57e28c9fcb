/*
 * Butter Knife binding for VideoConvertedFragment. The constructor looks up the five views in the
 * inflated layout and writes them into the fragment's public fields; unbind clears those fields so
 * the fragment stops holding views. findRequiredViewAsType throws when an id is missing or the
 * view has the wrong type.
 */
package com.lorralio.videoconverter.converted.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorralio.mp3cutter.videomp3converter.R;

import butterknife.internal.Utils;

public class VideoConvertedFragment_ViewBinding implements Unbinder {
    public VideoConvertedFragment target;

    public VideoConvertedFragment_ViewBinding(VideoConvertedFragment target, View source) {
        this.target = target;

        target.rvVideoConverted = Utils.findRequiredViewAsType(source, R.id.n3, "field 'rvVideoConverted'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.m9, "field 'progressBar'", ProgressBar.class);
        target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.hh, "field 'ivEmpty'", ImageView.class);
        target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.aq, "field 'layoutEmpty'", ViewGroup.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.nn, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        VideoConvertedFragment target = this.target;
        // A second unbind throws, because target was already cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on the fragment's view fields are null, which is why its methods check them
        // before use.
        target.rvVideoConverted = null;
        target.progressBar = null;
        target.ivEmpty = null;
        target.layoutEmpty = null;
        target.searchView = null;
    }
}
