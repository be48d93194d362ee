/*
 * Binds one grid cell per video and picks the list to show from the activity's current fragment:
 * the selected folder, all videos or favourites, with an empty list for any other fragment. The
 * activity and the list are static. ListDataObserver shares them and repeats the same choice
 * whenever the whole data set is announced as changed. VideoViewHolder receives the list when a
 * holder is created. Each bound cell shows the title, the size, a favourite icon read from the app
 * database and a thumbnail.
 */
package app.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import quasavia.fotoeditorinc.snacklyvideoplayer.MyApplication;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;

import app.data.VideoLists;
import app.floating.model.VideoItem;
import app.floating.model.VideoListType;
import app.videolist.holders.VideoViewHolder;

import java.util.ArrayList;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static VideoListActivity activity;
    public static ArrayList<VideoItem> videos;
    public boolean gridMode;

    public VideoGridAdapter(final VideoListActivity videoListActivity, boolean gridMode) {
        activity = videoListActivity;
        this.gridMode = gridMode;
        videos = videoListActivity.currentFragment == VideoListType.selectedFolderFragment
                ?
                VideoLists.selectedFolderVideos :
                (videoListActivity.currentFragment == VideoListType.allVideosFragment)
                        ? VideoLists.allVideos :
                        (videoListActivity.currentFragment == VideoListType.favourtiesFragment)
                                ?
                                VideoLists.favouriteVideos : new ArrayList<VideoItem>();

        // Registered here so that a later full-data-set change selects the list again for the
        // current fragment.
        registerAdapterDataObserver(new ListDataObserver(this));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        String title = videos.get(position).title;
        String size = activity.getString(R.string.size) + " :" + videos.get(position).size;
        Uri uri = Uri.parse(videos.get(position).path);
        String path = uri.getPath().contains("file://") ? uri.getPath() : "file://" + uri.getPath();
        try {
            // Favourite state is looked up by the stored path, not by the file URI built above.
            boolean isFavourite = ((MyApplication) activity.getApplicationContext()).videoDatabase.isFavorite(videos.get(position).path);
            videoViewHolder.favButton.setImageDrawable(activity.getResources().getDrawable(isFavourite ? R.drawable.fav : R.drawable.unstar));

            videoViewHolder.titleView.setText(title);
            videoViewHolder.sizeView.setText(size);
            // loads the thumbnail through the image loader
            Glide.with(activity).load(path).into(videoViewHolder.iconView);
        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder gets the list that is current when it is created; ListDataObserver later
        // points VideoViewHolder's static list at the newly chosen one.
        return new VideoViewHolder(activity, this, videos, LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_allvideos_customgridslider, parent, false));
    }
}
