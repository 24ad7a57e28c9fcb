/*
 * Binds VideoModel items to item_video_merge rows with a check box mirroring each model's selected
 * flag. A tap flips the flag on the model itself and then reports the video, so the selection
 * lives in the models, not in the adapter. VideoMergeFilter is a static nested class that holds
 * the adapter explicitly and swaps a list narrowed from allVideos into the adapter's videos.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.VideoModel;

import java.util.List;

/**
 * Lists the videos of the merge screen with name, length and a check box. A tap flips the
 * video's selection and hands the video to the listener.
 */
public class VideoMergeAdapter extends RecyclerView.Adapter<VideoMergeAdapter.ViewHolder> {

    /** Told about the video whose selection was just flipped. */
    public interface OnVideoClickListener {
        void onVideoClick(VideoModel video);
    }

    public final Context context;
    public final List<VideoModel> allVideos;
    /**
     * Starts as the same list object as allVideos; VideoMergeFilter replaces it with the filter's
     * result and never touches allVideos.
     */
    public List<VideoModel> videos;
    public final OnVideoClickListener listener;

    public VideoMergeAdapter(Context context, List<VideoModel> videos, OnVideoClickListener listener) {
        this.context = context;
        this.allVideos = videos;
        this.videos = videos;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_merge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoModel video = videos.get(position);
        holder.tvName.setText(video.getName());
        // The duration is MediaStore's, in milliseconds.
        holder.tvDuration.setText(Clock.formatMillis(video.getDuration()));
        // The box is set from the model on every bind, since a recycled row may still show the
        // previous video's state.
        holder.cbSelected.setChecked(video.isSelected());
        holder.itemView.setOnClickListener(v -> {
            // The flip happens before the listener call, so the listener already sees the new
            // state of the flag.
            video.setSelected(!video.isSelected());
            listener.onVideoClick(video);
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /** Holds the views of one row. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvName;
        public final TextView tvDuration;
        public final CheckBox cbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_video_merge_name);
            tvDuration = itemView.findViewById(R.id.tv_video_merge_duration);
            cbSelected = itemView.findViewById(R.id.cb_video_merge_selected);
        }
    }

    /**
     * Shows only the videos whose name contains the query, ignoring case; an empty query shows
     * them all.
     */
    public static class VideoMergeFilter extends Filter {
        public final VideoMergeAdapter adapter;

        public VideoMergeFilter(VideoMergeAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Reading adapter.allVideos each time means every query narrows the full list, not the
            // previous result.
            results.values = MediaLibraryUtils.filterByName(adapter.allVideos, constraint, VideoModel::getName);
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the filter writes the adapter's public field directly,
            // which is why it needs the adapter reference.
            adapter.videos = (List<VideoModel>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
