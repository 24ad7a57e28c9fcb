/*
 * Inflates the layout from getLayoutId without attaching it to the container, then binds the
 * views. In onDestroyView the fragment leaves the EventBus before its bindings are released.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the tab fragments: inflates {@link #getLayoutId()} and binds its views. Fragments with
 * subscriber methods register themselves with the EventBus in onStart; they are unregistered here
 * together with the unbinding, since their handlers touch the bound views.
 */
public abstract class BaseFragment extends Fragment {

    public Unbinder unbinder;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checking first lets fragments that never registered pass through without calling
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
    }
}
