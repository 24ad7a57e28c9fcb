/*
 * Fills the five bound views of an AudioConvertedFragment, namely the list, progress bar, empty
 * image, empty layout and search view, from its root view by id. unbind nulls those fields and its
 * own target reference, so calling unbind twice throws IllegalStateException. Because the fields
 * are null after unbind, loadAudios checks its views for null before using them.
 */
package com.lorralio.videoconverter.converted.audio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorralio.mp3cutter.videomp3converter.R;

import butterknife.internal.Utils;

public class AudioConvertedFragment_ViewBinding implements Unbinder {
    public AudioConvertedFragment target;

    public AudioConvertedFragment_ViewBinding(AudioConvertedFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has a different type, naming the
        // field in the message.
        target.rvAudioConverted = Utils.findRequiredViewAsType(source, R.id.mz, "field 'rvAudioConverted'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.m9, "field 'progressBar'", ProgressBar.class);
        target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.hh, "field 'ivEmpty'", ImageView.class);
        target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.z1, "field 'layoutEmpty'", ViewGroup.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.nn, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first, so the fields can be nulled after this binding
        // has let go of it.
        AudioConvertedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAudioConverted = null;
        target.progressBar = null;
        target.ivEmpty = null;
        target.layoutEmpty = null;
        target.searchView = null;
    }
}
