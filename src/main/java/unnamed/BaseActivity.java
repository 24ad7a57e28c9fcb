/*
 * Sets up each screen in onCreate in a fixed order: the layout id from onLayout, then ButterKnife
 * binding, then EventBus registration. onDestroy undoes registration and binding. Subclasses must
 * provide onLayout, and returning false from isRegisterEventBus skips both register and
 * unregister.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.lorralio.mp3cutter.videomp3converter.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen: sets the layout from {@link #onLayout()}, binds its views and, unless
 * {@link #isRegisterEventBus()} says otherwise, registers it with the EventBus. Screens that run
 * ffmpeg show their converting overlay (lottie j9, text qn, cancel cb) through
 * {@link #showLoadView()} and {@link #hideLoadView()}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Kept from onCreate so that onDestroy can release the bindings.
     */
    public Unbinder unbinder;

    public abstract int onLayout();

    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onLayout());
        unbinder = ButterKnife.bind(this);
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
    }

    public void showLoadView() {
        // Looks the overlay views up on every call, so the current layout must contain j9, qn and
        // cb.
        LottieAnimationView animationView = findViewById(R.id.j9);
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
        findViewById(R.id.qn).setVisibility(View.VISIBLE);
        findViewById(R.id.cb).setVisibility(View.VISIBLE);
    }

    public void hideLoadView() {
        LottieAnimationView animationView = findViewById(R.id.j9);
        // The animation is stopped before the view is hidden, so it does not keep running while
        // gone.
        animationView.cancelAnimation();
        animationView.setVisibility(View.GONE);
        findViewById(R.id.qn).setVisibility(View.GONE);
        findViewById(R.id.cb).setVisibility(View.GONE);
    }
}
