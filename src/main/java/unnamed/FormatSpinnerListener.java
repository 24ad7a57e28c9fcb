/*
 * Reacts to a choice in the video converter's format spinner: it logs an analytics event, stores
 * the chosen position on the activity, and disables or re-enables the bitrate controls. Position 2
 * disables the bitrate spinner and its layout and paints their text with colour ga, while any
 * other position enables them and paints with gk.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.video.converter.VideoConverterActivity;

public class FormatSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final VideoConverterActivity activity;

    public FormatSpinnerListener(VideoConverterActivity videoConverterActivity) {
        this.activity = videoConverterActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Analytics.getInstance().logEvent("VIDEO_CONVERT_CLICK_FORMAT");
        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
        activity.formatIndex = position;
        if (position == 2) {
            activity.spinnerBitRate.setEnabled(false);
            activity.layoutBitrate.setEnabled(false);
            ((TextView) activity.spinnerBitRate.getSelectedView()).setTextColor(activity.getResources().getColor(R.color.ga));
            activity.tvBitrate.setTextColor(activity.getResources().getColor(R.color.ga));
            return;
        }
        activity.spinnerBitRate.setEnabled(true);
        ((TextView) activity.spinnerBitRate.getSelectedView()).setTextColor(activity.getResources().getColor(R.color.gk));
        activity.tvBitrate.setTextColor(activity.getResources().getColor(R.color.gk));
        activity.layoutBitrate.setEnabled(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
