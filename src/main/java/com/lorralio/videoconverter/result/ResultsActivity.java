/*
 * Shows the result of a conversion: it reads the output path, a video flag and an optional
 * duration from the starting intent, fills in the file name, size and cover, and registers the
 * file in MediaStore as video or as audio. For audio it builds a MediaPlayerImpl whose inner
 * PlayerListener drives the elapsed-time label, the visualizer progress and the play icon, while
 * onPause, onStop and onStart pause, release and reload that player. Click handlers share the file
 * to a chosen app or a chooser, open it, or close the screen. After write-settings and phone-state
 * checks they can also set the file as a ringtone, notification or alarm through applyRingtone.
 * onCreate also requests an in-app review.
 */
package com.lorralio.videoconverter.result;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.ads.UnityAds;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.views.SoundVisualizerBarView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.Clock;
import unnamed.AppPreferences;
import unnamed.PermissionUtils;
import unnamed.CloseActivityEvent;
import unnamed.PhoneCallEvent;
import unnamed.MediaPlayerImpl;
import unnamed.AudioPlayerListener;
import unnamed.AudioPlayer;
import unnamed.AppPermissions;
import unnamed.BaseActivity;
import unnamed.MediaLibraryUtils;
import unnamed.PermissionPrefs;

public class ResultsActivity extends BaseActivity {
    @BindView(R.id.rj)
    public TextView tvTitle;
    @BindView(R.id.h7)
    public ImageView ivAction;
    @BindView(R.id.gu)
    public ImageView btPlayAudio;
    @BindView(R.id.r3)
    public TextView tvNameAudio;
    @BindView(R.id.qj)
    public TextView tvCapacity;
    @BindView(R.id.hj)
    public ImageView ivMediaCover;
    @BindView(R.id.re)
    public TextView tvTimeAudio;
    @BindView(R.id.hq)
    public ImageView ivShareFb;
    @BindView(R.id.hr)
    public ImageView ivShareInsta;
    @BindView(R.id.ht)
    public ImageView ivShareTwitter;
    @BindView(R.id.r9)
    public TextView tvShareWith;
    @BindView(R.id.s4)
    public ViewGroup layoutFileInfoAudio;
    @BindView(R.id.in)
    public ViewGroup layoutPlayAudio;
    @BindView(R.id.ck)
    public TextView btnSetRingtone;
    @BindView(R.id.o8)
    public SoundVisualizerBarView visualizerBarView;
    @BindView(R.id.it)
    public ViewGroup layoutVideo;
    /**
     * File path from the intent extra file_output_path; the size, MediaStore, share, open and
     * ringtone steps each build a File from it.
     */
    public String outputPath;
    public AudioPlayer audioPlayer;
    public boolean isVideo = false;
    /**
     * Playback length reported by PlayerListener.onDurationReady and used as the divisor for
     * visualizer progress; it stays 0 until that callback runs.
     */
    public int durationMs;
    /**
     * Parsed from outputPath; loaded into the player in onCreate and again in each onStart,
     * because onStop may have released the player.
     */
    public Uri outputUri;
    /**
     * Selected target in the ringtone dialog: 0 ringtone, 1 notification, 2 alarm; reset to 0 each
     * time the dialog opens.
     */
    public int ringtoneType = 0;
    /**
     * Once true, the play button skips the phone-state permission dialog for the rest of this
     * activity's life and toggles playback directly.
     */
    public boolean phonePermissionHandled = false;
    public CountDownTimer countDownTimer;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper; onCreate uses it to defer the ad until after onCreate returns.
     */
    public final Handler handler = new Handler();
    @BindView(R.id.rd)
    public TextView tvStartTime;
    /**
     * Filled by the review request's completion listener; the check at the end of onCreate reads
     * it.
     */
    public ReviewInfo reviewInfo;

