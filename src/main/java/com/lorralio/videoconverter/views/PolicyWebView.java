/*
 * Activity that shows a bundled HTML page from the app's assets in a WebView, with a title label
 * and an up button in the action bar. The title view is filled in by PolicyWebView_ViewBinding,
 * which must have run before onCreate sets its text.
 */
package com.lorralio.videoconverter.views;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;

import com.lorralio.mp3cutter.videomp3converter.R;

import unnamed.BaseActivity;

public class PolicyWebView extends BaseActivity {
    @BindView(R.id.rj)
    public TextView tvTitle;
    @Override
    public int onLayout() {
        return R.layout.dl;
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        WebView localWebView = findViewById(R.id.sm);
        WebSettings localWebSettings = localWebView.getSettings();
        localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        localWebSettings.setAppCacheEnabled(false);
        // Images from the network are not loaded; the page itself comes from local assets.
        localWebSettings.setBlockNetworkImage(true);
        localWebSettings.setNeedInitialFocus(false);
        localWebSettings.setBuiltInZoomControls(false);
        localWebSettings.setDefaultTextEncodingName("UTF-8");
        // The loaded asset page can run scripts.
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tvTitle.setText(getString(R.string.fc));
        ActionBar actionBar = getSupportActionBar();
        // The action bar can be absent, so the up arrow is enabled only when one exists.
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        localWebView.loadUrl("file:///android_asset/pol.html");
    }
}
