/*
 * Builds the all-videos screen: onCreateView inflates the layout and keeps its RecyclerView, and
 * onActivityCreated then attaches a VideoGridAdapter in a one-column grid with item prefetch off.
 */
package app.videolist.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapters.VideoGridAdapter;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;

/**
 * Fragment for displaying a list of all videos.
 */
public class AllVideosFragment extends Fragment {

    public boolean isGrid = false;
    public View rootView;
    public RecyclerView recyclerView;
    public VideoGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When getArguments() is null, isGrid keeps its default of false.
        if(getArguments() != null)
            isGrid = getArguments().getBoolean("isGrid",false);
        
        // Passing false for attachToRoot leaves adding the view to container to the fragment
        // manager.
        rootView = inflater.inflate(R.layout.fragment_all_videos,container,false);
        // The cast below needs this list's item animator to be a SimpleItemAnimator; with change
        // animations off, changed rows are redrawn in place rather than cross-faded.
        recyclerView = rootView.findViewById(R.id.recycleview);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so recyclerView is already set; the host must be a
        // VideoListActivity for the adapter cast below.
        super.onActivityCreated(savedInstanceState);

        // Use the VideoGridAdapter with a single column
        adapter = new VideoGridAdapter((VideoListActivity) getActivity(),false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().setItemPrefetchEnabled(false);
    }
}
