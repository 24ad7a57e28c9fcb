/*
 * Playback contract kept by MediaPlayerImpl: a file is loaded first, then controlled and finally
 * released.
 */
package unnamed;

import android.net.Uri;

/**
 * Plays one audio file at a time.
 */
public interface AudioPlayer {

    void load(Uri uri);

    void play();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();
}
