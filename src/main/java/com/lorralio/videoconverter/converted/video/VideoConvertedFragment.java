/*
 * Shows the converted videos returned by MediaLibraryUtils.getVideos in a two-column grid, and
 * handles the item actions the adapter reports back through the VideoActionListener methods:
 * delete, share, open, rename and an info sheet. loadVideos is the single refresh path. It runs
 * when the view is created, when an EventBus FragmentSelectedEvent names a StudioFragment, and one
 * second after a delete or rename finishes. The bound view fields are set and cleared by the
 * generated binding, so code that touches them checks for null first.
 */
package com.lorralio.videoconverter.converted.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.converted.StudioFragment;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import unnamed.Analytics;
import androidx.appcompat.app.AlertDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.BaseFragment;
import unnamed.Clock;
import unnamed.ConvertedVideoAdapter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FragmentSelectedEvent;
import unnamed.MediaLibraryUtils;
import unnamed.RenameDialog;
import unnamed.VideoActionListener;
import unnamed.VideoSearchListener;

public class VideoConvertedFragment extends BaseFragment implements VideoActionListener {

    @BindView(R.id.n3)
    public RecyclerView rvVideoConverted;
    @BindView(R.id.m9)
    public ProgressBar progressBar;
    @BindView(R.id.hh)
    public ImageView ivEmpty;
    @BindView(R.id.aq)
    public ViewGroup layoutEmpty;
    @BindView(R.id.nn)
    public SearchView searchView;

    /**
     * Replaced with a new instance on every loadVideos call. Its listener is pointed back at this
     * fragment so item actions reach the methods below.
     */
    public ConvertedVideoAdapter adapter;
    /**
     * Captured in onAttach and used for all inflation, dialogs, toasts and library queries, so
     * those calls depend on the fragment having been attached.
     */
    public Context context;

    /**
     * Static entry point that the rename callback uses to run loadVideos on a given fragment
     * instance.
     */
    public static void refreshList(VideoConvertedFragment videoConvertedFragment) {
        videoConvertedFragment.loadVideos();

    }

