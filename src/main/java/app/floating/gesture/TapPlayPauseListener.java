/*
 * Toggles playback of a video view on a confirmed single tap and flashes an icon over it; the icon
 * shows the state just entered, a pause image after pausing and a play image after starting.
 */
package app.floating.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;

public class TapPlayPauseListener extends GestureDetector.SimpleOnGestureListener {
    public VideoView videoView;
    public ImageView iconView;
    public Context context;

    public TapPlayPauseListener(Context context, VideoView videoView, ImageView iconView) {
        this.videoView = videoView;
        this.iconView = iconView;
        this.context = context;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // With no video view the tap is left unconsumed and no icon is shown.
        if (videoView == null) return false;

        if (videoView.isPlaying()) {
            videoView.pause();
            iconView.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            videoView.start();
            iconView.setImageResource(android.R.drawable.ic_media_play);
        }
        // The animation is loaded afresh on each tap and restarts on the icon view.
        Animation fadeInOut = AnimationUtils.loadAnimation(context, R.anim.floatingscreen_playpause_anim);
        iconView.startAnimation(fadeInOut);
        return true;
    }

}
