/*
 * Home screen with a parallax banner pager and page indicator over a scroll view, a horizontal
 * strip of recent video files, and feature entries that start other activities. The binding class
 * stores the tapped entry's view id in pendingActionId and then calls openFeature, which maps that
 * id to an activity. Recent files load in onResume when both storage permissions are granted, and
 * again when an EventBus FragmentSelectedEvent names a HomeFragment. The banner auto-advances from
 * a Timer started in onViewCreated and cancelled in onDestroyView.
 */
package com.lorralio.videoconverter.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.audio.activity.ListAudioActivity;
import com.lorralio.videoconverter.audio.merge.AudioMergeActivity;
import com.lorralio.videoconverter.models.VideoModel;
import com.lorralio.videoconverter.video.activity.ListVideoActivity;
import com.lorralio.videoconverter.video.merge.VideoMergeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import unnamed.BannerPageChangeListener;
import unnamed.BannerPagerAdapter;
import unnamed.BannerTimerTask;
import unnamed.BaseFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FragmentSelectedEvent;
import unnamed.MediaLibraryUtils;
import androidx.core.content.ContextCompat;
import unnamed.RecentFileAdapter;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.nineoldandroids.view.ViewHelper;

public class HomeFragment extends BaseFragment implements ObservableScrollViewCallbacks {

    @BindView(R.id.n1)
    public RecyclerView rvRecentFile;
    @BindView(R.id.sb)
    public ViewPager viewPager;
    @BindView(R.id.sa)
    public View viewOverlay;
    @BindView(R.id.n_)
    public ObservableScrollView scrollView;
    @BindView(R.id.gv)
    public CircleIndicator indicator;
    /**
     * View id of the last tapped feature entry; -1 matches no case in openFeature.
     */
    public int pendingActionId = -1;
    /**
     * Rebuilt on each loadRecentFiles call and handed directly to the RecentFileAdapter.
     */
    public List<File> recentFiles = new ArrayList<>();

    public Context context;
    /**
     * Banner images; their count sets numPages.
     */
    public int[] images = {R.drawable.fg, R.drawable.fh, R.drawable.fi};
    public int numPages = 0;
    /**
     * Index of the next banner page to show, reset to 0 once it reaches numPages.
     */
    public int currentPage = 0;
    public Timer timer;

    /**
     * Turns each library video path into a File and sorts the list newest first by last-modified
     * time. When no videos are found it returns before touching the RecyclerView, so any adapter
     * it already has stays in place. It also returns early when the RecyclerView is unbound.
     */
    public final void loadRecentFiles() {
        if (recentFiles != null)
            recentFiles.clear();
        final ArrayList<VideoModel> arrayList = MediaLibraryUtils.getVideos(context);
        for (VideoModel videoModel : arrayList) {
            String filePath = videoModel.getPath();
            File file = new File(filePath);
            recentFiles.add(file);
        }

        if (recentFiles == null || recentFiles.isEmpty()) return;
        // Compares by sign instead of returning the difference, since a long difference would not
        // fit the int result. Example: times 2000 and 1000 give diff 1000, so the result is -1 and
        // the 2000 file comes first. A file that no longer exists reports 0 and sorts last.
        Collections.sort(recentFiles, (file, file2) -> {
            long diff = file.lastModified() - file2.lastModified();
            if (diff > 0) {
                return -1;
            } else if (diff == 0) {
                return 0;
            } else {
                return 1;
            }
        });
        if (rvRecentFile == null) return;
        // The layout manager and adapter are replaced on every load that gets this far.
        rvRecentFile.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        RecentFileAdapter adapter = new RecentFileAdapter(context, recentFiles);
        rvRecentFile.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bb;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView.setScrollViewCallbacks(this);
        BannerPagerAdapter viewPagerAdapter = new BannerPagerAdapter(context, images);
        viewPager.setAdapter(viewPagerAdapter);
        indicator.setViewPager(viewPager);
        numPages = images.length;

        final Handler handler = new Handler();
        // Banner step: with 3 images, pages go 0, 1, 2 and then wrap to 0. setCurrentItem receives
        // the current index before the post-increment.
        final Runnable update = () -> {
            if (currentPage == numPages) {
                currentPage = 0;
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        (timer = new Timer()).schedule(new BannerTimerTask(this, handler, update), 5000, 5000);
        indicator.setOnPageChangeListener(new BannerPageChangeListener(this));
    }


    @Override
    public void onDownMotionEvent() {

    }


    /**
     * Parallax: the overlay moves up with the scroll and the pager moves at half speed, both
     * clamped between -height and 0, while the overlay fades in over baseHeight pixels. Example:
     * scrollY 100, height 300 and baseHeight 200 give overlay -100, pager -50 and alpha 0.5. At
     * scrollY 400 both offsets clamp to -300 and alpha clamps to 1.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseHeight = getResources().getDimensionPixelSize(R.dimen.dm);
        int height = viewOverlay.getHeight();
        Log.i("HomeFragment=", "onScrollChanged: " + height);
        ViewHelper.setTranslationY(viewOverlay, ScrollUtils.getFloat(-scrollY, -height, 0));
        // -scrollY / 2 is integer division, so odd offsets round toward zero.
        ViewHelper.setTranslationY(viewPager, ScrollUtils.getFloat(-scrollY / 2, -height, 0));
        float alpha = ScrollUtils.getFloat((float) scrollY / baseHeight, 0, 1);
        // apply the alpha through the animator proxy when the platform needs one
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy proxy = AnimatorProxy.wrap(viewOverlay);
            // On the proxy path the alpha is written, and the view redrawn, only when the value
            // actually changes.
            if (proxy.getAlpha() != alpha) {
                proxy.setAlpha(alpha);
                if (viewOverlay != null) {
                    viewOverlay.invalidate();
                }
            }
        } else {
            viewOverlay.setAlpha(alpha);
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }


    @Subscribe
    public void onFragmentSelected(FragmentSelectedEvent selectEvent) {
        if (selectEvent == null) return;

        if (selectEvent.fragment instanceof HomeFragment) {
            loadRecentFiles();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recent files load only when read and write storage are both granted; otherwise the strip
        // keeps its current contents.
        boolean isPermisstionRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean isPermisstionWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (isPermisstionRead && isPermisstionWrite) {
            loadRecentFiles();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner timer belongs to the view; onViewCreated starts a new one.
        timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the activity for pendingActionId. R.id.iu and R.id.iv both open ListVideoActivity,
     * the latter with the "video_cutter" extra set to true; any other id starts nothing.
     */
    public final void openFeature() {
        switch (pendingActionId) {
            case R.id.i_:
                startActivity(new Intent(context, ListAudioActivity.class));
                break;
            case R.id.il:
                startActivity(new Intent(context, AudioMergeActivity.class));
                break;
            case R.id.iu:
                startActivity(new Intent(context, ListVideoActivity.class));
                break;
            case R.id.im:
                startActivity(new Intent(context, VideoMergeActivity.class));
                break;
            case R.id.iv:
                startActivity(new Intent(context, ListVideoActivity.class).putExtra("video_cutter", true));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
