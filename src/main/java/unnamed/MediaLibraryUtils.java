/*
 * Static, stateless helpers over MediaStore and system services, each taking a Context. The
 * loaders read the external video and audio tables newest first into model lists. getPath,
 * deleteFile and getContentUri tie files to rows through the DATA column, which holds the file
 * path, so the paths the rest of the app passes around are enough to reach a row. shareFile and
 * openFile give other apps a readable URI together with a read grant.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.arch.core.util.Function;

import com.lorralio.mp3cutter.videomp3converter.R;
import com.lorralio.videoconverter.models.AudioModel;
import com.lorralio.videoconverter.models.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The media library (MediaStore's video and audio tables) and the system screens the app hands
 * media to: share, open, app settings, media scan.
 */
public class MediaLibraryUtils {

    /**
     * Newest first; rows added in the same second keep the newest row first.
     */
    private static final String NEWEST_FIRST =
            MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.MediaColumns._ID + " DESC";

    /**
     * Loads every external video as path, display name and duration in milliseconds, all kept as
     * strings. A null cursor gives an empty list.
     */
    public static ArrayList<VideoModel> getVideos(Context context) {
        ArrayList<VideoModel> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION};
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, NEWEST_FIRST)) {
            // try-with-resources accepts a null cursor and closes only a real one. The null check
            // ends the loop when the resolver returned none.
            while (cursor != null && cursor.moveToNext()) {
                VideoModel video = new VideoModel();
                // Column indexes follow the projection order: 0 DATA, 1 DISPLAY_NAME, 2 DURATION.
                video.setPath(cursor.getString(0));
                video.setName(cursor.getString(1));
                video.setDuration(cursor.getString(2));
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * Works like getVideos, but for audio. The name is the TITLE tag rather than the file name,
     * and the album is kept as well.
     */
    public static ArrayList<AudioModel> getAudioFiles(Context context) {
        ArrayList<AudioModel> audios = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, NEWEST_FIRST)) {
            while (cursor != null && cursor.moveToNext()) {
                AudioModel audio = new AudioModel();
                audio.setaPath(cursor.getString(0));
                audio.setaName(cursor.getString(1));
                audio.setaAlbum(cursor.getString(2));
                audio.setaDuration(cursor.getString(3));
                audios.add(audio);
            }
        }
        return audios;
    }

    /**
     * The items whose name contains the query, ignoring case; an empty query keeps them all. The
     * list adapters' search filters use it.
     */
    public static <T> List<T> filterByName(List<T> items, CharSequence query, Function<T, String> name) {
        // Both sides are lower-cased with Locale.ROOT, so matching does not depend on the device
        // language. For example, the query "Rock" keeps "Hard rock". An empty query is contained
        // in every name, so every item passes.
        String lowerQuery = query.toString().toLowerCase(Locale.ROOT);
        // Always a new list, so the caller's list is never changed and an adapter can swap the
        // result in.
        List<T> found = new ArrayList<>();
        for (T item : items) {
            if (name.apply(item).toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * The media's length in whole seconds, or 0 when it has none.
     */
    public static long getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Truncates to whole seconds: a duration of "61500" gives 61. A file with no duration
            // tag gives 0.
            return duration == null ? 0 : TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration));
        } finally {
            // release sits in finally, so the retriever is freed even when setDataSource throws.
            // An error from release itself is only printed.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file path of a content URI (its DATA column), or the path of any other URI.
     */
    public static String getPath(Context context, Uri uri) {
        // A file URI or any other non-content URI already carries its path.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // Reached when the provider returns no row for the URI.
        return null;
    }

    /**
     * Deletes the file and its row, which is in the video or the audio table.
     */
    public static void deleteFile(Context context, String path) {
        // Deletes the file first, then the row with this path from each table; the table without a
        // match deletes nothing.
        new File(path).delete();
        String[] args = {path};
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", args);
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", args);
    }

    /**
     * Shares through the system chooser. The URI comes from getContentUri, and the read grant lets
     * the receiving app open it.
     */
    public static void shareFile(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, getContentUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.core_share_with)));
    }

    /**
     * Like shareFile, but opens the file directly. When no app handles the MIME type, the
     * exception is caught and a toast is shown.
     */
    public static void openFile(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getContentUri(context, path), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.core_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file's MediaStore URI, which other apps may read; a file URI when it has no row.
     */
    private static Uri getContentUri(Context context, String path) {
        String[] projection = {MediaStore.MediaColumns._ID};
        String[] args = {path};
        // Tries the video table before the audio table. The _ID of the first row whose DATA equals
        // the path is appended to that table's URI.
        for (Uri table : new Uri[]{MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}) {
            try (Cursor cursor = context.getContentResolver().query(table, projection,
                    MediaStore.MediaColumns.DATA + "=?", args, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(table, cursor.getLong(0));
                }
            }
        }
        return Uri.fromFile(new File(path));
    }

    public static void openAppSettings(Context context) {
        // Opens this app's own details page in system settings, identified by a package URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message, int gravity) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // The gravity places the toast, with both offsets at zero.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Asks the media scanner to read the newly saved media, so other apps see it.
     */
    public static void scanFile(Context context, Uri uri) {
        // The broadcast names one file, and the scanner adds or updates its MediaStore row.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Makes sure the app's output folders exist before a job writes into them.
     */
    public static void prepare(Context context) {
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists. Its result is ignored.
        new File(Environment.getExternalStorageDirectory(), "VideryVideo/VideoFiles").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "VideryVideo/AudioFiles").mkdirs();
    }

    /**
     * The chosen video plays on the next screen, so other players stop first.
     */
    public static void onVideoSelected(Context context) {
        stopPlayer(context);
    }

    /**
     * Asks other apps' players to stop by taking the audio focus for the screen that plays next.
     */
    public static void stopPlayer(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Asks for transient focus so that other players pause. With a null listener, this app is
        // not told when it loses focus later.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
}
