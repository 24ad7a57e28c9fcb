/*
 * Lets the user pick a start and end point on a video, cuts that range into a new file with
 * FFmpeg, registers the file in the media store and opens the results screen. onCreate reads the
 * intent's video model, then onPostCreate builds the player and loads the source, which fills
 * eight thumbnails and sets up a range bar and a playback thumb whose values are whole seconds.
 * Playback, the range bounds and the save all share lastMinValue and lastMaxValue. A one-second
 * handler loop moves the thumb and pauses past the range end. The flags isCancelConvert, isStop
 * and isSuccess decide whether a finished cut is saved and when results open.
 */
package com.lorralio.videoconverter.video.cutter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.VideoModel;
import com.lorralio.videoconverter.result.ResultsActivity;

import java.io.File;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.CloseActivityEvent;
import unnamed.Clock;
import unnamed.FfmpegExecutor;
import unnamed.MediaLibraryUtils;
import unnamed.PermissionPrefs;

public class VideoCutterActivity extends BaseActivity {

    @BindView(R.id.m6)
    public PlayerView playerView;
    @BindView(R.id.gp)
    public ImageView imagePlayPause;
    @BindView(R.id.md)
    public CrystalRangeSeekbar rangeSeekBar;
    @BindView(R.id.np)
    public CrystalSeekbar seekbarController;
    @BindView(R.id.go)
    public ImageView imageOne;
    @BindView(R.id.gt)
    public ImageView imageTwo;
    @BindView(R.id.gs)
    public ImageView imageThree;
    @BindView(R.id.gn)
    public ImageView imageFour;
    @BindView(R.id.gm)
    public ImageView imageFive;
    @BindView(R.id.gr)
    public ImageView imageSix;
    @BindView(R.id.gq)
    public ImageView imageSeven;
    @BindView(R.id.gl)
    public ImageView imageEight;
    @BindView(R.id.rq)
    public TextView txtStartDuration;
    @BindView(R.id.rp)
    public TextView txtEndDuration;
    @BindView(R.id.hb)
    public AppCompatImageView ivBack;
    @BindView(R.id.rj)
    public TextView tvTitle;
    @BindView(R.id.ca)
    public TextView btnAction;
    @BindView(R.id.s7)
    public View viewLineActionbar;
    @BindView(R.id.qn)
    public TextView tvConverting;
    @BindView(R.id.cb)
    public TextView btnCancel;

    public final String TAG = "VideoCutterActivity==";
    public PermissionPrefs appPref;

    public ExoPlayer videoPlayer;
    public Handler seekHandler;
    /**
     * Playback position in whole seconds, refreshed by updateSeekbar and read by onVideoClicked to
     * tell whether playback ran past the range end.
     */
    public long currentDuration;
    public ImageView[] imageViews;
    /**
     * Length of the loaded video, treated as seconds by the bars; the thumbnail spacing, both bar
     * maxima and the initial range end all come from it.
     */
    public long totalDuration;

    public Uri uri; // file data source
    public boolean isVideoEnded;

    /**
     * Selected range start and end in seconds; the range listener updates them, and the cut
     * command, the media-store duration and the playback bounds read them. lastMaxValue stays 0
     * until setImageBitmaps sets it to totalDuration.
     */
    public long lastMinValue = 0;
    public long lastMaxValue = 0;
    public FfmpegExecutor ffmpeg;
    public TextView tvPercent;
    public CountDownTimer countDownTimer;
    /**
     * Id returned by FfmpegExecutor.executeAsync, kept so stopProcesses can cancel that exact run.
     */
    public long executionId;
    /**
     * Checked and cleared by execFFmpegBinary, which then skips one run.
     */
    public boolean isConvertFailed = false;
    /**
     * Set by the cancel button; a success callback whose delay is still pending checks it and
     * skips saving.
     */
    public boolean isCancelConvert = false;
    public boolean isProgress = false;
    /**
     * True between onStop and onResume; while set, a finished cut is saved but the results screen
     * waits until the activity resumes.
     */
    public boolean isStop = false;
    /**
     * Set once the output is inserted into the media store and cleared when results open, so
     * onResume can open them if the activity was stopped in between.
     */
    public boolean isSuccess = false;
    public VideoModel videoModel;
    public String videoPath;
    public String fileOutputPath;
    /**
     * Created with the activity on the main thread, so the delayed follow-up after a successful
     * FFmpeg run posts back to the main thread.
     */
    public Handler delayHandler = new Handler();

