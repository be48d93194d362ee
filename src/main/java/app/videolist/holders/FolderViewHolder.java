package app.videolist.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapters.FolderListAdapter;
import app.data.VideoLists;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;

/**
 * ViewHolder for folder items in the folder list.
 *
 */
public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public VideoListActivity activity;
    public TextView titleView,sizeView;
    public LinearLayout topLayout;

    public FolderViewHolder(VideoListActivity activity,RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.activity = activity;

        // Initialisation
        titleView = itemView.findViewById(R.id.txtTitle);
        sizeView = itemView.findViewById(R.id.txtSize);
        topLayout = itemView.findViewById(R.id.toplinearcustom);

        // Click listener
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // If position is out of range, selectedFolderVideos keeps its previous value and the
        // folder screen still opens with it.
        int position = getAdapterPosition();
        // Request garbage collection
        System.gc();
        // The bound comes from folderVideos but the index goes into folderNames, so both must hold
        // the same folders in matching order.
        if (position >= 0 && position < FolderListAdapter.folderVideos.size()) {
            VideoLists.selectedFolderVideos = FolderListAdapter.folderVideos
                    .get(FolderListAdapter.folderNames.get(position));
        }

        // selectedFolderVideos is set above before createSelectedFolderFragment is called, so the
        // new fragment is built after the selection changes. Keep that order.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, activity.createSelectedFolderFragment());

        // the fragment execution.
        fragmentTransaction.commit();
    }

}
