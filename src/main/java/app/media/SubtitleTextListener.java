package app.media;

import android.media.MediaPlayer;
import android.media.TimedText;

public class SubtitleTextListener implements MediaPlayer.OnTimedTextListener {

    public final SubtitleController controller;

    public SubtitleTextListener(SubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void onTimedText(MediaPlayer mp, final TimedText text) {
        // Null text is ignored. Non-null text is passed to the controller's handler so the work
        // runs on that handler's thread.
        if (text != null) {
            controller.handler.post(new Runnable() {
                @Override
                public void run() {

                    text.getText();
                    throw new NullPointerException();
                }
            });
        }
    }
}
