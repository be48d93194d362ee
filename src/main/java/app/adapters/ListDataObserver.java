package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.data.VideoLists;
import app.floating.model.VideoItem;
import app.floating.model.VideoListType;
import app.videolist.holders.VideoViewHolder;

import java.util.ArrayList;

/**
 * Keeps the shared grid list pointed at the list for the fragment now shown, each time the adapter
 * reports a full data change.
 */
public class ListDataObserver extends RecyclerView.AdapterDataObserver {
    public ListDataObserver(VideoGridAdapter videoGridAdapter) {
    }

    // Re-selects the shared video list for the fragment currently shown.
    @Override
    public void onChanged() {

        // Reads the static activity, so a VideoGridAdapter must have been constructed first. Any
        // other fragment type gets a fresh empty list.
        VideoGridAdapter.videos = VideoGridAdapter.activity.currentFragment == VideoListType.selectedFolderFragment
                ?
                VideoLists.selectedFolderVideos :
                (VideoGridAdapter.activity.currentFragment == VideoListType.allVideosFragment)
                        ? VideoLists.allVideos :
                        (VideoGridAdapter.activity.currentFragment == VideoListType.favourtiesFragment)
                                ?
                                VideoLists.favouriteVideos : new ArrayList<VideoItem>();
        // Shown holders are reused, so their clicks must read the list now shown too.
        VideoViewHolder.videos = VideoGridAdapter.videos;
    }
}