    /**
     * Rebuilds the whole grid from a fresh library query instead of updating the existing adapter.
     * It returns without doing anything when the RecyclerView is not bound, which is the case
     * before the view is created and after unbind.
     */
    public final void loadVideos() {
        if (rvVideoConverted == null) return;
        rvVideoConverted.setLayoutManager(new GridLayoutManager(context, 2));
        // The empty-state layout is hidden when at least one video exists and shown when the list
        // is empty; the adapter below gets its own second query.
        boolean hasVideos = MediaLibraryUtils.getVideos(context).size() > 0;
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(hasVideos ? View.GONE : View.VISIBLE);
        }
        if (ivEmpty != null) {
            ivEmpty.setBackgroundResource(R.drawable.e7);
        }
        adapter = new ConvertedVideoAdapter(context, MediaLibraryUtils.getVideos(context));
        // Set before the adapter is attached, so the first bound items already report their
        // actions here.
        adapter.listener = this;
        rvVideoConverted.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Reloads only for events naming a StudioFragment; events for other fragments and a null event
     * are ignored.
     */
    @Subscribe
    public void onFragmentSelected(FragmentSelectedEvent selectEvent) {
        if (selectEvent == null) return;
        if (selectEvent.fragment instanceof StudioFragment) {
            Log.i("VideoConvertedFragment=", "onFragmentSelected: 11");
            loadVideos();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops repeated onStart calls from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.bc;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadVideos();
        // Any exception while configuring the search view is printed, and the setup steps after it
        // are skipped; the grid has already loaded above.
        try {
            searchView.setFocusable(false);
            // An unlimited max width lets the expanded search field fill the available row.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.clearFocus();
            searchView.setQuery("", false);
            searchView.setIconified(true);
            // Query text changes go to VideoSearchListener, which is given this fragment.
            searchView.setOnQueryTextListener(new VideoSearchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteVideo(final String path) {
        Analytics.getInstance().logEvent("VIDEO_QUICK_ACTION_DELETE");
        View deleteFileSheetView = View.inflate(context, R.layout.at, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(deleteFileSheetView);
        final AlertDialog deleteSheetDialog = dialogBuilder.create();
        deleteSheetDialog.show();
        // Touches outside the sheet do not close it, so it closes only through its two buttons or
        // the back key.
        deleteSheetDialog.setCanceledOnTouchOutside(false);
        // Confirm button: closes the sheet, deletes the file through MediaLibraryUtils and shows
        // the spinner. After 1000 ms it reloads the grid, hides the spinner and shows a toast.
        deleteFileSheetView.findViewById(R.id.cc).setOnClickListener(v -> {
            deleteSheetDialog.dismiss();
            MediaLibraryUtils.deleteFile(context, path);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Handler() binds to the thread running the click, which is the main thread, so the
            // delayed block may touch views.
            new Handler().postDelayed(() -> {
                loadVideos();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(context, "Delete Success!", Toast.LENGTH_SHORT).show();
            }, 1000);
        });
        // The second button only closes the sheet and leaves the file in place.
        deleteFileSheetView.findViewById(R.id.cb).setOnClickListener(v -> deleteSheetDialog.dismiss());
    }

    @Override
    public void shareVideo(String path) {
        Analytics.getInstance().logEvent("VIDEO_QUICK_ACTION_SHARE");
        MediaLibraryUtils.shareFile(context, path, "video/*");
    }

    @Override
    public void openVideo(String path) {
        Analytics.getInstance().logEvent("VIDEO_QUICK_ACTION_OPEN");
        MediaLibraryUtils.openFile(context, path, "video/*");
    }

    @Override
    public void renameVideo(String path, String extension) {

        Analytics.getInstance().logEvent("VIDEO_QUICK_ACTION_RENAME");
        // Anonymous subclass of RenameDialog; its onRenamed hook schedules the list refresh one
        // second later.
        new RenameDialog(context, path, extension) {
            @Override
            public void onRenamed() {
                new Handler().postDelayed(() -> refreshList(VideoConvertedFragment.this), 1000);
            }
        }.show();
    }

    @Override
    public void onVideoSelected(final String pathVideo) {

    }

    /**
     * Builds an info sheet from the file on disk plus the caller's filename and length strings. A
     * missing file shows only the R.string.av toast and no sheet.
     */
    @Override
    public void showVideoInfo(final String path, String filename, String length) {
        Analytics.getInstance().logEvent("VIDEO_QUICK_ACTION_INFO");
        final File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(context, R.string.av, Toast.LENGTH_SHORT).show();
        } else {
            View menuSheetView = View.inflate(context, R.layout.aw, null);
            TextView tvTitle = menuSheetView.findViewById(R.id.cf);
            TextView tv_name = menuSheetView.findViewById(R.id.qt);
            TextView tvPath = menuSheetView.findViewById(R.id.r0);
            TextView tv_size = menuSheetView.findViewById(R.id.ra);
            TextView tv_date = menuSheetView.findViewById(R.id.qq);
            TextView tv_length = menuSheetView.findViewById(R.id.qy);
            TextView tvResolution = menuSheetView.findViewById(R.id.r8);
            // Reads only the video height and width, then releases the retriever right away.
            // release declares IOException on current platform versions, hence the catch.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tv_name.setText(filename);
            tvPath.setText(path);
            long fileSize = file.length();
            long timeStamp = file.lastModified();
            // Sizes below 1 MiB are formatted in units of 1024 bytes with R.string.aq, and larger
            // ones in units of 1024*1024 with R.string.ar. For example, 524288 bytes gives 512.0
            // and 3145728 bytes gives 3.0.
            if (fileSize < 1024 * 1024) {
                tv_size.setText(String.format(getString(R.string.aq), (float) fileSize / 1024));
            } else {
                tv_size.setText(String.format(getString(R.string.ar), (float) fileSize / (1024 * 1024)));
            }
            Date lastModDate = new Date(timeStamp);
            tv_date.setText(DateFormat.getDateFormat(context).format(lastModDate));
            // length is read as milliseconds, so "125000" becomes 125 seconds. Null or empty
            // becomes 0, and a non-numeric string makes parseLong throw.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(TextUtils.isEmpty(length) ? 0 : Long.parseLong(length));

            tv_length.setText(Clock.formatTime(seconds));
            // Shown as width then height, for example "1920x1080".
            tvResolution.setText(width + "x" + height);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            // custom content view without layout resource or extra spacing
            dialogBuilder.setView(menuSheetView);

            final AlertDialog menuSheetDialog = dialogBuilder.create();
            menuSheetDialog.show();
            // Tapping the title view dismisses the sheet.
            tvTitle.setOnClickListener(v -> menuSheetDialog.dismiss());
        }
    }
}
