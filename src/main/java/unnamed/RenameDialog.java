/*
 * Renames a media file through a dialog: showDialog splits off the extension, fills the field with
 * the rest of the name, and on confirm checks the new name, renames the file on disk, then points
 * the MediaStore rows that held the old path at the new one before calling onRenamed. Any failed
 * check shows a toast and leaves the dialog open.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorralio.mp3cutter.videomp3converter.R;

import java.io.File;

/**
 * Asks for a new name for a media file, renames the file in its folder (keeping its extension)
 * and updates its MediaStore row, then calls {@link #onRenamed()}. The field starts with the
 * given name, without the file's extension.
 */
public abstract class RenameDialog {

    public final Context context;
    public final String path;
    public final String name;

    public RenameDialog(Context context, String path, String nameOrExt) {
        this.context = context;
        this.path = path;
        this.name = nameOrExt;
    }

    /**
     * Called after the file and its row were renamed.
     */
    public abstract void onRenamed();

    public void show() {
        showDialog();
    }

    public void showDialog() {
        File file = new File(path);
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // The extension keeps its dot and starts at the last dot: "a.b.mp3" gives ".mp3", and a
        // name with no dot gives an empty extension.
        String extension = dot >= 0 ? fileName.substring(dot) : "";

        View view = View.inflate(context, R.layout.dialog_core_rename, null);
        EditText etName = view.findViewById(R.id.core_rename_name);
        // With path "/x/song.mp3" and name "song.mp3" the field shows "song"; with an empty
        // extension endsWith always holds and the whole name is kept.
        etName.setText(name.endsWith(extension) ? name.substring(0, name.length() - extension.length()) : name);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        view.findViewById(R.id.core_rename_ok).setOnClickListener(v -> {
            String newName = etName.getText().toString().trim();
            if (newName.isEmpty()) {
                Toast.makeText(context, R.string.core_rename_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The extension is added back here, so typing "tune" gives "tune.mp3" in the same
            // folder.
            File renamed = new File(file.getParentFile(), newName + extension);
            if (renamed.exists()) {
                Toast.makeText(context, R.string.core_rename_exists, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!file.renameTo(renamed)) {
                Toast.makeText(context, R.string.core_rename_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, renamed.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, renamed.getName());
            values.put(MediaStore.MediaColumns.TITLE, renamed.getName());
            // The rows are still matched on the old path; only their stored path and names change
            // to the renamed file's.
            String[] args = {path};
            // The row is in the video or the audio table; the other update changes nothing.
            context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.MediaColumns.DATA + "=?", args);
            context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.MediaColumns.DATA + "=?", args);
            dialog.dismiss();
            onRenamed();
        });
        view.findViewById(R.id.core_rename_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
