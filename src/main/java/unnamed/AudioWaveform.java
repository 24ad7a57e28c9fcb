/*
 * Decodes the first audio track of a media file to interleaved 16-bit PCM with the platform
 * MediaExtractor and MediaCodec, then reduces it to one peak per 1024-sample frame for drawing a
 * waveform. create checks the file and its extension, picks the track, and runs a feed-and-drain
 * decode loop into a byte buffer that grows as needed. It then derives the sample count, an
 * approximate bitrate and the per-frame arrays. While decoding, it writes progress straight to the
 * cutter activity behind the listener, and it returns a partly filled object early when that
 * activity's keepLoading flag is cleared.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.lorralio.videoconverter.audio.cutter.AudioCutterActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The Class AudioWaveform.
 */
public class AudioWaveform {

    /**
     * Has no methods; create casts any non-null listener to AudioCutterActivity.ProgressCallback
     * and drives that activity's progress dialog and keepLoading flag directly.
     */
    public interface ProgressListener{
    }

    /**
     * Non-static inner class, so it can only be built through an enclosing instance, as in
     * waveform.new NoAudioTrackException.
     */
    public class NoAudioTrackException
            extends Exception {
        public NoAudioTrackException(String message){super(message);}
    }

    public int fileSize;         // size of the input file in bytes
    public int sampleCount;      // decoded samples per channel
    public int channelCount;
    public int sampleRate;       // (Hz)
    public int frameCount;       // number of 1024-sample frames
    public int bitrate;          // (kbps)
    /**
     * Holds the same value for every frame, computed once from bitrate and sample rate.
     */
    public int[] pixelsPerFrame;
    /**
     * Start offset of each frame: the frame index times the byte-rate figure, scaled by 1024 /
     * sampleRate.
     */
    public int[] frameOffsets;
    public ProgressListener progressListener = null;
    public File inputFile = null;
    /**
     * Raw decoded bytes; while decoding, its position marks the end of valid data, and create
     * rewinds it once decoding is done.
     */
    public ByteBuffer pcmBuffer;
    /**
     * Little-endian short view of pcmBuffer with channels interleaved, left rewound to the first
     * sample.
     */
    public ShortBuffer pcmShorts;
    /**
     * One value per 1024-sample frame: the square root of the largest channel-averaged absolute
     * sample.
     */
    public int[] peaks;