    @Override
    public int onLayout() {
        return R.layout.a3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPref = PermissionPrefs.getInstance(this);
        getResources().getColor(R.color.aj);

        initActionbar();

        loadFFMpegBinary();
        // Must run here, before onPostCreate's setDataInView, which reads videoModel.getPath() for
        // videos not from the camera.
        getIntentVideo();
        initViewProgress();

        initInterAd();
        initNativeAd();
    }

    private void getIntentVideo() {
        try {
            Intent intent = getIntent();
            intent.setExtrasClassLoader(VideoModel.class.getClassLoader());
            // A missing extra throws into the catch below, leaving videoModel null.
            videoModel = Objects.requireNonNull(intent.getParcelableExtra("video_info"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewProgress() {
        tvConverting.setText(getString(R.string.dq));
        // Cancel stops the FFmpeg run and hides the progress view.
        btnCancel.setOnClickListener(view -> stopProcesses());
    }

    private void setImageBitmaps() {
        try {
            // Integer division: an 85-second video gives interval 10, so frames come from 10, 20,
            // … 80 seconds; a video under 8 seconds gives 0, and all eight frames come from the
            // start.
            final long interval = totalDuration / 8;

            // Load eight thumbnails spread over the video
            new Handler().postDelayed(() -> {
                // Counting from 1 puts the first thumbnail one interval in and the last at 8 ×
                // interval, never at zero.
                int i = 1;
                for (ImageView imageView : imageViews) {
                    Bitmap bitmap = getFrameAtTime(uri, (i * interval));
                    imageView.setImageBitmap(bitmap);
                    i++;
                }

                // The range bar and time labels appear only after the thumbnails are filled.
                rangeSeekBar.setVisibility(View.VISIBLE);
                txtStartDuration.setVisibility(View.VISIBLE);
                txtEndDuration.setVisibility(View.VISIBLE);
            }, 100);

            // Set SeekBarController
            seekbarController.setMaxValue(totalDuration);
            // apply() is called after each setter so the change is committed to the bar.
            seekbarController.apply();


            // Set RangeSeekBar
            rangeSeekBar.setMaxValue(totalDuration);
            rangeSeekBar.apply();

            // Putting the end thumb at the video length selects the whole video at first;
            // lastMaxValue is set to match so playback bounds agree before any drag.
            rangeSeekBar.setMaxStartValue(totalDuration);
            rangeSeekBar.apply();

            rangeSeekBar.setGap(2.0F);
            rangeSeekBar.apply();
            lastMaxValue = totalDuration;


            // RangeSeekBar listener
            rangeSeekBar.setOnRangeSeekbarChangeListener((minMinutes, maxMinutes) -> {
                // Values arrive as boxed longs in seconds; the casts rely on that.
                long minValue = (Long) minMinutes;
                long maxValue = (Long) maxMinutes;
                // Seeks only when the start thumb moved, so dragging just the end thumb leaves
                // playback where it is.
                if (lastMinValue != minValue) {
                    seekTo(minValue);
                }
                lastMinValue = minValue;
                lastMaxValue = maxValue;

                txtStartDuration.setText(Clock.formatTime(lastMinValue));
                txtEndDuration.setText(Clock.formatTime(lastMaxValue));
            });

            seekbarController.setOnSeekbarFinalValueListener(finalValue -> {
                long value = (Long) finalValue;
                // With a range of 10–50: releasing at 30 seeks there, at 60 the thumb snaps back
                // to 50, and at 5 it snaps to 10 and playback jumps to 10 only if playing.
                // Releasing exactly on 10 or 50 changes nothing.
                if (value < lastMaxValue && value > lastMinValue) {
                    seekTo(value);
                } else if (value > lastMaxValue) {
                    seekbarController.setMinStartValue((int) lastMaxValue);
                    seekbarController.apply();
                } else if (value < lastMinValue) {
                    seekbarController.setMinStartValue((int) lastMinValue);
                    seekbarController.apply();
                    if (videoPlayer.getPlayWhenReady()) {
                        seekTo(lastMinValue);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initActionbar() {
        tvTitle.setText(R.string.cy);
        tvTitle.setTextColor(getResources().getColor(R.color.gk));
        btnAction.setVisibility(View.VISIBLE);
        viewLineActionbar.setVisibility(View.GONE);
        ivBack.setImageResource(R.drawable.hw);
    }

    private void onVideoClicked() {
        try {
            // After playback ended, a tap restarts from the range start and plays instead of
            // toggling.
            if (isVideoEnded) {
                seekTo(lastMinValue);
                videoPlayer.setPlayWhenReady(true);
                return;
            }

            // If playback ran past the range end, which the update loop pauses at, it rewinds to
            // the range start before toggling.
            if (currentDuration - lastMaxValue > 0) {
                seekTo(lastMinValue);
            }
            videoPlayer.setPlayWhenReady(!videoPlayer.getPlayWhenReady());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void seekTo(long value) {
        if (videoPlayer != null) {
            // Positions are in seconds here and ExoPlayer takes milliseconds, so 12 becomes 12000
            // ms in the current window.
            videoPlayer.seekTo(videoPlayer.getCurrentWindowIndex(), value * 1000);
        }
    }


    private void initPlayer() {
        try {
            videoPlayer = new ExoPlayer.Builder(this).build();
            playerView.requestFocus();
            // Fit the video inside the view
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            playerView.setPlayer(videoPlayer);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Bitmap getFrameAtTime(Uri videoUri, long seconds) {
        Bitmap bitmap = null;
        try {
            // Appending six zeros turns whole seconds into microseconds as text, e.g. 12 becomes
            // "12000000", the unit getFrameAtTime takes.
            String mTime = seconds + "000000"; // Seconds to microseconds

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            // A new retriever is opened per frame; if any step throws, the method returns null and
            // setImageBitmap clears that thumbnail.
            mediaMetadataRetriever.setDataSource(this, videoUri);

            bitmap = mediaMetadataRetriever.getFrameAtTime(Long.parseLong(mTime));

            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void buildMediaSource(Uri mUri) {
        try {
            videoPlayer.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(this))
                    .createMediaSource(MediaItem.fromUri(mUri)));
            // Prepare the player with the source.
            videoPlayer.prepare();
            // Prepared paused, so the video waits for a tap.
            videoPlayer.setPlayWhenReady(false);
            Player.Listener eventListener = new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        // On end, the play icon shows and the ended flag makes the next tap
                        // restart from the range start.
                        case Player.STATE_ENDED:
                            imagePlayPause.setVisibility(View.VISIBLE);
                            isVideoEnded = true;
                            break;
                        case Player.STATE_READY:
                            isVideoEnded = false;
                            // Each time the player becomes ready the update loop is started; the
                            // play icon hides only while playing.
                            startProgress();
                            imagePlayPause.setVisibility(videoPlayer.getPlayWhenReady() ? View.GONE : View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            };
            // Register the state listener on the player
            videoPlayer.addListener(eventListener);
            // Thumbnails and bars are set up last, using the totalDuration that setDataInView
            // computed before calling here.
            setImageBitmaps();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.hb, R.id.ca})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.hb:
                Analytics.getInstance().logEvent("VIDEO_CUTTER_CLICK_BACK");
                onBackPressed();
                break;
            case R.id.ca:
                Analytics.getInstance().logEvent("VIDEO_CUTTER_CLICK_SAVE");
                // Playback is paused after the cut starts so the preview does not keep running
                // under the progress view.
                executeCutVideoCommand();
                videoPlayer.setPlayWhenReady(false);


                break;
        }
    }

    private void execFFmpegBinary(final String[] command) {
        // When the failure flag is set, it is cleared and this request is dropped, so the first
        // call after a failure does nothing.
        if (isConvertFailed) {
            isConvertFailed = false;
            return;
        }

        isCancelConvert = false;
        showLoadView();
        // The callback branches on FFmpeg's return code: 0 for success, 255 for a cancel, anything
        // else for a failure.
        executionId = FfmpegExecutor.executeAsync(command, (session, returnCode) -> {
            if (returnCode == 0) {
                Log.i("mobile-ffmpeg", "Async command execution completed successfully.");

                // Success is handled after 3000 ms plus another 200 ms, and only if the run was
                // not cancelled meanwhile and isProgress is clear.
                delayHandler.postDelayed(() -> delayHandler.postDelayed(() -> {
                    if (!isCancelConvert && !isProgress) {
                        // Nhảy đến trang kết quả khi convert hoàn tất
                        convertSuccess();
                    }
                }, 200), 3000);
            } else if (returnCode == 255) {
                Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
            } else {
                Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                // On failure the progress view is hidden and the error text is formatted with an
                // empty argument.
                hideLoadView();
                isSuccess = false;
                Toast.makeText(this, getString(R.string.b3, ""), Toast.LENGTH_LONG).show();
            }

        });
    }

    private void convertSuccess() {
        // Registers the output in the media store first, then goes on toward the results screen.
        saveVideo(fileOutputPath);
        showAd();
    }

    private void stopProcesses() {
        // isCancelConvert is set so a success callback still waiting on its delay will neither
        // save nor open results.
        FfmpegExecutor.cancel(executionId);
        isCancelConvert = true;
        isProgress = false;
        isSuccess = false;
        if (countDownTimer != null)
            countDownTimer.cancel();
        hideLoadView();
    }

    private void showAd() {
        // While stopped, opening results is deferred; onResume calls back here because saveVideo
        // left isSuccess true.
        if (isStop) return;

        openResultCutter();
    }

    public void saveVideo(String path) {
        File f = new File(path);

        ContentValues values = new ContentValues();
        // The row holds the absolute path, the file name and the size; the duration is the range
        // in milliseconds, e.g. 10–50 s gives 40000.
        values.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, f.getName());
        values.put(MediaStore.Video.Media.SIZE, f.length());
        values.put(MediaStore.Video.Media.ARTIST, getString(R.string.a9));
        values.put(MediaStore.Video.Media.DURATION, (lastMaxValue - lastMinValue) * 1000);

        try {
            Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // isSuccess becomes true only when the insert and scan return without throwing.
            MediaLibraryUtils.scanFile(this, uri);

            Toast.makeText(this, R.string.b4, Toast.LENGTH_LONG).show();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openResultCutter() {
        // Open results file
        Intent openResultIntent = new Intent(VideoCutterActivity.this, ResultsActivity.class);
        openResultIntent.putExtra("file_output_path", fileOutputPath);
        openResultIntent.putExtra("converter_to_video", true);
        startActivity(openResultIntent);
        // Clearing isSuccess stops onResume from opening results again when the user returns.
        isSuccess = false;
    }

    private void executeCutVideoCommand() {
        // Output goes to a VideryVideo/VideoFiles folder under external storage; a failed mkdirs
        // is only logged.
        File output = new File(Environment.getExternalStorageDirectory(), "VideryVideo/VideoFiles");
        if (!output.exists())
            if (!output.mkdirs())
                Log.i(TAG, "executeCutVideoCommand: ");


        // For a path ending in /clip.mp4, filename[0] is "clip" and nameFormat is ".mp4", giving
        // cut_clip_<formatted time>.mp4; with my.clip.mp4 the base name is only "my".
        String[] filename = videoPath.substring(videoPath.lastIndexOf("/") + 1)
                .split("\\.");
        String name = "cut_" + filename[0] + "_" + Clock.format(System.currentTimeMillis());
        String nameFormat = videoPath.substring(videoPath.lastIndexOf("."));

        File file = new File(output, name + nameFormat);
        int i = 0;

        // If the name is taken, a counter goes before the extension (name1, name2, …) until a free
        // name is found.
        while (file.exists()) {
            i++;
            file = new File(output, name + i + nameFormat);
        }
        fileOutputPath = file.getAbsolutePath();

        // -ss before -i seeks the input to the range start, -to gets the range length (end minus
        // start), -c copy copies streams without re-encoding, and -y overwrites.
        String[] command = {"-y", "-ss", Clock.formatTime(lastMinValue), "-i", videoPath, "-to", Clock.formatTime(lastMaxValue - lastMinValue), "-async", "1", "-strict", "-2", "-c", "copy", fileOutputPath};
        execFFmpegBinary(command);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here keeps the video from playing while the screen is hidden.
        videoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Array order fixes which thumbnail gets which time: imageOne the first interval,
        // imageEight the last.
        imageViews = new ImageView[]{imageOne, imageTwo, imageThree, imageFour, imageFive,
                imageSix, imageSeven, imageEight};

        seekHandler = new Handler();
        // The player must exist before setDataInView attaches the source to it.
        initPlayer();
        setDataInView();
    }

    private void setDataInView() {
        try {
            // Camera recordings pass their path as an extra; other videos use the model read in
            // onCreate.
            if (getIntent().getBooleanExtra("from_camera", false)) {
                videoPath = getIntent().getStringExtra("video_path");
            } else {
                videoPath = videoModel.getPath();
            }

            uri = Uri.parse(videoPath);
            totalDuration = MediaLibraryUtils.getDuration(this, uri);
            buildMediaSource(uri);

            imagePlayPause.setOnClickListener(view -> onVideoClicked());

            // Taps on the video surface act like the play/pause icon; a missing surface view
            // throws into the catch.
            Objects.requireNonNull(playerView.getVideoSurfaceView()).setOnClickListener(v -> {
                onVideoClicked();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back clears the stop flag and, if a saved cut is still waiting, opens results
        // now.
        isProgress = false;
        isStop = false;
        if (isSuccess)
            showAd();
    }


    // Moves the seek thumb with playback and pauses at the end of the selected range
    public Runnable updateSeekbar = new Runnable() {
        public void run() {

            try {
                // Floored to whole seconds to match the bar values.
                currentDuration = videoPlayer.getCurrentPosition() / 1000;

                // While paused the thumb is not moved, but the finally block still reposts, so
                // polling goes on every second.
                if (!videoPlayer.getPlayWhenReady()) {
                    return;
                }
                // Past the range end playback pauses; the next tap rewinds through onVideoClicked.
                if (currentDuration > lastMaxValue) {
                    videoPlayer.setPlayWhenReady(false);
                } else {
                    seekbarController.setMinStartValue((int) currentDuration);
                    seekbarController.apply();
                }
            } finally {
                seekHandler.postDelayed(this, 1000);
            }

        }
    };

    public void startProgress() {
        // Runs one update now; the run then reposts itself every 1000 ms until stopRepeatingTask
        // removes it.
        updateSeekbar.run();
    }

    public void stopRepeatingTask() {
        seekHandler.removeCallbacks(updateSeekbar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CloseActivityEvent event) {
        // Any CloseActivityEvent on the bus closes this screen, on the main thread.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // Release the player
            videoPlayer.release();
        }
        // Removing the callback ends the update loop so it no longer polls the released player.
        stopRepeatingTask();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while isProgress is set.
        if (isProgress) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }

    // Builds an alert that closes the screen when OK is pressed
    private void showUnsupportedExceptionDialog() {
        // Not cancelable, so back or an outside tap cannot dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoCutterActivity.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Not Supported");
        builder.setMessage("Device Not Supported");
        builder.setCancelable(false);
        DialogInterface.OnClickListener listener = (dialog, which) -> finish();
        builder.setPositiveButton(builder.getContext().getText(android.R.string.ok), listener);
        builder.create().show();
    }

    private void loadFFMpegBinary() {
    }

    private void initInterAd() {

    }

    private void initNativeAd() {

    }
}
