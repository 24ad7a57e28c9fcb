package unnamed;

import androidx.appcompat.widget.SearchView;

import com.lorralio.videoconverter.converted.audio.AudioConvertedFragment;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final AudioConvertedFragment fragment;

    public SearchQueryListener(AudioConvertedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean a(final String query) {
        // a and b run the same filter with a fresh SearchFilter each call, so both text events
        // narrow the list alike; both return false.
        fragment.adapter.new SearchFilter().filter(query);
        return false;
    }

    @Override
    public boolean b(final String newText) {
        fragment.adapter.new SearchFilter().filter(newText);
        return false;
    }
}
