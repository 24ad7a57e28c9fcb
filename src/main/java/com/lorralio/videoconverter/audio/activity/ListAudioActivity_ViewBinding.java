/*
 * Binds ListAudioActivity's views by id and wires the back control to onBackPressed; unbind
 * reverses both. The constructor needs the inflated layout as source, since each required lookup
 * fails when an id is missing from it.
 */
package com.lorralio.videoconverter.audio.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorralio.mp3cutter.videomp3converter.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ListAudioActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public ListAudioActivity target;

  /**
   * Kept only so unbind can detach the click listener installed on it.
   */
  public View backView;

  public ListAudioActivity_ViewBinding(final ListAudioActivity target, View source) {
    this.target = target;

    View view;
    target.rvAudio = Utils.findRequiredViewAsType(source, R.id.my, "field 'rvAudio'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.rj, "field 'tvTitle'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.ca, "field 'btnAction'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.nn, "field 'searchView'", SearchView.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.rz, "field 'layoutEmpty'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.hb, "method 'onViewClicked'");
    backView = view;
    // A debouncing listener filters rapid repeat taps, so one burst of taps does not trigger
    // several back presses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    ListAudioActivity target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAudio = null;
    target.tvTitle = null;
    target.btnAction = null;
    target.searchView = null;
    target.layoutEmpty = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
