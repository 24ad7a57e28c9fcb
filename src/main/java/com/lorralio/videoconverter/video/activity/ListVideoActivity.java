/*
 * Lists the device's videos in a two-column grid with a search box, and sends the chosen video, or
 * one just recorded with the camera, to either the cutter screen or the converter screen. The
 * "video_cutter" intent extra picks the target and the title. It is read in onResume, so
 * onActivityResult relies on an earlier onResume having set isVideoCutter. Capture results use
 * request code 110 and the camera permission request uses code 1, codes shared with the record
 * button in ListVideoActivity_ViewBinding.
 */
package com.lorralio.videoconverter.video.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.video.converter.VideoConverterActivity;
import com.lorralio.videoconverter.video.cutter.VideoCutterActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.CloseActivityEvent;
import unnamed.MediaLibraryUtils;
import unnamed.AppPermissions;
import unnamed.PermissionUtils;
import unnamed.VideoAdapter;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import org.greenrobot.eventbus.Subscribe;

public class ListVideoActivity extends BaseActivity {

    /**
     * These four views are assigned by the ListVideoActivity_ViewBinding constructor and set back
     * to null by its unbind.
     */
    @BindView(R.id.n2)
    public RecyclerView rvVideo;
    @BindView(R.id.rj)
    public TextView tvTitle;
    @BindView(R.id.nn)
    public SearchView searchView;
    @BindView(R.id.layout_empty)
    public ViewGroup layoutEmpty;
    public VideoAdapter videoAdapter;
    public boolean isVideoCutter;
    /**
     * Set when a camera request is denied and PermissionUtils.shouldShowRationale returns false;
     * the record button then shows a settings dialog instead of asking again.
     */
    public boolean cameraPermissionDenied;

    @Override
    public int onLayout() {
        return R.layout.a5;
    }


    /**
     * v is not used; the signature fits the click-listener lambda of the record dialog's cancel
     * button.
     */
    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Collapses and empties the search box and sends every typed or submitted query to a new
     * VideoAdapter.VideoFilter. The listener reads videoAdapter only when a query arrives, so
     * installing it in onCreate, before onResume builds the adapter, does not touch the adapter.
     * Any exception is printed and swallowed.
     */
    public final void initSearchView() {
        try {
            searchView.setFocusable(false);
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.clearFocus();
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String str) {
                    videoAdapter.new VideoFilter().filter(str);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String str) {
                    videoAdapter.new VideoFilter().filter(str);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts video capture only if CAMERA is already granted, and otherwise does nothing; a
     * missing capture app makes startActivityForResult throw, which is printed and ignored.
     */
    public void openCamera() {
        boolean isGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (isGranted) {
            try {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivityForResult(takeVideoIntent, 110);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture under code 110 is handled; a canceled recording or a null
        // intent or data URI does nothing.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            if (data.getData() != null) {
                try {
                    // The content URI is turned into a file path because VideoConverterActivity
                    // treats "video_path" as a file path when "from_camera" is true.
                    String realPath = MediaLibraryUtils.getPath(this, Uri.parse(String.valueOf(data.getData())));
                    Log.i("ListVideoActivity=", "onActivityResult: PATH = " + realPath);
                    Intent mIntent;
                    if (isVideoCutter) {
                        mIntent = new Intent(this, VideoCutterActivity.class);
                    } else {
                        mIntent = new Intent(this, VideoConverterActivity.class);
                    }
                    mIntent.putExtra("video_path", realPath);
                    mIntent.putExtra("from_camera", true);
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (PermissionUtils.allGranted(grantResults)) {
                openCamera();
            } else {
                // After a denial, a false rationale answer marks the camera as denied for good, so
                // the next record click opens the settings dialog; a true answer lets the next
                // click ask again.
                boolean mIsShowCameraPermissionDialog = PermissionUtils.shouldShowRationale(this, AppPermissions.CAMERA_PERMISSIONS);
                if (!mIsShowCameraPermissionDialog) {
                    cameraPermissionDenied = true;
                } else {
                    cameraPermissionDenied = false;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initSearchView();
        // The empty-state view shows when the library has no videos; getVideos is queried again
        // below for the adapter.
        boolean hasVideos = MediaLibraryUtils.getVideos(this).size() > 0;
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(hasVideos ? View.GONE : View.VISIBLE);
        }
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        rvVideo.setLayoutManager(linearLayoutManager);
        // Must be set before the item-click lambda and onActivityResult run, since both branch on
        // it.
        isVideoCutter = getIntent().getBooleanExtra("video_cutter", false);
        tvTitle.setText(isVideoCutter ? R.string.cy : R.string.cx);
        // A new adapter over a fresh video list is built on every resume.
        videoAdapter = new VideoAdapter(this, MediaLibraryUtils.getVideos(this), videoModel -> {
            // The tapped item travels in the "video_info" parcelable extra, which
            // VideoConverterActivity reads with VideoModel's class loader.
            MediaLibraryUtils.onVideoSelected(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("video_info", videoModel);
            Intent mIntent;
            if (this.isVideoCutter) {
                Analytics.getInstance().logEvent("LIST_VIDEO_ITEM_CLICK");
                mIntent = new Intent(this, VideoCutterActivity.class);
            } else {
                Analytics.getInstance().logEvent("LIST_VIDEO_ITEM_CLICK");
                mIntent = new Intent(this, VideoConverterActivity.class);
            }
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        });
        rvVideo.setAdapter(videoAdapter);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CloseActivityEvent event) {
        finish();
    }

    public void dismissDialogAndOpenSettings(AlertDialog dialog, View v) {
        dialog.dismiss();
        MediaLibraryUtils.openAppSettings(this);
    }

}
