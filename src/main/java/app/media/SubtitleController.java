/*
 * Holds the player, the dialog, the subtitle path and a handler, and attaches an srt file to the
 * player as a timed-text track. The activity is static, so each new controller replaces the
 * activity that every subtitle listener reads.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

public class SubtitleController {
    public static Activity activity;
    public MediaPlayer player;
    public Dialog dialog;
    public String subtitlePath;
    public Handler handler;

    public SubtitleController(Activity activity, final MediaPlayer player) {
        // Handler() binds to the constructing thread's looper, so posted subtitle text runs on
        // that thread.
        this.handler = new Handler();
        this.player = player;
        SubtitleController.activity = activity;
    }

    /**
     * subtitlePath must be set before this call. The first timed-text track in the player's list
     * gets selected, which may be an earlier track rather than the one just added. Text events
     * then go to a SubtitleTextListener.
     */
    public void attachSubtitles() {
        try {
            // A failed add is printed and passed on, so no other timed-text track is selected.
            player.addTimedTextSource(subtitlePath, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        MediaPlayer.TrackInfo[] trackInfos = player.getTrackInfo();
        int index = -1;
        for (int i = 0; i < trackInfos.length; ++i) {
            if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            player.selectTrack(index);
        }
        player.setOnTimedTextListener(new SubtitleTextListener(this));
    }



}
