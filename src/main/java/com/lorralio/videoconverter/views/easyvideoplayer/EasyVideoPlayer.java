/*
 * Wraps a VideoView centred in a FrameLayout and turns its prepared, info, completion and error
 * events into calls on one VideoPlayerCallback. start and pause forward to the VideoView and
 * report the change to the same callback. A tap anywhere on the layout pauses.
 */
package com.lorralio.videoconverter.views.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import unnamed.VideoPlayerCallback;

/**
 * A video preview: a FrameLayout holding a centred VideoView that reports its events to a
 * VideoPlayerCallback.
 */
public class EasyVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private VideoPlayerCallback callback;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Reported when the VideoView has finished preparing the source.
        videoView.setOnPreparedListener(mp -> callback.onPlayerPrepared(this));
        videoView.setOnInfoListener((mp, what, extra) -> {
            // Ready is reported only at the first rendered frame, after prepared.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                callback.onPlayerReady(this);
            }
            // Returning false leaves the info as unhandled for the VideoView.
            return false;
        });
        videoView.setOnCompletionListener(mp -> {
            // The end of the video is reported as complete, then stopped, in that order.
            callback.onPlayerComplete(this);
            callback.onPlayerStopped(this);
        });
        // Returning true keeps VideoView from showing its own error dialog.
        videoView.setOnErrorListener((mp, what, extra) -> {
            callback.onPlayerError(this, new Exception("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        // The play button is hidden while the video plays, so a tap on the video pauses it.
        setOnClickListener(v -> pause());
    }

    /**
     * The listeners, start and pause all call the callback, so it is set before a source is given
     * or playback starts.
     */
    public void setCallback(VideoPlayerCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        videoView.setVideoURI(source);
    }

    public void start() {
        videoView.start();
        // Reported right after start is asked for, not when frames appear.
        callback.onPlayerPlaying(this);
    }

    /** Does nothing unless the video is playing, so the paused callback may call it again. */
    public void pause() {
        if (!videoView.isPlaying()) return;
        videoView.pause();
        callback.onPlayerPaused(this);
    }

    public void seekTo(int positionMs) {
        videoView.seekTo(positionMs);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }
}
