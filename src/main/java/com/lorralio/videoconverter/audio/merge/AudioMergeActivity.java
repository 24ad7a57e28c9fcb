/*
 * Lists the device's audio files, lets the user tick two or more with the same extension, and
 * joins them with ffmpeg's concat demuxer into a new file under external storage. The selection
 * callback in loadAudioList keeps selectedPaths, totalDuration, firstPath and currentAudioName up
 * to date. The merge click in the view binding writes the concat list with createFile and then
 * calls mergeAudio, which reads those fields. On a zero return code a delayed task registers the
 * output with MediaStore and opens ResultsActivity through showAd. The flags cancelled,
 * backBlocked, stopped and audioSaved carry state between the cancel button, the ffmpeg callback
 * and the lifecycle methods.
 */
package com.lorralio.videoconverter.audio.merge;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.AudioModel;
import com.lorralio.videoconverter.result.ResultsActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AudioListAdapter;
import unnamed.CloseActivityEvent;
import unnamed.BaseActivity;
import unnamed.Clock;
import unnamed.FfmpegExecutor;
import unnamed.MediaLibraryUtils;
import unnamed.PermissionPrefs;

public class AudioMergeActivity extends BaseActivity  {

    /**
     * AudioMergeActivity_ViewBinding fills these view fields from their ids and sets them to null
     * again in its unbind, so they can only be used between those two calls.
     */
    @BindView(R.id.qo)
    public TextView tvCountFile;
    @BindView(R.id.ce)
    public TextView btnMerge;
    @BindView(R.id.n0)
    public RecyclerView rvAudioMerge;
    @BindView(R.id.rj)
    public TextView tvTitle;
    @BindView(R.id.ca)
    public TextView btnAction;
    @BindView(R.id.nn)
    public SearchView searchView;
    @BindView(R.id.qn)
    public TextView tvConverting;
    @BindView(R.id.cb)
    public TextView btnCancel;

    @BindView(R.id.ni)
    public ViewGroup layoutEmpty;

    /**
     * Rebuilt from MediaLibraryUtils on each loadAudioList call and handed to a new adapter.
     */
    public List<AudioModel> audioModels = new ArrayList<>();
    public AudioListAdapter audioAdapter;
    /**
     * Paths in the order they were ticked. Index 0 sets the extension that every later pick must
     * match, and it is also the extension of the output file.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Sum of the ticked files' durations, as parsed from getaDuration. It is written to MediaStore
     * and passed to ResultsActivity, and loadAudioList resets it to 0.
     */
    public long totalDuration = 0;
    /**
     * Id returned by FfmpegExecutor.executeAsync; the cancel button uses it to stop the running
     * merge.
     */
    public long executionId;
    public String outputPath;
    /**
     * Name of the last item toggled, whether ticked or unticked. mergeAudio puts the part before
     * its first dot into the output name.
     */
    public String currentAudioName;
    /**
     * Set by the cancel button and cleared when a merge starts. The delayed save task checks it
     * and drops its work when it is set.
     */
    public boolean cancelled = false;

    public String firstPath;
    public boolean skipNextMerge = false;
    public boolean backBlocked = false;
    /**
     * True from onStop until onResume, so that showAd does not start ResultsActivity while this
     * screen is not visible.
     */
    public boolean stopped = false;
    /**
     * True once the merged file is inserted into MediaStore, and cleared by showAd. It lets
     * onResume open a result that showAd skipped while the screen was stopped.
     */
    public boolean audioSaved = false;
    /**
     * Built with the looper of the thread that constructs the activity, so the delayed save task
     * runs on that thread.
     */
    public Handler handler = new Handler();

    @Override
    public int onLayout() {
        return R.layout.a7;
    }