    /**
     * Create the AudioWaveform object and collect waveform.
     */
    public static AudioWaveform create(String fileName,
                                       ProgressListener listener)
            throws FileNotFoundException,
            IOException,
            NoAudioTrackException {
        // A missing file throws, while a name with no dot or with an extension outside the list
        // below returns null instead.
        File f = new File(fileName);
        if (!f.exists()) {
            throw new FileNotFoundException(fileName);
        }
        String name = f.getName().toLowerCase(Locale.US);
        // Example: My.Song.MP3 lowercases to three components and yields the extension mp3, while
        // a name with no dot gives one component.
        String[] components = name.split("\\.");
        if (components.length < 2){
            return null;
        }
        final String extension = components[components.length - 1];
        final List<String> supportedExtensions = Arrays.asList("mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg");
        if(!supportedExtensions.contains(extension)){
            return null;
        }

        final AudioWaveform waveform = new AudioWaveform();
        waveform.progressListener = listener;
        MediaExtractor mex = new MediaExtractor();
        MediaFormat mf = null;

        waveform.inputFile = f;
        final String path = waveform.inputFile.getPath();
        components = path.split("\\.");
        final ByteBuffer[] codecInputBuffers;
        ByteBuffer[] codecOutputBuffers;
        waveform.fileSize = (int) waveform.inputFile.length();
        mex.setDataSource(waveform.inputFile.getPath());
        final int trackCount = mex.getTrackCount();
        int trackIndex = 0;
        // Selects only the first track whose MIME type starts with audio/, and mf keeps that
        // track's format.
        for (; trackIndex < trackCount; trackIndex++) {
            mf = mex.getTrackFormat(trackIndex);
            if (mf.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                mex.selectTrack(trackIndex);
                break;
            }
        }
        // trackIndex reaches trackCount only when no audio track matched; the extractor is
        // released before the exception is thrown.
        if (trackIndex == trackCount) {
            mex.release();
            throw waveform.new NoAudioTrackException(
                    "No audio track found in " + waveform.inputFile);
        }
        waveform.channelCount = mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        waveform.sampleRate = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Duration is in microseconds. Example: 3,000,000 µs at 44,100 Hz gives 3.0 × 44,100 + 0.5
        // = 132,300.5, truncated to 132,300; the loop below also stops once that many samples are
        // decoded.
        final int expectedNumSamples =
                (int) ((mf.getLong(MediaFormat.KEY_DURATION) / 1000000.f)
                        * waveform.sampleRate + 0.5f);

        MediaCodec codec = MediaCodec.createDecoderByType(mf.getString(MediaFormat.KEY_MIME));
        codec.configure(mf, null, null, 0);
        codec.start();
        codecInputBuffers = codec.getInputBuffers();
        codecOutputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Starts at 1 MiB and is grown further down whenever a decoded chunk does not fit.
        waveform.pcmBuffer = ByteBuffer.allocate(1 << 20);
        boolean firstSampleData = true;
        int decodedBytes = 0;
        boolean outputSample;
        outputSample = false;
        int sampleSize = 0;
        byte[] decodedChunk = null;
        int decodedChunkSize = 0;
        int bufIndex;
        // Each pass offers at most one input buffer and drains at most one output buffer, waiting
        // up to 100 µs for each.
        do {
            bufIndex = codec.dequeueInputBuffer(100);
            // Once the end-of-stream buffer is queued, no more input is read and later passes only
            // drain output.
            if (!outputSample) {
                if (bufIndex >= 0) {
                    sampleSize = mex.readSampleData(codecInputBuffers[bufIndex], 0);
                    if (firstSampleData
                            && mf.getString(MediaFormat.KEY_MIME).equals("audio/mp4a-latm")
                            && sampleSize == 2) {
                        mex.advance();
                        decodedBytes += sampleSize;
                    }
                    // The 2-byte codec config that may open an AAC stream is skipped, not decoded.
                    // A negative size means the input is exhausted. An empty buffer flagged
                    // END_OF_STREAM tells the decoder that no more input follows.
                    else if (sampleSize < 0) {
                        codec.queueInputBuffer(bufIndex, 0, 0, -1,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        outputSample = true;
                    } else {
                        codec.queueInputBuffer(bufIndex, 0, sampleSize, mex.getSampleTime(), 0);
                        mex.advance();
                        decodedBytes += sampleSize;
                        if (listener != null) {
                            // Progress is the share of file bytes fed so far: 2,500,000 of
                            // 5,000,000 bytes sets the dialog to half its maximum.
                            double fractionComplete = (float) decodedBytes / waveform.fileSize;
                            AudioCutterActivity.ProgressCallback callback = (AudioCutterActivity.ProgressCallback) listener;
                            final long now = Clock.now();
                            // Updates the dialog only when more than 100 Clock.now() units have
                            // passed since the previous update.
                            if (now - callback.activity.lastProgressUpdateTime > 100) {
                                callback.activity.progressDialog.setProgress(
                                        (int) (callback.activity.progressDialog.getMax() * fractionComplete));
                                callback.activity.lastProgressUpdateTime = now;
                            }
                            // Cancelling releases the extractor and codec and returns at once,
                            // leaving sampleCount, bitrate, peaks and the frame arrays unset and
                            // pcmBuffer partly filled.
                            if (!callback.activity.keepLoading) {
                                mex.release();
                                codec.stop();
                                codec.release();
                                return waveform;
                            }
                        }
                    }
                    // Cleared after the first dequeued input buffer, so the 2-byte skip can apply
                    // only to the very first sample.
                    firstSampleData = false;
                }
            }
            bufIndex = codec.dequeueOutputBuffer(info, 100);
            if (bufIndex >= 0) {
                if (info.size > 0) {
                    // Reuse the copy buffer unless the decoder hands over a larger chunk.
                    if (decodedChunkSize < info.size) {
                        decodedChunkSize = info.size;
                        decodedChunk = new byte[decodedChunkSize];
                    }
                    codecOutputBuffers[bufIndex].get(decodedChunk, 0, info.size);
                    codecOutputBuffers[bufIndex].clear();
                    if (waveform.pcmBuffer.remaining() < info.size) {
                        final int position = waveform.pcmBuffer.position();
                        // Estimate the final decoded size from the progress so far, with 20% headroom.
                        int newSize = (int) (waveform.fileSize * 1.0 / decodedBytes * position * 1.2);
                        // Example: fileSize 4,000,000, decodedBytes 1,000,000 and position
                        // 1,048,576 estimate 5,033,164, only 3,984,588 past position; with a
                        // 4,096-byte chunk that is under the floor, so newSize becomes 1,048,576 +
                        // 4,096 + 5,242,880 = 6,295,552.
                        if (newSize - position < info.size + 5 * (1 << 20)) {
                            // Leave at least 5 MB beyond the incoming chunk.
                            newSize = position + info.size + 5 * (1 << 20);
                        }
                        ByteBuffer newDecodedBytes = null;
                        // Retry the allocation up to 10 times on OutOfMemoryError.
                        int retry = 10;
                        while (retry > 0) {
                            try {
                                newDecodedBytes = ByteBuffer.allocate(newSize);
                                break;
                            } catch (java.lang.OutOfMemoryError oomError) {
                                --retry;
                            }
                        }
                        // All 10 attempts failed: the do-while is left, keeping what was decoded
                        // so far and dropping the chunk just copied out.
                        if (retry == 0) {
                            break;
                        }
                        // rewind keeps the limit at the old capacity, so put copies the whole old
                        // buffer; position is then restored to the end of valid data so the next
                        // put appends.
                        waveform.pcmBuffer.rewind();
                        newDecodedBytes.put(waveform.pcmBuffer);
                        waveform.pcmBuffer = newDecodedBytes;
                        waveform.pcmBuffer.position(position);
                    }
                    waveform.pcmBuffer.put(decodedChunk, 0, info.size);
                    codec.releaseOutputBuffer(bufIndex, false);
                }
            } else if (bufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The output buffer array is replaced, so later passes index the decoder's new
                // buffers.
                codecOutputBuffers = codec.getOutputBuffers();
            }
        } while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
                && waveform.pcmBuffer.position() / (2 * waveform.channelCount) < expectedNumSamples);

        // The loop has ended on the end-of-stream flag or on reaching expectedNumSamples. Each
        // sample spans 2 bytes × channelCount, e.g. 529,200 stereo bytes give 132,300 samples.
        waveform.sampleCount = waveform.pcmBuffer.position() / (2 * waveform.channelCount);
        waveform.pcmBuffer.rewind();
        // The byte order must be set before asShortBuffer, because the view takes the order in
        // effect when it is created.
        waveform.pcmBuffer.order(ByteOrder.LITTLE_ENDIAN);
        waveform.pcmShorts = waveform.pcmBuffer.asShortBuffer();

        // File bits divided by duration in seconds, in kbps. Example: 5,000,000 bytes over 132,300
        // samples at 44,100 Hz (3 s) gives 13,333,333 bit/s, stored as 13,333.
        float bitrateFloat = (float) waveform.sampleRate / waveform.sampleCount * (waveform.fileSize * 8);
        bitrateFloat /= 1000.f;
        waveform.bitrate = (int) bitrateFloat;

        // Releasing the decoder

        mex.release();
        codec.stop();
        codec.release();

        // Compute the values which need to be displayed and save them in peaks[]
        waveform.frameCount = waveform.sampleCount / 1024;
        if (waveform.sampleCount % 1024 != 0) {
            waveform.frameCount++;
        }
        waveform.peaks = new int[waveform.frameCount];
        waveform.pixelsPerFrame = new int[waveform.frameCount];
        waveform.frameOffsets = new int[waveform.frameCount];
        // Computed in int arithmetic as the byte rate: 13,333 × 1000 / 8 = 1,666,625.
        final float pixelsPerSecond = waveform.bitrate * 1000 / 8;

        // Example: 1024 / 44,100 × 1,666,625 ≈ 38,699, the same figure stored for every frame.
        final int pixelCountPerFrame = (int) (1024 / (float) (waveform.sampleRate) * pixelsPerSecond);

        for (int offsetCount = 0; offsetCount < waveform.frameCount; offsetCount++) {
            int value = -1;
            // For each of the 1024 positions, averages the absolute samples across channels and
            // keeps the largest. Past the end of the data remaining() is 0, so missing samples
            // count as zero; a full-scale 32,767 becomes a peak of 181.
            for (int j = 0; j < 1024; j++) {
                int sum = 0;
                for (int k = 0; k < waveform.channelCount; k++) {
                    if (waveform.pcmShorts.remaining() > 0) {
                        sum += Math.abs(waveform.pcmShorts.get());
                    }
                }
                sum /= waveform.channelCount;
                if (value < sum) {
                    value = sum;
                }
            }
            // square root of the maximum collected over 1024 values
            waveform.peaks[offsetCount] = (int) Math.sqrt(value);

            waveform.pixelsPerFrame[offsetCount] = pixelCountPerFrame;
            // Example: frame 2 at 1,666,625 gives frameBytes 3,333,250, and 1024 / 44,100 ×
            // 3,333,250 ≈ 77,398.
            final float frameBytes = waveform.bitrate * 1000 / 8 * offsetCount;
            waveform.frameOffsets[offsetCount] = (int) (1024 / (float) (waveform.sampleRate) * frameBytes);
        }
        // Decoding consumed the short view, so it is rewound for callers to read from the first
        // sample.
        waveform.pcmShorts.rewind();
        return waveform;
    }
}
