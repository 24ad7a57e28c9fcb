/*
 * Carries the Fragment that a tab has just shown to EventBus subscribers.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Posted by MainActivity when a bottom-navigation tab shows its fragment.
 */
public class FragmentSelectedEvent {

    public final Fragment fragment;

    public FragmentSelectedEvent(Fragment fragment) {
        this.fragment = fragment;
    }
}
