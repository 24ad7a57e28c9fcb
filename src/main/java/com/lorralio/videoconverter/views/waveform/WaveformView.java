/*
 * setSoundFile picks a zoom from the frame count and reduces the per-frame peaks to one height per
 * pixel column. Its sample rate and zoom drive the conversions between pixels, seconds and
 * milliseconds that the caller uses for seeking and the time texts. The caller sets the selection,
 * offset and playback line through setParameters and setPlayback, and onDraw paints only the
 * columns from offset to the view width.
 */
package com.lorralio.videoconverter.views.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorralio.mp3cutter.videomp3converter.R;

import unnamed.AudioWaveform;

/**
 * Draws the peaks of a decoded AudioWaveform, one column per pixel, with the selection between
 * the start and end positions highlighted and the playback position as a line. Positions are
 * pixels of the whole waveform; offset is the first of them shown at the left edge. Drags on the
 * waveform go to the listener, which scrolls it.
 */
public class WaveformView extends View {

    /**
     * Receives touches on the waveform (x in view pixels).
     */
    public interface WaveformListener {
        void onWaveformTouchStart(float x);
        void onWaveformTouchMove(float x);
    }

    // AudioWaveform decodes in frames of this many samples and keeps one peak per frame.
    private static final int SAMPLES_PER_FRAME = 1024;
    // Largest peak AudioWaveform can give: the square root of the largest 16-bit magnitude.
    private static final float MAX_PEAK = 181f;

    public WaveformListener listener;
    private final Paint wavePaint;
    private final Paint selectedWavePaint;
    private final Paint selectionPaint;
    private final Paint playbackPaint;
    /**
     * The file's sample rate; with SAMPLES_PER_FRAME and zoomFactor it converts between pixels and
     * time.
     */
    private int sampleRate;
    // Pixels per frame of the zoom level chosen for the file's length.
    private double zoomFactor;
    // Height of each pixel column, 0 to 1 of half the view height.
    private float[] heights = new float[0];
    /**
     * Selection bounds in waveform pixels: the start is inclusive and the end exclusive in onDraw.
     */
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint = new Paint();
        wavePaint.setColor(ContextCompat.getColor(context, R.color.audiocutter_wave));
        selectedWavePaint = new Paint();
        selectedWavePaint.setColor(ContextCompat.getColor(context, R.color.audiocutter_wave_selected));
        selectionPaint = new Paint();
        selectionPaint.setColor(ContextCompat.getColor(context, R.color.audiocutter_selection));
        playbackPaint = new Paint();
        playbackPaint.setColor(ContextCompat.getColor(context, R.color.audiocutter_playback));
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the decoded file and computes the column heights. Short files are spread over two
     * pixels a frame; longer ones get one pixel for one, two or four frames, so that they scroll
     * less.
     */
    public void setSoundFile(AudioWaveform soundFile) {
        sampleRate = soundFile.sampleRate;
        int frameCount = soundFile.frameCount;
        // Example: 3000 frames get 0.5, so 1500 columns; 200 frames get 2.0, so 400 columns.
        if (frameCount > 5000) {
            zoomFactor = 0.25;
        } else if (frameCount > 1000) {
            zoomFactor = 0.5;
        } else if (frameCount > 300) {
            zoomFactor = 1.0;
        } else {
            zoomFactor = 2.0;
        }
        heights = new float[(int) (frameCount * zoomFactor)];
        for (int x = 0; x < heights.length; x++) {
            // A column shows the loudest of the frames that fall on it.
            int firstFrame = (int) (x / zoomFactor);
            // With zoom 0.25, column 3 covers frames 12 to 15. With zoom 2, column 3 gives frames
            // 1 to max(1, 1), so each frame fills two columns.
            int lastFrame = Math.max(firstFrame, (int) ((x + 1) / zoomFactor) - 1);
            int peak = 0;
            for (int frame = firstFrame; frame <= lastFrame; frame++) {
                peak = Math.max(peak, soundFile.peaks[frame]);
            }
            // Scales the peak to 0 to 1 of half the view height.
            heights[x] = peak / MAX_PEAK;
        }
        invalidate();
    }

    /**
     * Width of the whole waveform in pixels, the largest position.
     */
    public int maxPos() {
        return heights.length;
    }

    /**
     * The first pixel at or after the given time, so that the pixel's time in whole seconds is
     * that time's.
     */
    public int secondsToPixels(double seconds) {
        // At 44100 Hz and zoom 1, one second is 43.07 columns, rounded up to 44. Pixel 44 maps
        // back to 1022 ms, which is 1 s, while pixel 43 maps to 998 ms, which is 0 s.
        return (int) Math.ceil(zoomFactor * seconds * sampleRate / SAMPLES_PER_FRAME);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * (double) SAMPLES_PER_FRAME / (sampleRate * zoomFactor);
    }

    public int millisecsToPixels(int msecs) {
        // Adding 0.5 rounds to the nearest column: 1000 ms at 44100 Hz and zoom 1 gives 43.
        return (int) (msecs * 1.0 * sampleRate * zoomFactor / (1000.0 * SAMPLES_PER_FRAME) + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        // Rounded to the nearest millisecond: 43 columns at 44100 Hz and zoom 1 give 998 ms.
        return (int) (pixels * (1000.0 * SAMPLES_PER_FRAME) / (sampleRate * zoomFactor) + 0.5);
    }

    /**
     * Sets the selection and the scroll offset, all in pixels, and redraws.
     */
    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
        invalidate();
    }

    /**
     * Position of the playback line in pixels; -1 draws none.
     */
    public void setPlayback(int pos) {
        // Nothing is redrawn here; the line appears with the next setParameters.
        playbackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformTouchMove(event.getX());
                break;
        }
        // Returning true keeps the move events of the same gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int center = height / 2;
        // At most one view width is drawn, and fewer columns when the waveform ends inside the
        // view.
        int columns = Math.min(heights.length - offset, getWidth());
        for (int i = 0; i < columns; i++) {
            int x = offset + i;
            boolean selected = x >= selectionStart && x < selectionEnd;
            if (selected) {
                canvas.drawLine(i, 0, i, height, selectionPaint);
            }
            float h = heights[x] * center;
            // The extra pixel makes a silent column still draw a one-pixel line.
            canvas.drawLine(i, center - h, i, center + h + 1, selected ? selectedWavePaint : wavePaint);
            // A playback position of -1 never matches a column, so no line is drawn.
            if (x == playbackPos) {
                canvas.drawLine(i, 0, i, height, playbackPaint);
            }
        }
    }
}
