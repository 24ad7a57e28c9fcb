/*
 * onCreate shows a cancellable progress dialog and starts loadAudio. Its thread decodes the file
 * and prepares the MediaPlayer, then onAudioLoaded runs on the main thread and either finishes,
 * shows a read error, or hands the waveform to the view and selects all of it. From then on,
 * marker drags, marker keys, typed times and waveform scrolling only change startPos, endPos or
 * offset, and each ends in updateDisplay, which clamps them and pushes them to the waveform,
 * markers and texts. While playing, playbackUpdater polls the player on the main-thread handler
 * and stops it at the end marker. The ffmpeg result arrives in onCutFinished.
 */
package com.lorralio.videoconverter.audio.cutter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.AudioModel;
import com.lorralio.videoconverter.result.ResultsActivity;
import com.lorralio.videoconverter.views.MarkerView;
import com.lorralio.videoconverter.views.waveform.WaveformView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AudioWaveform;
import unnamed.BaseActivity;
import unnamed.Clock;
import unnamed.CloseActivityEvent;
import unnamed.FfmpegExecutor;
import unnamed.MediaLibraryUtils;

/**
 * Cuts a part out of one audio file ("audio_info", an AudioModel). The file is decoded by
 * AudioWaveform on a background thread behind a progress dialog and drawn in a WaveformView; the
 * start and end markers choose the part, which plays from start to end and is saved by ffmpeg
 * (the Save click is in the binding). Positions are pixels of the waveform.
 */
