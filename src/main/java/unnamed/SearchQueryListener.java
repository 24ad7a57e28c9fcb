package unnamed;

import androidx.appcompat.widget.SearchView;

import android.widget.Filter;
import androidx.core.util.Supplier;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final Supplier<Filter> filterSupplier;

    public SearchQueryListener(Supplier<Filter> filterSupplier) {
        this.filterSupplier = filterSupplier;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        // Both run the same filter with a fresh SearchFilter each call, so both text events
        // narrow the list alike; both return false.
        filterSupplier.get().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        filterSupplier.get().filter(newText);
        return false;
    }
}
