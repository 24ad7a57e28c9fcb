/*
 * Shows converted media as a two-page pager, "Video" first and "Audio" second, under a tab strip.
 * In onViewCreated it builds the page list from the context saved in onAttach and gives it to an
 * adapter on the child fragment manager. It then links the tab strip to the pager and installs a
 * page-change listener that receives this fragment. onAttach must run before onViewCreated,
 * because the page list is built from that context. Any exception during setup is printed, and the
 * pager is left as far as setup got.
 */
package com.lorralio.videoconverter.converted;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.converted.audio.AudioConvertedFragment;
import com.lorralio.videoconverter.converted.video.VideoConvertedFragment;

import unnamed.BaseFragment;
import unnamed.StudioPageChangeListener;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

public class StudioFragment extends BaseFragment {

    @BindView(R.id.si)
    public SmartTabLayout viewpagertab;
    @BindView(R.id.sh)
    public ViewPager viewpager;
    public Context context;

    @Override
    public int getLayoutId() {
        return R.layout.ba;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The child manager nests both pages in this fragment's lifecycle instead of the
            // activity's.
            FragmentManager manager = getChildFragmentManager();
            FragmentPagerItems.Creator adapter = FragmentPagerItems.with(context);

            Bundle bundleVideo = new Bundle();
            // Each page gets an empty Bundle and width factor 1f, so both tabs get equal weight.
            adapter.add(FragmentPagerItem.of("Video", 1f, VideoConvertedFragment.class, bundleVideo));
            Bundle bundleAudio = new Bundle();
            adapter.add(FragmentPagerItem.of("Audio", 1f, AudioConvertedFragment.class, bundleAudio));

            FragmentPagerItemAdapter adapterPager = new FragmentPagerItemAdapter(manager, adapter.create());
            viewpager.setAdapter(adapterPager);
            viewpagertab.setViewPager(viewpager);
            viewpagertab.setOnPageChangeListener(new StudioPageChangeListener(this));
            // create() builds a fresh item list on every loop test; its size, 2 here, bounds the
            // loop.
            for (int i = 0; i < adapter.create().size(); i++) {
                // The cast needs each tab view to be a TextView; any other type throws
                // ClassCastException, which the catch below prints.
                TextView textView = (TextView) viewpagertab.getTabAt(i);
                textView.setTypeface(Typeface.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
