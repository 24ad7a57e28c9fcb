/*
 * Connects AudioCutterActivity's views and handles its buttons: playing from the start marker,
 * setting markers from the playback position, resetting, opening the time dialog and saving the
 * cut. Saving converts the marker pixel positions on the waveform into whole seconds and picks an
 * unused file name in a fixed folder under external storage. It then starts an asynchronous stream
 * copy with those times, and its result is routed to onCutFinished. The handlers read and write
 * the activity's startPos, endPos and offset fields directly, so they share that state with the
 * activity. unbind clears every field and listener set here and may run only once.
 */
package com.lorralio.videoconverter.audio.cutter;

import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.views.MarkerView;
import com.lorralio.videoconverter.views.waveform.WaveformView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.Analytics;
import unnamed.Clock;
import unnamed.FfmpegExecutor;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.MediaLibraryUtils;
import butterknife.internal.Utils;

public class AudioCutterActivity_ViewBinding implements Unbinder {
  public AudioCutterActivity target;

  /**
   * Each view that gets a listener is held here so unbind can remove that listener.
   */
  public View markStartView;

  public View markEndView;

  public View endTextView;

  public View saveView;

  public View backView;

  public View resetView;

  public View playView;

  public View startTextView;

  public AudioCutterActivity_ViewBinding(final AudioCutterActivity target, View source) {
    this.target = target;

    View view;
    target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.oq, "field 'mStartMarker'", MarkerView.class);
    target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.eo, "field 'mEndMarker'", MarkerView.class);
    view = Utils.findRequiredView(source, R.id.m5, "field 'mPlayButton' and method 'onButtonPlayClicked'");
    target.mPlayButton = Utils.castView(view, R.id.m5, "field 'mPlayButton'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Playback always begins at the start marker's pixel position.
        target.playFrom(target.startPos);
      }
    });
    view = Utils.findRequiredView(source, R.id.or, "field 'mStartText' and method 'onStartTextClicked'");
    target.mStartText = Utils.castView(view, R.id.or, "field 'mStartText'", TextView.class);
    startTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both time labels open the same dialog.
        target.showTimeDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ep, "field 'mEndText' and method 'onEndTextClicked'");
    target.mEndText = Utils.castView(view, R.id.ep, "field 'mEndText'", TextView.class);
    endTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTimeDialog();
      }
    });
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.gx, "field 'mInfo'", TextView.class);
    target.waveformView = Utils.findRequiredViewAsType(source, R.id.sl, "field 'waveformView'", WaveformView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.rj, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ca, "field 'btnAction' and method 'onButtonSaveClicked'");
    target.btnAction = Utils.castView(view, R.id.ca, "field 'btnAction'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        Analytics.getInstance().logEvent("AUDIO_CUTTER_CLICK_SAVE");
        // Playback is paused before the marker positions are read for the cut.
        if (target.isPlaying) {
          target.handlePause();
        }
        double startSeconds = target.waveformView.pixelsToSeconds(target.startPos);
        double endSeconds = target.waveformView.pixelsToSeconds(target.endPos);
        // A selection where both markers sit at zero seconds is treated as nothing selected and
        // only shows a toast.
        if (startSeconds == 0.0 && endSeconds == 0.0) {
          MediaLibraryUtils.showToast(target, target.getString(R.string.dn), Gravity.BOTTOM);
        } else {
          Log.i(target.tag, "onSave: START = " + Clock.formatTime(TimeUnit.MILLISECONDS.toSeconds(target.waveformView.pixelsToMillisecs(target.startPos))));
          Log.i(target.tag, "onSave: END = " + Clock.formatTime(TimeUnit.MILLISECONDS.toSeconds(target.waveformView.pixelsToMillisecs(target.endPos))));
          // Positions are truncated to whole seconds before formatting: a start marker at 12,750
          // ms becomes 12 s and an end at 30,400 ms becomes 30 s.
          String startTime = Clock.formatTime(TimeUnit.MILLISECONDS.toSeconds(target.waveformView.pixelsToMillisecs(target.startPos)));
          String endTime = Clock.formatTime(TimeUnit.MILLISECONDS.toSeconds(target.waveformView.pixelsToMillisecs(target.endPos)));
          String inputPath = target.audioModel.getaPath();
          File outputDir = new File(Environment.getExternalStorageDirectory(), "VideryVideo/AudioFiles");
          if (!outputDir.exists() && !outputDir.mkdirs()) {
            Log.i(target.tag, "executeCutAudioCommand: ");
          }
          // The base name is the text before the first dot of the audio name. If it contains a
          // slash, the first two path segments are joined without a separator, so "music/song.mp3"
          // gives "musicsong" while "song.mp3" gives "song". The current time is then appended
          // after an underscore.
          String[] nameParts = target.audioModel.getaName().split("\\.");
          String baseName = nameParts[0];
          String[] pathParts = nameParts[0].split("/");
          String fileName = "cut_" + (nameParts[0].contains("/") ? pathParts[0] + pathParts[1] : baseName) + "_"
              + Clock.format(System.currentTimeMillis());
          // The extension, dot included, comes from the input path's last dot, so the output keeps
          // the source file's extension.
          String extension = inputPath.substring(inputPath.lastIndexOf("."));
          File outputFile = new File(outputDir, fileName + extension);
          // Counter suffixes start at 1 and go right before the extension: if "cut_song_T.mp3"
          // exists, the next tries are "cut_song_T1.mp3", then "cut_song_T2.mp3".
          int index = 0;
          // Append a counter until the output file name is free
          for (; outputFile.exists(); outputFile = new File(outputDir, fileName + index + extension)) {
            index++;
          }
          // The arguments read the input, seek to the start time, stop at the end time and copy
          // streams without re-encoding. The output path is stored in target.outputPath while the
          // array is built, even when the run below is skipped.
          String[] command = {"-i", inputPath, "-ss", startTime, "-to", endTime, "-c", "copy", target.outputPath = outputFile.getAbsolutePath()};
          // skipNextSave suppresses exactly one run and is then cleared, so the following save
          // click executes normally.
          if (target.skipNextSave) {
            target.skipNextSave = false;
          } else {
            target.showLoadView();
            // The load view is shown before the asynchronous call starts. The returned id is kept
            // in executionId, and the callback forwards the id and return code to onCutFinished.
            target.executionId = FfmpegExecutor.executeAsync(command, (id, returnCode) -> target.onCutFinished(id, returnCode));
          }
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.hb, "field 'ivBack' and method 'onBackClicked'");
    target.ivBack = Utils.castView(view, R.id.hb, "field 'ivBack'", AppCompatImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.viewLineActionbar = Utils.findRequiredView(source, R.id.s7, "field 'viewLineActionbar'");
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.j9, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.tvConverting = Utils.findRequiredViewAsType(source, R.id.qn, "field 'tvConverting'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cb, "field 'btnCancel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hp, "method 'onButtonResetClicked'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        Analytics.getInstance().logEvent("AUDIO_CUTTER_CLICK_RESET");
        target.resetPositions();
        // The offset is zeroed after resetPositions and before updateDisplay, so the redraw sees
        // both the reset markers and a zero offset.
        target.offset = 0;
        target.updateDisplay();
      }
    });
    view = Utils.findRequiredView(source, R.id.ja, "method 'onMarkStartClicked'");
    markStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Marking works only during playback: the player's current position in milliseconds is
        // converted to waveform pixels and stored as the start marker.
        if (target.isPlaying) {
          target.startPos = target.waveformView.millisecsToPixels(target.player.getCurrentPosition());
          target.updateDisplay();
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.j_, "method 'onMarkEndClicked'");
    markEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Setting the end marker also pauses playback, so a later play click starts again from
        // startPos.
        if (target.isPlaying) {
          target.endPos = target.waveformView.millisecsToPixels(target.player.getCurrentPosition());
          target.updateDisplay();
          target.handlePause();
        }
      }
    });
  }

  @Override
  public void unbind() {
    AudioCutterActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled, so the activity no longer holds these views after
    // unbinding.
    target.mStartMarker = null;
    target.mEndMarker = null;
    target.mPlayButton = null;
    target.mStartText = null;
    target.mEndText = null;
    target.mInfo = null;
    target.waveformView = null;
    target.tvTitle = null;
    target.btnAction = null;
    target.ivBack = null;
    target.viewLineActionbar = null;
    target.lottieAnimationView = null;
    target.tvConverting = null;
    target.btnCancel = null;

    // Each saved view drops its listener, releasing the handlers that capture the activity.
    playView.setOnClickListener(null);
    playView = null;
    startTextView.setOnClickListener(null);
    startTextView = null;
    endTextView.setOnClickListener(null);
    endTextView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    markStartView.setOnClickListener(null);
    markStartView = null;
    markEndView.setOnClickListener(null);
    markEndView = null;
  }
}
