/*
 * Reads an audio file's raw bytes through the content resolver and turns them into 60 normalised
 * bar heights. setProgress then only moves the split between played and remaining colours. Both
 * loadAudio and setProgress invalidate the view, and onDraw draws each bar centred vertically in
 * its own slot.
 */
package com.lorralio.videoconverter.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorralio.mp3cutter.videomp3converter.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Draws an audio file as a row of vertical bars. Each bar stands for an equal slice of the file's
 * bytes, its height the mean size of those bytes relative to the tallest slice; the bars left of
 * the playback progress take the played colour.
 */
public class SoundVisualizerBarView extends View {

    private static final int BAR_COUNT = 60;

    private final float[] barHeights = new float[BAR_COUNT];
    private float progress;
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SoundVisualizerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playedPaint.setColor(ContextCompat.getColor(context, R.color.convert_bar_played));
        restPaint.setColor(ContextCompat.getColor(context, R.color.convert_bar_rest));
    }

    /** Reads the whole file and sets one bar height (0 to 1) per slice of its bytes. */
    public void loadAudio(Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            // The whole file is held in memory before any slicing.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        byte[] bytes = out.toByteArray();
        float max = 0;
        for (int i = 0; i < BAR_COUNT; i++) {
            // The long arithmetic keeps length times i from overflowing. For 1000 bytes, bar 0
            // covers bytes 0 to 15 and bar 1 covers 16 to 32.
            int start = (int) ((long) bytes.length * i / BAR_COUNT);
            int end = (int) ((long) bytes.length * (i + 1) / BAR_COUNT);
            long sum = 0;
            for (int j = start; j < end; j++) {
                // Bytes are signed, so abs maps -128 to 128 and each value is 0 to 128.
                sum += Math.abs(bytes[j]);
            }
            // Files shorter than 60 bytes leave some slices empty, and those bars get height 0.
            barHeights[i] = end > start ? (float) sum / (end - start) : 0;
            max = Math.max(max, barHeights[i]);
        }
        // For an all-zero or empty file nothing is divided and every bar stays 0.
        if (max > 0) {
            for (int i = 0; i < BAR_COUNT; i++) {
                barHeights[i] /= max;
            }
        }
        invalidate();
    }

    /** Sets the played fraction of the track, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getWidth() / BAR_COUNT;
        float height = getHeight();
        for (int i = 0; i < BAR_COUNT; i++) {
            // At least one pixel tall, so silent bars still show as a thin line.
            float barHeight = Math.max(1, barHeights[i] * height);
            float top = (height - barHeight) / 2;
            // A bar counts as played once progress reaches its centre: progress 0.5 colours bars 0
            // to 29.
            Paint paint = (i + 0.5f) / BAR_COUNT <= progress ? playedPaint : restPaint;
            // Each bar fills the middle half of its slot, leaving a quarter slot on each side.
            canvas.drawRect(i * slot + slot / 4, top, (i + 1) * slot - slot / 4, top + barHeight, paint);
        }
    }
}
