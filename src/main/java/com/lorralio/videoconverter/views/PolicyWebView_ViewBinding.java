/*
 * Binds the title view and a back control inside a given root view to a PolicyWebView, and undoes
 * that binding. The constructor throws if either view id is missing, and a click on the back
 * control calls the activity's onBackPressed.
 */
package com.lorralio.videoconverter.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorralio.mp3cutter.videomp3converter.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PolicyWebView_ViewBinding implements Unbinder {
    public PolicyWebView target;
    public View backView;

    public PolicyWebView_ViewBinding(PolicyWebView target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.rj, "field 'tvTitle'", TextView.class);
        source = Utils.findRequiredView(source, R.id.hb, "method 'OnClickBack'");
        this.backView = source;
        // ButterKnife's debouncing listener ignores clicks that arrive too soon after the one
        // before.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        PolicyWebView target = this.target;
        // A second call to unbind fails rather than doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvTitle = null;
        // Removing the listener drops the inner class's captured reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
