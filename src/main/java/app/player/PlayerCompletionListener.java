/*
 * When playback ends, shows the player controls and then pauses through the activity's player
 * controller. Nothing happens while playerHelper is still null.
 */
package app.player;

import android.media.MediaPlayer;

import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoPlayerActivity activity;

    public PlayerCompletionListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (activity.playerHelper != null) {
            activity.playerHelper.showControls();
            activity.playerHelper.pause();
        }
    }
}
