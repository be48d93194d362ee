package app.videolist.holders;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.VideoGridAdapter;
import app.floating.model.VideoItem;
import app.media.VideoScanner;
import app.data.VideoLists;
import quasavia.fotoeditorinc.snacklyvideoplayer.MyApplication;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;

import java.util.ArrayList;

/**
 * ViewHolder for video items in grid/list format.
 *
 */
public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * These are static and overwritten by every constructor. All holders, and VideoOpenListener,
     * share the activity, list and adapter of the last holder built. ListDataObserver points the
     * list at the one the adapter shows after each change.
     */
    public static Activity activity;
    public static ArrayList<VideoItem> videos;
    public static VideoGridAdapter adapter;
    public LinearLayout topLayout;
    public TextView titleView, sizeView;
    public ImageView iconView, favButton, deleteButton;

    public VideoViewHolder(Activity activity, VideoGridAdapter adapter, ArrayList<VideoItem> videos, View itemView) {
        super(itemView);
        VideoViewHolder.activity = activity;
        VideoViewHolder.adapter = adapter;
        VideoViewHolder.videos = videos;

        // Initialisation
        topLayout = itemView.findViewById(R.id.toplinearcustom);
        titleView = itemView.findViewById(R.id.txtTitle);
        sizeView = itemView.findViewById(R.id.txtSize);
        iconView = itemView.findViewById(R.id.imgIcon);
        deleteButton = itemView.findViewById(R.id.imageView_deleteoption);
        favButton = itemView.findViewById(R.id.imageView_favoption);

        // Listeners Click
        topLayout.setOnClickListener(new VideoOpenListener(this));
        deleteButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
    }

        @Override
        public void onClick(View v) {

            // pos must be a valid index into videos; videos.get throws otherwise.
            int pos = getAdapterPosition();

            switch (v.getId()) {
                case R.id.imageView_deleteoption:
                    String filePath = videos.get(pos).path;
                    String[] projection = {MediaStore.Video.Media._ID};

                    // Match on the file path
                    String selection = MediaStore.Video.Media.DATA + " = ?";
                    String[] selectionArgs = new String[] { filePath };

                    // Query for the ID of the media matching the file path
                    Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver contentResolver = activity.getContentResolver();
                    // Finds the MediaStore row by file path (DATA) to get its _ID. The delete
                    // below goes through the content URI built from that ID rather than the path.
                    Cursor cursor = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
                    // If no row matches, nothing is removed from storage, but the in-memory lists
                    // below are still pruned.
                    if (cursor.moveToFirst()) {
                        // We found the ID. Deleting the item via the content provider will also remove the file
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                        contentResolver.delete(deleteUri, null, null);
                    }
                    cursor.close();

                    String selectedItemUrl = videos.get(pos).path;

                    // delete video from all list data
                    ArrayList<VideoItem> tempVideoItemList;

                    //Delete item from All video data list
                    if (VideoLists.allVideos != null) {
                        // The loop keeps the last item with this path, so only one entry is
                        // removed even when several share the path. The same pattern repeats for
                        // each list below.
                        VideoItem videoFileItem = null;
                        tempVideoItemList = VideoLists.allVideos;
                        for (VideoItem videoItem : tempVideoItemList)
                            if (videoItem.path.equals(selectedItemUrl))
                                videoFileItem = videoItem;
                        if (videoFileItem != null)
                            VideoLists.allVideos.remove(videoFileItem);
                    }

                    //Delete item from folder list data
                    if (VideoLists.folderVideos != null) {
                        VideoItem videoFileItem = null;
                        tempVideoItemList = VideoLists.folderVideos;
                        for (VideoItem videoItem : tempVideoItemList)
                            if (videoItem.path.equals(selectedItemUrl))
                                videoFileItem = videoItem;
                        if (videoFileItem != null)
                            VideoLists.folderVideos.remove(videoFileItem);
                    }

                    //Delete item from selected folder list data
                    if (VideoLists.selectedFolderVideos != null) {
                        VideoItem videoFileItem = null;
                        tempVideoItemList = VideoLists.selectedFolderVideos;
                        for (VideoItem videoItem : tempVideoItemList)
                            if (videoItem.path.equals(selectedItemUrl))
                                videoFileItem = videoItem;
                        if (videoFileItem != null)
                            VideoLists.selectedFolderVideos.remove(videoFileItem);
                    }

                    //Delete item from Folder tree list (all folders data)
                    if (VideoLists.folderMap != null) {
                        // The keys are copied first because removing entries from folderMap while
                        // iterating its keySet would throw ConcurrentModificationException.
                        ArrayList<String> tempFolderList = new ArrayList<String>(VideoLists.folderMap.keySet());
                        for (int i = 0; i < VideoLists.folderMap.size(); i++) {
                            VideoItem videoFileItem = null;
                            tempVideoItemList =
                                    VideoLists.folderMap.get(tempFolderList.get(i));
                            for (VideoItem videoItem : tempVideoItemList)
                                if (videoItem.path.equals(selectedItemUrl))
                                    videoFileItem = videoItem;

                            // A folder left with no videos loses its key, so the folder list does
                            // not keep empty folders.
                            if (videoFileItem != null)
                                VideoLists.folderMap.get(tempFolderList.get(i)).remove(videoFileItem);

                            // delete key if list of values is empty
                            if (VideoLists.folderMap.get(tempFolderList.get(i)).size() == 0)
                                VideoLists.folderMap.remove(tempFolderList.get(i));

                        }
                    }

                    break;

                case R.id.imageView_favoption:
                    // This toggles the favorite: a path already favorited is removed from
                    // favsaved, otherwise it is added.
                    if (((MyApplication) activity.getApplicationContext()).videoDatabase.isFavorite(videos.get(pos).path))
                        delVideo(pos);
                    else
                        saveVideo(pos);
            }//end switch

            // Runs after both delete and favorite clicks, so the favorites filter is rebuilt
            // before adapter.notifyDataSetChanged() is called.
            VideoScanner videoScanner = new VideoScanner();
            videoScanner.filterFavorites(activity);
            adapter.notifyDataSetChanged();
        }

        /**
         * Removes every favsaved row with this path, so duplicate rows are cleared as well.
         */
        private void delVideo(int position) {
            // remove data from SQLite database
            ((MyApplication) activity.getApplicationContext()).videoDatabase.getWritableDatabase().delete("favsaved",                             // table
                    "favAddressUrl = ? ",                      //  where clause
                    new String[]{videos.get(position).path}); // where args

        }

        /**
         * Inserts without checking for duplicates. onClick only calls this when isFavorite reports
         * the path as absent.
         */
        private void saveVideo(int position) {
            // save data to SQLite
            SQLiteDatabase database = ((MyApplication) activity.getApplicationContext()).videoDatabase.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("favAddressUrl", videos.get(position).path);
            database.insert("favsaved", null, values);
        }

    }
