/*
 * Shows one row per folder with the folder's name and how many videos it holds. The constructor
 * copies the map's keys into a name list. Binding then finds each row's videos through its name,
 * so the map and the list must stay in step. Both are static, so each new adapter replaces them
 * for every reader.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;

import app.floating.model.VideoItem;
import app.videolist.holders.FolderViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public VideoListActivity activity;
    public static HashMap<String, ArrayList<VideoItem>> folderVideos;
    public static List<String> folderNames;

    public FolderListAdapter(VideoListActivity videoListActivity, HashMap<String, ArrayList<VideoItem>> folderMap, boolean gridMode) {
        this.activity = videoListActivity;
        folderVideos = folderMap;
        // Row order follows HashMap iteration order, which is neither alphabetical nor insertion
        // order.
        folderNames = new ArrayList<>(folderVideos.keySet());
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView pools holders per position.
        return position;
    }

    @Override
    public int getItemCount() {
        return folderVideos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        // A position outside the name list hides the row instead of throwing.
        if (FolderListAdapter.folderNames.size() <= position || position <= -1) {
            holder.topLayout.setVisibility(View.GONE);
            return;
        }
        int size = folderVideos.get(folderNames.get(position)).size();

        try {
            holder.titleView.setText(folderNames.get(position));
            // For 3 videos this gives "3", then the video string, then "s"; for 1 video no "s" is
            // added.
            holder.sizeView.setText(size + activity.getString(R.string.video) + (size > 1 ? "s" : ""));
        } catch (Exception e) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new FolderViewHolder(this.activity, this, LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_folders_customlistitems, parent, false));
    }
}
