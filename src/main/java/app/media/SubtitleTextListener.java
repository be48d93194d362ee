package app.media;

import android.media.MediaPlayer;
import android.media.TimedText;
import android.widget.TextView;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;

public class SubtitleTextListener implements MediaPlayer.OnTimedTextListener {

    public final SubtitleController controller;

    public SubtitleTextListener(SubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void onTimedText(MediaPlayer mp, final TimedText text) {
        // Null text is ignored. Non-null text is passed to the controller's handler, which shows it
        // in the player's subtitle view on that handler's thread.
        if (text != null) {
            controller.handler.post(new Runnable() {
                @Override
                public void run() {

                    ((TextView) SubtitleController.activity.findViewById(R.id.textViewDisplaySubtitles)).setText(text.getText());
                }
            });
        }
    }
}
