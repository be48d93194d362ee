/*
 * Reads every video row from the external MediaStore collection and then the internal one. The
 * rows go into one list and into a map keyed by folder name, and both are published through
 * VideoLists. It then starts a background task per video that caches a PNG thumbnail under the app
 * cache directory. filterFavorites builds its result from VideoLists.allVideos and the favsaved
 * table, so it finds nothing until scanVideos has published a list.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import common.format.FormatUtils;

import app.floating.model.VideoItem;

import app.data.VideoLists;

import quasavia.fotoeditorinc.snacklyvideoplayer.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoScanner {

    /**
     * Collects videos from both collections in scan order, external first; this same list object
     * is published as VideoLists.allVideos.
     */
    public ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Maps each folder name to the videos in that folder. The map is cleared at the start of each
     * scan. Because this same object is published as VideoLists.folderMap, clearing it also
     * empties the published map until the scan refills it.
     */
    public HashMap<String, ArrayList<VideoItem>> videosByFolder = new HashMap<>();

    /**
     * Rebuilds favouriteVideos from allVideos, keeping each video whose path equals a stored
     * favAddressUrl. A video is added once per matching row, so duplicate rows give duplicate
     * entries.
     */
    public void filterFavorites(Context context) {
        ArrayList<VideoItem> favorites = new ArrayList<>();

        if (VideoLists.allVideos != null) {
            for (VideoItem video : VideoLists.allVideos) {

                // The helper is fetched and favsaved is read in full once per video, so each pass
                // of the outer loop yields the same path list.
                MyApplication application = (MyApplication) context.getApplicationContext();
                SQLiteOpenHelper database = application.videoDatabase;
                ArrayList<String> favPaths = new ArrayList<>();

                SQLiteDatabase readableDatabase = database.getReadableDatabase();
                Cursor cursor = readableDatabase.rawQuery("select * from " + "favsaved", null);

                // An empty table leaves favPaths empty, and this video is not added.
                if (cursor.getCount() > 0) {
                    // moveToFirst guards the do-while, so no row is read from an invalid cursor
                    // position.
                    if (cursor.moveToFirst()) {
                        do {
                            favPaths.add(cursor.getString(cursor.getColumnIndex("favAddressUrl")));
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();


                // Matching is exact string equality with video.path, so a stored path that differs
                // in case or separators does not match.
                for (String favPath : favPaths) {
                    if (favPath.equals(video.path)) {
                        favorites.add(video);
                    }
                }

            }
        }

        // Assigned even when allVideos is null, so favouriteVideos is an empty list rather than
        // null after this call.
        VideoLists.favouriteVideos = favorites;
    }

    /**
     * Queries both collections with no projection, selection or sort order, so every column is
     * available to getColumnIndexOrThrow and rows come in the provider's default order. Each row
     * becomes a VideoItem built from its id, path, display name, formatted duration, on-disk size,
     * resolution and extension. The item is appended to videos and to its folder's list. The
     * method then queues thumbnail tasks and publishes the results.
     */
    public void scanVideos(Context context) {

        videosByFolder.clear();
        Cursor videoCursor = null;


        String folderName;
        String path;
        String resolution;
        String extension;
        Uri videoUri = null;

        videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        videoCursor = context.getContentResolver().query(videoUri, null,
                null, null, null);
        // A null external cursor skips external videos entirely, and the scan goes on to the
        // internal collection.
        if (videoCursor != null) {
            videoCursor.moveToFirst();

            // With a count of zero the do-while is skipped, so nothing is read after a moveToFirst
            // that found no row.
            if (videoCursor.getCount() > 0) {
                do {
                    long videoId = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                    path = videoCursor.getString(
                            videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    );

                    // The extension is the text after the last dot, so /sdcard/Movies/clip.mp4
                    // gives mp4. A path with no dot gives the whole path, because lastIndexOf
                    // returns -1 and substring then starts at 0.
                    extension = path.substring(path.lastIndexOf(".") + 1);

                    String title = videoCursor.getString(
                            videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                    );

                    resolution = videoCursor.getString(
                            videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));

                    long videoDuration = videoCursor.getLong(
                            videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                    );


                    folderName = videoCursor.getString(
                            videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

                    // The size shown comes from the file on disk, not from the MediaStore size
                    // column. File.length returns 0 for a missing file.
                    File file = new File(path);

                    VideoItem video = new VideoItem(videoId, path, title, FormatUtils.formatDuration(videoDuration), FormatUtils.formatSize(file.length()), resolution, extension);
                    try {
                        videos.add(video);
                        // The first video of a folder creates that folder's list and later ones
                        // append to it. For example, two videos in Camera give one key holding
                        // both in cursor order. A null folder name is a valid HashMap key, so such
                        // videos share one list.
                        if (videosByFolder.containsKey(folderName)) {
                            videosByFolder.get(folderName).add(video);
                        } else {
                            ArrayList<VideoItem> list = new ArrayList<>();
                            list.add(video);
                            videosByFolder.put(folderName, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (videoCursor.moveToNext());
            }
            videoCursor.close();
        }


        // Internal videos are appended after the external ones into the same list and map. A
        // folder name found in both collections therefore shares one list.
        videoUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        videoCursor = context.getContentResolver().query(videoUri, null,
                null, null, null);
        videoCursor.moveToFirst();

        if (videoCursor.getCount() > 0) {
            do {
                long videoId = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));


                path = videoCursor.getString(
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                );

                extension = path.substring(path.lastIndexOf(".") + 1);


                String title = videoCursor.getString(
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                );

                resolution = videoCursor.getString(
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));


                long videoDuration = videoCursor.getLong(
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                );



                folderName = videoCursor.getString(
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

                File file = new File(path);
                VideoItem video = new VideoItem(videoId, path, title, FormatUtils.formatDuration(videoDuration), FormatUtils.formatSize(file.length()), resolution, extension);
                try {
                    videos.add(video);
                    if (videosByFolder.containsKey(folderName)) {
                        videosByFolder.get(folderName).add(video);
                    } else {
                        ArrayList<VideoItem> list = new ArrayList<>();
                        list.add(video);
                        videosByFolder.put(folderName, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (videoCursor.moveToNext());

        }
        videoCursor.close();


        // One AsyncTask is created per video. AsyncTask.execute uses the serial executor, so these
        // tasks run one after another off the main thread.
        for (VideoItem v : videos) {
            if (v != null)
                new ThumbnailTask(context).execute(v);
        }


        // The scanner's own collections are published, not copies, so a later scan changes what
        // VideoLists refers to in place.
        VideoLists.folderMap = videosByFolder;
        VideoLists.allVideos = videos;
    }

    /**
     * Makes sure a cached PNG thumbnail exists for the first video passed. The task returns
     * nothing, so callers must read the file from the cache themselves.
     */
    public static class ThumbnailTask extends AsyncTask<VideoItem, Void, Void> {
        public Context context;

        public ThumbnailTask(Context context) {
            this.context = context;
        }

        @Override
        public Void doInBackground(VideoItem... params) {
            Bitmap bitmap = null;


            // The cache name is the decimal hashCode of the path parsed as a Uri. For example, a
            // hash of -12345 gives thumbnails/-12345, and the same path always maps to the same
            // file.
            Uri uri = Uri.parse(params[0].path);

            File parent = new File(context.getCacheDir(), "thumbnails");
            // mkdirs creates the thumbnails directory, along with any missing parents, on first
            // use.
            if (!parent.exists()) parent.mkdirs();
            File thumb = new File(parent.getAbsolutePath(), "" + uri.hashCode());

            String path = thumb.getAbsolutePath();


            // The stream, when the file exists, is closed once decoded.
            try (FileInputStream in = new File(path).exists() ? new FileInputStream(path) : null) {
                // A file that exists but does not decode leaves bitmap null, so the block below
                // regenerates the thumbnail and overwrites the file.
                bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Regenerates from the MediaStore MINI_KIND thumbnail by video id; inSampleSize 1 asks
            // for no downsampling. Without a thumbnail no file is written. Write errors are printed
            // and the task still completes.
            if (!thumb.exists() || bitmap == null) {
                ContentResolver resolver = context.getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                bitmap = resolver != null
                        ? MediaStore.Video.Thumbnails.getThumbnail(resolver, params[0].id, MediaStore.Video.Thumbnails.MINI_KIND, options) : null;
                if (bitmap == null) return null;
                try {
                    // createNewFile does nothing if the file already exists. FileOutputStream then
                    // truncates it before the new PNG is written. The quality value 100 has no
                    // effect on lossless PNG.
                    thumb.createNewFile();
                    FileOutputStream fos = new FileOutputStream(thumb);

                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            return null;
        }


    }


}
