/*
 * Lets the user pick two or more videos sharing one extension from the media library and joins
 * them with FFmpeg's concat demuxer using stream copy. Each onResume rebuilds the list adapter and
 * clears the selection. The adapter's click callback keeps selectedPaths and totalDuration in
 * step, and enables the merge button only from two items up. The merge button, wired in the
 * binding class, first writes the list file with writeConcatFile and then calls mergeVideo, which
 * picks a free output name and runs the command asynchronously. On success the output is inserted
 * into MediaStore and showAd opens ResultsActivity; if the activity has stopped, adPending lets
 * the next onResume do that instead.
 */
package com.lorralio.videoconverter.video.merge;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.result.ResultsActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Clock;
import unnamed.CloseActivityEvent;
import unnamed.FfmpegExecutor;
import unnamed.VideoMergeAdapter;
import unnamed.BaseActivity;
import unnamed.MediaLibraryUtils;
import unnamed.PermissionPrefs;

public class VideoMergeActivity extends BaseActivity {

    @BindView(R.id.qo)
    public TextView tvCountFile;
    @BindView(R.id.ce)
    public TextView btnMerge;
    @BindView(R.id.n4)
    public RecyclerView rvVideoMerge;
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
    @BindView(R.id.fu)
    public ViewGroup layoutEmpty;

    /**
     * Rebuilt on every onResume; the search listener wraps whichever instance is current when a
     * query arrives.
     */
    public VideoMergeAdapter adapter;
    /**
     * Paths in click order. Index 0 sets the extension every later pick must match, and
     * writeConcatFile writes them in this order, so the output joins them in that order.
     */
    public List<String> selectedPaths = new ArrayList<>();

    public String outputPath;
    public String currentFileName;
    /**
     * Id returned by executeAsync, which the cancel button passes to FfmpegExecutor.cancel.
     */
    public long executionId;
    public boolean failed = false;
    /**
     * Set by the cancel button and cleared at each new run; the delayed success task checks it so
     * a cancelled merge is not registered.
     */
    public boolean cancelled = false;
    public boolean merging = false;
    /**
     * Set in onStop and cleared in onResume; while set, showAd does nothing.
     */
    public boolean stopped = false;
    /**
     * Set once the output is registered in MediaStore; if showAd could not open the results then,
     * onResume calls it again.
     */
    public boolean adPending = false;
    /**
     * Sum of the selected items' durations, as given by getDuration, later stored as the result's
     * MediaStore DURATION.
     */
    public long totalDuration;
    /**
     * Bound to the looper of the thread that builds the activity, so the delayed success steps run
     * there and may touch views.
     */
    public Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // Back is ignored while merging is set.
        if (merging) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionPrefs.init(this);
        tvTitle.setText(R.string.ct);
        btnAction.setVisibility(View.GONE);
        tvConverting.setText(getString(R.string.dr));
        // A run stopped this way is expected to report code 255, which the callback only logs; the
        // flags keep an already queued success step from acting.
        btnCancel.setOnClickListener(v -> {
            FfmpegExecutor.cancel(executionId);
            hideLoadView();
            cancelled = true;
            merging = false;
            adPending = false;
        });

