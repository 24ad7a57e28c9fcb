/*
 * Binds the Studio's videos to grid items and routes each item's actions to a VideoActionListener
 * that is set after construction. Like the audio list, it keeps the full list in allVideos and the
 * shown list in videos, which ConvertedVideoFilter replaces with a new list built from allVideos.
 * Each bound item gets a tap handler and a popup menu. onActionClicked maps the chosen menu item
 * to one listener method, and every call identifies the video by its file path.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.VideoModel;

import java.util.List;

/**
 * Grid of the Studio's videos with thumbnail, name and length. Each item's menu (share, open,
 * rename, info, delete) and a tap on the item go to the listener; ConvertedVideoFilter narrows
 * the grid by name.
 */
public class ConvertedVideoAdapter extends RecyclerView.Adapter<ConvertedVideoAdapter.ViewHolder> {
    public final Context context;
    public final List<VideoModel> allVideos;
    public List<VideoModel> videos;
    /**
     * The constructor does not set it. It must be assigned before an item is tapped or a menu item
     * is chosen, since both call it directly.
     */
    public VideoActionListener listener;

    public ConvertedVideoAdapter(Context context, List<VideoModel> videos) {
        this.context = context;
        this.allVideos = videos;
        this.videos = videos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_converted_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoModel video = videos.get(position);
        holder.tvName.setText(video.getName());
        // The duration is MediaStore's, in milliseconds.
        holder.tvDuration.setText(Clock.formatMillis(video.getDuration()));
        // Glide loads the thumbnail from the video file at its path, in the request scope of
        // context.
        Glide.with(context).load(video.getPath()).into(holder.ivThumbnail);
        holder.itemView.setOnClickListener(v -> listener.onVideoSelected(video.getPath()));
        // The popup is built on each tap and anchored to the tapped view. It captures this item's
        // video for onActionClicked.
        holder.ivMore.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.inflate(R.menu.menu_video_actions);
            popupMenu.setOnMenuItemClickListener(item -> onActionClicked(item, video));
            popupMenu.show();
        });
    }

    /**
     * Hands the chosen menu action on to the listener. Rename gets the file's extension, such as
     * ".mp4".
     */
    public final boolean onActionClicked(MenuItem item, VideoModel video) {
        // Every action identifies the video by its file path, not by a MediaStore id.
        String path = video.getPath();
        switch (item.getItemId()) {
            case R.id.action_video_share:
                listener.shareVideo(path);
                return true;
            case R.id.action_video_open:
                listener.openVideo(path);
                return true;
            case R.id.action_video_rename:
                // lastIndexOf finds the last dot, so "/x/clip.final.mp4" gives ".mp4".
                listener.renameVideo(path, path.substring(path.lastIndexOf('.')));
                return true;
            case R.id.action_video_info:
                // Passes the name and the raw MediaStore duration string; formatting is left to
                // the listener.
                listener.showVideoInfo(path, video.getName(), video.getDuration());
                return true;
            case R.id.action_video_delete:
                listener.deleteVideo(path);
                return true;
            // Returning false tells the popup that other item ids are not handled here.
            default:
                return false;
        }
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
        public final ImageView ivMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_converted_video_thumbnail);
            tvName = itemView.findViewById(R.id.tv_converted_video_name);
            tvDuration = itemView.findViewById(R.id.tv_converted_video_duration);
            ivMore = itemView.findViewById(R.id.iv_converted_video_more);
        }
    }

    /**
     * Shows only the videos whose name contains the query, ignoring case; an empty query shows
     * them all.
     */
    public class ConvertedVideoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Always filters allVideos, so a shorter query restores results that a longer one hid.
            results.values = MediaLibraryUtils.filterByName(allVideos, constraint, VideoModel::getName);
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list and redraws all items.
            videos = (List<VideoModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
