/*
 * Drives the video-to-audio converter screen under Robolectric against real ffmpeg work. media()
 * renders a clip and registers its 3000 ms length with the shadow retriever and player. open()
 * starts the activity with that clip, and the tests then click, pick spinner items and advance the
 * looper. Because conversion finishes asynchronously, awaitResult polls the "mobile-ffmpeg" log
 * tag for a result line before the output file, its MediaStore row and the next started activity
 * are checked.
 */
package com.lorralio.videoconverter.video.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.models.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.Clock;

@RunWith(RobolectricTestRunner.class)
public class VideoConverterActivityTest {

    @Before
    public void setUp() {
        Host.init();
    }

    /** ButterKnife's click debouncing is static: let the next test click. */
    @After
    public void tearDown() {
        Host.run(0);
    }

    /**
     * Runs an external command with stderr merged into stdout. All output is read before waitFor
     * so a full pipe cannot stall the process. The call fails, with that output as the message,
     * unless the exit code is 0, and otherwise returns the trimmed text, e.g. "mp3,320000" from
     * ffprobe.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Makes a 3 s testsrc + sine file on external storage and tells the shadow media framework its length. */
    public static String media(String name, String... options) throws Exception {
        // The clip goes under external storage so the activity can open it by plain path, and
        // mkdirs on the parent lets a name carry sub-folders.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // Both inputs last 3 s and -shortest stops at the shorter, so the clip runs about 3 s.
        // Caller options such as codecs or -map are added before the output path, which must stay
        // last.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=3:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=3", "-shortest"));
        cmd.addAll(Arrays.asList(options));
        cmd.add(file.getPath());
        run(cmd.toArray(new String[0]));
        Uri uri = Uri.parse(file.getPath());
        int key = MediaMetadataRetriever.METADATA_KEY_DURATION;
        // The shadows look metadata up by data source, so both the plain path and its Uri form get
        // an entry, each matching the 3000 ms clip.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()), key, "3000");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), key, "3000");
        // MediaInfo(3000, 0) gives the shadow player a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file.getPath();
    }

    /** Opens the converter as ListVideoActivity does. */
    static VideoConverterActivity open(String path) {
        VideoModel video = new VideoModel();
        video.setPath(path);
        // The VideoModel travels in the "video_info" extra with only its path set.
        return Host.launch(VideoConverterActivity.class, new Intent().putExtra("video_info", video));
    }

    /** Runs the main looper until ffmpeg's next result is logged with this text. */
    static void awaitResult(String text) throws Exception {
        // Clearing first means only lines logged after this call can satisfy the wait, so an
        // earlier run's result never counts; the wait fails the test if it times out.
        ShadowLog.clear();
        assertTrue(Host.await(() -> ShadowLog.getLogsForTag("mobile-ffmpeg").stream()
                .anyMatch(item -> item.msg.contains(text)), 30000));
    }

    @Test
    public void previewSpinnersSaveConvertsAndOpensResults() throws Exception {
        // The end label reads 00:03 from the 3000 ms registered in media().
        VideoConverterActivity activity = open(media("clip.mp4", "-c:v", "mpeg4", "-c:a", "aac"));
        assertEquals("00:03", activity.tvTimeEnd.getText().toString());

        activity.btnPlayVideo.performClick();
        assertTrue(activity.videoView.isPlaying());
        // The seek bar counts whole seconds: 2500 ms shows as progress 2 and the start label 00:02
        // once Host.run(200) lets the update land.
        activity.videoView.seekTo(2500);
        Host.run(200);
        assertEquals(2, activity.seekBar.getProgress());
        assertEquals("00:02", activity.tvTimeStart.getText().toString());
        // A tap on the playing video pauses it and brings the play button back.
        activity.videoView.performClick();
        assertFalse(activity.videoView.isPlaying());
        assertEquals(View.VISIBLE, activity.btnPlayVideo.getVisibility());

        // Format index 2 disables the bitrate spinner and gives its label the R.color.ga colour.
        // Returning to index 0 re-enables it, and bitrate index 3 is then kept in bitrateIndex.
        activity.spinnerFormat.setSelection(2);
        Host.run(100);
        assertFalse(activity.spinnerBitRate.isEnabled());
        assertEquals(activity.getColor(R.color.ga), activity.tvBitrate.getCurrentTextColor());
        activity.spinnerFormat.setSelection(0);
        activity.spinnerBitRate.setSelection(3);
        Host.run(100);
        assertEquals(3, activity.bitrateIndex);
        assertTrue(activity.spinnerBitRate.isEnabled());

        // Save takes the first free name in VideryVideo/AudioFiles.
        File dir = new File(Environment.getExternalStorageDirectory(), "VideryVideo/AudioFiles");
        dir.mkdirs();
        // Names for now, now+1 s and now+2 s are taken in advance, so Save must step past them;
        // the regex expects the chosen name to carry an extra 1 before ".mp3".
        long now = System.currentTimeMillis();
        for (int s = 0; s < 3; s++) new File(dir, "convert_clip_" + Clock.format(now + s * 1000) + ".mp3").createNewFile();
        activity.btnAction.performClick();
        // Save shows the R.id.j9 overlay while ffmpeg runs.
        View overlay = activity.findViewById(R.id.j9);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        String out = activity.outputPath;
        assertTrue(out.startsWith(dir.getPath()) && out.matches(".*/convert_clip_\\d{8}_\\d{6}1\\.mp3"));
        awaitResult("completed successfully");
        // After the completion line, Host.run(3300) lets the activity finish its follow-up work.
        // For format 0 with bitrate index 3, ffprobe must then report an mp3 stream at 320000
        // bit/s.
        Host.run(3300);
        assertEquals("mp3,320000", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,bit_rate", "-of", "csv=p=0", out));
        // The output must have a row in the audio MediaStore table, found by its _data path, with
        // duration 3000.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"duration"}, "_data=?", new String[]{out}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(3000, c.getLong(0));
        }
        assertEquals(View.GONE, overlay.getVisibility());
        // Host.next() gives the started results screen, which carries the output path in
        // "file_output_path"; tapping R.id.h7 there finishes both screens.
        Activity results = Host.next();
        assertEquals(out, results.getIntent().getStringExtra("file_output_path"));

        results.findViewById(R.id.h7).performClick();
        assertTrue(results.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelStopsFfmpegAndAFailedSaveCanBeRetried() throws Exception {
        // Cancel straight after Save hides the overlay at once. ffmpeg then logs the cancellation,
        // and even after Host.run(3300) no activity is started.
        VideoConverterActivity activity = open(media("clip.mp4", "-c:v", "mpeg4", "-c:a", "aac"));
        activity.btnAction.performClick();
        activity.btnCancel.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.j9).getVisibility());
        awaitResult("cancelled by user");
        Host.run(3300);
        assertNull(Host.next());

        // -map 0:v keeps only the video stream, so this clip has no audio and the conversion fails
        // with the "Processing failed. " toast.
        VideoConverterActivity silent = open(media("mute.mp4", "-map", "0:v", "-c:v", "mpeg4"));
        silent.btnAction.performClick();
        awaitResult("failed with returnCode=");
        assertEquals("Processing failed. ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, silent.findViewById(R.id.j9).getVisibility());
        // The failed task's id is kept so the retry can be checked: a second Save must get a new
        // taskId and show the overlay again.
        long failedTask = silent.taskId;
        Host.run(1000);
        silent.btnAction.performClick();
        assertNotEquals(failedTask, silent.taskId);
        assertEquals(View.VISIBLE, silent.findViewById(R.id.j9).getVisibility());
    }
}
