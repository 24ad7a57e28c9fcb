/*
 * Shows AudioModel rows from item_converted_audio and routes user input outward: a row tap goes to
 * listener with its current position, and the overflow menu's actions go through onActionClicked
 * to quickActionListener with the audio's path. allAudios keeps the full list given at
 * construction while audios is the list shown; SearchFilter builds a narrowed list from allAudios
 * and swaps it into audios. quickActionListener is a public field set after construction.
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

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.AudioModel;

import java.util.List;

/**
 * List of the Studio's audios with name, length and a play or pause mark for the selected one. A
 * tap goes to the click listener, each item's menu (share, set as, open, rename, info, delete) to
 * quickActionListener; SearchFilter narrows the list by name.
 */
public class SearchableAdapter extends RecyclerView.Adapter<SearchableAdapter.ViewHolder> {

    /** Told about the audio that was tapped and its position in the list shown. */
    public interface OnAudioClickListener {
        void onAudioClick(int position, AudioModel audio);
    }

    public final Context context;
    public final List<AudioModel> allAudios;
    /**
     * Starts as the same list as allAudios and is replaced, not edited, by SearchFilter, so every
     * position the adapter hands out is an index into this list.
     */
    public List<AudioModel> audios;
    public final OnAudioClickListener listener;
    public AudioActionListener quickActionListener;

    public SearchableAdapter(Context context, List<AudioModel> audios, OnAudioClickListener listener) {
        this.context = context;
        this.allAudios = audios;
        this.audios = audios;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_converted_audio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioModel audio = audios.get(position);
        holder.tvName.setText(audio.getaName());
        // The duration is MediaStore's, in milliseconds.
        holder.tvDuration.setText(Clock.formatMillis(audio.getaDuration()));
        // The icon follows the model's selected flag as of this bind; a change of the flag shows
        // once the row is bound again.
        holder.ivState.setImageResource(audio.isSelected() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The position is read when the tap happens, not captured at bind time, so it reflects
        // moves since then; the audio passed is the one captured at bind.
        holder.itemView.setOnClickListener(v -> listener.onAudioClick(holder.getAdapterPosition(), audio));
        holder.ivMore.setOnClickListener(v -> {
            // A new menu is built on each tap, anchored to the tapped icon.
            PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.inflate(R.menu.menu_audio_actions);
            popupMenu.setOnMenuItemClickListener(item -> onActionClicked(item, audio));
            popupMenu.show();
        });
    }

    /**
     * Hands the chosen menu action on to quickActionListener.
     */
    public final boolean onActionClicked(MenuItem item, AudioModel audio) {
        String path = audio.getaPath();
        // Returning true marks the item as handled for the popup; an id not listed falls through
        // to false. Rename also gets the audio's name, and info its name and duration, beside the
        // path every action gets.
        switch (item.getItemId()) {
            case R.id.action_audio_share:
                quickActionListener.shareAudio(path);
                return true;
            case R.id.action_audio_set_as:
                quickActionListener.setAsAudio(path);
                return true;
            case R.id.action_audio_open:
                quickActionListener.openAudio(path);
                return true;
            case R.id.action_audio_rename:
                quickActionListener.renameAudio(path, audio.getaName());
                return true;
            case R.id.action_audio_info:
                quickActionListener.showAudioInfo(path, audio.getaName(), audio.getaDuration());
                return true;
            case R.id.action_audio_delete:
                quickActionListener.deleteAudio(path);
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    /** Holds the views of one audio. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivState;
        public final TextView tvName;
        public final TextView tvDuration;
        public final ImageView ivMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ivState = itemView.findViewById(R.id.iv_converted_audio_state);
            tvName = itemView.findViewById(R.id.tv_converted_audio_name);
            tvDuration = itemView.findViewById(R.id.tv_converted_audio_duration);
            ivMore = itemView.findViewById(R.id.iv_converted_audio_more);
        }
    }

    /**
     * Shows only the audios whose name contains the query, ignoring case; an empty query shows
     * them all.
     */
    public class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Runs on the filter's worker thread and reads allAudios, never audios, so each query
            // starts from the full list rather than the last result.
            results.values = MediaLibraryUtils.filterByName(allAudios, constraint, AudioModel::getaName);
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the full refresh is needed because the whole list was
            // swapped at once.
            audios = (List<AudioModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