    @Override
    public int onLayout() {
        return R.layout.a9;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad is shown only when the "feature" placement is ready and the stored unity_enable
        // preference is not false (it defaults to true).
        if (UnityAds.isReady("feature") && AppPreferences.instance.preferences.getBoolean("unity_enable", true)) {
            handler.post(() -> {
                System.out.println("UnityAds = show");
                UnityAds.show(this, "feature");
            });
        }

        tvTitle.setText(R.string.fk);
        ivAction.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        outputPath = intent.getStringExtra("file_output_path");
        isVideo = intent.getBooleanExtra("converter_to_video", false);
        outputUri = Uri.parse(outputPath);
        String fileName = "";
        // A duration passed in the intent wins; 0 means unknown, and the metadata read below then
        // supplies it.
        long duration = intent.getLongExtra("duration_audio", 0);
        long fileSize = 0;

        if (outputPath != null) {
            try {
                // Takes the text after the last slash, e.g. "/sdcard/out/song.mp3" gives
                // "song.mp3"; with no slash, lastIndexOf returns -1 and the whole path is used.
                fileName = outputPath.substring(outputPath.lastIndexOf("/") + 1);
                fileSize = Integer.parseInt(String.valueOf(new File(outputPath).length()));

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(outputPath);

                if (duration == 0) {
                    // The retriever reports duration as a string of milliseconds, e.g. "125000";
                    // it is parsed only when the intent gave none.
                    duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                }
                mediaMetadataRetriever.release();
            } catch (IllegalArgumentException | IOException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(outputPath)) {
            Glide.with(this)
                    .load(outputPath)
                    .placeholder(R.drawable.dk)
                    .into(ivMediaCover);
        }

        tvNameAudio.setText(fileName);

        // Below 1048576 bytes (1 MiB) the size shows in KiB, e.g. 524288 bytes gives 512.0; from
        // there up it shows in MiB, e.g. 3145728 gives 3.0.
        if (fileSize < 1048576) {
            tvCapacity.setText(String.format(getString(R.string.aq), (float) fileSize / 1024));
        } else {
            tvCapacity.setText(String.format(getString(R.string.ar), (float) fileSize / 1048576));
        }

        if (isVideo) {
            // Video output gets no ringtone button or audio player; the two share buttons are
            // relabelled for video apps and the cover image fills its view.
            btnSetRingtone.setVisibility(View.GONE);
            layoutPlayAudio.setVisibility(View.GONE);

            ivShareFb.setBackgroundResource(R.drawable.hf);
            ivShareInsta.setBackgroundResource(R.drawable.hg);
            ((TextView) findViewById(R.id.tv_share_first)).setText(R.string.share_facebook);
            ((TextView) findViewById(R.id.tv_share_second)).setText(R.string.share_instagram);
            tvShareWith.setText(getString(R.string.fn));
            layoutFileInfoAudio.setVisibility(View.VISIBLE);
            layoutVideo.setVisibility(View.VISIBLE);
            ivMediaCover.setVisibility(View.VISIBLE);
            ivMediaCover.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Save the file to MediaStore
            File file = new File(outputPath);
            ContentValues values = new ContentValues();
            // The file is indexed by its absolute path through the DATA column, with the measured
            // size and the resolved duration.
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.a9));
            values.put(MediaStore.MediaColumns.DURATION, duration);

            try {
                // Insert the video into MediaStore
                Uri videoUri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                // The row's Uri from insert is handed to MediaLibraryUtils.scanFile; any exception
                // here is only printed, so the screen still opens if registration fails.
                MediaLibraryUtils.scanFile(this, videoUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Audio output shows the ringtone button, relabels the share buttons for messaging
            // apps and hides the video section and cover.
            btnSetRingtone.setVisibility(View.VISIBLE);
            tvShareWith.setText(getString(R.string.fm));
            ivShareFb.setBackgroundResource(R.drawable.hh);
            ivShareInsta.setBackgroundResource(R.drawable.hi);
            ((TextView) findViewById(R.id.tv_share_first)).setText(R.string.share_messenger);
            ((TextView) findViewById(R.id.tv_share_second)).setText(R.string.share_skype);
            layoutVideo.setVisibility(View.GONE);

            // Initialize the audio player
            MediaPlayerImpl mediaPlayerImpl = new MediaPlayerImpl(this);
            // The listener has to be attached before load so it receives the duration, progress
            // and state callbacks from the first load on.
            mediaPlayerImpl.listener = new PlayerListener();
            audioPlayer = mediaPlayerImpl;
            mediaPlayerImpl.load(outputUri);

            // The total is shown in whole seconds, e.g. 125000 ms becomes 125 before
            // Clock.formatTime formats it.
            tvTimeAudio.setText(Clock.formatTime(TimeUnit.MILLISECONDS.toSeconds(duration)));

            TextView textView = tvStartTime;
            if (textView != null) {
                // Posted to the view so the elapsed label reads zero once the view is processed,
                // before any progress callback.
                textView.post(() -> updateStartTime(0));
            }
            ivMediaCover.setVisibility(View.GONE);

            // Save the file to MediaStore
            File file = new File(outputPath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            // MIME type comes from the extension after the last dot, e.g. "song.mp3" looks up
            // "mp3"; a name with no dot passes the whole name to the lookup.
            values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1)));
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.a9));
            values.put(MediaStore.MediaColumns.DURATION, duration);
            // Registered as plain music only; applyRingtone sets the ringtone, notification or
            // alarm flag later if the user asks.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            try {
                // Insert the audio into MediaStore
                Uri audioUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                // getContentUriForPath picks the audio collection for the file's storage volume;
                // requireNonNull turns a null Uri into an exception caught below.
                audioUri = getContentResolver().insert(Objects.requireNonNull(audioUri), values);

                MediaLibraryUtils.scanFile(this, audioUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Load audio waveform data for visualization
                visualizerBarView.loadAudio(Uri.fromFile(new File(outputPath)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            applicationContext = this;
        }

        // The application context is preferred for the review manager, and the activity is used
        // only when that context is null.
        ReviewManager reviewManager = ReviewManagerFactory.create(applicationContext);

        Task<ReviewInfo> reviewInfoTask = reviewManager.requestReviewFlow();
        // requestReviewFlow completes asynchronously; on success this listener keeps the
        // ReviewInfo and starts the review flow over this activity.
        OnCompleteListener<ReviewInfo> onReviewInfo = task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
                reviewManager.launchReviewFlow(this, reviewInfo);
            }
        };
        // The listener runs on the main thread, since launching the review flow works with the
        // activity.
        Executor executor = TaskExecutors.MAIN_THREAD;

        reviewInfoTask.addOnCompleteListener(executor, onReviewInfo);

        // The review dialog starts here only if reviewInfo is already set when this line runs. A
        // result that arrives later starts it from the listener above.
        if (reviewInfo != null) {
            Activity activity = this;
            reviewManager.launchReviewFlow(activity, reviewInfo);
        }
    }

    /**
     * Builds and shows the non-cancelable dialog for choosing ringtone, notification or alarm.
     * Only the Set and Cancel views close it, and Set applies the choice held in ringtoneType.
     */
    public final void showRingtoneDialog() {
        // Inflate the audio set dialog view
        View view = View.inflate(this, R.layout.b0, null);
        RadioGroup rgAudio = view.findViewById(R.id.mc);
        TextView tvSet = view.findViewById(R.id.cj);
        TextView tvCancel = view.findViewById(R.id.cb);

        // Initialize the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();

        // Set default ringtone type
        ringtoneType = 0;

        // Show the dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Set the listener for radio group changes
        rgAudio.setOnCheckedChangeListener(this::onRingtoneTypeChanged);

        // applyRingtone catches its own exceptions; the toast below appears only when it changed the
        // default.
        tvSet.setOnClickListener(v -> {
            // Apply the selected ringtone type (0 = ringtone, 1 = notification, 2 = alarm)
            switch (ringtoneType) {
                case 0:
                    if (!applyRingtone(RingtoneManager.TYPE_RINGTONE)) break;
                    Toast.makeText(ResultsActivity.this, "Set Ringtone Success!", Toast.LENGTH_LONG).show();
                    break;

                case 1:
                    if (!applyRingtone(RingtoneManager.TYPE_NOTIFICATION)) break;
                    Toast.makeText(ResultsActivity.this, "Set Notification Success!", Toast.LENGTH_LONG).show();
                    break;

                case 2:
                    if (!applyRingtone(RingtoneManager.TYPE_ALARM)) break;
                    Toast.makeText(ResultsActivity.this, "Set Alarm Success!", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }

            // Dismiss the dialog
            dialog.dismiss();
        });

        // Set the cancel button click listener
        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }


    /**
     * Registers the output file as a ringtone, notification or alarm and makes it the default for
     * the given RingtoneManager type. A type outside these three inserts a row with only the
     * title. Returns false, with the default unchanged, when that fails.
     */
    public final boolean applyRingtone(int type) {
        // Create a File object from the output path
        File file = new File(outputPath);

        // Set up the content values for the new ringtone/notification/alarm
        ContentValues values = new ContentValues();
        // Every insert carries the file name as TITLE; only the switch below sets one of the three
        // role flags.
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE: {
                // Set the flag in the content values to indicate it's a ringtone
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                // Set the flag in the content values to indicate it's a notification
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                break;
            }
            case RingtoneManager.TYPE_ALARM: {
                // Set the flag in the content values to indicate it's an alarm
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
            }
        }

        // Check if the Android version is Android Q (API level 29) or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Insert the new ringtone/notification/alarm into the MediaStore
            Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            // Use try-with-resources to ensure that the streams are closed properly
            try (
                    OutputStream os = getContentResolver().openOutputStream(Objects.requireNonNull(newUri));
            ) {
                // Read the contents of the file into a byte array
                byte[] bytes = new byte[(int) file.length()];
                try {
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                    in.read(bytes, 0, bytes.length);
                    in.close();

                    // Write the byte array to the output stream
                    os.write(bytes);
                    os.close();
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } catch (Exception ignored) {
                // no entry to set as the default uri
                return false;
            }

            // Set the new ringtone/notification/alarm using the RingtoneManager
            RingtoneManager.setActualDefaultRingtoneUri(this, type, newUri);
        } else {
            // For Android versions prior to Q, use a different approach
            try {
                // Add the file path to the content values
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

                // Get the content URI for the audio file
                Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

                // Delete any existing file with the same path
                getContentResolver().delete(Objects.requireNonNull(ringtoneUri), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

                // Insert the new ringtone/notification/alarm into the MediaStore
                Uri newUri = getContentResolver().insert(ringtoneUri, values);

                // Set the new ringtone/notification/alarm using the RingtoneManager
                RingtoneManager.setActualDefaultRingtoneUri(this, type, newUri);

                // Insert the audio file into the music library
                getContentResolver().insert(Objects.requireNonNull(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath())), values);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * Maps the checked radio button to ringtoneType: R.id.mf to 2 (alarm), R.id.mg to 1
     * (notification), R.id.mh to 0 (ringtone). It reads the group's current checked id, not the
     * checkedId argument, and leaves the value unchanged for any other id.
     */
    public final void onRingtoneTypeChanged(RadioGroup group, int checkedId) {

        switch (group.getCheckedRadioButtonId()) {
            case R.id.mf:
                ringtoneType = 2;
                break;
            case R.id.mg:
                ringtoneType = 1;
                break;
            case R.id.mh:
                ringtoneType = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Pauses only when a player exists and is playing, then shows the R.drawable.hm icon, the same
     * one the play toggle shows after a pause; video results have no player, so this does nothing
     * for them.
     */
    public final void pausePlayback() {
        if (audioPlayer != null && ((MediaPlayerImpl) audioPlayer).isPlaying()) {
            ((MediaPlayerImpl) audioPlayer).pause();
            btPlayAudio.setImageResource(R.drawable.hm);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // audioPlayer is null for video results; for audio the output is reloaded here because
        // onStop may have released the player.
        if (audioPlayer != null) {
            ((MediaPlayerImpl) audioPlayer).load(outputUri);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops when the activity leaves the foreground.
        pausePlayback();
    }

    /**
     * Stops playback when a PhoneCallEvent is posted on the EventBus.
     */
    @Subscribe
    public void onPhoneCallEvent(PhoneCallEvent event) {
        pausePlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (audioPlayer == null) {
            return;
        }
        // The player is kept only while it is playing during a configuration change; in every
        // other stop it is released, and onStart reloads it.
        if (!isChangingConfigurations() || !((MediaPlayerImpl) audioPlayer).isPlaying()) {
            ((MediaPlayerImpl) audioPlayer).release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer if one exists and clears the field so it is not cancelled twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @OnClick({R.id.ck, R.id.gu, R.id.h7, R.id.hq, R.id.hr, R.id.hs, R.id.ht, R.id.it}) // Add the click listeners for the buttons
    public void onViewClicked(View view) {
        // The file's MIME type, reused for the chooser, the app-specific shares of the first two
        // buttons and opening the file.
        String flagShare = isVideo ? "video/*" : "audio/*"; // Determine the share flag based on whether it's a video or audio file

        switch (view.getId()) {
            case R.id.gu:
                // Before playing, the phone-state permission is needed; unless it is granted or
                // the question was already settled in this activity, the tap opens a dialog and
                // returns without playing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && !phonePermissionHandled) {
                    // When the stored permission_phone flag is true, the dialog sends the user to
                    // the app's settings page instead of asking again.
                    if (PermissionPrefs.getInstance(this).preferences.getBoolean("permission_phone", false)) {
                        View contentView = View.inflate(ResultsActivity.this, R.layout.ax, null);
                        TextView tvContentDialog = contentView.findViewById(R.id.cl);
                        tvContentDialog.setText(R.string.fu);

                        AlertDialog.Builder builder = new AlertDialog.Builder(ResultsActivity.this);
                        builder.setView(contentView);
                        builder.setCancelable(false);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        // Tapping the R.id.cl text view dismisses, opens settings and marks the
                        // question handled, so later taps go straight to playback.
                        contentView.findViewById(R.id.cl).setOnClickListener(view1 -> {
                            dialog.dismiss();
                            MediaLibraryUtils.openAppSettings(ResultsActivity.this);
                            phonePermissionHandled = true;
                        });
                        contentView.findViewById(R.id.cb).setOnClickListener(view1 -> {
                            dialog.dismiss();
                            phonePermissionHandled = true;
                        });
                    } else {
                        View contentView = View.inflate(ResultsActivity.this, R.layout.ax, null);
                        TextView tvContentDialog = contentView.findViewById(R.id.cl);
                        tvContentDialog.setText(R.string.ft);

                        AlertDialog.Builder builder = new AlertDialog.Builder(ResultsActivity.this);
                        builder.setView(contentView);
                        builder.setCancelable(false);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);

                        contentView.findViewById(R.id.cl).setOnClickListener(view1 -> {
                            dialog.dismiss();
                            // Requests with code 3, which onRequestPermissionsResult checks;
                            // phonePermissionHandled is set there only if the request is denied.
                            if (!PermissionUtils.hasPermissions(ResultsActivity.this, AppPermissions.PHONE)) {
                                ActivityCompat.requestPermissions(ResultsActivity.this, AppPermissions.PHONE, 3);
                            }
                        });
                        contentView.findViewById(R.id.cb).setOnClickListener(view1 -> {
                            dialog.dismiss();
                            phonePermissionHandled = true;
                        });

                    }
                    return;
                }
                // The state is read before toggling, so the icon shows the new state: if it was
                // playing, the player pauses and R.drawable.hm is shown; if it was stopped, it
                // plays and R.drawable.hl is shown.
                boolean isPlaying = ((MediaPlayerImpl) audioPlayer).isPlaying();

                if (isPlaying) {
                    ((MediaPlayerImpl) audioPlayer).pause();
                } else {
                    ((MediaPlayerImpl) audioPlayer).play();
                }

                btPlayAudio.setImageResource(isPlaying ? R.drawable.hm : R.drawable.hl);
                break;

            case R.id.hq:
                // The first share button targets a different package for video and for audio, each
                // with its own not-found message.
                if (isVideo) {
                    shareToApp(flagShare, "com.facebook.katana", getString(R.string.fo));
                } else {
                    shareToApp(flagShare, "com.facebook.orca", getString(R.string.fq));
                }
                break;
            case R.id.hr:
                if (isVideo) {
                    shareToApp(flagShare, "com.instagram.android", getString(R.string.fp));
                } else {
                    shareToApp(flagShare, "com.skype.raider", getString(R.string.fr));
                }
                break;
            case R.id.ht:
                shareToApp("video/*", "com.twitter.android", "Twitter app not found!");
                break;
            case R.id.it:
                try {
                    // Opens the output with its MIME type through MediaLibraryUtils; failures are
                    // only printed.
                    MediaLibraryUtils.openFile(this, outputPath, flagShare);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.hs:
                try {
                    File fileShare = new File(outputPath);
                    Uri uriShare = Uri.fromFile(fileShare);

                    Intent intentShare = new Intent();
                    intentShare.setAction(Intent.ACTION_SEND);
                    intentShare.setType(flagShare);
                    intentShare.putExtra(Intent.EXTRA_STREAM, uriShare);
                    intentShare.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShare.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    StrictMode.VmPolicy builder = new StrictMode.VmPolicy.Builder().build();
                    StrictMode.setVmPolicy(builder);

                    startActivity(Intent.createChooser(intentShare, getResources().getText(R.string.g9)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.ck:
                // From Android M, making a sound the default writes system settings, which needs
                // the write-settings grant. Without it, the dialog only links to the grant screen,
                // and the user has to tap again afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        showRingtoneDialog();
                    } else {
                        View contentToolsView = View.inflate(this, R.layout.b2, null);

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setView(contentToolsView);
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);

                        contentToolsView.findViewById(R.id.cd).setOnClickListener(view1 -> {
                            dialog.dismiss();
                            Intent intentTools = new Intent();
                            intentTools.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The "package:" Uri points the system screen at this app's own entry.
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            intentTools.setData(packageUri);
                            startActivity(intentTools);
                        });
                        contentToolsView.findViewById(R.id.cb).setOnClickListener(view1 -> dialog.dismiss());
                    }
                } else {
                    showRingtoneDialog();
                }
                break;
            case R.id.h7:
                // Posts a CloseActivityEvent on the EventBus before finishing, so any subscribers
                // can react.
                EventBus.getDefault().post(new CloseActivityEvent());
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 3 is handled, matching the request from the play button. A denial records a
        // value through PermissionPrefs and marks the question handled, so the next tap plays
        // without a dialog. A grant changes nothing, because the permission check then passes.
        if (requestCode == 3) {
            if (!PermissionUtils.allGranted(grantResults)) {
                if (!PermissionUtils.hasPermissions(this, AppPermissions.PHONE)) {
                    PermissionPrefs.getInstance(this).setPhonePermission(true);
                    phonePermissionHandled = true;
                } else {
                    PermissionPrefs.getInstance(this).setPhonePermission(false);
                    phonePermissionHandled = true;
                }
            }
        }
    }


    public final void shareToApp(String mimeType, String packageName, String errorMessage) {
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                File shareFile = new File(outputPath);
                Uri shareUri = Uri.fromFile(shareFile);

                Intent intentShareApp = new Intent();
                intentShareApp.setAction(Intent.ACTION_SEND);
                intentShareApp.setType(mimeType);
                intentShareApp.setPackage(packageName);
                intentShareApp.putExtra(Intent.EXTRA_STREAM, shareUri);
                intentShareApp.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentShareApp.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                StrictMode.VmPolicy builder = new StrictMode.VmPolicy.Builder().build();
                StrictMode.setVmPolicy(builder);

                startActivity(intentShareApp);
            } else {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Receives callbacks from MediaPlayerImpl and mirrors them in the UI: duration, elapsed time,
     * visualizer progress and the play icon on completion.
     */
    public class PlayerListener extends AudioPlayerListener {

        @Override
        public void onError(final String message) {
        }

        @Override
        public void onDurationReady(final int durationMs) {
            ResultsActivity.this.durationMs = durationMs; // Set the duration of the audio
        }

        @Override
        public void onProgress(final int currentPositionMs) {
            // Progress may arrive off the UI thread, so both updates are posted: the label through
            // the view and the visualizer through runOnUiThread.
            if (tvStartTime != null) {
                tvStartTime.post(() -> updateStartTime(currentPositionMs)); // Update the start time of the audio
            }
            runOnUiThread(() -> {
                SoundVisualizerBarView soundVisualizerBarView = visualizerBarView;
                if (soundVisualizerBarView != null) {
                    // The fraction played, e.g. 15000 ms of 60000 ms gives 0.25.
                    soundVisualizerBarView.setProgress((float) currentPositionMs / durationMs); // Update the progress of the visualizer bar view
                }
            });
        }

        @Override
        public void onStateChanged(int state) {
            try {
                // Maps the player state to a name: -1 INVALID, 0 PLAYING, 1 PAUSED, 2 RESET, 3
                // COMPLETED, anything else N/A.
                String stateString = state != -1 ?
                        state != 0 ?
                                state != 1 ?
                                        state != 2 ?
                                                state != 3 ?
                                                        "N/A" :
                                                        "COMPLETED" :
                                                "RESET" :
                                        "PAUSED" :
                                "PLAYING" :
                        "INVALID";
                String.format("onStateChanged(%s)", stateString);

                // State 3 (completed) restores the play icon and resets the player, as
                // onCompletion does, but leaves the visualizer progress as it is.
                if (state == 3) {
                    ResultsActivity.this.btPlayAudio.setImageResource(R.drawable.hm); // Update the play button icon
                    ((MediaPlayerImpl) audioPlayer).reset(); // Reset the player
                }
            } catch (Exception e) {
                e.printStackTrace(); // Handle the exception
            }
        }

        @Override
        public void onCompletion() {
            try {
                ResultsActivity.this.btPlayAudio.setImageResource(R.drawable.hm); // Update the play button icon
                ((MediaPlayerImpl) audioPlayer).reset(); // Reset the player
                // Only onCompletion moves the visualizer back to the start.
                visualizerBarView.setProgress(0); // Reset the progress of the visualizer bar view
            } catch (Exception e) {
                e.printStackTrace(); // Handle the exception
            }
        }
    }

    public void updateStartTime(int currentPositionMs) {
        // Milliseconds are cut down to whole seconds, e.g. 59999 ms shows as 59 seconds.
        tvStartTime.setText(Clock.formatTime(TimeUnit.MILLISECONDS.toSeconds(currentPositionMs))); // Update the start time of the audio in the user interface
    }

}
