/*
 * Binds a list of files to item_recent_file rows, each showing the file name and a thumbnail that
 * Glide loads from the file path. The adapter reads the given list itself on every count and bind,
 * so changes to it appear once the caller notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorralio.mp3cutter.videomp3converter.R;

import java.io.File;
import java.util.List;

/**
 * The home screen's row of recent videos: a thumbnail and the file name of each.
 */
public class RecentFileAdapter extends RecyclerView.Adapter<RecentFileAdapter.ViewHolder> {
    public final Context context;
    public final List<File> files;

    public RecentFileAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recent_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        File file = files.get(position);
        holder.tvName.setText(file.getName());
        // Glide loads off the main thread; into() on a recycled ImageView replaces the request
        // that view carried before, so a reused row does not end up with an earlier file's
        // picture.
        Glide.with(context).load(file.getPath()).into(holder.ivThumbnail);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /** Holds the views of one recent file. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivThumbnail;
        public final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_recent_thumbnail);
            tvName = itemView.findViewById(R.id.tv_recent_name);
        }
    }
}
