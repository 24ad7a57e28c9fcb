/*
 * Runs AudioCutterActivity end to end on Robolectric's shadow media classes. mp3 writes a real
 * tone with ffmpeg, registers its raw PCM as the extractor track and its length with the shadow
 * player, and returns the launch intent. open launches the activity and waits for the loading
 * dialog to close. The tests then move markers by keys, touch and the time dialog, play and mark
 * positions, and save cuts through ffmpeg. They also cover an empty selection, failed and
 * cancelled saves, and unreadable or cancelled loads. setUp's decoder registration must come
 * before any load, since the registered track is decoded with it.
 */
package com.lorralio.videoconverter.audio.cutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.models.AudioModel;
import com.lorralio.videoconverter.result.ResultsActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import unnamed.Clock;

@RunWith(RobolectricTestRunner.class)
public class AudioCutterActivityTest {

    /**
     * Shared external-storage folder where every test writes its mp3, pcm and output files.
     */
    private final File dir = Environment.getExternalStorageDirectory();
    /**
     * Set by open. click, typeTimes and texts all read through it, so open must run before any of
     * them.
     */
    private AudioCutterActivity cutter;

    @Before
    public void setUp() {
        Host.init();
        // The device's decoder: here it hands on the PCM the test registers as the track.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    /**
     * Folds stderr into stdout, fails the test with that output as the message when the exit code
     * is not 0, and returns the trimmed output, which ffprobe uses to report a length.
     */
    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** A real mp3 (name.mp3); the extractor gets its PCM, the player its length. */
    private Intent mp3(String name, int seconds) throws Exception {
        // One path keys three things: the file ffmpeg writes, the extractor track and the player's
        // media info, so all three must match exactly.
        String path = new File(dir, name + ".mp3").getPath();
        File pcm = new File(dir, name + ".pcm");
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds, path);
        // Decodes the mp3 back to signed 16-bit little-endian samples; these bytes become the
        // track data that the pass-through decoder hands on.
        run("ffmpeg", "-y", "-i", path, "-f", "s16le", pcm.getPath());
        // Mono at 44100 Hz. KEY_DURATION is in microseconds, so 6 s becomes 6_000_000.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, Files.readAllBytes(pcm.toPath()));
        // MediaInfo takes milliseconds, so 6 s becomes 6000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return intent(path, name);
    }

    /**
     * Carries only a path and a name in an AudioModel under audio_info, so it also works for files
     * with no registered media, like the unreadable one.
     */
    private static Intent intent(String path, String name) {
        AudioModel audio = new AudioModel();
        audio.setaPath(path);
        audio.setaName(name);
        return new Intent().putExtra("audio_info", audio);
    }

    /**
     * The title must show the model's name, and the progress dialog must close within 20 s; only
     * then do the waveform and markers hold the loaded values.
     */
    private void open(Intent intent) throws Exception {
        cutter = Host.launch(AudioCutterActivity.class, intent);
        assertEquals(((AudioModel) intent.getParcelableExtra("audio_info")).getaName(), cutter.tvTitle.getText().toString());
        assertTrue(Host.await(() -> !cutter.progressDialog.isShowing(), 20000));
    }

    /** Clicks, then lets the debounced listeners take clicks again. */
    private void click(int id) {
        cutter.findViewById(id).performClick();
        Host.run(50);
    }

