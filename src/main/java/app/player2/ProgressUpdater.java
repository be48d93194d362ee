/*
 * Refreshes the player controls twice a second: the current time, the seek bar position and the
 * play or pause icon. With the repeat setting on, which is its default, it also jumps back to the
 * start near the end of the video.
 */
package app.player2;

import common.format.FormatUtils;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;

public class ProgressUpdater implements Runnable {
    public final PlayerController controller;


    @Override
    public void run() {
        // Reposting first keeps the 500 ms loop going on each tick.
        controller.progressHandler.postDelayed(this, 500);
        controller.currentTimeText.setText(FormatUtils.formatDuration(controller.videoView.getCurrentPosition()));
        controller.seekBar.setProgress(controller.videoView.getCurrentPosition() / 1000);
        if(controller.playing) controller.playButton.setImageResource(R.drawable.pause); else controller.playButton.setImageResource(R.drawable.play);


        boolean isRepeatLooping = controller.settings.preferences.getBoolean("isRepeatLooping", true);
        // Compares whole seconds: for a 60500 ms video the threshold is second 59, so from 59000
        // ms on it seeks to 0.
        if (isRepeatLooping && controller.videoView.getCurrentPosition() / 1000 >= (controller.videoView.getDuration() / 1000) - 1) {
            controller.videoView.seekTo(0);
        }
    }

    public ProgressUpdater(PlayerController playerController) {
        this.controller = playerController;
    }
}
