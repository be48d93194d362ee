/*
 * Opens the app's SQLite database at version 2. It has two tables, each holding one text column:
 * saved addresses and favourite paths. It also answers whether a path is stored as a favourite. An
 * upgrade drops both tables and recreates them, so all stored rows are lost.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.text.StringUtils;

public class VideoDatabase extends SQLiteOpenHelper {

    public VideoDatabase(Context context) {
        super(context, "videoplayer.db", null, 2);
    }

    /**
     * Returns true when at least one favsaved row matches the path exactly. Any failure in opening
     * or querying the database returns false, and the finally block closes the cursor in every
     * case.
     */
    public boolean isFavorite(String path) {

        StringBuilder str = StringUtils.concatBuilder(path, "");

        Cursor cursor = null;
        try {
            try {
                SQLiteDatabase database = getReadableDatabase();
                cursor = database.query("favsaved", null, "favAddressUrl = ?", new String[]{str.toString()}, null, null, null);
                return cursor.getCount() > 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table urlsaved(id integer primary key,onlineAddressUrl text);\n");
        db.execSQL("create table favsaved(id integer primary key,favAddressUrl text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS urlsaved");
        db.execSQL("DROP TABLE IF EXISTS favsaved");
        onCreate(db);
    }
}
