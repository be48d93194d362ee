package app.player;

import android.media.MediaPlayer;
import android.view.GestureDetector;

import app.floating.gesture.VideoGestureListener;
import app.media.SubtitleController;
import app.player2.PlayerController;

import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;

/**
 * Handles preparation of the MediaPlayer.
 */
public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoPlayerActivity activity;

    public PlayerPreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Stored first because the SubtitleController below is built from activity.mediaPlayer.
        activity.mediaPlayer = mp;
        activity.videoView.start();
        // Playback starts, then jumps to the saved position.
        activity.videoView.seekTo(activity.videoPosition);
        // The first prepare creates the controller; later prepares pause the existing one instead.
        if (activity.playerHelper == null) {
            activity.playerHelper = new PlayerController(activity,activity.videoItem, activity.videoView);
        } else {
            activity.playerHelper.pause();
        }
        // A later prepare (back from the subtitle picker, say) brings a new player, and the
        // controller follows it.
        if (activity.subtitleManager == null) {
            activity.subtitleManager = new SubtitleController(activity, activity.mediaPlayer);
        } else {
            activity.subtitleManager.player = mp;
        }
        // Built after playerHelper, which it takes as input. The detector then needs
        // gestureListener, and each is created only once.
        if (activity.gestureListener == null) {
            activity.gestureListener = new VideoGestureListener(activity, activity.videoView, activity.playerHelper);
        }

        if (activity.gestureDetector == null) {
            activity.gestureDetector = new GestureDetector(activity, activity.gestureListener);
        }
    }

}