        setupSearchView();
    }

    /**
     * Called from both onCreate and onResume, it resets the search to an empty, iconified state
     * and installs a listener that filters on every keystroke and on submit. Returning false
     * leaves SearchView's default handling in place.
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
                public boolean onQueryTextSubmit(String query) {
                    // A new filter is built per query around the adapter current at that moment,
                    // so it follows the adapter swapped in by onResume.
                    new VideoMergeAdapter.VideoMergeFilter(adapter).filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    new VideoMergeAdapter.VideoMergeFilter(adapter).filter(query);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from an empty selection, so the button, count and duration are reset
        // before the adapter is rebuilt.
        btnMerge.setEnabled(false);
        tvCountFile.setText(R.string.gr);
        selectedPaths.clear();
        totalDuration = 0;

        // layoutEmpty is shown only when the library returns no videos.
        if (MediaLibraryUtils.getVideos(this).size() > 0) {
            if (layoutEmpty != null) layoutEmpty.setVisibility(View.GONE);
        } else {
            if (layoutEmpty != null) layoutEmpty.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(VideoMergeActivity.this, RecyclerView.VERTICAL, false);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvVideoMerge.setLayoutManager(manager);

        // The callback treats isSelected() as the state just chosen: true adds the item, false
        // removes it.
        adapter = new VideoMergeAdapter(this, MediaLibraryUtils.getVideos(this), videoMergeModel -> {
            adapter.notifyDataSetChanged();
            boolean check = videoMergeModel.isSelected();
            String path = videoMergeModel.getPath();
            // An empty duration counts as 0. Any other must be a numeric string, or Long.parseLong
            // throws inside the click callback.
            long duration = TextUtils.isEmpty(videoMergeModel.getDuration()) ? 0 : Long.parseLong(videoMergeModel.getDuration());

            // all merged videos must share the extension of the first selected one
            String lastPath = null;
            if (selectedPaths.size() > 0) {
                lastPath = selectedPaths.get(0);
                lastPath = lastPath.substring(lastPath.lastIndexOf("."));
            }
            // The new extension comes from the display name, the first selection's from its path;
            // both keep the dot, and a name without a dot makes substring(-1) throw. Example:
            // first pick a.mp4, then select clip.MKV: .MKV differs from .mp4, so the pick is
            // undone and rejected; clip.MP4 would pass since case is ignored.
            String extensionCurrent = videoMergeModel.getName().substring(videoMergeModel.getName().lastIndexOf("."));
            // The first pick and any deselect are never rejected.
            if (!extensionCurrent.equalsIgnoreCase(lastPath) && selectedPaths.size() > 0 && check) {
                Toast.makeText(this, R.string.dl, Toast.LENGTH_SHORT).show();
                videoMergeModel.setSelected(false);
                return;
            }
            // This holds the most recently clicked item that was not rejected, even on deselect.
            // mergeVideo takes the output name and extension from it.
            currentFileName = videoMergeModel.getName();

            if (check) {
                selectedPaths.add(path);
                totalDuration += duration;
            } else {
                // Removes every entry equal to the path ignoring case, subtracting this item's
                // duration once per match.
                Iterator<String> itr = selectedPaths.iterator();
                while (itr.hasNext()) {
                    String e = itr.next();
                    if (path.equalsIgnoreCase(e)) {
                        itr.remove();
                        totalDuration -= duration;
                    }
                }
            }

            int count = selectedPaths.size();

            tvCountFile.setText(count > 1 ? count + " Videos" : count + " Video");
            // Merging needs at least two videos; picking 3 and then deselecting 2 leaves 1, which
            // disables the button again.
            if (count > 1) {
                btnMerge.setEnabled(true);
                btnMerge.setBackgroundResource(R.drawable.dr);
                btnMerge.setTextColor(getResources().getColor(R.color.gk));
            } else {
                btnMerge.setEnabled(false);
                btnMerge.setBackgroundResource(R.drawable.dq);
                btnMerge.setTextColor(getResources().getColor(R.color.cz));
            }
        });
        rvVideoMerge.setAdapter(adapter);
        // Reset here so back works again and showAd may run after returning from another screen.
        merging = false;
        stopped = false;
        // A result registered while the activity was stopped is shown now.
        if (adPending) {
            showAd();
        }
        setupSearchView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CloseActivityEvent event) {
        finish();
    }

    /**
     * Writes one "file '<path>'" line per path, in list order, to path + ".txt", with no newline
     * after the last line. Example for /a/x.mp4 and /a/it's.mp4: file '/a/x.mp4' then file
     * '/a/it'\''s.mp4'.
     */
    public final void writeConcatFile(String path, List<String> paths) throws IOException {
        FileWriter writer = new FileWriter(path + ".txt");
        int size = paths.size();
        Log.i("VideoMergeActivity=", "createFile: " + path);
        for (int i = 0; i < size; i++) {
            // single quotes inside a path are escaped for the concat demuxer
            String toWrite = "file '" + paths.get(i).replace("'", "'\\''") + "'";
            Log.i("VideoMergeActivity=", "createFile: " + toWrite);
            writer.write(toWrite);
            if (i < size-1) {
                writer.write("\n");
            }
        }
        writer.close();
    }

    /**
     * Needs currentFileName set and the list file already written. Output goes to
     * VideryVideo/VideoFiles on external storage.
     */
    public final void mergeVideo() {
        MediaLibraryUtils.prepare(VideoMergeActivity.this);
        final File DirVideo = new File(Environment.getExternalStorageDirectory(), "VideryVideo/VideoFiles");
        if (!DirVideo.exists()) {
            if (!DirVideo.mkdirs()) {
                Log.i("VideoMergeActivity=", "mergeVideo: ");
            }
        }

        // For currentFileName my.clip.mp4, nameString[0] is my and the extension is .mp4, giving
        // merge_my_<Clock.format of now>.mp4.
        String[] nameString = currentFileName.split("\\.");
        String outName = "merge_" + nameString[0] + "_" + Clock.format(System.currentTimeMillis());
        String extension = currentFileName.substring(currentFileName.lastIndexOf("."));

        String src = Environment.getExternalStorageDirectory() + "/list_video_merge.txt";
        File outVideo = new File(DirVideo, outName + extension);
        // If merge_my_T.mp4 is taken, merge_my_T1.mp4 is tried, then merge_my_T2.mp4, and so on.
        int count = 0;
        // append a counter until the output name is free
        while (outVideo.exists()) {
            count++;
            outVideo = new File(DirVideo, outName + count + extension);
        }
        Log.i("VideoMergeActivity=", "startTrim: src: " + src);
        Log.i("VideoMergeActivity=", "startTrim: dest: " + outVideo.getAbsolutePath());
        outputPath = outVideo.getAbsolutePath();

        // -safe 0 lets the list hold absolute paths, +igndts makes the demuxer ignore DTS, and -c
        // copy joins the streams without re-encoding.
        String[] command = new String[]{"-f", "concat", "-safe", "0", "-fflags", "+igndts", "-i", src, "-c", "copy", outputPath};

        // A set failed skips this one call and is cleared. A failed run leaves it unset, so the
        // user can retry at once.
        if (failed) {
            failed = false;
        } else {
            cancelled = false;
            showLoadView();
            executionId = FfmpegExecutor.executeAsync(command, (executionId, returnCode) -> {
                // 0 is success, 255 is logged as a user cancel, and any other code hides the
                // progress view and shows the error toast.
                if (returnCode == 0) {

                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                    // The MediaStore step runs after two nested delays, 3000 ms then 200 ms, on
                    // the handler's thread; the cancel button may have been pressed meanwhile,
                    // which is checked inside.
                    handler.postDelayed(() -> {
                        handler.postDelayed(() -> {
                            if (cancelled || merging) {
                                return;
                            }

                            File file = new File(outputPath);

                            ContentValues values = new ContentValues();
                            // DATA gives MediaStore the file's absolute path; DURATION is the sum
                            // of the chosen inputs, not read from the output.
                            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                            values.put(MediaStore.Video.Media.TITLE, file.getName());
                            values.put(MediaStore.Video.Media.SIZE, file.length());
                            values.put(MediaStore.Video.Media.ARTIST, getString(R.string.a9));
                            values.put(MediaStore.Video.Media.DURATION, totalDuration);
                            ContentResolver contentResolver = getContentResolver();
                            Uri videoTable = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            try {
                                Uri uri = contentResolver.insert(videoTable, values);
                                MediaLibraryUtils.scanFile(VideoMergeActivity.this, uri);
                                Toast.makeText(VideoMergeActivity.this, R.string.b4, Toast.LENGTH_LONG).show();
                                // Set only if insert and scan did not throw; the showAd call just
                                // below clears it if it can open the results screen, otherwise
                                // onResume tries again.
                                adPending = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showAd();
                            hideLoadView();
                        }, 200);
                    }, 3000);
                } else if (returnCode == 255) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));

                    hideLoadView();
                    adPending = false;
                    Toast.makeText(VideoMergeActivity.this, getString(R.string.b3, ""), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public final void showAd() {
        // While stopped nothing is started and adPending keeps its value, so onResume can call
        // this again.
        if (stopped) {
            return;
        }
        Intent intent = new Intent(VideoMergeActivity.this, ResultsActivity.class);
        // Passes the merged file's path under file_output_path and converter_to_video set to true.
        intent.putExtra("file_output_path", outputPath);
        intent.putExtra("converter_to_video", true);
        startActivity(intent);
        adPending = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public int onLayout() {
        return R.layout.a8;
    }
}
