/*
 * Tests the video cutter screen with a real 10 s clip that setUp writes with ffmpeg, inserts into
 * the video MediaStore table and registers with the shadow retriever. Registration covers a 10000
 * ms duration and one frame for each second from 1 to 8. One test reaches the cutter through the
 * video list, checks thumbnails and labels, drags the trim range and playback bar with synthetic
 * touches, and cuts into a results intent. The other opens the cutter as a camera hand-off and
 * covers cancel, a failing cut, a retry and player release on destroy. Cuts run in real ffmpeg and
 * ExoPlayer runs on its own thread, so awaitMain polls while advancing the main looper's clock.
 */
package com.lorralio.videoconverter.video.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.result.ResultsActivity;
import com.lorralio.videoconverter.video.activity.ListVideoActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterActivityTest {

    /**
     * The source clip is rebuilt before every test, and the second test renames it away and back.
     */
    private File video;

    /** A real 10 s clip (a key frame each second) in MediaStore, known to the metadata retriever. */
    @Before
    public void setUp() throws Exception {
        Host.init();
        video = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        // At 10 frames per second, -g 10 gives a key frame every second. Both inputs last 10 s
        // with -shortest, so the clip is 10 s long, and ffmpeg must exit 0.
        assertEquals(0, exec("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=10:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=10", "-shortest", "-c:v", "mpeg4", "-g", "10", "-c:a", "aac",
                video.getPath()).waitFor());
        // The row gives the list screen an entry at position 0, with DURATION 10000 and SIZE taken
        // from the real file.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, video.getPath());
        row.put(MediaStore.Video.Media.TITLE, "clip");
        row.put(MediaStore.Video.Media.DURATION, 10000);
        row.put(MediaStore.Video.Media.SIZE, video.length());
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        Uri uri = Uri.parse(video.getPath());
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // Frame times are in microseconds, from 1 s to 8 s. Each is a small 16x12 bitmap, since
        // the test only checks that every thumbnail ImageView received one.
        for (int s = 1; s <= 8; s++) {
            ShadowMediaMetadataRetriever.addFrame(source, s * 1_000_000L, Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888));
        }
    }

    @Test
    public void pickedVideoIsShownTrimmedPlayedAndCutIntoResults() throws Exception {
        // With "video_cutter" set, tapping a list row starts the cutter, which Host.next() then
        // returns.
        ListVideoActivity list = Host.launch(ListVideoActivity.class, new Intent().putExtra("video_cutter", true));
        Host.run(100);
        list.rvVideo.findViewHolderForAdapterPosition(0).itemView.performClick();
        VideoCutterActivity cutter = (VideoCutterActivity) Host.next();
        // The player view must show the activity's own ExoPlayer, and totalDuration is in seconds:
        // 10000 ms gives 10.
        assertSame(cutter.videoPlayer, cutter.playerView.getPlayer());
        assertEquals(10, cutter.totalDuration);
        Host.run(200);
        for (ImageView image : cutter.imageViews) {
            assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        }
        assertEquals(View.VISIBLE, cutter.rangeSeekBar.getVisibility());
        assertEquals("00:00", cutter.txtStartDuration.getText().toString());
        assertEquals("00:10", cutter.txtEndDuration.getText().toString());
        // Drags only seek once the player is prepared, so the test waits for STATE_READY first.
        assertTrue(awaitMain(() -> cutter.videoPlayer.getPlaybackState() == Player.STATE_READY));

        // Drag values are seconds on a 10 s bar: moving the range start from 0 to 2 seeks to 2000
        // ms, and moving the playback bar from 0 to 5 seeks to 5000.
        drag(cutter.rangeSeekBar, 0, 2);
        assertEquals(2000, cutter.videoPlayer.getCurrentPosition());
        drag(cutter.seekbarController, 0, 5);
        assertEquals(5000, cutter.videoPlayer.getCurrentPosition());
        // Pulling the range end from 10 to 8 only changes the labels (00:02 and 00:08) and leaves
        // the position at 5000. Dragging the playback bar to 9, outside 2..8, does not move it
        // either.
        drag(cutter.rangeSeekBar, 10, 8);
        assertEquals("00:02", cutter.txtStartDuration.getText().toString());
        assertEquals("00:08", cutter.txtEndDuration.getText().toString());
        assertEquals(5000, cutter.videoPlayer.getCurrentPosition());
        drag(cutter.seekbarController, 5, 9);
        assertEquals(5000, cutter.videoPlayer.getCurrentPosition());

        // A tap on the video surface starts playback and the play/pause image stops it, as seen
        // through getPlayWhenReady.
        cutter.playerView.getVideoSurfaceView().performClick();
        assertTrue(cutter.videoPlayer.getPlayWhenReady());
        cutter.imagePlayPause.performClick();
        assertFalse(cutter.videoPlayer.getPlayWhenReady());

        // R.id.ca starts the cut and shows tvConverting, and the wait ends as soon as any activity
        // start is recorded.
        cutter.findViewById(R.id.ca).performClick();
        assertEquals(View.VISIBLE, cutter.tvConverting.getVisibility());
        assertTrue(awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("converter_to_video", false));
        // A cut of 2..8 s must land in the VideoFiles folder with a cut_clip_ prefix and .mp4
        // ending, probe within 0.5 of 6.0 s and be stored with duration 6000.
        File cut = new File(result.getStringExtra("file_output_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideryVideo/VideoFiles"), cut.getParentFile());
        assertTrue(cut.getName().startsWith("cut_clip_") && cut.getName().endsWith(".mp4"));
        assertEquals(6.0, probeDuration(cut), 0.5);
        try (Cursor c = cutter.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DURATION}, MediaStore.Video.Media.DATA + "=?",
                new String[]{cut.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(6000, c.getLong(0));
        }
        // The success toast is R.string.b4. The cut file gets 6000 ms of metadata before
        // Host.next() brings up the results screen.
        assertEquals(cutter.getString(R.string.b4), ShadowToast.getTextOfLatestToast());
        ShadowMediaMetadataRetriever.addMetadata(cut.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        assertTrue(Host.next() instanceof ResultsActivity);
    }

    @Test
    public void cameraVideoCancelStopsTheCutAFailedCutCanBeRetriedAndDestroyReleasesThePlayer() throws Exception {
        // Built directly with "video_path" and "from_camera" instead of through the list; setup()
        // takes the activity through create, start and resume.
        ActivityController<VideoCutterActivity> controller = Robolectric.buildActivity(VideoCutterActivity.class,
                new Intent().putExtra("video_path", video.getPath()).putExtra("from_camera", true)).setup();
        VideoCutterActivity cutter = controller.get();
        assertEquals(10, cutter.totalDuration);
        assertTrue(awaitMain(() -> cutter.videoPlayer.getPlaybackState() == Player.STATE_READY));
        // The cut output folder, whose MediaStore rows rowsIn counts.
        File out = new File(Environment.getExternalStorageDirectory(), "VideryVideo/VideoFiles");

        // Cancel right after starting hides the converting text. A 2 s real sleep and
        // Host.run(4000) give any ffmpeg callback time to arrive, yet no results screen may start.
        cutter.btnAction.performClick();
        cutter.btnCancel.performClick();
        assertEquals(View.GONE, cutter.tvConverting.getVisibility());
        Thread.sleep(2000);
        Host.run(4000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // With the source renamed away the cut fails: the R.string.b3 toast (formatted with "")
        // appears, the text hides, nothing starts and the output folder gains no row.
        File moved = new File(video.getPath() + ".away");
        assertTrue(video.renameTo(moved));
        cutter.btnAction.performClick();
        assertTrue(awaitMain(() -> cutter.getString(R.string.b3, "").equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, cutter.tvConverting.getVisibility());
        Host.run(4000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(0, rowsIn(cutter, out));

        // Once the file is back, the next tap cuts it.
        assertTrue(moved.renameTo(video));
        // Success right after a failure shows the button works again, and exactly one row in the
        // folder shows the cancelled and failed cuts left none behind.
        cutter.btnAction.performClick();
        assertTrue(awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(1, rowsIn(cutter, out));

        // The player is kept before destroy so it can be checked afterwards: it must be idle, and
        // its playback thread must end within 2000 ms.
        ExoPlayer player = cutter.videoPlayer;
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        player.getPlaybackLooper().getThread().join(2000);
        assertFalse(player.getPlaybackLooper().getThread().isAlive());
    }

    /**
     * Counts rows whose DATA path lies anywhere under the folder, matched with LIKE "folder/%".
     */
    private static int rowsIn(VideoCutterActivity activity, File folder) {
        try (Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + " LIKE ?", new String[]{folder.getPath() + "/%"}, null)) {
            return c.getCount();
        }
    }

    /** Drags a thumb of a seek bar from one value (in seconds of a 10 s bar) to another, as a finger would. */
    private static void drag(View bar, double from, double to) {
        // Thumbs are taken to sit 10 dp in from each padded edge, so value v maps to left + v/10 ×
        // (right − left). For example, 5 on a track from 100 to 500 px lands at 300.
        float density = bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + 10 * density;
        float right = bar.getWidth() - bar.getPaddingRight() - 10 * density;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // DOWN goes at from, then MOVE and UP both at to. All three share one timestamp and the
        // bar's mid-height, and each event is recycled after dispatch.
        for (int i = 0; i < 3; i++) {
            double value = i == 0 ? from : to;
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], (float) (left + value / 10 * (right - left)), bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Runs the main looper, its clock included, until the condition holds (ffmpeg, the player thread). */
    private static boolean awaitMain(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs up to 1500 rounds. Each round sleeps 20 ms of real time for other threads and
        // advances the paused main looper 100 ms, so it waits at most about 30 s real and 150 s of
        // looper time.
        for (int i = 0; i < 1500; i++) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }

    private static double probeDuration(File file) throws Exception {
        // Prints only the container duration in seconds as a bare number. Because stderr is
        // merged, any ffprobe error text would make parseDouble throw.
        Process p = exec("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath());
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return Double.parseDouble(out);
    }

    /**
     * Starts the process without waiting, so callers must wait or read its output themselves.
     */
    private static Process exec(String... command) throws Exception {
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }
}

