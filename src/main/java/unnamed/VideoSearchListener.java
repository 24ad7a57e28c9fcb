/*
 * Feeds each typed or submitted query to a new ConvertedVideoFilter on the fragment's adapter; the
 * filtering finishes asynchronously.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

import com.lorralio.videoconverter.converted.video.VideoConvertedFragment;

/**
 * Narrows the converted-video grid by name as the query is typed or submitted.
 */
public class VideoSearchListener implements SearchView.OnQueryTextListener {
    public final VideoConvertedFragment fragment;

    public VideoSearchListener(VideoConvertedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.adapter.new ConvertedVideoFilter().filter(query);
        // Returning false leaves the SearchView to carry out its default handling after the filter
        // request is queued.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.adapter.new ConvertedVideoFilter().filter(newText);
        return false;
    }
}
