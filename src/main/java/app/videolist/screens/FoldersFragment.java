/*
 * Shows the video folders: onCreateView reads the isGrid argument and keeps the RecyclerView, then
 * onActivityCreated builds a FolderListAdapter from VideoLists.folderMap and isGrid and shows it
 * in a one-column grid with item prefetch off.
 */
package app.videolist.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FolderListAdapter;
import app.data.VideoLists;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;

/**
 * Fragment for displaying video folders.
 */
public class FoldersFragment extends Fragment {

    public FolderListAdapter adapter;
    public boolean isGrid;
    /*
     * Essential Fragment Components
     * */
    public RecyclerView recyclerView;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // isGrid defaults to false when getArguments() is null and is handed to the adapter below.
        if(getArguments() != null)
            isGrid = getArguments().getBoolean("isGrid",false);

        rootView = inflater.inflate(R.layout.fragment_folders,container,false);
        recyclerView = rootView.findViewById(R.id.recycleview);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // The adapter gets the map held in VideoLists.folderMap when this runs; the cast needs the
        // host to be a VideoListActivity.
        adapter = new FolderListAdapter((VideoListActivity) getActivity(), VideoLists.folderMap,isGrid);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(adapter);
        // Called after setLayoutManager, as getLayoutManager() would otherwise return null.
        recyclerView.getLayoutManager().setItemPrefetchEnabled(false);

    }

}
