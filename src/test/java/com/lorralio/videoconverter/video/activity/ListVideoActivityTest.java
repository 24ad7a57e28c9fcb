/*
 * Checks ListVideoActivity in converter mode and in cutter mode. The list, its search filter, taps
 * on rows, recording through the camera, and the camera permission flow are each covered. addVideo
 * makes a real clip with ffmpeg and inserts its MediaStore row, and screen turns an intent into a
 * simple class name; HomeFragmentTest reuses both helpers. Capture results are fed back through
 * the activity shadow with receiveResult.
 */
package com.lorralio.videoconverter.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.Host;
import com.lorralio.videoconverter.models.VideoModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CloseActivityEvent;

@RunWith(RobolectricTestRunner.class)
public class ListVideoActivityTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    @Before
    public void setUp() {
        Host.init();
    }

    /** Makes a 3 s video with ffmpeg and adds its MediaStore row, as the media scanner would. */
    public static Uri addVideo(String name, long dateAdded) throws Exception {
        // ffmpeg must be on the PATH; if it is not, ProcessBuilder.start throws IOException and
        // the caller's test fails.
        File file = new File(Environment.getExternalStorageDirectory(), name + ".mp4");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=3:size=160x120:rate=10", "-c:v", "mpeg4", file.getPath()).start().waitFor());
        // DATE_ADDED is in seconds and lastModified is in milliseconds, so 1000 becomes 1,000,000
        // ms.
        assertTrue(file.setLastModified(dateAdded * 1000));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DURATION, 3000);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        // Returns the new row's Uri, which the record tests later hand back as the camera result.
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The simple class name of the screen an intent opens. */
    public static String screen(Intent intent) {
        // The greedy match removes everything up to the last dot, so "a.b.VideoCutterActivity"
        // becomes "VideoCutterActivity".
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static void click(Activity activity, int id) {
        // Host runs before and after the click, so both pending work and the click's effects are
        // done by the time the caller checks.
        Host.run(100);
        activity.findViewById(id).performClick();
        Host.run(100);
    }

    private static Intent tap(ListVideoActivity activity, int position) {
        Host.run(100);
        // As in HomeFragmentTest, the row must be laid out, or the view holder is null.
        activity.rvVideo.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Returns the capture result the camera app gives for the video at uri, and the screen it opens. */
    private static Intent capture(ListVideoActivity activity, Uri uri) {
        // Taking this intent removes it from the shadow's queue, so each capture call consumes
        // exactly one camera launch.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(110, capture.requestCode);
        // RESULT_OK with the video's Uri as data, which is what the activity turns into the next
        // screen.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("from_camera", false));
        return intent;
    }

    @Test
    public void gridNarrowsBySearchAndTapOpensConverterWithVideo() throws Exception {
        addVideo("holiday_beach", 1000);
        addVideo("birthday_party", 2000);
        ListVideoActivity activity = Host.launch(ListVideoActivity.class, new Intent());
        Host.run(100);
        assertEquals("Video Converter", activity.tvTitle.getText().toString());
        assertEquals(View.GONE, activity.layoutEmpty.getVisibility());
        assertEquals(2, ((GridLayoutManager) activity.rvVideo.getLayoutManager()).getSpanCount());
        assertEquals(2, activity.rvVideo.getAdapter().getItemCount());

        activity.searchView.setIconified(false);
        // The upper-case "BEACH" still keeps holiday_beach, so the filter ignores case and narrows
        // two videos to one.
        activity.searchView.setQuery("BEACH", false);
        Host.run(100);
        assertEquals(1, activity.rvVideo.getAdapter().getItemCount());
        Intent intent = tap(activity, 0);
        assertEquals("VideoConverterActivity", screen(intent));
        VideoModel video = intent.getParcelableExtra("video_info");
        assertEquals("holiday_beach.mp4", video.getName());
        assertTrue(video.getPath().endsWith("/holiday_beach.mp4"));
    }

    @Test
    public void cutterModeShowsEmptyViewThenOpensCutterForPickedAndRecordedVideo() throws Exception {
        ActivityController<ListVideoActivity> controller = Robolectric.buildActivity(ListVideoActivity.class,
                new Intent().putExtra("video_cutter", true)).setup();
        ListVideoActivity activity = controller.get();
        assertEquals("Video Cutter", activity.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.layoutEmpty.getVisibility());

        Uri uri = addVideo("clip", 1000);
        // The list is empty at first; the video added afterwards shows only after pause and
        // resume.
        controller.pause().resume();
        assertEquals(View.GONE, activity.layoutEmpty.getVisibility());
        Intent intent = tap(activity, 0);
        assertEquals("VideoCutterActivity", screen(intent));
        assertEquals("clip.mp4", ((VideoModel) intent.getParcelableExtra("video_info")).getName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        click(activity, R.id.he);
        intent = capture(activity, uri);
        assertEquals("VideoCutterActivity", screen(intent));
        assertTrue(intent.getStringExtra("video_path").endsWith("/clip.mp4"));

        // Posting CloseActivityEvent on the default bus finishes the activity.
        EventBus.getDefault().post(new CloseActivityEvent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordAsksCameraPermissionAndAfterPermanentDenialOffersSettings() throws Exception {
        Uri uri = addVideo("recorded", 1000);
        ListVideoActivity activity = Host.launch(ListVideoActivity.class, new Intent());
        ShadowActivity shadow = shadowOf(activity);
        String[] camera = {CAMERA};
        int[] denied = {-1};

        // Denied while a rationale may still be shown: the button asks again.
        click(activity, R.id.he);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        activity.onRequestPermissionsResult(1, camera, denied);
        click(activity, R.id.he);
        // The left argument is read before the assignment, so the old request is compared with the
        // new one, and request now holds the new one.
        assertNotSame(request, request = shadow.getLastRequestedPermission());

        // Denied for good: the button shows the settings dialog, whose cl button opens settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        activity.onRequestPermissionsResult(1, camera, denied);
        click(activity, R.id.he);
        // After a permanent denial, the click shows the dialog instead of requesting again.
        assertSame(request, shadow.getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ay), ((TextView) dialog.findViewById(R.id.rj)).getText().toString());
        dialog.findViewById(R.id.cl).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Granted: capture starts, and its result opens the converter with the recorded file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED. The grant alone starts capture, with no further
        // click.
        activity.onRequestPermissionsResult(1, camera, new int[]{0});
        Intent intent = capture(activity, uri);
        assertEquals("VideoConverterActivity", screen(intent));
        assertTrue(intent.getStringExtra("video_path").endsWith("/recorded.mp4"));
    }
}
