/*
 * Binds AudioModel items to rows showing name and length, and passes a tapped item to the
 * listener. Two lists are kept: the full list given at construction, and the one currently shown.
 * AudioFilter computes a new shown list from the full one, and publishing it redraws the rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.AudioModel;

import java.util.List;

/**
 * List of the device's audios with name and length. A tap hands the audio to the listener;
 * AudioFilter narrows the list by name.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    /** Told about the audio that was tapped. */
    public interface OnAudioClickListener {
        void onAudioClick(AudioModel audioModel);
    }

    public final Context context;
    /**
     * The complete list that filtering always starts from.
     */
    public final List<AudioModel> allAudios;
    /**
     * The list currently shown; it starts as the same list object and is replaced by each filter
     * result.
     */
    public List<AudioModel> audios;
    public final OnAudioClickListener listener;

    public AudioAdapter(Context context, List<AudioModel> audios, OnAudioClickListener listener) {
        this.context = context;
        this.allAudios = audios;
        this.audios = audios;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioModel audio = audios.get(position);
        holder.tvName.setText(audio.getaName());
        // The duration is MediaStore's, in milliseconds.
        holder.tvDuration.setText(Clock.formatMillis(audio.getaDuration()));
        // The listener gets the model bound at this position when the row was bound.
        holder.itemView.setOnClickListener(v -> listener.onAudioClick(audio));
    }

    @Override
    public int getItemCount() {
        // Counts the shown, filtered list, not the full one.
        return audios.size();
    }

    /** Holds the views of one audio. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvName;
        public final TextView tvDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_audio_name);
            tvDuration = itemView.findViewById(R.id.tv_audio_duration);
        }
    }

    /**
     * Shows only the audios whose name contains the query, ignoring case; an empty query shows
     * them all.
     */
    public class AudioFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Filters always read allAudios, so widening the query brings back audios that an
            // earlier, narrower query removed.
            results.values = MediaLibraryUtils.filterByName(allAudios, constraint, AudioModel::getaName);
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the whole list is replaced, so every row is rebound.
            audios = (List<AudioModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
