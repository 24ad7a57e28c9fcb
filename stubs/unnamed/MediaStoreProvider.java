// Stand-in for Android's media provider (authority "media"), which Robolectric lacks: keeps the
// MediaStore rows in SQLite.
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Serves content://media/&lt;volume&gt;/{video,audio,images}/media and content://media/&lt;volume&gt;/file,
 * each optionally followed by /&lt;id&gt;, from one in-memory SQLite table per kind (the volume is not
 * kept apart). Like the real provider it fills _data, _display_name, title, bucket_display_name and the
 * dates on insert when they are missing, scans files written through openFile, and notifies
 * observers of each change.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] TABLES = {"video", "audio", "images", "files"};

    /**
     * Every MediaStore column the app reads or writes.
     */
    private static final String COLUMNS = MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MediaStore.MediaColumns.DATA + " TEXT, "
            + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
            + MediaStore.MediaColumns.TITLE + " TEXT, "
            + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
            + MediaStore.MediaColumns.SIZE + " INTEGER, "
            + MediaStore.MediaColumns.DURATION + " INTEGER, "
            + MediaStore.MediaColumns.DATE_ADDED + " INTEGER, "
            + MediaStore.MediaColumns.DATE_MODIFIED + " INTEGER, "
            + MediaStore.MediaColumns.DATE_TAKEN + " INTEGER, "
            + MediaStore.MediaColumns.WIDTH + " INTEGER, "
            + MediaStore.MediaColumns.HEIGHT + " INTEGER, "
            + MediaStore.MediaColumns.RESOLUTION + " TEXT, "
            + MediaStore.MediaColumns.ORIENTATION + " INTEGER, "
            + MediaStore.MediaColumns.ALBUM + " TEXT, "
            + MediaStore.MediaColumns.ARTIST + " TEXT, "
            + MediaStore.MediaColumns.COMPOSER + " TEXT, "
            + MediaStore.MediaColumns.BUCKET_ID + " TEXT, "
            + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " TEXT, "
            + MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, "
            + MediaStore.MediaColumns.IS_PENDING + " INTEGER DEFAULT 0, "
            + MediaStore.Audio.AudioColumns.ALBUM_ID + " INTEGER, "
            + MediaStore.Audio.AudioColumns.ARTIST_ID + " INTEGER, "
            + MediaStore.Audio.AudioColumns.TRACK + " INTEGER, "
            + MediaStore.Audio.AudioColumns.YEAR + " INTEGER, "
            + MediaStore.Audio.AudioColumns.IS_MUSIC + " INTEGER DEFAULT 0, "
            + MediaStore.Audio.AudioColumns.IS_RINGTONE + " INTEGER DEFAULT 0, "
            + MediaStore.Audio.AudioColumns.IS_NOTIFICATION + " INTEGER DEFAULT 0, "
            + MediaStore.Audio.AudioColumns.IS_ALARM + " INTEGER DEFAULT 0, "
            + MediaStore.Audio.AudioColumns.IS_PODCAST + " INTEGER DEFAULT 0, "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + " INTEGER DEFAULT 0";

    private static final Map<String, String> FOLDERS = Map.of("video", Environment.DIRECTORY_MOVIES,
            "audio", Environment.DIRECTORY_MUSIC, "images", Environment.DIRECTORY_PICTURES, "files", Environment.DIRECTORY_DOWNLOADS);

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The null name makes this an in-memory database, so every row is lost when the provider
        // is made again. Android's provider keeps its rows on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // There is one table per kind, so a row inserted under video/media is not seen
                // through the file uri. In Android's provider, the video, audio and images tables
                // are views of one files table.
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An in-memory database is made new at version 1 each time, so it never upgrades.
                throw new IllegalStateException("Cannot upgrade from version " + oldVersion);
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // A projection or selection that names a column outside COLUMNS fails here with an SQLite
        // error. Such a column may be volume_name, which Android's provider has.
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (rowId(uri) == null) {
            return "vnd.android.cursor.dir/" + table(uri);
        }
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        String name = row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)
                ? row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) : row.getAsString(MediaStore.MediaColumns.TITLE);
        if (path == null && name != null) {
            // Like Android's provider, a row added without a file gets one in its kind's folder;
            // openFile makes it.
            path = new File(Environment.getExternalStoragePublicDirectory(FOLDERS.get(table(uri))), name).getPath();
            row.put(MediaStore.MediaColumns.DATA, path);
        }
        if (path != null) {
            File file = new File(path);
            if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            }
            if (!row.containsKey(MediaStore.MediaColumns.TITLE)) {
                // Like Android's provider: the file name without its extension.
                int dot = file.getName().lastIndexOf('.');
                row.put(MediaStore.MediaColumns.TITLE, dot > 0 ? file.getName().substring(0, dot) : file.getName());
            }
            if (!row.containsKey(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME) && file.getParentFile() != null) {
                row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            }
        }
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, nowSeconds);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, nowSeconds);
        }
        // Like Android's provider, a file has one row: adding it again updates that row.
        long id = -1;
        if (path != null) {
            try (Cursor cursor = helper.getReadableDatabase().query(table(uri), new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null, null, null)) {
                if (cursor.moveToFirst()) id = cursor.getLong(0);
            }
        }
        if (id >= 0) {
            helper.getWritableDatabase().update(table(uri), row, MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(id)});
        } else {
            id = helper.getWritableDatabase().insertOrThrow(table(uri), null, row);
        }
        Uri rowUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values,
                where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the rows are removed and their files stay on disk, unlike Android's provider, which
        // also deletes the file of a media row it removes.
        int count = helper.getWritableDatabase().delete(table(uri),
                where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Opens the file of the uri's row. A file opened for writing is scanned once it is closed, as by
     * Android's media scanner: its size and its duration (read by Debian's ffprobe) go into the row.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file;
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst() || cursor.getString(0) == null) {
                throw new FileNotFoundException("No file for " + uri);
            }
            file = new File(cursor.getString(0));
        }
        int bits = ParcelFileDescriptor.parseMode(mode);
        if (bits == ParcelFileDescriptor.MODE_READ_ONLY) {
            return ParcelFileDescriptor.open(file, bits);
        }
        file.getParentFile().mkdirs();
        try {
            return ParcelFileDescriptor.open(file, bits, new Handler(Looper.getMainLooper()), e -> scan(uri, file));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    private void scan(Uri uri, File file) {
        ContentValues values = new ContentValues();
        // Only size and duration are filled, unlike Android's scanner, which also reads width,
        // height, artist and album from the file itself.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        try {
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", file.getPath()).start();
            String seconds = new String(ffprobe.getInputStream().readAllBytes()).trim();
            if (ffprobe.waitFor() == 0) {
                values.put(MediaStore.MediaColumns.DURATION, Math.round(Double.parseDouble(seconds) * 1000));
            }
        } catch (IOException | InterruptedException | NumberFormatException e) {
            // Not a media file ffprobe can read: like the scanner, the row keeps no duration.
            e.printStackTrace();
        }
        update(uri, values, null, null);
    }

    /**
     * The table of the uri's kind: the second path segment ("video", "audio", "images" or "file").
     */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // The volume segment is ignored, so internal and external uris of one kind share a table,
        // unlike Android's provider, which keeps volumes apart.
        String kind = segments.size() > 1 ? segments.get(1) : "";
        switch (kind) {
            case "video":
            case "audio":
            case "images":
                return kind;
            case "file":
                return "files";
            default:
                throw new IllegalArgumentException("Unknown media uri " + uri);
        }
    }

    /**
     * The row id at the end of the uri, or null when the uri names a whole table.
     */
    private static String rowId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        return last.matches("\\d+") ? last : null;
    }

    private static String where(Uri uri, String selection) {
        if (rowId(uri) == null) {
            return selection;
        }
        return DatabaseUtils.concatenateWhere(selection, MediaStore.MediaColumns._ID + "=?");
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        String id = rowId(uri);
        if (id == null) {
            return selectionArgs;
        }
        return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id});
    }
}
