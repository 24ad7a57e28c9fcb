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
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * Serves content://media/&lt;volume&gt;/{video,audio,images}/media and content://media/&lt;volume&gt;/file,
 * each optionally followed by /&lt;id&gt;, from one in-memory SQLite table per kind (the volume is not
 * kept apart). Like the real provider it fills _display_name, bucket_display_name and the dates on
 * insert when they are missing, and notifies observers of each change.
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

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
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
        if (path != null) {
            File file = new File(path);
            if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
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
        long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, row);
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
        int count = helper.getWritableDatabase().delete(table(uri),
                where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * The table of the uri's kind: the second path segment ("video", "audio", "images" or "file").
     */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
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
