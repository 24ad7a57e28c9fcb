/*
 * Tests AudioMergeActivity with helpers shared from the video merge test. Rows are added to the
 * audio table, picked in the list, and merged by ffmpeg into VideryVideo/AudioFiles, after which
 * ResultsActivity opens with the merged duration. Only files of one format can be picked together,
 * and the concat list records the picks in order. A merge that ends while the screen is stopped
 * holds its result until the screen returns. Cancel, failure and retry each leave the buttons and
 * the execution id in a known state.
 */
package com.lorralio.videoconverter.audio.merge;

import static com.lorralio.videoconverter.video.merge.VideoMergeActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.result.ResultsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioMergeActivityTest {

    /**
     * The audio MediaStore table used for every insert and lookup here.
     */
    static final Uri TABLE = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    @Before
    public void setUp() {
        Host.init();
    }

    @Test
    public void mergesTwoAudiosOfOneFormatIntoAudioFilesAndOpensResults() throws Exception {
        ActivityController<AudioMergeActivity> screen =
                Robolectric.buildActivity(AudioMergeActivity.class, new Intent(app(), AudioMergeActivity.class)).setup();
        AudioMergeActivity activity = screen.get();
        assertEquals(View.VISIBLE, activity.layoutEmpty.getVisibility());

        String a = addMedia(TABLE, "song_a.mp3", 2);
        String b = addMedia(TABLE, "song_b.mp3", 1);
        addMedia(TABLE, "voice.m4a", 1);
        // A full stop and restart makes the screen reload the rows added after setup.
        screen.pause().stop().restart().start().resume();
        assertEquals(View.GONE, activity.layoutEmpty.getVisibility());

        tap(activity.rvAudioMerge, "song_a");
        assertEquals("1 Audio", activity.tvCountFile.getText().toString());
        tap(activity.rvAudioMerge, "song_b");
        assertEquals("2 Audios", activity.tvCountFile.getText().toString());
        // voice.m4a differs in format from the two mp3 picks, so it is refused with toast dk, and
        // selectedPaths keeps only a and b in tap order.
        tap(activity.rvAudioMerge, "voice");
        assertEquals(app().getString(R.string.dk), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(a, b), activity.selectedPaths);
        assertTrue(activity.btnMerge.isEnabled());
        // With two picks the merge button is enabled and uses the dr background.
        assertEquals(R.drawable.dr, shadowOf(activity.btnMerge.getBackground()).getCreatedFromResId());

        activity.btnMerge.performClick();
        File list = new File(Environment.getExternalStorageDirectory(), "list_audio_merge.txt");
        // The list file is in ffmpeg concat form: one file '...' line per pick in tap order,
        // joined by newlines, with none at the end.
        assertEquals("file '" + a + "'\nfile '" + b + "'", Files.readString(list.toPath()));
        // Saved while the screen is away: the results open on return, with the merge's duration.
        screen.pause().stop();
        assertTrue(Host.await(() -> {
            Host.run(200);
            return activity.audioSaved;
        }, 30000));
        assertNull(shadowOf(app()).getNextStartedActivity());
        screen.restart().start().resume();
        Intent results = shadowOf(app()).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        // 2 s plus 1 s gives the 3000 ms duration extra.
        assertEquals(3000, results.getLongExtra("duration_audio", 0));
        File out = new File(results.getStringExtra("file_output_path"));
        // The output is named merge_ followed by the last picked file, song_b.
        assertTrue(out.getPath().matches(".*/VideryVideo/AudioFiles/merge_song_b_[^/]*\\.mp3"));
        assertEquals(3.0, probe(out.getPath()), 0.3);
        assertEquals(Long.valueOf(3000), storedDuration(TABLE, out.getPath()));

        // Another return resets the screen: four rows including the merge output, no picks, and
        // the button disabled.
        screen.pause().stop().restart().start().resume();
        assertEquals(4, activity.rvAudioMerge.getAdapter().getItemCount());
        assertEquals("0 Audio", activity.tvCountFile.getText().toString());
        assertFalse(activity.btnMerge.isEnabled());
        // Upper-case VOICE still finds voice.m4a, so the search ignores case.
        activity.searchView.setQuery("VOICE", false);
        assertTrue(Host.await(() -> activity.rvAudioMerge.getAdapter().getItemCount() == 1, 5000));
    }

    @Test
    public void cancelStopsTheMergeAndAFailedMergeCanBeRetried() throws Exception {
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.mp3");
        Files.write(bad.toPath(), "not audio".getBytes());
        // A row whose file is plain text, so any merge that includes it fails.
        insert(TABLE, bad, null);
        addMedia(TABLE, "one.mp3", 1);
        addMedia(TABLE, "two.mp3", 2);
        AudioMergeActivity activity = Host.launch(AudioMergeActivity.class, new Intent(app(), AudioMergeActivity.class));
        tap(activity.rvAudioMerge, "bad");
        tap(activity.rvAudioMerge, "one");

        activity.btnMerge.performClick();
        // Cancelled right after starting: after a second of real time and 5 s of Host time there
        // is still no result and no toast, and the cancel button is hidden.
        activity.btnCancel.performClick();
        Thread.sleep(1000);
        Host.run(5000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.btnCancel.getVisibility());

        activity.btnMerge.performClick();
        assertTrue(Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        // Left to run, the same pair fails with toast b3, and the cancel button hides again.
        assertEquals(app().getString(R.string.b3, ""), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.btnCancel.getVisibility());
        long id = activity.executionId;
        Host.run(100);
        // A retry after the failure starts a new run with a new executionId.
        activity.btnMerge.performClick();
        assertNotEquals(id, activity.executionId);
        activity.btnCancel.performClick();

        // after a cancel, a good merge still registers its file and opens the results
        tap(activity.rvAudioMerge, "bad");
        tap(activity.rvAudioMerge, "two");
        activity.btnMerge.performClick();
        awaitStarted();
    }
}
