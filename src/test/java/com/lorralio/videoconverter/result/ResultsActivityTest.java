/*
 * Checks ResultsActivity for an audio result and for a video result. Each file is created with
 * VideoConverterActivityTest.media and passed in as the file_output_path extra, with
 * converter_to_video choosing the mode. The audio test walks through permission prompts, playback
 * progress, setting a notification ringtone through WRITE_SETTINGS app-ops, and the share buttons.
 * The video test checks the cover image, the MediaStore entry and the view intent. Dialog buttons
 * are reached through tap, which runs Host before every click.
 */
package com.lorralio.videoconverter.result;

import static com.lorralio.videoconverter.video.converter.VideoConverterActivityTest.media;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.views.SoundVisualizerBarView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.MediaPlayerImpl;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.init();
    }

    @After
    public void tearDown() {
        // Runs Host once more after each test, whatever state the test ended in.
        Host.run(0);
    }

    private ResultsActivity open(String path, boolean video) {
        return Host.launch(ResultsActivity.class, new Intent()
                .putExtra("file_output_path", path).putExtra("converter_to_video", video));
    }

    /** Clicks the view, or view id of the dialog on top, after the last click's debouncing. */
    private static void tap(View view, int id) {
        Host.run(0);
        (id == 0 ? view : ShadowDialog.getLatestDialog().findViewById(id)).performClick();
    }

    private static boolean playing(ResultsActivity activity) {
        // The cast assumes the audio mode; in video mode audioPlayer is null, as the second test
        // asserts.
        return ((MediaPlayerImpl) activity.audioPlayer).isPlaying();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean inMediaStore(Uri table, String where, String... args) {
        // moveToFirst is true only if at least one row matches. try-with-resources closes the
        // cursor either way.
        try (Cursor c = app.getContentResolver().query(table, null, where, args, null)) {
            return c.moveToFirst();
        }
    }

    @Test
    public void audioShowsInfoAsksPhoneStatePlaysSetsRingtoneAndShares() throws Exception {
        String path = media("VideryVideo/AudioFiles/song.mp3", "-vn", "-c:a", "libmp3lame");
        ResultsActivity activity = open(path, false);
        assertEquals("song.mp3", activity.tvNameAudio.getText().toString());
        // Size in KB with two decimals, for example 2048 bytes gives "2.00 KB".
        assertEquals(String.format("%.2f KB", new File(path).length() / 1024f), activity.tvCapacity.getText().toString());
        assertEquals("00:03", activity.tvTimeAudio.getText().toString());

        // Without READ_PHONE_STATE the first tap asks for it; once the user has answered, taps play.
        tap(activity.btPlayAudio, 0);
        assertFalse(playing(activity));
        assertEquals("Allow phone access", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cl)).getText().toString());
        tap(null, R.id.cl);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denied answer (-1) is enough; after any answer, the next tap plays instead of asking.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        tap(activity.btPlayAudio, 0);
        assertTrue(playing(activity));
        Host.run(1500);
        // After 1.5 s of a 3 s clip the clock shows "00:01", and the bar's private progress is
        // about 1.5 / 3 = 0.5.
        assertEquals("00:01", activity.tvStartTime.getText().toString());
        Field progress = SoundVisualizerBarView.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(0.5f, progress.getFloat(activity.visualizerBarView), 0.05f);
        tap(activity.btPlayAudio, 0);
        assertFalse(playing(activity));

        // Without WRITE_SETTINGS the b2 dialog sends the user to the system screen first.
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        // MODE_ERRORED makes the app-op check report no WRITE_SETTINGS access.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(activity.btnSetRingtone, 0);
        tap(null, R.id.cd);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started().getAction());
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tap(activity.btnSetRingtone, 0);
        tap(null, R.id.mg);
        tap(null, R.id.cj);
        assertEquals("Set Notification Success!", ShadowToast.getTextOfLatestToast());
        Uri tone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
        // The default notification URI must point to a MediaStore row titled song.mp3 and flagged
        // as a notification.
        assertTrue(inMediaStore(tone, "title=? AND is_notification=1", "song.mp3"));

        tap(activity.ivShareFb, 0);
        // With no matching app installed, the share button only shows a toast.
        assertEquals("Messenger app not found!", ShadowToast.getTextOfLatestToast());
        ComponentName skype = new ComponentName("com.skype.raider", "com.skype.raider.Main");
        // Registers a launchable activity for the package the ivShareInsta share targets, so that
        // share can resolve it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(skype);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(skype, launcher);
        tap(activity.ivShareInsta, 0);
        Intent send = started();
        assertEquals(Intent.ACTION_SEND + " com.skype.raider audio/*", send.getAction() + " " + send.getPackage() + " " + send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        tap(activity.findViewById(R.id.hs), 0);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
    }

    @Test
    public void videoShowsCoverHidesPlayerAndOpensFile() throws Exception {
        String path = media("VideryVideo/VideoFiles/cut.mp4", "-c:v", "mpeg4", "-c:a", "aac");
        ResultsActivity activity = open(path, true);
        // Host runs for 1000 ms after launch, before the player and cover are checked.
        Host.run(1000);
        assertNull(activity.audioPlayer);
        assertEquals(View.GONE, activity.layoutPlayAudio.getVisibility());
        assertEquals(View.GONE, activity.btnSetRingtone.getVisibility());
        assertEquals(View.VISIBLE, activity.ivMediaCover.getVisibility());
        // Glide stores its Request under this tag when it loads into the view, so a Request here
        // means the cover load was started.
        assertTrue(activity.ivMediaCover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request);
        assertTrue(inMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", path));
        assertNull(activity.reviewInfo);

        tap(activity.layoutVideo, 0);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW + " video/*", view.getAction() + " " + view.getType());
        assertTrue(inMediaStore(view.getData(), "_data=?", path));
    }
}