public class AudioCutterActivity extends BaseActivity
        implements MarkerView.MarkerListener, WaveformView.WaveformListener {

    /**
     * Given to AudioWaveform.create, which reads the activity's progress dialog and keepLoading
     * through it while decoding.
     */
    public static class ProgressCallback implements AudioWaveform.ProgressListener {
        /**
         * The activity whose dialog and keepLoading flag the decoder consults; fixed for the whole
         * decode.
         */
        public final AudioCutterActivity activity;

        public ProgressCallback(AudioCutterActivity activity) {
            this.activity = activity;
        }
    }

    @BindView(R.id.oq)
    public MarkerView mStartMarker;
    @BindView(R.id.eo)
    public MarkerView mEndMarker;
    @BindView(R.id.m5)
    public ImageView mPlayButton;
    @BindView(R.id.or)
    public TextView mStartText;
    @BindView(R.id.ep)
    public TextView mEndText;
    @BindView(R.id.gx)
    public TextView mInfo;
    @BindView(R.id.sl)
    public WaveformView waveformView;
    @BindView(R.id.rj)
    public TextView tvTitle;
    @BindView(R.id.ca)
    public TextView btnAction;
    @BindView(R.id.hb)
    public AppCompatImageView ivBack;
    @BindView(R.id.s7)
    public View viewLineActionbar;
    @BindView(R.id.j9)
    public LottieAnimationView lottieAnimationView;
    @BindView(R.id.qn)
    public TextView tvConverting;
    @BindView(R.id.cb)
    public TextView btnCancel;

    /**
     * Log tag used by loadAudio and onCutFinished.
     */
    public String tag = "AudioCutterActivity";
    public AudioModel audioModel;
    public MediaPlayer player;
    public ProgressDialog progressDialog;
    // Read by the decoding thread; cleared when the progress dialog is cancelled or the screen
    // closes.
    public volatile boolean keepLoading = true;
    public long lastProgressUpdateTime;
    /**
     * Start of the selection in waveform pixels; updateDisplay keeps it within 0 to maxPos.
     */
    public int startPos;
    /**
     * End of the selection in waveform pixels; updateDisplay keeps it within startPos to maxPos.
     */
    public int endPos;
    /**
     * First waveform pixel at the view's left edge, kept by updateDisplay within 0 to maxPos minus
     * the view width (0 when the waveform is narrower than the view).
     */
    public int offset;
    /**
     * True from playFrom until handlePause; playbackUpdater reschedules itself only while it
     * holds, and updateDisplay shows the playing text instead of the lengths.
     */
    public boolean isPlaying;
    /**
     * Path of the cut file, passed on to ResultsActivity and registered by saveAudio.
     */
    public String outputPath;
    /**
     * The ffmpeg execution that the cancel button cancels.
     */
    public long executionId;
    // Set by a failed cut; the next Save only clears it.
    public boolean skipNextSave;
    // Where a drag began: the touch's x and the position it moves.
    public float touchStartX;
    public int touchStartPos;
    /**
     * Created with the activity on the main thread, so whatever it runs can touch the views.
     */
    public Handler handler = new Handler();

    // Follows the playback every 100 ms while playing.
    public final Runnable playbackUpdater = new Runnable() {
        @Override
        public void run() {
            updateDisplay();
            // updateDisplay may have called handlePause, which clears isPlaying, so checking
            // afterwards is what ends the loop at the end marker.
            if (isPlaying) {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public int onLayout() {
        return R.layout.activity_audio_cutter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The audio must be in the intent: the title and loadAudio both read it.
        audioModel = getIntent().getParcelableExtra("audio_info");
        tvTitle.setText(audioModel.getaName());

        mStartMarker.setListener(this);
        mEndMarker.setListener(this);
        waveformView.setListener(this);

        btnCancel.setOnClickListener(v -> {
            // A cancelled execution comes back to onCutFinished as code 255, which only logs.
            FfmpegExecutor.cancel(executionId);
            hideLoadView();
        });

        player = new MediaPlayer();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.audiocutter_loading);
        progressDialog.setCancelable(true);
        // Cancelling only clears the flag; the decoding thread still ends in onAudioLoaded, which
        // then finishes the screen.
        progressDialog.setOnCancelListener(dialog -> keepLoading = false);
        // The dialog stays up until onAudioLoaded dismisses it, however the load ends.
        progressDialog.show();
        loadAudio();
    }

    /**
     * Decodes the file and prepares the player on a background thread, then hands over to
     * onAudioLoaded; a waveform of null there means the file could not be read.
     */
    public void loadAudio() {
        String path = audioModel.getaPath();
        new Thread(() -> {
            try {
                AudioWaveform waveform = AudioWaveform.create(path, new ProgressCallback(this));
                // Preparing blocks until the player is ready, so it is done on this thread, after
                // decoding, and not on the main thread.
                player.setDataSource(path);
                player.prepare();
                // onAudioLoaded touches views, so it has to run on the main thread.
                runOnUiThread(() -> onAudioLoaded(waveform));
            } catch (Exception e) {
                // MediaExtractor, MediaCodec and MediaPlayer throw checked and runtime exceptions
                // for data they cannot read.
                Log.e(tag, "loadAudio: " + path, e);
                runOnUiThread(() -> onAudioLoaded(null));
            }
        }).start();
    }

    public void onAudioLoaded(AudioWaveform waveform) {
        progressDialog.dismiss();
        // keepLoading is false when the dialog was cancelled or the screen destroyed; the result
        // is then dropped even if decoding succeeded.
        if (!keepLoading) {
            finish();
        } else if (waveform == null) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.audiocutter_read_error)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                    .show();
        } else {
            // Reaching the end of the file pauses, just as reaching the end marker does.
            player.setOnCompletionListener(mp -> handlePause());
            // This must come before resetPositions, because maxPos is the width of the waveform
            // that is set here, and 0 before it.
            waveformView.setSoundFile(waveform);
            resetPositions();
            updateDisplay();
        }
    }

    /**
     * Selects the whole file.
     */
    public void resetPositions() {
        startPos = 0;
        endPos = waveformView.maxPos();
    }

    /**
     * Plays from the given position to the end marker, or pauses when playing.
     */
    public void playFrom(int startPosition) {
        if (isPlaying) {
            handlePause();
            return;
        }
        // The pixel is turned into milliseconds, e.g. pixel 43 at 44100 Hz and zoom 1 seeks to 998
        // ms.
        player.seekTo(waveformView.pixelsToMillisecs(startPosition));
        player.start();
        // Set before the updater is posted, because the updater only reschedules itself while this
        // holds.
        isPlaying = true;
        mPlayButton.setImageResource(R.drawable.audiocutter_ic_pause);
        handler.post(playbackUpdater);
    }

    public void handlePause() {
        player.pause();
        isPlaying = false;
        handler.removeCallbacks(playbackUpdater);
        // -1 removes the playback line; the redraw comes from setParameters in the updateDisplay
        // below.
        waveformView.setPlayback(-1);
        mPlayButton.setImageResource(R.drawable.audiocutter_ic_play);
        updateDisplay();
    }

    /**
     * Keeps the markers and the offset within the waveform (the end never before the start), stops
     * the playback at the end marker, and shows the positions in the waveform, the markers and the
     * texts.
     */
    public void updateDisplay() {
        if (isPlaying) {
            int now = player.getCurrentPosition();
            // Compares milliseconds, so playback stops at the first poll at or past the end
            // marker, up to 100 ms late.
            if (now >= waveformView.pixelsToMillisecs(endPos)) {
                handlePause();
                return;
            }
            int playbackPos = waveformView.millisecsToPixels(now);
            waveformView.setPlayback(playbackPos);
            keepVisible(playbackPos);
            mInfo.setText(getString(R.string.audiocutter_playing, Clock.formatTime(TimeUnit.MILLISECONDS.toSeconds(now))));
        }
        int maxPos = waveformView.maxPos();
        // The start is clamped first and the end against the clamped start, so the end is never
        // before the start.
        startPos = trap(startPos, 0, maxPos);
        endPos = trap(endPos, startPos, maxPos);
        // Example: maxPos 300 and a view 1080 wide give the range 0 to 0, so a short waveform
        // never scrolls.
        offset = trap(offset, 0, Math.max(0, maxPos - waveformView.getWidth()));
        waveformView.setParameters(startPos, endPos, offset);
        // Centres the marker on its pixel: startPos 500, offset 200 and a marker 40 wide give 280.
        mStartMarker.setTranslationX(startPos - offset - mStartMarker.getWidth() / 2f);
        mEndMarker.setTranslationX(endPos - offset - mEndMarker.getWidth() / 2f);

        // Whole seconds, as the cut gets them.
        long startSeconds = TimeUnit.MILLISECONDS.toSeconds(waveformView.pixelsToMillisecs(startPos));
        long endSeconds = TimeUnit.MILLISECONDS.toSeconds(waveformView.pixelsToMillisecs(endPos));
        mStartText.setText(Clock.formatTime(startSeconds));
        mEndText.setText(Clock.formatTime(endSeconds));
        if (!isPlaying) {
            long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(waveformView.pixelsToMillisecs(maxPos));
            // The length is the difference of truncated seconds: a selection from 1.9 s to 5.2 s
            // shows 4 seconds.
            mInfo.setText(getString(R.string.audiocutter_info, Clock.formatTime(endSeconds - startSeconds),
                    Clock.formatTime(totalSeconds)));
        }
    }

    /**
     * When min is above max, min wins: trap(5, 10, 3) gives 10.
     */
    public int trap(int pos, int min, int max) {
        return Math.max(min, Math.min(pos, max));
    }

    /**
     * Scrolls so that the position is within the view.
     */
    public void keepVisible(int pos) {
        // Only offset changes here; the caller's updateDisplay clamps it and redraws. Example:
        // width 1000, offset 0 and pos 1500 give offset 500.
        int width = waveformView.getWidth();
        if (pos < offset) {
            offset = pos;
        } else if (pos > offset + width) {
            offset = pos - width;
        }
    }

    /**
     * Lets the user type the start and end as "m:ss" (or "h:mm:ss", or seconds).
     */
    public void showTimeDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_audio_cutter_time, null);
        EditText startInput = view.findViewById(R.id.audiocutter_start_time);
        EditText endInput = view.findViewById(R.id.audiocutter_end_time);
        // Prefilled with the texts the markers currently show.
        startInput.setText(mStartText.getText());
        endInput.setText(mEndText.getText());
        new AlertDialog.Builder(this)
                .setTitle(R.string.audiocutter_time_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        double startSeconds = parseTime(startInput.getText().toString());
                        double endSeconds = parseTime(endInput.getText().toString());
                        // Out-of-range or reversed times are left to updateDisplay: an end before
                        // the start becomes the start.
                        startPos = waveformView.secondsToPixels(startSeconds);
                        endPos = waveformView.secondsToPixels(endSeconds);
                        keepVisible(startPos);
                        updateDisplay();
                    } catch (NumberFormatException e) {
                        // Reached for any part that is not a number, including empty input or
                        // "1::2".
                        MediaLibraryUtils.showToast(this, getString(R.string.audiocutter_time_invalid), Gravity.BOTTOM);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * "1:05" and "0:01:05" give 65; a plain number is seconds.
     */
    public double parseTime(String text) {
        double seconds = 0;
        // Each part multiplies what came before by 60, and fractions are kept: "1:2.5" gives 62.5.
        // Trailing empty parts are dropped by split, so "1:" gives 1.
        for (String part : text.trim().split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return seconds;
    }

    /**
     * ffmpeg's result for the cut started by Save: 0 saves it and opens the result, 255 was the
     * cancel button, anything else is a failure.
     */
    public void onCutFinished(long id, int returnCode) {
        // The load view is hidden whatever the result is.
        hideLoadView();
        if (returnCode == 0) {
            // The file is registered in MediaStore before the result screen opens with the same
            // path.
            saveAudio();
            Intent intent = new Intent(this, ResultsActivity.class);
            intent.putExtra("file_output_path", outputPath);
            startActivity(intent);
        } else if (returnCode == 255) {
            Log.i(tag, "onCutFinished: cancelled by user");
        } else {
            Log.i(tag, "onCutFinished: failed with returnCode=" + returnCode);
            skipNextSave = true;
            Toast.makeText(this, getString(R.string.b3, ""), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds the cut file to MediaStore, so that the lists show it.
     */
    public void saveAudio() {
        File audioFile = new File(outputPath);
        // The text after the last dot. With no dot, lastIndexOf gives -1 and the whole path is
        // used, for which MimeTypeMap may return null.
        String extension = outputPath.substring(outputPath.lastIndexOf(".") + 1);
        long startSeconds = TimeUnit.MILLISECONDS.toSeconds(waveformView.pixelsToMillisecs(startPos));
        long endSeconds = TimeUnit.MILLISECONDS.toSeconds(waveformView.pixelsToMillisecs(endPos));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, audioFile.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, audioFile.getName());
        values.put(MediaStore.Audio.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        values.put(MediaStore.MediaColumns.SIZE, audioFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.a9));
        // The duration comes from the selection in whole seconds, e.g. 1.9 s to 5.2 s stores 4000
        // ms.
        values.put(MediaStore.Audio.Media.DURATION, TimeUnit.SECONDS.toMillis(endSeconds - startSeconds));
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // The URI of the new row is what scanFile receives.
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        MediaLibraryUtils.scanFile(this, uri);
        Toast.makeText(this, R.string.b4, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMarkerDrawn() {
        // The markers are placed by updateDisplay; nothing follows their drawing.
    }

    @Override
    public void onDragStart(MarkerView marker, float x) {
        touchStartX = x;
        // Example: a touch at x 100 on the start marker at 400, moved to x 130, asks moveMarker
        // for 430.
        touchStartPos = marker == mStartMarker ? startPos : endPos;
    }

    @Override
    public void onDragMove(MarkerView marker, float x) {
        moveMarker(marker, touchStartPos + (int) (x - touchStartX));
    }

    @Override
    public void onDragEnd(MarkerView marker) {
        // Each move has already been shown.
    }

    @Override
    public void onFocused(MarkerView marker) {
        // Focusing a marker scrolls it into view.
        keepVisible(marker == mStartMarker ? startPos : endPos);
        updateDisplay();
    }

    @Override
    public void onKeyReleased() {
        // Each step has already been shown.
    }

    @Override
    public void onStepForward(MarkerView marker, int step) {
        moveMarker(marker, (marker == mStartMarker ? startPos : endPos) + step);
    }

    @Override
    public void onStepBackward(MarkerView marker, int step) {
        moveMarker(marker, (marker == mStartMarker ? startPos : endPos) - step);
    }

    @Override
    public void onCenterPressed(MarkerView marker) {
        // Plays from the start marker whichever marker was pressed; a second press pauses.
        playFrom(startPos);
    }

    /**
     * Moves a marker, which cannot pass the other one, and scrolls to keep it in view.
     */
    public void moveMarker(MarkerView marker, int pos) {
        if (marker == mStartMarker) {
            // The start is held to 0 to endPos and the end to startPos to maxPos, so the markers
            // may meet but not cross.
            startPos = trap(pos, 0, endPos);
            keepVisible(startPos);
        } else {
            endPos = trap(pos, startPos, waveformView.maxPos());
            keepVisible(endPos);
        }
        updateDisplay();
    }

    @Override
    public void onWaveformTouchStart(float x) {
        touchStartX = x;
        touchStartPos = offset;
    }

    @Override
    public void onWaveformTouchMove(float x) {
        // The waveform follows the finger: a touch at 500 with offset 1000, moved to 400, gives
        // offset 1100. updateDisplay then clamps it.
        offset = touchStartPos + (int) (touchStartX - x);
        updateDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        if (isPlaying) {
            handlePause();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first, so a load still running ends in finish() and does not set up the
        // waveform.
        keepLoading = false;
        handler.removeCallbacks(playbackUpdater);
        // The updater is removed before the release, so no poll reaches a released player.
        player.release();
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Closes this screen when a CloseActivityEvent is posted, always on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CloseActivityEvent event) {
        finish();
    }
}
