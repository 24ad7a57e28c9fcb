/*
 * Relays page selections of the Studio pager to the default EventBus as a ChangeTabEvent built
 * without arguments, so the selected position itself is not passed on.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.lorralio.videoconverter.converted.StudioFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a ChangeTabEvent whenever the Studio pager moves to another tab.
 */
public class StudioPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public StudioPageChangeListener(StudioFragment fragment) {
    }

    @Override
    public void onPageSelected(int position) {
        EventBus.getDefault().post(new ChangeTabEvent());
    }
}
