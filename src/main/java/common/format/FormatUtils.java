package common.format;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.data.VideoLists;
import app.floating.model.VideoItem;

import java.util.Locale;

public class FormatUtils {

    /**
     * "MM:SS" under an hour, "HH:MM:SS" from an hour on, e.g. 65000 ms gives "01:05".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Bytes below 1024, then one decimal in KB, MB, GB or TB, e.g. 1536 gives "1.5 KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }

    /**
     * The path of a file:// URI.
     */
    public static String getPathFromFileUri(Uri uri) {
        return uri.getPath();
    }

    /**
     * The file path that MediaStore's DATA column holds for a content:// URI, or null when the
     * resolver has no row for it.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The scanned video with this path, or null when the last scan did not find one.
     */
    public static VideoItem getVideoFromPath(String path) {
        if (VideoLists.allVideos != null) {
            for (VideoItem video : VideoLists.allVideos) {
                if (path.equals(video.path)) {
                    return video;
                }
            }
        }
        return null;
    }
}
