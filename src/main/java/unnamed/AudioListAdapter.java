/*
 * Shows the merge screen's audios in a RecyclerView from two lists: allAudios, the full list given
 * at construction, and audios, the list on screen. AudioListFilter builds a narrowed list from
 * allAudios and swaps it into audios, then redraws every row. Binding a row sets its tap to flip
 * that audio's own selected flag before telling the listener, so the listener always sees the new
 * value.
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
import com.lorralio.videoconverter.models.AudioModel;

import java.util.List;

/**
 * Lists the audios of the merge screen with name, length and a check box. A tap flips the
 * audio's selection and hands the audio to the listener; AudioListFilter narrows the list by
 * name.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder> {

    /** Told about the audio whose selection was just flipped. */
    public interface OnAudioClickListener {
        void onAudioClick(AudioModel model);
    }

    public final Context context;
    /**
     * The unfiltered list, which every search starts from. Both fields begin as the same list
     * object, so they stay one list until a filter replaces audios.
     */
    public final List<AudioModel> allAudios;
    /**
     * Replaced, never modified, by AudioListFilter.publishResults. getItemCount and
     * onBindViewHolder read it, so adapter positions refer to the filtered list.
     */
    public List<AudioModel> audios;
    public final OnAudioClickListener listener;

    public AudioListAdapter(Context context, List<AudioModel> audios, OnAudioClickListener listener) {
        this.context = context;
        this.allAudios = audios;
        this.audios = audios;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_check, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioModel audio = audios.get(position);
        holder.tvName.setText(audio.getaName());
        // The duration is MediaStore's, in milliseconds.
        holder.tvDuration.setText(Clock.formatMillis(audio.getaDuration()));
        holder.cbSelected.setChecked(audio.isSelected());
        // The lambda captures this row's audio. When a recycled holder is bound to another
        // position, it gets a new listener that points at its new audio.
        holder.itemView.setOnClickListener(v -> {
            // The flag flips before the listener is called, so onAudioClick sees the audio's new
            // selection.
            audio.setSelected(!audio.isSelected());
            listener.onAudioClick(audio);
        });
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    /** Holds the views of one row. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvName;
        public final TextView tvDuration;
        public final CheckBox cbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_audio_check_name);
            tvDuration = itemView.findViewById(R.id.tv_audio_check_duration);
            cbSelected = itemView.findViewById(R.id.cb_audio_check_selected);
        }
    }

    /**
     * Shows only the audios whose name contains the query, ignoring case; an empty query shows
     * them all.
     */
    public class AudioListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Builds a new list from allAudios rather than from the current audios, so widening a
            // query brings back items that an earlier query dropped.
            results.values = MediaLibraryUtils.filterByName(allAudios, constraint, AudioModel::getaName);
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The whole list may change, so notifyDataSetChanged redraws all rows instead of
            // tracking single moves.
            audios = (List<AudioModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
