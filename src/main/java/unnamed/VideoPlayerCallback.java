package unnamed;

import com.lorralio.videoconverter.views.easyvideoplayer.EasyVideoPlayer;

/**
 * Events of an EasyVideoPlayer, delivered on the main thread.
 */
public interface VideoPlayerCallback {

    /** The source is loaded and its duration is known. */
    void onPlayerPrepared(EasyVideoPlayer player);

    /** start() was called. */
    void onPlayerPlaying(EasyVideoPlayer player);

    /** pause() stopped a playing video. */
    void onPlayerPaused(EasyVideoPlayer player);

    /** Playback has stopped at the end of the video. */
    void onPlayerStopped(EasyVideoPlayer player);

    /** The first video frame is on screen. */
    void onPlayerReady(EasyVideoPlayer player);

    /** Playback reached the end of the video. */
    void onPlayerComplete(EasyVideoPlayer player);

    /** The source could not be played. */
    void onPlayerError(EasyVideoPlayer player, Exception e);
}
