package app.videolist.holders;

import android.content.Intent;
import android.view.View;

import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;

/**
 * Click listener for opening a video in the player.
 */
public class VideoOpenListener implements View.OnClickListener {

    public final VideoViewHolder viewHolder;

    /**
     * Constructor for VideoOpenListener.
     *
     * @param vh The ViewHolder containing the video information
     */
    public VideoOpenListener(VideoViewHolder vh) {
        this.viewHolder = vh;
    }

    /**
     * Uses the static activity and list in VideoViewHolder, so it opens from the list the grid
     * shows. pos must be a valid index into it.
     */
    @Override
    public void onClick(View v) {
        // Get the position of the clicked video
        int pos = viewHolder.getAdapterPosition();

        // Create intent to open video player
        Intent videoPlayerIntent = new Intent(VideoViewHolder.activity.getApplicationContext(), VideoPlayerActivity.class);
        // Passing a VideoItem as an extra requires it to be Serializable or Parcelable.
        videoPlayerIntent.putExtra("videoclass", VideoViewHolder.videos.get(pos));
        VideoViewHolder.activity.startActivity(videoPlayerIntent);
    }
}
