package app.videolist.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.m.a.a_2;
import b.m.a.k;

import app.adapters.FolderListAdapter;
import app.videolist.data.VideoLists;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;

/**
 * ViewHolder for folder items in the folder list.
 *
 */
public class FolderViewHolder extends RecyclerView.z implements View.OnClickListener {

    public VideoListActivity activity;
    public TextView titleView,sizeView;
    public LinearLayout topLayout;

    public FolderViewHolder(VideoListActivity activity,RecyclerView.d_2 adapter, View itemView) {
        super(itemView);
        this.activity = activity;

        // Initialisation
        titleView = (TextView) itemView.findViewById(R.id.txtTitle);
        sizeView = (TextView) itemView.findViewById(R.id.txtSize);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.imgIcon);
        topLayout = (LinearLayout) itemView.findViewById(R.id.toplinearcustom);

        // Click listener
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // If i is out of range, selectedFolderVideos keeps its previous value and the folder
        // screen still opens with it.
        int i = e();
        // Request garbage collection
        System.gc();
        // The bound comes from folderMap but the index goes into folderNames, so both must hold
        // the same folders in matching order.
        if (i >= 0 && i < FolderListAdapter.folderMap.size()) {
            VideoLists.selectedFolderVideos = FolderListAdapter.folderMap
                    .get(FolderListAdapter.folderNames.get(i));
        }

        // selectedFolderVideos is set above before createSelectedFolderFragment is called, so the
        // new fragment is built after the selection changes. Keep that order.
        k fragmentManager = (k) activity.l();
        a_2 fragmentTransaction = new a_2(fragmentManager);
        fragmentTransaction.e(R.id.content, activity.createSelectedFolderFragment());

        // the fragment execution.
        fragmentTransaction.c();
    }

}
