/*
 * Runs on a java.util.Timer thread and only forwards each tick to the handler. As a result, the
 * update runnable, which touches the pager, runs on the handler's thread and not on the timer's.
 */
package unnamed;

import android.os.Handler;

import com.lorralio.videoconverter.home.HomeFragment;

import java.util.TimerTask;

/**
 * Timer task of the home banner: each run posts the page-advance runnable to the handler, so the
 * pager moves on the main thread.
 */
public class BannerTimerTask extends TimerTask {
    public final Handler handler;
    public final Runnable update;

    public BannerTimerTask(HomeFragment fragment, Handler handler, Runnable update) {
        this.handler = handler;
        this.update = update;
    }

    @Override
    public void run() {
        handler.post(update);
    }
}