    /**
     * Both query callbacks run a new AudioListFilter over the text, on every change as well as on
     * submit. Returning false leaves the default handling to SearchView, and any exception during
     * setup is printed and ignored.
     */
    public final void setupSearchView() {
        try {
            searchView.setFocusable(false);
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.clearFocus();
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    audioAdapter.new AudioListFilter().filter(newText);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    audioAdapter.new AudioListFilter().filter(newText);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While backBlocked is set, back presses do nothing, including the toolbar back button
        // that the binding routes here.
        if (backBlocked)
            return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PermissionPrefs.init(this);

        tvTitle.setText(R.string.cs);
        btnAction.setVisibility(View.GONE);

        loadAudioList();
        tvConverting.setText(getString(R.string.dr));



        // Stopping the ffmpeg run is not enough on its own. A merge that already returned 0 may
        // have a delayed save queued, and setting cancelled makes that task return without saving.
        btnCancel.setOnClickListener(v -> {
            FfmpegExecutor.cancel(executionId);
            cancelled = true;
            backBlocked = false;
            audioSaved = false;
            hideLoadView();
        });

        setupSearchView();
    }

    public final void loadAudioList() {
        btnMerge.setEnabled(false);

        tvCountFile.setText(R.string.ac);

        // Each reload, including the one on every onResume, discards the previous selection, so
        // the merge button starts disabled and the count text is reset.
        totalDuration = 0;
        selectedPaths.clear();

        audioModels = MediaLibraryUtils.getAudioFiles(this);

        // layoutEmpty is shown only when no audio file was found.
        boolean hasAudios = audioModels.size() > 0;
        if (layoutEmpty != null) {

            layoutEmpty.setVisibility(hasAudios ? View.GONE : View.VISIBLE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAudioMerge.setLayoutManager(manager);
        // Receives the toggled model and reads its isSelected flag to decide whether its path is
        // added to or removed from the selection.
        audioAdapter = new AudioListAdapter(this, audioModels, model -> {
            try {
                audioAdapter.notifyDataSetChanged();
                boolean isChecked = model.isSelected();
                String aPath = model.getaPath();

                Log.i("ListAudioMergeActivity=", "initViews: " + aPath);
                long audioDuration = TextUtils.isEmpty(model.getaDuration()) ? 0 : Long.parseLong(model.getaDuration());
                // pathFileFirst is null while nothing is selected, and together with the size
                // check this lets any first pick through. Example: with /m/a.mp3 ticked first,
                // ticking /m/b.M4A compares .M4A with .mp3, the check fails, and the tick is
                // undone.
                String pathFileFirst = selectedPaths.size() > 0 ? selectedPaths.get(0).substring(selectedPaths.get(0).lastIndexOf(".")) : null;
                String pathFileMenu = model.getaPath().substring(model.getaPath().lastIndexOf("."));
                // Only files with the same extension as the first selected one can be merged
                if (!pathFileMenu.equalsIgnoreCase(pathFileFirst) && selectedPaths.size() > 0 && isChecked) {
                    Toast.makeText(this, R.string.dk, Toast.LENGTH_SHORT).show();
                    model.setSelected(false);
                    return;
                }
                currentAudioName = model.getaName();
                if (isChecked) {
                    selectedPaths.add(aPath);
                    totalDuration += audioDuration;
                } else {
                    // Removes every case-insensitive match and subtracts the model's duration once
                    // per match, so totalDuration falls by the amount each add raised it.
                    for (Iterator<String> iterator = selectedPaths.iterator(); iterator.hasNext(); ) {
                        String value = iterator.next();
                        if (aPath.equalsIgnoreCase(value)) {
                            iterator.remove();
                            totalDuration -= audioDuration;
                        }
                    }

                }

                int selectedCount = selectedPaths.size();
                // Example: a count of 1 shows "1 Audio", and a count of 3 shows "3 Audios".
                tvCountFile.setText(selectedCount > 1 ? selectedCount + " Audios" : selectedCount + " Audio");

                if (selectedCount > 0) {
                    firstPath = selectedPaths.get(0);
                }
                // Merging needs at least two files, so the button is enabled only from two
                // selections up.
                if (selectedCount > 1) {
                    if (btnMerge != null) {
                        btnMerge.setEnabled(true);
                        btnMerge.setBackgroundResource(R.drawable.dr);
                        btnMerge.setTextColor(getResources().getColor(R.color.gk));
                    }

                } else {
                    if (btnMerge != null) {
                        btnMerge.setEnabled(false);
                        btnMerge.setBackgroundResource(R.drawable.dq);
                        btnMerge.setTextColor(getResources().getColor(R.color.cz));
                    }

                }
            } catch (NumberFormatException | Resources.NotFoundException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        });
        rvAudioMerge.setAdapter(audioAdapter);
    }

    public final void mergeAudio() {
        MediaLibraryUtils.prepare(this);
        // Output folder under the external storage root; a failed mkdirs is only logged.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "VideryVideo/AudioFiles");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.i("ListAudioMergeActivity=", "mergeAudio: ");
        }
        // Example: a currentAudioName of "song.live.mp3" gives the prefix merge_song_ plus
        // Clock.format of the current time. With firstPath /m/a.mp3, the file name is that prefix
        // plus .mp3.
        String[] nameParts = currentAudioName.split("\\.");
        String namePrefix = "merge_" + nameParts[0] + "_" + Clock.format(System.currentTimeMillis());
        String fileType = firstPath.substring(firstPath.lastIndexOf("."));
        String src = Environment.getExternalStorageDirectory() + "/list_audio_merge.txt";
        File dest = new File(mediaStorageDir, namePrefix + fileType);
        // If the name is taken, a counter goes before the extension (prefix1.mp3, prefix2.mp3 and
        // so on) until a free name is found.
        int fileCount = 0;
        while (dest.exists()) {
            fileCount++;
            dest = new File(mediaStorageDir, namePrefix + fileCount + fileType);
        }

        Log.i("ListAudioMergeActivity=", "startTrim: src: " + src);
        Log.i("ListAudioMergeActivity=", "startTrim: dest: " + dest.getAbsolutePath());

        // The concat demuxer reads the list file that createFile wrote. -safe 0 allows its
        // absolute paths, and -c copy joins the streams without re-encoding, which is why all
        // inputs must share one extension. outputPath is assigned here for the callback and for
        // showAd.
        String[] cmd = {"-f", "concat", "-safe", "0", "-i", src, "-c", "copy", outputPath = dest.getAbsolutePath()};
        // A set skipNextMerge skips this one call and is cleared. A failed run leaves it unset, so
        // the user can retry at once.
        if (skipNextMerge) {
            skipNextMerge = false;
            return;
        }
        cancelled = false;
        showLoadView();

        // executionId is stored so the cancel button can stop this run; the lambda parameter of
        // the same name shadows the field.
        executionId = FfmpegExecutor.executeAsync(cmd, (executionId, returnCode) -> {
            // 0: success, 255: cancelled by user
            if (returnCode == 0) {
                Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                // The save runs about 3.2 seconds later (3000 ms, then 200 ms) on the handler's
                // thread, and it is skipped if the user cancelled in the meantime.
                handler.postDelayed(() -> handler.postDelayed(() -> {

                    if (cancelled || backBlocked) {
                        return;
                    }

                    File audioFile = new File(outputPath);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DATA, audioFile.getAbsolutePath());
                    values.put(MediaStore.Audio.Media.TITLE, audioFile.getName());
                    // Example: a fileType of ".mp3" looks up the MIME type for "mp3".
                    values.put(MediaStore.Audio.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.substring(1)));
                    values.put(MediaStore.MediaColumns.SIZE, audioFile.length());
                    values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.a9));
                    Log.i("ListAudioMergeActivity=", "saveAudio: 1 = " + totalDuration);
                    // Stores the sum of the inputs' durations, not a duration measured from the
                    // output file.
                    values.put(MediaStore.Audio.Media.DURATION, totalDuration);
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    try {

                        // A null content URI makes requireNonNull throw; the catch prints the
                        // error and audioSaved stays false.
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath());
                        MediaLibraryUtils.scanFile(AudioMergeActivity.this, getContentResolver().insert(Objects.requireNonNull(uri), values));
                        Toast.makeText(AudioMergeActivity.this, R.string.b4, Toast.LENGTH_LONG).show();
                        audioSaved = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs whether or not the insert worked. If the insert succeeded but the
                    // screen is stopped, showAd returns early, audioSaved stays true, and onResume
                    // opens the result later.
                    showAd();
                    hideLoadView();

                }, 200), 3000);
            } else if (returnCode == 255) {
                Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
            } else {
                Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                // The overlay goes, so the next merge tap runs again.
                hideLoadView();
                audioSaved = false;
                Toast.makeText(AudioMergeActivity.this, getString(R.string.b3, ""), Toast.LENGTH_LONG).show();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }



    @Override
    public void onResume() {
        super.onResume();

        // stopped is cleared before showAd runs, since its stopped check would otherwise skip the
        // result again.
        backBlocked = false;
        stopped = false;
        // Before the reload below, which zeroes totalDuration.
        if (audioSaved) {
            showAd();
        }
        loadAudioList();
        setupSearchView();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }



    /**
     * Opens ResultsActivity with the output path and the summed duration, then clears audioSaved
     * so that onResume does not open it a second time.
     */
    public final void showAd() {
        if (stopped) {
            return;
        }
        Intent intent = new Intent(this, ResultsActivity.class);
        intent.putExtra("file_output_path", outputPath);
        intent.putExtra("duration_audio", totalDuration);
        startActivity(intent);
        audioSaved = false;
    }

    /** Writes the concat list file ("file '<path>'" per line) read by ffmpeg. */
    public final void createFile(String src, List<String> selectedPaths) throws IOException {
        // The .txt suffix is added here. The binding passes .../list_audio_merge, which becomes
        // the .../list_audio_merge.txt path that mergeAudio gives ffmpeg. Example: the paths
        // /a/x.mp3 and /a/it's.mp3 produce the lines file '/a/x.mp3' and file '/a/it'\''s.mp3',
        // with no trailing newline.
        FileWriter writer = new FileWriter(src + ".txt");
        int fileCount = selectedPaths.size();
        Log.i("ListAudioMergeActivity=", "createFile: " + src);
        for (int i = 0; i < fileCount; i++) {

            // Single quotes inside the path are escaped for the concat list syntax
            String filePath = "file '" + selectedPaths.get(i).replace("'", "'\\''") + "'";
            Log.i("ListAudioMergeActivity=", "createFile: " + filePath);
            writer.write(filePath);
            if (i < fileCount - 1) {
                writer.write("\n");
            }
        }
        writer.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CloseActivityEvent event) {
        finish();
    }
}
