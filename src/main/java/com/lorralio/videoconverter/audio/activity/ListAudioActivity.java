/*
 * Lists the device's audio files in a searchable vertical list and opens the cutter screen for the
 * tapped item. Views arrive through the binding class, and all list, empty-state and search setup
 * happens in onResume. The list is therefore rebuilt every time the screen returns to the
 * foreground, including after coming back from the cutter. A CloseActivityEvent finishes the
 * screen.
 */
package com.lorralio.videoconverter.audio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.audio.cutter.AudioCutterActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AudioAdapter;
import unnamed.BaseActivity;
import unnamed.CloseActivityEvent;
import unnamed.MediaLibraryUtils;
import unnamed.SearchQueryListener;
import org.greenrobot.eventbus.Subscribe;

public class ListAudioActivity extends BaseActivity {

    /**
     * Fields are public because ListAudioActivity_ViewBinding assigns them directly; they are null
     * again after unbind.
     */
    @BindView(R.id.my)
    public RecyclerView rvAudio;
    @BindView(R.id.rj)
    public TextView tvTitle;
    @BindView(R.id.ca)
    public TextView btnAction;
    @BindView(R.id.nn)
    public SearchView searchView;
    @BindView(R.id.rz)
    public ViewGroup layoutEmpty;

    public AudioAdapter audioAdapter;

    @Override
    public int onLayout() {
        return R.layout.a4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on the main thread for every CloseActivityEvent delivered to this instance, so finish()
     * is always called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CloseActivityEvent closeEvent) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        tvTitle.setText(R.string.cr);
        btnAction.setVisibility(View.GONE);

        // The empty-state layout is shown only when the audio query returns no items.
        boolean hasItems = MediaLibraryUtils.getAudioFiles(this).size() > 0;
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(hasItems ? View.GONE : View.VISIBLE);

        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvAudio.setLayoutManager(layoutManager);

        // Tapping an item stops any playback first, then passes the selected model as a parcelable
        // under "audio_info" to AudioCutterActivity.
        audioAdapter = new AudioAdapter(this, MediaLibraryUtils.getAudioFiles(this),(audioModel) -> {
            MediaLibraryUtils.stopPlayer(ListAudioActivity.this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("audio_info", audioModel);
            Intent intent = new Intent(ListAudioActivity.this, AudioCutterActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        rvAudio.setAdapter(audioAdapter);

        // Search starts collapsed with an empty, unsubmitted query; any exception during this
        // setup is only printed, and the list set up above stays in place.
        try {
            searchView.setFocusable(false);
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.clearFocus();
            searchView.setQuery("", false);
            searchView.setIconified(true);
            // The supplier reads the audioAdapter field when it is called, so each new AudioFilter
            // belongs to the adapter created in the latest onResume.
            searchView.setOnQueryTextListener(new SearchQueryListener(() -> audioAdapter.new AudioFilter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
