/*
 * Hands playback from the floating window to the full-screen player: it passes the video item and
 * current position as extras, starts the activity, then removes the overlay and stops the service.
 */
package app.floating.listener;

import android.content.Intent;
import android.view.View;

import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.service.FloatingScreenService;

public class OpenInAppClickListener implements View.OnClickListener {
    public final FloatingScreenService service;

    public OpenInAppClickListener(FloatingScreenService service) {
        this.service = service;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(service, VideoPlayerActivity.class);
        intent.putExtra("videoclass", service.videoItem);
        intent.putExtra("videoposition", service.videoView.getCurrentPosition());
        // A service is not an activity, so starting one from it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
        service.windowManager.removeView(service.floatingView);
        service.getApplicationContext().stopService(new Intent(service.getApplicationContext(), FloatingScreenService.class));
    }
}
