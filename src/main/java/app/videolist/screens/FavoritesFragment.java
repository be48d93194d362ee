/*
 * Shows favorited videos: onCreateView inflates the favorites layout and keeps its RecyclerView,
 * and onActivityCreated fills it with a VideoGridAdapter built with true, in a one-column grid
 * with item prefetch off.
 */
package app.videolist.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.VideoGridAdapter;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;

/**
 * Fragment for displaying favorited videos.
 */
public class FavoritesFragment extends Fragment {

    public RecyclerView recyclerView;
    public VideoGridAdapter adapter;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null)
            getArguments().getBoolean("isGrid",false);

        rootView = inflater.inflate(R.layout.fragment_favorties,container,false);
        recyclerView = rootView.findViewById(R.id.recycleview);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has set recyclerView; getActivity() must be a VideoListActivity
        // or this cast throws.
        adapter = new VideoGridAdapter((VideoListActivity) getActivity(),true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        recyclerView.setAdapter(adapter);
        // Prefetch is set after setLayoutManager, since getLayoutManager() returns null before it.
        recyclerView.getLayoutManager().setItemPrefetchEnabled(false);
    }
}
