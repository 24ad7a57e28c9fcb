/*
 * Binds VideoModel items to item_video cells and hands a tapped video to listener. allVideos keeps
 * the list given at construction, while videos is the list shown; VideoFilter builds a narrowed
 * list from allVideos on a worker thread and swaps it into videos on the main thread.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.VideoModel;

import java.util.List;

/**
 * Grid of the device's videos with thumbnail, name and length. A tap hands the video to the
 * listener; VideoFilter narrows the grid by name.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    /** Told about the video that was tapped. */
    public interface OnVideoClickListener {
        void onVideoClick(VideoModel videoModel);
    }

    public final Context context;
    public final List<VideoModel> allVideos;
    /**
     * Replaced whole by VideoFilter, never edited in place, so allVideos stays the full source for
     * the next query.
     */
    public List<VideoModel> videos;
    public final OnVideoClickListener listener;

    public VideoAdapter(Context context, List<VideoModel> videos, OnVideoClickListener listener) {
        this.context = context;
        this.allVideos = videos;
        this.videos = videos;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoModel video = videos.get(position);
        holder.tvName.setText(video.getName());
        // The duration is MediaStore's, in milliseconds.
        holder.tvDuration.setText(Clock.formatMillis(video.getDuration()));
        // Glide loads the thumbnail from the video's path off the main thread; into() replaces
        // whatever request a recycled cell still had.
        Glide.with(context).load(video.getPath()).into(holder.ivThumbnail);
        // The listener gets the model captured at bind time rather than a position, so it needs no
        // index into the current list.
        holder.itemView.setOnClickListener(v -> listener.onVideoClick(video));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /** Holds the views of one video. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivThumbnail;
        public final TextView tvName;
        public final TextView tvDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_video_thumbnail);
            tvName = itemView.findViewById(R.id.tv_video_name);
            tvDuration = itemView.findViewById(R.id.tv_video_duration);
        }
    }

    /**
     * Shows only the videos whose name contains the query, ignoring case; an empty query shows
     * them all.
     */
    public class VideoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Each query starts from allVideos, so typing "cat" after "ca" searches the full list
            // again rather than the last result.
            results.values = MediaLibraryUtils.filterByName(allVideos, constraint, VideoModel::getName);
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            videos = (List<VideoModel>) results.values;
            // The whole list changed at once, so the full refresh is needed to rebind every
            // visible cell.
            notifyDataSetChanged();
        }
    }
}
