/*
 * Drives ListAudioActivity against MediaStore audio rows written by addAudio. The list starts
 * empty. After a pause and resume it shows the rows newest first and filters them with a search
 * that ignores case. A tapped item opens AudioCutterActivity with its AudioModel, and the activity
 * finishes when a CloseActivityEvent is posted on the default EventBus. The files are real ffmpeg
 * output, so their sizes and playable lengths are genuine, while the table holds only what
 * addAudio writes.
 */
package com.lorralio.videoconverter.audio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.audio.cutter.AudioCutterActivity;
import com.lorralio.videoconverter.models.AudioModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.CloseActivityEvent;

@RunWith(RobolectricTestRunner.class)
public class ListAudioActivityTest {

    /** Makes a real 2 s audio file with ffmpeg and adds its MediaStore row as the scanner does (no TITLE given). */
    private static String addAudio(String title, String ext, long added, Integer duration) throws Exception {
        // The file is named title plus extension, and no TITLE column is written, so the shown
        // names such as Voice memo can only come from the path.
        File file = new File(Environment.getExternalStorageDirectory(), title + ext);
        // ffmpeg must exit with 0. sine=duration=2 writes two seconds of tone, and -y overwrites a
        // file left over from an earlier run.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=2", file.getPath())
                .start().waitFor());
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // A null duration leaves the column out, which later shows as 00:00 even though the file
        // plays for two seconds.
        if (duration != null) values.put("duration", duration);
        values.put("_size", file.length());
        // date_added sets the order: Voice memo at 200 comes before Morning song at 100 in the
        // newest-first list.
        values.put("date_added", added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    @Test
    public void listsAudiosSearchesByNameAndOpensTheCutter() throws Exception {
        Host.init();
        ActivityController<ListAudioActivity> controller = Robolectric.buildActivity(ListAudioActivity.class).setup();
        ListAudioActivity list = controller.get();
        assertEquals(list.getString(R.string.cr), list.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, list.layoutEmpty.getVisibility());

        String song = addAudio("Morning song", ".mp3", 100, null);
        addAudio("Voice memo", ".m4a", 200, 2000);
        // Rows inserted after setup only appear once the activity goes through pause and resume.
        controller.pause().resume();
        Host.run(100);
        assertEquals(View.GONE, list.layoutEmpty.getVisibility());
        assertEquals(2, list.rvAudio.getChildCount());
        View newest = list.rvAudio.getChildAt(0);
        assertEquals("Voice memo", ((TextView) newest.findViewById(R.id.tv_audio_name)).getText().toString());
        // The 2000 ms written for the memo shows as 00:02.
        assertEquals("00:02", ((TextView) newest.findViewById(R.id.tv_audio_duration)).getText().toString());

        // Upper-case SONG still matches Morning song. The filter result arrives later, which is
        // why the check waits up to 5 s.
        list.searchView.setQuery("SONG", false);
        assertTrue(Host.await(() -> list.audioAdapter.getItemCount() == 1, 5000));
        Host.run(100);
        assertEquals("00:00", ((TextView) list.rvAudio.getChildAt(0).findViewById(R.id.tv_audio_duration)).getText().toString());
        list.rvAudio.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioCutterActivity.class.getName(), intent.getComponent().getClassName());
        AudioModel audio = intent.getParcelableExtra("audio_info");
        assertEquals(song, audio.getaPath());
        assertEquals("Morning song", audio.getaName());

        // Posting the event on its own, with no click, is enough to make the list finish.
        EventBus.getDefault().post(new CloseActivityEvent());
        assertTrue(list.isFinishing());
    }
}
