/*
 * Receives a MediaPlayerImpl's callbacks. Duration, progress and state are only logged, while an
 * error or the end of a track both call into the Audio tab fragment to clear its current
 * selection.
 */
package unnamed;

import android.util.Log;

import com.lorralio.videoconverter.converted.audio.AudioConvertedFragment;

/**
 * Receives what a {@link MediaPlayerImpl} reports. Built for the Audio tab, it clears the tab's
 * selection (unmarking the item and stopping playback) when the track ends or cannot be played.
 * The no-arg form is for subclasses that handle every callback themselves.
 */
public class AudioPlayerListener {

    public static final String TAG = "AudioPlayerListener";

    /**
     * Only the fragment constructor sets it; onError and onCompletion read it.
     */
    public AudioConvertedFragment fragment;

    public AudioPlayerListener() {
    }

    public AudioPlayerListener(AudioConvertedFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(String message) {
        Log.w(TAG, message);
        // Passes the fragment's own selectedPosition and selectedAudio, so whichever item is
        // marked at that moment is the one cleared.
        fragment.clearSelection(fragment.selectedPosition, fragment.selectedAudio);
    }

    public void onDurationReady(int durationMs) {
        Log.i(TAG, "duration " + durationMs + " ms");
    }

    public void onProgress(int currentPositionMs) {
        Log.v(TAG, "position " + currentPositionMs + " ms");
    }

    public void onStateChanged(int state) {
        Log.i(TAG, "state " + state);
    }

    public void onCompletion() {
        fragment.clearSelection(fragment.selectedPosition, fragment.selectedAudio);
    }
}
