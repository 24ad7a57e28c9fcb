/*
 * Plays a chosen video with a read-only progress bar and extracts its audio track to a new file
 * with ffmpeg, then registers that file in MediaStore and opens ResultsActivity. The source path
 * comes from "video_path" when "from_camera" is set, and otherwise from the VideoModel in
 * "video_info". buildFfmpegCommand stores the chosen file in outputPath, which onFfmpegComplete
 * and showAd read later. The flags cancelled, isProcessing, isStopped and showAdOnResume tie
 * together the cancel button, the delayed completion work and the lifecycle, so results open only
 * while the activity is in the foreground.
 */
package com.lorralio.videoconverter.video.converter;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.VideoModel;
import com.lorralio.videoconverter.result.ResultsActivity;
import com.lorralio.videoconverter.views.easyvideoplayer.EasyVideoPlayer;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseActivity;
import unnamed.BitrateSpinnerListener;
import unnamed.CloseActivityEvent;
import unnamed.Clock;
import unnamed.FfmpegExecutor;
import unnamed.FormatSpinnerListener;
import unnamed.MediaLibraryUtils;
import unnamed.StringBuilderHelper;
import unnamed.VideoPlayerCallback;

public class VideoConverterActivity extends BaseActivity implements VideoPlayerCallback {

    @BindView(R.id.cg)
    public ImageView btnPlayVideo;
    @BindView(R.id.rz)
    public EasyVideoPlayer videoView;
    @BindView(R.id.rj)
    public TextView tvTitle;
    @BindView(R.id.nq)
    public SeekBar seekBar;
    @BindView(R.id.hb)
    public AppCompatImageView ivBack;
    @BindView(R.id.s7)
    public View viewLineActionbar;
    @BindView(R.id.ri)
    public TextView tvTimeStart;
    @BindView(R.id.rf)
    public TextView tvTimeEnd;
    @BindView(R.id.ca)
    public TextView btnAction;
    @BindView(R.id.cb)
    public TextView btnCancel;
    @BindView(R.id.oc)
    public Spinner spinnerFormat;
    @BindView(R.id.ob)
    public Spinner spinnerBitRate;
    @BindView(R.id.ia)
    public ViewGroup layoutBitrate;
    @BindView(R.id.qg)
    public TextView tvBitrate;
    @BindView(R.id.qn)
    public TextView tvConverting;
    public int formatIndex, bitrateIndex;
    public String outputPath;
    /**
     * Source length in milliseconds from the file's metadata, 0 if unreadable; also written as the
     * audio entry's DURATION.
     */
    public long durationMs;
    public String videoPath;
    public boolean hasError;
    public boolean conversionFailed = false;
    public boolean cancelled = false;
    /**
     * Back does nothing while true; cancel and every onResume clear it, and a true value makes the
     * delayed completion work return early.
     */
    public boolean isProcessing = false;
    public boolean isStopped = false;
    /**
     * Set after a successful MediaStore insert; while true, onResume calls showAd, which clears it
     * once ResultsActivity is started.
     */
    public boolean showAdOnResume = false;
    public boolean saveClickLocked = false;
    public Handler playbackHandler = new Handler();
    public Handler delayHandler = new Handler();
    public VideoModel videoModel;
    /**
     * The ffmpeg execution that the cancel button passes to FfmpegExecutor.cancel.
     */
    public long taskId;

    /**
     * Re-posts itself every 100 ms until onPlayerPaused or onStop removes it. Position is in ms
     * and the bar's max is in seconds, so 12,345 ms sets progress 12.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                final int timeElapsed = videoView.getCurrentPosition() / 1000;
                seekBar.setProgress(timeElapsed);
                tvTimeStart.setText(Clock.formatTime(timeElapsed));
                playbackHandler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the ffmpeg arguments that extract the audio track of the source into a new file.
     *
     * @param dest     output folder
     * @param format   suffix appended to the file name
     * @param fileName base name of the output file, numbered until it is unused
     * @return ffmpeg arguments
     */
    public final String[] buildFfmpegCommand(final String sourcePath, final File dest, final String format, final String encodingRate, final String fileName, int i) {
        // Pick an output name that does not exist yet
        File newFile = new File(dest, StringBuilderHelper.concat(fileName, format));
        // i is raised before each retry, so with i = 0 and an existing plain name, index 1 is
        // tried first, then 2, and so on.
        while (newFile.exists()) {
            i++;
            newFile = new File(dest, StringBuilderHelper.concatWithIndex(fileName, i, format));
        }
        outputPath = newFile.getAbsolutePath();
        // -vn drops the video stream, -ar 44100 and -ac 2 give 44.1 kHz stereo, and -b:a sets the
        // audio bitrate; the last argument is the output file.
        return new String[]{"-i", sourcePath, "-vn", "-ar", "44100", "-ac", "2", "-b:a", encodingRate, outputPath};
    }


    @Override
    public int onLayout() {
        return R.layout.aa;
    }


