/*
 * Writes HomeFragment.currentPage each time the banner pager lands on a page, whether the timer
 * moved it or a swipe did.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.lorralio.videoconverter.home.HomeFragment;

/**
 * Keeps the banner timer in step with the page shown, also after a swipe by hand.
 */
public class BannerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    /**
     * Shared with the banner timer through its currentPage field.
     */
    public final HomeFragment fragment;

    public BannerPageChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The timer shows currentPage and then counts on, so the page after the selected one is
        // the next to show.
        fragment.currentPage = position + 1;
    }
}
