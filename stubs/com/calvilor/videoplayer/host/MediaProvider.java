/*
 * Stand-in for Android's media provider (authority "media"), which a device has and Robolectric,
 * the app's host here, lacks; the tests and the start register it. It indexes the video files
 * under the external storage folder into one SQLite table with the columns that the app reads, and
 * answers query and delete from it, whatever the URI names.
 */
package com.calvilor.videoplayer.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "mkv", "webm", "3gp", "avi", "mov");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, datetaken INTEGER)");
        index(Environment.getExternalStorageDirectory());
        return true;
    }

    private void index(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                index(child);
            }
            return;
        }
        String name = file.getName();
        if (VIDEO_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("bucket_display_name", file.getParentFile().getName());
            values.put("datetaken", file.lastModified());
            db.insert("files", null, values);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Removes the matching rows and their files, as Android's provider does. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        while (c.moveToNext()) {
            new File(c.getString(0)).delete();
        }
        c.close();
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This gives null for every URI, unlike Android's media provider, which returns the MIME
        // type of what a URI names.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting is refused here, while Android's provider accepts new rows; update is refused
        // as well, which Android's provider also supports.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
