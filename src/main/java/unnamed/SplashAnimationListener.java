/*
 * When the splash animation ends, waits one second on the activity's handler and then tries to
 * show an ad or the main screen. Any exception on that path falls back to opening the main screen
 * directly.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lorralio.videoconverter.splash.SplashActivity;

public class SplashAnimationListener
        extends AnimatorListenerAdapter
{
    public final SplashActivity activity;

    public SplashAnimationListener(final SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd( animation );

        activity.handler.postDelayed( () ->
        {
            try
            {
                SplashActivity.showAdOrMain( activity );
            }
            catch ( Exception e )
            {
                e.printStackTrace();

                SplashActivity.openMain( activity );
            }
        }, 1000L );
    }
}
