/*
 * Binds VideoConverterActivity's views, Butter Knife style: the constructor looks up each required
 * view by resource id, stores it in a field of the activity, and puts debounced click listeners on
 * three of them. Play toggles playback, back defers to the activity, and save builds an ffmpeg
 * command from the activity's formatIndex and bitrateIndex and runs it asynchronously. The
 * listeners read and write activity state: saveClickLocked, conversionFailed, cancelled, taskId
 * and outputPath. unbind undoes the binding and may run only once per instance.
 */
package com.lorralio.videoconverter.video.converter;

import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.views.easyvideoplayer.EasyVideoPlayer;

import java.io.File;

import unnamed.Analytics;
import unnamed.Clock;
import unnamed.FfmpegExecutor;
import unnamed.MediaLibraryUtils;
import unnamed.StringBuilderHelper;

public class VideoConverterActivity_ViewBinding implements Unbinder {
  public VideoConverterActivity target;

  /**
   * Kept, like backView and actionView, so unbind can remove the listener set on it in the
   * constructor.
   */
  public View playVideoView;

  public View backView;

  public View actionView;

  /**
   * Each findRequired lookup throws if source has no view with that id, so the layout must contain
   * all of them.
   */
  public VideoConverterActivity_ViewBinding(final VideoConverterActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.rz, "field 'videoView'", EasyVideoPlayer.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.ri, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.rf, "field 'tvTimeEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cg, "field 'btnPlayVideo' and method 'onPlayVideoButtonClicked'");
    target.btnPlayVideo = Utils.castView(view, R.id.cg, "field 'btnPlayVideo'", ImageView.class);
    playVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        VideoConverterActivity activity = target;
        Analytics.getInstance().logEvent("VIDEO_CONVERT_CLICK_PLAY");
        // While a conversion is processing, a play click only shows a toast and leaves playback
        // alone.
        if (activity.isProcessing) {
          MediaLibraryUtils.showToast(activity, activity.getString(R.string.dj), Gravity.CENTER);
        } else if (activity.videoView.isPlaying()) {
          activity.videoView.pause();
        } else if (activity.videoView.getDuration() <= 200) {
          activity.videoView.start();
        } else {
          activity.videoView.start();
        }
      }
    });
    target.spinnerFormat = Utils.findRequiredViewAsType(source, R.id.oc, "field 'spinnerFormat'", Spinner.class);
    target.spinnerBitRate = Utils.findRequiredViewAsType(source, R.id.ob, "field 'spinnerBitRate'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.hb, "field 'ivBack' and method 'onIvBackClicked'");
    target.ivBack = Utils.castView(view, R.id.hb, "field 'ivBack'", AppCompatImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        VideoConverterActivity activity = target;
        Analytics.getInstance().logEvent("VIDEO_CONVERT_CLICK_BACK");
        // The click is logged first and then handed to the activity's normal back handling.
        activity.onBackPressed();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.rj, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ca, "field 'btnAction' and method 'onBtnActionClicked'");
    target.btnAction = Utils.castView(view, R.id.ca, "field 'btnAction'", TextView.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        VideoConverterActivity activity = target;
        Analytics.getInstance().logEvent("VIDEO_CONVERT_CLICK_SAVE");
        Runnable runnable = () -> activity.releaseSaveClick();
        // A click while the lock is still set is ignored
        if (activity.saveClickLocked) {
          return;
        } else {
          // The lock is set before any work, and releaseSaveClick is posted on delayHandler to run
          // 1000 ms later.
          activity.saveClickLocked = true;
          activity.delayHandler.postDelayed(runnable, 1000L);
          activity.videoView.pause();
          String inputPath = activity.videoPath;
          int formatIndex = activity.formatIndex;
          int bitrateIndex = activity.bitrateIndex;
          File outputDir = new File(Environment.getExternalStorageDirectory(), "VideryVideo/AudioFiles");
          // A failed mkdirs is only logged, and the command is still built for that directory.
          if (!outputDir.exists() && !outputDir.mkdirs()) {
            Log.i("VideoConvertActivity=", "videoToAudio: ");
          }
          String path = activity.videoPath;
          // Takes the part of the file name before its first dot: "/sdcard/Movies/clip.final.mp4"
          // gives "clip", which makes fileName "convert_clip_" plus the formatted time. A path
          // with no slash uses the whole string, and a name starting with a dot gives an empty
          // first part.
          String[] nameParts = path.substring(path.lastIndexOf("/") + 1).split("\\.");
          String fileName = StringBuilderHelper.builder("convert_").append(nameParts[0]).append("_")
              .append(Clock.format(System.currentTimeMillis())).toString();
          int index = 0;
          String[] command = new String[0];
          String bitrate;
          // Index 1 maps to 192k, 2 to 256k and 3 to 320k; index 0 and any other value fall back
          // to 128k.
          if (bitrateIndex != 0) {
            if (bitrateIndex == 1) {
              bitrate = "192k";
            } else if (bitrateIndex == 2) {
              bitrate = "256k";
            } else if (bitrateIndex == 3) {
              bitrate = "320k";
            } else {
              bitrate = "128k";
            }
          } else {
            bitrate = "128k";
          }
          // Format 0 builds an mp3 command and 1 an m4a command, both through buildFfmpegCommand
          // with the chosen bitrate. Format 2 copies the audio streams and ignores bitrate. Any
          // other value leaves command as the empty array, which is still passed to the executor.
          if (formatIndex != 0) {
            if (formatIndex != 1) {
              if (formatIndex == 2) {
                // Pick the first file name that does not exist yet
                File outputFile;
                // If fileName.m4a exists, index becomes 1 before the first numbered name is built,
                // so numbering starts at 1 and rises until concatWithIndex yields a free name.
                for (outputFile = new File(outputDir, StringBuilderHelper.concat(fileName, ".m4a")); outputFile.exists();
                    outputFile = new File(outputDir, StringBuilderHelper.concatWithIndex(fileName, index, ".m4a"))) {
                  index++;
                }
                // Of the three format branches, only this one assigns activity.outputPath here,
                // inside the array expression.
                command = new String[]{"-i", inputPath, "-map", "0:a", "-c", "copy",
                    activity.outputPath = outputFile.getAbsolutePath()};
              }
            } else {
              command = activity.buildFfmpegCommand(inputPath, outputDir, ".m4a", bitrate, fileName, 0);
            }
          } else {
            command = activity.buildFfmpegCommand(inputPath, outputDir, ".mp3", bitrate, fileName, 0);
          }
          // A set conversionFailed applies to one click only: the command is built but not run, and
          // the flag is cleared. A failed run leaves it unset, so the user can retry at once.
          if (activity.conversionFailed) {
            activity.conversionFailed = false;
          } else {
            // Clearing cancelled before the run starts keeps an earlier cancel from affecting the
            // new task.
            activity.cancelled = false;
            activity.showLoadView();
            // The task is kept in taskId, and its id and return code go to onFfmpegComplete.
            activity.taskId = FfmpegExecutor.executeAsync(command,
                (executionId, returnCode) -> activity.onFfmpegComplete(executionId, returnCode));
          }
        }
      }
    });
    target.viewLineActionbar = Utils.findRequiredView(source, R.id.s7, "field 'viewLineActionbar'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.nq, "field 'seekBar'", SeekBar.class);
    target.layoutBitrate = Utils.findRequiredViewAsType(source, R.id.ia, "field 'layoutBitrate'", ViewGroup.class);
    target.tvConverting = Utils.findRequiredViewAsType(source, R.id.qn, "field 'tvConverting'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cb, "field 'btnCancel'", TextView.class);
    target.tvBitrate = Utils.findRequiredViewAsType(source, R.id.qg, "field 'tvBitrate'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws, so unbind must be paired with exactly
    // one constructor call.
    VideoConverterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no references to the bound views.
    target.videoView = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.btnPlayVideo = null;
    target.spinnerFormat = null;
    target.spinnerBitRate = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.btnAction = null;
    target.viewLineActionbar = null;
    target.seekBar = null;
    target.layoutBitrate = null;
    target.tvConverting = null;
    target.btnCancel = null;
    target.tvBitrate = null;

    // Each listener is detached before its view reference is dropped, so a click can no longer
    // reach the cleared activity.
    playVideoView.setOnClickListener(null);
    playVideoView = null;
    backView.setOnClickListener(null);
    backView = null;
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