    @Override
    public void onPlayerPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onPlayerPlaying(EasyVideoPlayer player) {
        videoView.setVisibility(View.VISIBLE);
        progressUpdater.run();
        btnPlayVideo.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerPaused(EasyVideoPlayer player) {
        EasyVideoPlayer easyVideoPlayer = videoView;
        if (easyVideoPlayer != null) {
            easyVideoPlayer.pause();
        }
        btnPlayVideo.setVisibility(View.VISIBLE);
        playbackHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onPlayerStopped(EasyVideoPlayer easyVideoPlayer) {
        btnPlayVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerReady(EasyVideoPlayer easyVideoPlayer) {

    }

    @Override
    public void onPlayerComplete(EasyVideoPlayer easyVideoPlayer) {

    }

    @Override
    public void onPlayerError(EasyVideoPlayer easyVideoPlayer, Exception e) {
        hasError = true;
        MediaLibraryUtils.showToast(this, getString(R.string.dj), Gravity.CENTER);
    }

    // Swallows touches so the seek bar cannot be dragged by the user
    public static boolean consumeTouch(View view, MotionEvent evt) {
        return true;
    }

    public void releaseSaveClick() {
        saveClickLocked = false;
    }

    @Override
    public void onBackPressed() {
        if (isProcessing) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mColorButtonBottom = getResources().getColor(R.color.aj);
        tvTitle.setText(R.string.cx);
        tvTitle.setTextColor(getResources().getColor(R.color.gk));
        btnAction.setVisibility(View.VISIBLE);
        viewLineActionbar.setVisibility(View.GONE);
        ivBack.setImageResource(R.drawable.hw);
        try {
            Intent intent = getIntent();
            // The class loader must be set before getParcelableExtra so the VideoModel parcel can
            // be read; a missing extra makes requireNonNull throw, which is caught and leaves
            // videoModel null.
            intent.setExtrasClassLoader(VideoModel.class.getClassLoader());
            videoModel = Objects.requireNonNull(intent.getParcelableExtra("video_info"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getIntent() != null) {
            boolean isConvert = getIntent().getBooleanExtra("from_camera", false);
            if (isConvert) {
                videoPath =  getIntent().getStringExtra("video_path");
            } else {
                videoPath = videoModel.getPath();
            }
        }
        videoView.setCallback(this);
        videoView.setSource(Uri.fromFile(new File(videoPath)));
        try {
            videoView.seekTo(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri videoUri = Uri.parse(videoPath);
        long length;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(this, videoUri);
            // The metadata value is a string of milliseconds; any failure, including a null value,
            // leaves length at 0.
            length = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
            length = 0;
        }
        durationMs = length;
        // Example: 125,400 ms gives 125 seconds for both the end label and the bar's max, the same
        // unit progressUpdater uses.
        tvTimeEnd.setText(Clock.formatTime(TimeUnit.MILLISECONDS.toSeconds(length)));
        seekBar.setMax((int) TimeUnit.MILLISECONDS.toSeconds(durationMs));
        seekBar.setOnTouchListener(VideoConverterActivity::consumeTouch);
        tvConverting.setText(R.string.dp);
        // Sets cancelled so completion work still pending on delayHandler returns without
        // registering the file or opening results.
        btnCancel.setOnClickListener((v -> {
            FfmpegExecutor.cancel(taskId);
            cancelled = true;
            isProcessing = false;
            showAdOnResume = false;
            hideLoadView();
        }));
        spinnerFormat.setOnItemSelectedListener(new FormatSpinnerListener(this));

        spinnerBitRate.setOnItemSelectedListener(new BitrateSpinnerListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CloseActivityEvent event) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        EasyVideoPlayer easyVideoPlayer = videoView;
        if (easyVideoPlayer != null) {
            easyVideoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens results if a finished conversion was left waiting because showAd ran while the
        // activity was stopped.
        isProcessing = false;
        isStopped = false;
        if (showAdOnResume) {
            showAd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isStopped makes showAd return early until the next onResume.
        playbackHandler.removeCallbacks(progressUpdater);
        isStopped = true;
    }

    // Opens the results screen for the converted file unless the activity is stopped
    public final void showAd() {
        if (isStopped) return;
        Intent mIntent = new Intent(this, ResultsActivity.class);
        // The output path is only passed when one was chosen; the flag is cleared after
        // startActivity, so a stopped activity retries on resume.
        if (!TextUtils.isEmpty(outputPath)) {
            mIntent.putExtra("file_output_path", outputPath);
        }
        startActivity(mIntent);
        showAdOnResume = false;
    }

    public void onFfmpegComplete(final long executionId, final int rc) {
        // Return codes follow mobile-ffmpeg: 0 is success, 255 is a user cancel, and anything else
        // is a failure.
        if (rc == 0) {
            Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
            // Two nested posts delay the work by 3000 ms and then 200 ms, 3.2 s in total. The
            // flags are checked only when it runs, so a cancel in that window still stops it.
            delayHandler.postDelayed(() -> delayHandler.postDelayed(() -> {
                if (cancelled || isProcessing) return;
                final String filePath = outputPath;
                final File newFile = new File(filePath);
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, newFile.getAbsolutePath());
                values.put(MediaStore.Audio.Media.TITLE, newFile.getName());
                // The MIME type comes from the text after the last dot, e.g. "song.mp3" gives
                // "mp3".
                values.put(MediaStore.Audio.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf(".") + 1)));
                values.put(MediaStore.Audio.Media.SIZE, newFile.length());
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.a9));
                values.put(MediaStore.Audio.Media.DURATION, durationMs);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                try {
                    // A null content URI makes requireNonNull throw; the catch then skips the
                    // toast and does not set showAdOnResume, but showAd below still runs.
                    final Uri uri = MediaStore.Audio.Media.getContentUriForPath(newFile.getAbsolutePath());
                    MediaLibraryUtils.scanFile(this, getContentResolver().insert(Objects.requireNonNull(uri), values));
                    Toast.makeText(this, R.string.b4, Toast.LENGTH_LONG).show();
                    showAdOnResume = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the insert succeeded but the activity is stopped, showAd returns early and
                // the true showAdOnResume lets onResume open results later.
                showAd();
                hideLoadView();
            }, 200), 3000);
        } else if (rc == 255) {
            Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
        } else {
            Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", rc));
            hideLoadView();
            showAdOnResume = false;
            Toast.makeText(this, getString(R.string.b3, ""), Toast.LENGTH_LONG).show();
        }
    }

}
