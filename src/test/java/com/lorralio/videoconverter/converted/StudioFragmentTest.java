/*
 * Covers MainActivity's Studio screen, whose pager holds VideoConvertedFragment at page 0 and
 * AudioConvertedFragment at page 1, over MediaStore rows written by add. studio grants
 * permissions, launches the activity and returns a page. reselect leaves Studio and comes back so
 * the lists reload. tap clicks an item or picks one of its PopupMenu actions, while text and click
 * work on the latest dialog. The tests check listing, search, preview playback and what stops it,
 * and the info, share, open, rename, delete and set-as actions, including the write-settings grant
 * and pausing on a ringing call.
 */
package com.lorralio.videoconverter.converted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.converted.audio.AudioConvertedFragment;
import com.lorralio.videoconverter.converted.video.VideoConvertedFragment;
import com.lorralio.videoconverter.main.MainActivity;
import com.lorralio.videoconverter.receiver.MyJobService;
import com.lorralio.videoconverter.result.ResultsActivity;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.MediaPlayerImpl;
import unnamed.PermissionPrefs;

@RunWith(RobolectricTestRunner.class)
public class StudioFragmentTest {

    /**
     * Set by studio and used by the helpers and tests, so studio must run first in every test that
     * needs them.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        Host.init();
        // Clears the static PermissionPrefs instance so no state from an earlier test carries
        // over.
        PermissionPrefs.instance = null;
    }

    /** Makes a 2 s audio or video with ffmpeg and adds its row, titled as the app does. */
    private static String add(String name, boolean video) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // The 160x120 test pattern gives the frame size the info dialog later shows; sine gives
        // the audio.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                video ? "testsrc=d=2:s=160x120" : "sine=d=2", file.getPath())
                .inheritIO().start().waitFor());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        // Every row claims 2000 ms; the duration helper changes or clears it afterwards.
        values.put(MediaStore.MediaColumns.DURATION, 2000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The shadow player needs this length to prepare and play the file on a tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return file.getPath();
    }

    /** Launches MainActivity with storage (and the given permissions) granted, selects Studio, returns a page. */
    private <T> T studio(int page, String... grant) {
        // Extra grants come first, then the storage permissions that every page needs.
        app().grantPermissions(grant);
        app().grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        main = controller.get();
        reselect();
        // getPage returns the fragment for that index. The cast to T is unchecked, so the caller's
        // declared type must match the page.
        return (T) ((FragmentPagerItemAdapter) main.studioFragment.viewpager.getAdapter()).getPage(page);
    }

    /**
     * Clicks lc then ld so Studio is entered again, then lets 100 ms pass so the lists have
     * reloaded.
     */
    private void reselect() {
        main.findViewById(R.id.lc).performClick();
        main.findViewById(R.id.ld).performClick();
        Host.run(100);
    }

    /** Taps the item, or with a menu id picks that action from the item's PopupMenu. */
    private static void tap(RecyclerView list, int position, int menuId) {
        // Lets the list bind first, since findViewHolderForAdapterPosition gives null for a
        // position with no holder yet.
        Host.run(100);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        if (menuId == 0) {
            item.performClick();
            return;
        }
        // The more button differs between the video list n3 and the audio list. The menu listener
        // is called directly with the item found by menuId.
        item.findViewById(list.getId() == R.id.n3 ? R.id.iv_converted_video_more : R.id.iv_converted_audio_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuId));
    }

    /**
     * Reads the given TextViews from the latest dialog and joins them with single spaces;
     * substring(1) drops the leading one.
     */
    private static String text(int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) texts.append(" ").append(((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText());
        return texts.substring(1);
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static Intent started() {
        return app().getNextStartedActivity();
    }

    private static void assertShareAndOpen(RecyclerView list, int share, int open, String type) {
        tap(list, 0, share);
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + type, send.getAction() + send.getType());
        tap(list, 0, open);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW + type, view.getAction() + view.getType());
    }

    /** Sets the row's duration, or clears it as the media scanner may leave it. */
    private void duration(Uri table, String path, Integer millis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DURATION, millis);
        main.getContentResolver().update(table, values, "_data=?", new String[]{path});
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid, which decides whether set-as can go
     * ahead.
     */
    private void writeSettings(int mode) {
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), mode);
    }

    /**
     * Broadcasts a ringing phone state and lets 100 ms pass for a receiver to react.
     */
    private static void ring() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        Host.run(100);
    }

    @Test
    public void tabsShowVideoAndAudioAndChangingTabStopsThePreview() throws Exception {
        add("Tab song.mp3", false);
        // READ_PHONE_STATE is granted up front; without it a tap first opens the permission dialog
        // instead of playing.
        AudioConvertedFragment audio = studio(1, Manifest.permission.READ_PHONE_STATE);
        StudioFragment studio = main.studioFragment;
        assertEquals("Video Audio", ((TextView) studio.viewpagertab.getTabAt(0)).getText() + " "
                + ((TextView) studio.viewpagertab.getTabAt(1)).getText());
        studio.viewpagertab.getTabAt(1).performClick();
        tap(audio.rvAudioConverted, 0, 0);
        assertTrue(audio.audioPlayer.isPlaying());
        // Switching back to the video tab stops playback and deselects the audio item.
        studio.viewpagertab.getTabAt(0).performClick();
        assertFalse(audio.audioPlayer.isPlaying() || audio.adapter.audios.get(0).isSelected());
        // Playback also stops when the fragment stops.
        tap(audio.rvAudioConverted, 0, 0);
        // Stopping the activity also stops the fragment, which ends the preview.
        controller.pause().stop();
        assertFalse(audio.audioPlayer.isPlaying());
    }

    @Test
    public void videoTabListsSearchesAndItsActionsWork() throws Exception {
        VideoConvertedFragment videos = studio(0);
        RecyclerView list = videos.rvVideoConverted;
        assertEquals(View.VISIBLE, videos.layoutEmpty.getVisibility());
        String city = add("City walk.mp4", true);
        String beach = add("Beach trip.mp4", true);
        // Beach trip's duration is cleared, and the info dialog later shows it as 00:00.
        duration(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, beach, null);
        reselect();
        assertEquals(2, list.getChildCount());
        videos.searchView.setQuery("BEACH", false);
        assertTrue(Host.await(() -> videos.adapter.getItemCount() == 1, 5000));

        // Width and height go to the retriever so the info dialog can show 160x120.
        ShadowMediaMetadataRetriever.addMetadata(beach, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(beach, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        tap(list, 0, R.id.action_video_info);
        // Name, path, 00:00 for the missing duration, and width x height.
        assertEquals("Beach trip.mp4 " + beach + " 00:00 160x120", text(R.id.qt, R.id.r0, R.id.qy, R.id.r8));
        assertShareAndOpen(list, R.id.action_video_share, R.id.action_video_open, "video/*");

        tap(list, 0, R.id.action_video_rename);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.core_rename_name)).setText("Sunny trip");
        click(R.id.core_rename_ok);
        Host.run(1000);
        // Rename keeps the folder and extension, so Beach trip.mp4 becomes Sunny trip.mp4.
        String sunny = beach.replace("Beach", "Sunny");
        assertEquals(sunny, videos.adapter.videos.get(0).getPath());

        tap(list, 0, R.id.action_video_delete);
        // cc confirms the delete.
        click(R.id.cc);
        Host.run(1000);
        assertEquals("Delete Success!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, videos.adapter.getItemCount());
        // Neither name exists: the rename moved the file, then the delete removed it.
        assertFalse(new File(sunny).exists() || new File(beach).exists());

        // A file gone from disk only gets the toast av, no info dialog.
        assertTrue(new File(city).delete());
        // With the file gone, info only toasts av, and the latest dialog is still the earlier
        // delete confirmation holding cc.
        tap(list, 0, R.id.action_video_info);
        assertEquals(main.getString(R.string.av), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cc) != null);

        // Leaving before the list reloads after a delete is safe.
        tap(list, 0, R.id.action_video_delete);
        click(R.id.cc);
        // Destroying before the reload finishes must not throw, and the delete toast still
        // appears.
        controller.pause().stop().destroy();
        Host.run(1000);
        assertEquals("Delete Success!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioTabPlaysSearchesAndItsActionsWork() throws Exception {
        AudioConvertedFragment audio = studio(1);
        RecyclerView list = audio.rvAudioConverted;
        assertEquals(View.VISIBLE, audio.layoutEmpty.getVisibility());
        String memo = add("Voice memo.mp3", false);
        String song = add("Morning song.mp3", false);
        // Song gets 500 ms for an easy bitrate figure; memo gets none.
        duration(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, 500);
        duration(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, memo, null);
        reselect();

        // Without the phone permission a tap asks for it first (dialog ax), under request code 0.
        tap(list, 0, 0);
        assertEquals(main.getString(R.string.ft), text(R.id.cl));
        click(R.id.cl);
        app().grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Only the low 16 bits are compared, since a request made from a fragment can arrive with
        // higher bits set.
        assertEquals(0, request.requestCode & 0xffff);
        // The result is passed on by hand; 0 is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        tap(list, 0, 0);
        assertTrue(audio.audioPlayer.isPlaying() && audio.adapter.audios.get(0).isSelected());
        tap(list, 1, 0);
        // Tapping another item moves playback and selection to it.
        assertTrue(audio.audioPlayer.isPlaying() && !audio.adapter.audios.get(0).isSelected());
        tap(list, 1, 0);
        // Tapping the playing item again stops it and deselects it.
        assertFalse(audio.audioPlayer.isPlaying() || audio.adapter.audios.get(1).isSelected());

        audio.searchView.setQuery("SONG", false);
        assertTrue(Host.await(() -> audio.adapter.getItemCount() == 1, 5000));
        // An empty track is enough to give the format, so info can show Mono and 44100.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song), MediaFormat.createAudioFormat("audio/mpeg", 44100, 1), new byte[0]);
        tap(list, 0, R.id.action_audio_info);
        // Bitrate is file bits over the 500 ms duration, and bits per millisecond equal kb/s: a
        // 16000-byte file gives 16000*8/500 = 256kb/s.
        assertEquals(new File(song).length() * 8 / 500 + "kb/s Mono 44100", text(R.id.qh, R.id.ql, R.id.qw));
        assertShareAndOpen(list, R.id.action_audio_share, R.id.action_audio_open, "audio/*");

        // Set as: dialog b2 leads to the write-settings page until that is allowed, then dialog b0.
        writeSettings(AppOpsManager.MODE_ERRORED);
        tap(list, 0, R.id.action_audio_set_as);
        click(R.id.cd);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started().getAction());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        tap(list, 0, R.id.action_audio_set_as);
        // With the op allowed, mg and then cj set the song as the notification sound, which the
        // toast confirms.
        click(R.id.mg);
        click(R.id.cj);
        assertEquals("Set Notification Success!", ShadowToast.getTextOfLatestToast());

        tap(list, 0, R.id.action_audio_rename);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.core_rename_name)).setText("Evening song");
        click(R.id.core_rename_ok);
        Host.run(1000);
        // Newest first: the notification sound's copy of the song, the renamed song, the memo.
        String evening = song.replace("Morning", "Evening");
        assertEquals(evening, audio.adapter.audios.get(1).getaPath());
        // Equal file length is how the test recognises the new item at index 0 as a copy of the
        // song.
        assertEquals(new File(evening).length(), new File(audio.adapter.audios.get(0).getaPath()).length());
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(memo), MediaFormat.createAudioFormat("audio/mpeg", 44100, 1), new byte[0]);
        tap(list, 2, R.id.action_audio_info);
        // The memo with no duration reads 00:00 and 0kb/s, so a missing duration gives 0 rather
        // than an error.
        assertEquals("00:00 0kb/s", text(R.id.qy, R.id.qh));
        tap(list, 2, R.id.action_audio_delete);
        click(R.id.cc);
        Host.run(1000);
        assertEquals("Delete Success!", ShadowToast.getTextOfLatestToast());
        // Two items remain: the copy and the renamed song.
        assertEquals(2, audio.adapter.getItemCount());
        assertFalse(new File(memo).exists());

        // A file that cannot be copied is not made the ringtone, and no success is shown.
        assertTrue(new File(evening).delete());
        tap(list, 1, R.id.action_audio_set_as);
        click(R.id.cj);
        // The latest toast is still the delete message, so no success was shown, and the default
        // ringtone stays unset.
        assertEquals("Delete Success!", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void ringingCallPausesTheAudioTabAndTheResultScreen() throws Exception {
        // MainApplication scheduled the job at start; its service registers CallReceiver.
        Intent job = app().getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        // Starts the service once by hand so the receiver is in place before ring is called.
        Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);

        String song = add("Morning song.mp3", false);
        AudioConvertedFragment audio = studio(1, Manifest.permission.READ_PHONE_STATE);
        tap(audio.rvAudioConverted, 0, 0);
        assertTrue(audio.audioPlayer.isPlaying());
        ring();
        assertFalse(audio.audioPlayer.isPlaying());
        controller.pause().stop();

        // The duration metadata lets ResultsActivity set up its player for the song.
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ResultsActivity results = Host.launch(ResultsActivity.class,
                new Intent(main, ResultsActivity.class).putExtra("file_output_path", song));
        results.btPlayAudio.performClick();
        // audioPlayer is cast to MediaPlayerImpl to read its isPlaying state.
        assertTrue(((MediaPlayerImpl) results.audioPlayer).isPlaying());
        ring();
        assertFalse(((MediaPlayerImpl) results.audioPlayer).isPlaying());
    }
}
