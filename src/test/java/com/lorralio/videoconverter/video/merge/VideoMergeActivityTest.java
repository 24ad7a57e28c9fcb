/*
 * Tests the video merge screen with clips that ffmpeg renders and that are then inserted into the
 * video MediaStore table the way a scanner would, without a TITLE. Helpers tap list rows by their
 * text, probe output lengths, read stored durations and poll until an activity start is recorded.
 * The first test picks two videos of one format and checks the selection count, the list file
 * written before merging and the results intent. The second covers cancel, an unwritable list
 * file, a failing input and a retry.
 */
package com.lorralio.videoconverter.video.merge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.result.ResultsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoMergeActivityTest {

    /**
     * Shorthand for the Robolectric application, used for the content resolver, strings and the
     * shadow that records started activities.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        Host.init();
    }

    /** Makes a real file with ffmpeg (a video for the video table) and adds its MediaStore row. */
    public static String addMedia(Uri table, String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Every file gets a sine track, and only the video table adds a 160x120 test pattern with
        // mpeg4/aac codecs. The command is one string split on spaces, so the file path must
        // contain none.
        String args = "-f lavfi -i sine=duration=" + seconds + (table.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                ? " -f lavfi -i testsrc=size=160x120:rate=10:duration=" + seconds + " -c:v mpeg4 -c:a aac" : "");
        String[] cmd = ("ffmpeg -y -v error " + args + " " + file).split(" ");
        // inheritIO sends ffmpeg errors to the test output, and the exit code must be 0.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return insert(table, file, seconds);
    }

    /** Adds the file's row as the media scanner does: no TITLE given, no DURATION when seconds is null. */
    public static String insert(Uri table, File file, Integer seconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // seconds * 1000L gives milliseconds as a long, e.g. 3 becomes 3000.
        if (seconds != null) values.put(MediaStore.MediaColumns.DURATION, seconds * 1000L);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        app().getContentResolver().insert(table, values);
        return file.getPath();
    }

    /** Taps the list row showing this name. */
    public static void tap(RecyclerView list, String name) {
        // Host.run(10) first lets a pending list update lay out. Only attached children are
        // searched, so the row must be on screen; otherwise the helper fails with "no row" and the
        // name.
        Host.run(10);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches text that contains the name, ignoring case, so a short
            // name can also hit a longer one that contains it.
            list.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.getChildAt(i).performClick();
                Host.run(10);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    public static double probe(String path) throws Exception {
        // stderr is left separate, so only the bare duration line reaches parseDouble.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
                "csv=p=0", path).start();
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }

    public static Long storedDuration(Uri table, String path) {
        try (Cursor c = app().getContentResolver().query(table, new String[]{MediaStore.MediaColumns.DURATION},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            // Null when no row has this path; otherwise the first row's DURATION.
            return c.moveToFirst() ? c.getLong(0) : null;
        }
    }

    public static Intent awaitStarted() throws Exception {
        // Each poll runs Host.run(200) before checking. getNextStartedActivity then removes the
        // recorded start, so the next call waits for a fresh one.
        assertTrue(Host.await(() -> {
            Host.run(200);
            return shadowOf(app()).peekNextStartedActivity() != null;
        }, 30000));
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void mergesTwoVideosOfOneFormatIntoVideoFilesAndOpensResults() throws Exception {
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ActivityController<VideoMergeActivity> screen =
                Robolectric.buildActivity(VideoMergeActivity.class, new Intent(app(), VideoMergeActivity.class)).setup();
        VideoMergeActivity activity = screen.get();
        // With no media yet the empty layout shows, and after three files are added the
        // pause-to-resume cycle reloads the list and hides it.
        assertEquals(View.VISIBLE, activity.layoutEmpty.getVisibility());

        String a = addMedia(table, "clip_a.mp4", 2);
        String b = addMedia(table, "clip_b.mp4", 3);
        addMedia(table, "other.mkv", 1);
        screen.pause().stop().restart().start().resume();
        assertEquals(View.GONE, activity.layoutEmpty.getVisibility());

        tap(activity.rvVideoMerge, "clip_a.mp4");
        // The count text is singular for one pick ("1 Video") and plural for two.
        assertEquals("1 Video", activity.tvCountFile.getText().toString());
        tap(activity.rvVideoMerge, "clip_b.mp4");
        assertEquals("2 Videos", activity.tvCountFile.getText().toString());
        // A rejected pick names nothing: the output still takes clip_b's name and extension.
        tap(activity.rvVideoMerge, "other.mkv");
        // The mkv is refused with toast R.string.dl, leaving selectedPaths as a then b in tap
        // order, with btnMerge enabled and its background from R.drawable.dr.
        assertEquals(app().getString(R.string.dl), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(a, b), activity.selectedPaths);
        assertTrue(activity.btnMerge.isEnabled());
        assertEquals(R.drawable.dr, shadowOf(activity.btnMerge.getBackground()).getCreatedFromResId());

        activity.btnMerge.performClick();
        File list = new File(Environment.getExternalStorageDirectory(), "list_video_merge.txt");
        // Before merging, list_video_merge.txt is written in ffmpeg concat form: one "file
        // '<path>'" line per pick in order, joined by newlines with none at the end.
        assertEquals("file '" + a + "'\nfile '" + b + "'", Files.readString(list.toPath()));
        Intent results = awaitStarted();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(results.getBooleanExtra("converter_to_video", false));
        File out = new File(results.getStringExtra("file_output_path"));
        // The output takes clip_b's name under VideoFiles, and 2 s + 3 s gives about 5 s by
        // ffprobe and 5000 in MediaStore.
        assertTrue(out.getPath().matches(".*/VideryVideo/VideoFiles/merge_clip_b_[^/]*\\.mp4"));
        assertEquals(5.0, probe(out.getPath()), 0.3);
        assertEquals(Long.valueOf(5000), storedDuration(table, out.getPath()));

        screen.pause().stop().restart().start().resume();
        // After returning, the list holds four rows, the three sources plus the merge output. The
        // selection is back to "0 Video" and the button is disabled.
        assertEquals(4, activity.rvVideoMerge.getAdapter().getItemCount());
        assertEquals("0 Video", activity.tvCountFile.getText().toString());
        assertFalse(activity.btnMerge.isEnabled());
        // "OTHER" narrows the list to other.mkv alone, so the search ignores case.
        activity.searchView.setQuery("OTHER", false);
        assertTrue(Host.await(() -> activity.rvVideoMerge.getAdapter().getItemCount() == 1, 5000));
    }

    @Test
    public void cancelStopsTheMergeAndAFailedOrUnwritableMergeCanBeRetried() throws Exception {
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.mp4");
        // bad.mp4 holds plain text and its row has no duration, so a merge that includes it makes
        // ffmpeg fail.
        Files.write(bad.toPath(), "not a video".getBytes());
        insert(table, bad, null);
        addMedia(table, "one.mp4", 1);
        addMedia(table, "two.mp4", 2);
        VideoMergeActivity activity = Host.launch(VideoMergeActivity.class, new Intent(app(), VideoMergeActivity.class));
        tap(activity.rvVideoMerge, "bad.mp4");
        tap(activity.rvVideoMerge, "one.mp4");

        activity.btnMerge.performClick();
        // Cancel straight after Merge: after 1 s real time and Host.run(5000), nothing is started,
        // no toast is shown and the cancel button is hidden.
        activity.btnCancel.performClick();
        Thread.sleep(1000);
        Host.run(5000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.btnCancel.getVisibility());

        // A list file that cannot be written is reported, and nothing runs.
        File list = new File(Environment.getExternalStorageDirectory(), "list_video_merge.txt");
        // A directory in place of the list file makes the write fail, which shows the R.string.b3
        // toast and keeps the cancel button hidden; the directory is removed afterwards.
        assertTrue(list.delete() && list.mkdir());
        activity.btnMerge.performClick();
        assertEquals(app().getString(R.string.b3, ""), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.btnCancel.getVisibility());
        assertTrue(list.delete());

        // A failed merge hides the overlay, and the next tap runs again.
        ShadowToast.reset();
        Host.run(100);
        activity.btnMerge.performClick();
        assertTrue(Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        assertEquals(app().getString(R.string.b3, ""), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.btnCancel.getVisibility());
        // A new executionId after the retry shows a fresh run began; it is cancelled at once so
        // the last step starts clean.
        long id = activity.executionId;
        Host.run(100);
        activity.btnMerge.performClick();
        assertNotEquals(id, activity.executionId);
        assertEquals(View.VISIBLE, activity.btnCancel.getVisibility());
        activity.btnCancel.performClick();

        // after a cancel, a good merge still registers its file and opens the results
        tap(activity.rvVideoMerge, "bad.mp4");
        tap(activity.rvVideoMerge, "two.mp4");
        activity.btnMerge.performClick();
        awaitStarted();
    }
}