    /**
     * Opens the time dialog with or, fills start and end, and confirms. Values may be m:ss or
     * plain seconds, since 0:01 and 5 are both accepted below.
     */
    private void typeTimes(String start, String end) {
        click(R.id.or);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.audiocutter_start_time)).setText(start);
        ((EditText) dialog.findViewById(R.id.audiocutter_end_time)).setText(end);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(50);
    }

    /**
     * Joins the two marker labels with the info line, giving strings like 00:00 00:06 | Selected
     * 00:06 of 00:06.
     */
    private String texts() {
        return cutter.mStartText.getText() + " " + cutter.mEndText.getText() + " | " + cutter.mInfo.getText();
    }

    /**
     * Builds a one-pointer event at x, with y fixed at 10 and zero times, and sends it straight to
     * the view.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void loadsTheWaveformAndEditsAndPlaysTheSelection() throws Exception {
        open(mp3("song", 6));
        // Right after loading, endPos equals the waveform's last position, so the whole file is
        // selected.
        int max = cutter.endPos;
        assertEquals(cutter.waveformView.maxPos(), max);
        assertEquals("00:00 00:06 | Selected 00:06 of 00:06", texts());

        // D-pad: steps 1, 1, 1, 1, 1, then 2 on the sixth press; a release starts again at 1.
        for (int i = 0; i < 6; i++) cutter.mStartMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Five steps of 1 and one of 2 bring startPos to 7. The release resets the step, so the
        // left press takes only 1 back, leaving 6.
        cutter.mStartMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        cutter.mStartMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(6, cutter.startPos);
        // Two seconds in waveform pixels, so the drag below covers exactly two seconds of audio.
        int twoSeconds = cutter.waveformView.secondsToPixels(2);
        // Only the change in x between down and move counts: dragging left by twoSeconds pulls the
        // end from 6 s to 4 s.
        touch(cutter.mEndMarker, MotionEvent.ACTION_DOWN, 300);
        touch(cutter.mEndMarker, MotionEvent.ACTION_MOVE, 300 - twoSeconds);
        assertEquals(max - twoSeconds, cutter.endPos);
        assertEquals("00:00 00:04 | Selected 00:04 of 00:06", texts());

        // 0:01 and a plain 5 both read as seconds, giving 1 s and 5 s.
        typeTimes("0:01", "5");
        assertEquals("00:01 00:05 | Selected 00:04 of 00:06", texts());

        // Plays from 1 s; mark start at 1.5 s, mark end at 2.5 s, which pauses.
        click(R.id.m5);
        // After about half a second the info still reads the whole-second position 00:01.
        Host.run(450);
        assertEquals("Playing 00:01", cutter.mInfo.getText().toString());
        click(R.id.ja);
        // Each click adds 50 ms, so ja lands about 0.5 s into playback and j_ about 1 s later; the
        // checks allow 2 pixels of slack.
        Host.run(950);
        click(R.id.j_);
        assertFalse(cutter.isPlaying);
        assertEquals(cutter.waveformView.secondsToPixels(1.5), cutter.startPos, 2);
        assertEquals(cutter.waveformView.secondsToPixels(2.5), cutter.endPos, 2);
        // Labels show whole seconds, so 1.5 s and 2.5 s read 00:01 and 00:02, and the 1 s
        // selection reads 00:01.
        assertEquals("00:01 00:02 | Selected 00:01 of 00:06", texts());
        // Played again, it stops by itself at the end marker.
        click(R.id.m5);
        assertTrue(cutter.player.isPlaying());
        // 1500 ms outlasts the 1 s selection, so by now playback has reached the end marker and
        // both the flag and the player have stopped.
        Host.run(1500);
        assertFalse(cutter.isPlaying || cutter.player.isPlaying());

        // hp brings the selection back to the whole file.
        click(R.id.hp);
        assertEquals("00:00 00:06 | Selected 00:06 of 00:06", texts());
    }

    @Test
    public void saveCutsTheSelectionIntoAFreeFileAndOpensTheResult() throws Exception {
        open(mp3("song", 6));
        // Cutting from 1 s to 4 s should give a 3 s file.
        typeTimes("0:01", "0:04");
        // Files that have the name the cut would get are kept.
        File outDir = new File(dir, "VideryVideo/AudioFiles");
        outDir.mkdirs();
        long now = System.currentTimeMillis();
        // Creates in advance the cut_song_ names for the next 30 seconds, so the save cannot just
        // use the current time's name.
        for (int s = 0; s < 30; s++) new File(outDir, "cut_song_" + Clock.format(now + s * 1000L) + ".mp3").createNewFile();

        click(R.id.ca);
        // The animation stays visible while ffmpeg runs and is hidden when it ends, which is what
        // the wait watches for.
        assertEquals(View.VISIBLE, cutter.lottieAnimationView.getVisibility());
        assertTrue(Host.await(() -> cutter.lottieAnimationView.getVisibility() == View.GONE, 20000));
        File out = new File(cutter.outputPath);
        assertEquals(outDir, out.getParentFile());
        // The expected name is eight digits, an underscore, six digits and then a 1 before .mp3,
        // so the clash was resolved with that suffix.
        assertTrue(out.getName(), out.getName().matches("cut_song_\\d{8}_\\d{6}1\\.mp3"));
        String length = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out.getPath());
        // ffprobe reports seconds: 4 minus 1 gives 3, with 0.2 s of tolerance.
        assertEquals(3, Double.parseDouble(length), 0.2);
        try (Cursor row = cutter.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"duration"}, "_data=?", new String[]{out.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            // The new MediaStore row records the cut's length as 3000 ms.
            assertEquals(3000, row.getLong(0));
        }
        assertEquals(cutter.getString(R.string.b4), ShadowToast.getTextOfLatestToast());
        // Registered before Host.next so that ResultsActivity finds metadata for the output path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(out.getPath()), 9 /* duration */, "3000");
        ResultsActivity result = (ResultsActivity) Host.next();
        assertEquals(out.getPath(), result.getIntent().getStringExtra("file_output_path"));
    }

    @Test
    public void saveRefusesAnEmptySelectionAndAfterAFailureOnlyClearsTheFlagAndCancelStopsFfmpeg() throws Exception {
        open(mp3("song", 6));
        File song = new File(dir, "song.mp3");
        // A zero-length selection is refused with toast dn, and no ffmpeg run starts, so
        // executionId stays 0.
        typeTimes("0", "0");
        click(R.id.ca);
        assertEquals(cutter.getString(R.string.dn), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cutter.executionId);
        // hp restores the full selection before the failure case.
        click(R.id.hp);

        // The file went away after loading: ffmpeg fails.
        File moved = new File(dir, "moved.mp3");
        // Moving the source away makes the save's ffmpeg run fail even though the waveform already
        // loaded.
        assertTrue(song.renameTo(moved));
        click(R.id.ca);
        assertTrue(Host.await(() -> cutter.lottieAnimationView.getVisibility() == View.GONE, 20000));
        // The failure toast is b3 formatted with an empty string.
        assertEquals(cutter.getString(R.string.b3, ""), ShadowToast.getTextOfLatestToast());
        long failedRun = cutter.executionId;
        // The click after the failure only clears skipNextSave; executionId stays the same, so no
        // new run starts.
        click(R.id.ca);
        assertFalse(cutter.skipNextSave);
        assertEquals(failedRun, cutter.executionId);

        assertTrue(moved.renameTo(song));
        // btnAction starts a save and btnCancel stops it at once: the animation hides, and ffmpeg
        // logs a message containing cancelled under the activity's tag.
        cutter.btnAction.performClick();
        cutter.btnCancel.performClick();
        assertEquals(View.GONE, cutter.lottieAnimationView.getVisibility());
        assertTrue(Host.await(() -> ShadowLog.getLogsForTag(cutter.tag).stream()
                .anyMatch(log -> log.msg.contains("cancelled")), 20000));
        // The only two toasts are dn and b3, so neither the cancel nor the click after the failure
        // showed one, and no activity was started.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(cutter).getNextStartedActivity());
    }

    @Test
    public void unreadableFileEndsInAnErrorAndCancelStopsTheLoading() throws Exception {
        File bad = new File(dir, "bad.mp3");
        // Three bytes that no decoder can read.
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        open(intent(bad.getPath(), "bad"));
        // Loading ends in a dialog with audiocutter_read_error, and its positive button finishes
        // the activity.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(cutter.getString(R.string.audiocutter_read_error),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(10);
        assertTrue(cutter.isFinishing());

        // Cancelled while a long file decodes.
        AudioCutterActivity loading = Robolectric.buildActivity(AudioCutterActivity.class, mp3("long", 120)).create().get();
        loading.progressDialog.onBackPressed();
        assertTrue(Host.await(loading::isFinishing, 20000));
        assertFalse(loading.keepLoading);
        // The cancel clears keepLoading and leaves the waveform empty, with maxPos 0.
        assertEquals(0, loading.waveformView.maxPos());
    }
}
