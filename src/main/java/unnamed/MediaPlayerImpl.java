/*
 * Wraps one android.media.MediaPlayer, which load replaces and release frees. The listener is
 * driven from three places: the load path, the player's completion and error callbacks, and a
 * progress runnable that reposts itself on a main-looper handler. Every path that ends playback
 * also removes that runnable, so ticks run only while playing. listener must be set before load,
 * because every reporting path calls it directly.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * An {@link AudioPlayer} on android.media.MediaPlayer. It reports to {@link #listener}: the
 * duration once a file is loaded, the position every 100 ms while playing, each state change
 * (-1 invalid, 0 playing, 1 paused, 2 reset, 3 completed), the end of the track and errors.
 */
public class MediaPlayerImpl implements AudioPlayer {

    public static final int STATE_INVALID = -1;
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_RESET = 2;
    public static final int STATE_COMPLETED = 3;

    public final Context context;
    /**
     * Bound to the main looper, so progress ticks arrive on the main thread whichever thread
     * started playback.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AudioPlayerListener listener;
    public MediaPlayer mediaPlayer;

    /**
     * Reports the position, then schedules itself again 100 ms later. It keeps running until
     * removeCallbacks stops it.
     */
    public final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            listener.onProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(this, 100);
        }
    };

    public MediaPlayerImpl(Context context) {
        this.context = context;
    }

    /**
     * Replaces whatever was loaded with the file at uri and prepares it. A file that cannot be
     * prepared is reported through onError and leaves nothing loaded.
     */
    @Override
    public void load(Uri uri) {
        // Frees the previous player and any pending tick before the new player is made, so only
        // one player exists at a time.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTick);
            listener.onStateChanged(STATE_COMPLETED);
            listener.onCompletion();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // Releasing first leaves mediaPlayer null, so later play and stop calls return early.
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            release();
            listener.onError("MediaPlayer error " + what + ", " + extra);
            listener.onStateChanged(STATE_INVALID);
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, uri);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            listener.onDurationReady(mediaPlayer.getDuration());
        } catch (IOException | RuntimeException e) {
            release();
            listener.onError("Cannot play " + uri + ": " + e.getMessage());
            listener.onStateChanged(STATE_INVALID);
        }
    }

    @Override
    public void play() {
        // A failed load has already been reported and left nothing to play.
        if (mediaPlayer == null) return;
        mediaPlayer.start();
        // post rather than postDelayed gives an immediate first tick.
        handler.post(progressTick);
        listener.onStateChanged(STATE_PLAYING);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
        handler.removeCallbacks(progressTick);
        listener.onStateChanged(STATE_PAUSED);
    }

    /**
     * Stops playback and unloads the file; it must be loaded again to play.
     */
    @Override
    public void stop() {
        if (mediaPlayer == null) return;
        // release also removes the pending progress tick.
        release();
        listener.onStateChanged(STATE_RESET);
    }

    /**
     * Goes back to the start of the loaded file, paused, so the next play starts from the
     * beginning.
     */
    @Override
    public void reset() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTick);
        // Seeks to 0 and reports position 0 at once, so the UI can reset without waiting for a
        // tick that will not come while paused.
        mediaPlayer.seekTo(0);
        listener.onProgress(0);
        listener.onStateChanged(STATE_RESET);
    }

    @Override
    public void release() {
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
