/*
 * Writes the bitrate spinner's selected position straight into VideoConverterActivity.bitrateIndex
 * each time the selection changes. Nothing else is stored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lorralio.videoconverter.video.converter.VideoConverterActivity;

/**
 * Stores the chosen position of the bitrate spinner (0 = 128k, 1 = 192k, 2 = 256k, 3 = 320k) in
 * the converter's bitrateIndex.
 */
public class BitrateSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final VideoConverterActivity activity;

    public BitrateSpinnerListener(VideoConverterActivity videoConverterActivity) {
        this.activity = videoConverterActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.bitrateIndex = position;
    }

    /**
     * When the selection is cleared, bitrateIndex keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
