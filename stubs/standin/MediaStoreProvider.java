/*
 * Keeps its rows in an in-memory SQLite database, so they last only as long as this provider
 * object, unlike the device's store, which persists.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's MediaStore provider (authority "media"): its video table for the
 * volumes "external" and "internal", in SQLite, with the columns the app reads. Rows are asked for
 * at content://media/VOLUME/video/media[/ID]; deleting a row deletes its file too.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("create table video(_id integer primary key, volume text, _data text, _display_name text,"
                + " resolution text, duration integer, bucket_display_name text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<String> args = new ArrayList<>(segments.subList(0, 1));
        String where = "volume = ?";
        if (segments.size() > 3) {
            where += " and _id = ?";
            args.add(segments.get(3));
        }
        if (selection != null) {
            where += " and (" + selection + ")";
            args.addAll(Arrays.asList(selectionArgs));
        }
        return database.query("video", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        return ContentUris.withAppendedId(uri, database.insert("video", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.Video.Media.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        String[] args = {uri.getPathSegments().get(0), String.valueOf(ContentUris.parseId(uri))};
        return database.delete("video", "volume = ? and _id = ?", args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no row and returns 0, unlike MediaStore, which updates the rows that match.
        return 0;
    }
}
